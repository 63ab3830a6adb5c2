/*
 * Holds one registration request as a plain mutable holder: a list of course entries plus a type
 * code and an ID, with one getter and one setter per field and no checks.
 */
package com.brasato.account_smjxjy.bean;

import java.util.ArrayList;

/**
 * 报名使用的Bean
 * 报名方式
 *
 */
public class BMBean {

    /**
     * Starts as an empty list, so getAlbmlb returns a non-null list until setAlbmlb is given null;
     * the getter hands back the live list, so adding to it changes this bean.
     */
    private ArrayList<BMListBean> albmlb=new ArrayList<>();//报名列表
    /**
     1：网上报名
     2：批量运营方补报
     99：线下补报（需要资格认证）
     */
    private int bmtype;
    private String bmid="";//报名编号

    public ArrayList<BMListBean> getAlbmlb() {
        return albmlb;
    }

    public void setAlbmlb(ArrayList<BMListBean> albmlb) {
        this.albmlb = albmlb;
    }

    public int getBmtype() {
        return bmtype;
    }

    public void setBmtype(int bmtype) {
        this.bmtype = bmtype;
    }

    public String getBmid() {
        return bmid;
    }

    public void setBmid(String bmid) {
        this.bmid = bmid;
    }
}
