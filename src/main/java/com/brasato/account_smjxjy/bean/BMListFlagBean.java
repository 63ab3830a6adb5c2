/*
 * Groups a list of course entries with a parallel-looking list of Integer flags and a year, as a
 * plain holder with getters and setters.
 */
package com.brasato.account_smjxjy.bean;

import java.util.ArrayList;

/**
 * 我的缴费和报名使用的Bean
 * 批次和是否报名列表
 *
 */
public class BMListFlagBean {

    /**
     * Neither list has an initializer, unlike BMBean, so both read null until set.
     */
    private ArrayList<BMListBean> albmlb;
    /**
     * Nothing here ties this list's length or order to albmlb; any pairing is left to the code
     * that fills them.
     */
    private ArrayList<Integer> ali;//是否选中，0-不选中，1-选中，2-不可选中
    private String year;//年份

    public ArrayList<BMListBean> getAlbmlb() {
        return albmlb;
    }

    public void setAlbmlb(ArrayList<BMListBean> albmlb) {
        this.albmlb = albmlb;
    }

    public ArrayList<Integer> getAli() {
        return ali;
    }

    public void setAli(ArrayList<Integer> ali) {
        this.ali = ali;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
