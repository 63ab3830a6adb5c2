package com.brasato.account.utils;

/**
 * 字符串操作类
 */

public class Strings {
}
