/*
 * Holds one registration type's id and display name; ListViewSelectAdapter uses the name as each
 * row's text.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 报名类型
 *
 */
public class BMTypeListItemBean {

    private String lxid;//类型ID
    private String lxname;//类型名称

    public String getLxid() {
        return lxid;
    }

    public void setLxid(String lxid) {
        this.lxid = lxid;
    }

    public String getLxname() {
        return lxname;
    }

    public void setLxname(String lxname) {
        this.lxname = lxname;
    }
}
