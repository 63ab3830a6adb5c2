/*
 * Holds one payment record for a registration: amount, payment method, date, project and year,
 * plus four delivery fields. It is a plain mutable holder with one getter and one setter per field
 * and no logic.
 */
package com.brasato.account_smjxjy.bean;

public class WaitPayBean {

    /**
     * These four delivery fields start as "无" rather than null, so they can be shown directly when
     * no delivery detail was set; a setter passed null still replaces that value.
     */
    private String lqfs="无";//领取方式
    private String yjdz="无";//邮寄地址
    private String tel="无";//联系电话
    private String lqdz="无";//领取地址
    /**
     * Apart from jfje, the fields from here on have no initializer and read null until set.
     */
    private String bmid;//报名编号
    /**
     * A float that reads 0.0f until set, whereas PcBean holds its amount as a String; for example,
     * an amount of 120.5 must be parsed with Float.parseFloat("120.5") before being stored here.
     */
    private float jfje;//缴费金额
    private String pcbh;//批次编号
    /**
     * Kept as a String with no allowed values listed here, so its meaning comes entirely from the
     * code that sets and reads it.
     */
    private String jfbj;//缴费标记
    private String pcname;//批次名称
    private String jfdate;//缴费日期
    private String jffs;//缴费方式
    private String pyear;//项目年份
    /**
     * Also a String, so it is not limited to two states the way a boolean would be.
     */
    private String isfp;//是否已开发票




    public String getBmid() {
        return bmid;
    }

    public void setBmid(String bmid) {
        this.bmid = bmid;
    }

    public float getJfje() {
        return jfje;
    }

    public void setJfje(float jfje) {
        this.jfje = jfje;
    }

    public String getJfbj() {
        return jfbj;
    }

    public void setJfbj(String jfbj) {
        this.jfbj = jfbj;
    }

    public String getPcname() {
        return pcname;
    }

    public void setPcname(String pcname) {
        this.pcname = pcname;
    }

    public String getJffs() {
        return jffs;
    }

    public void setJffs(String jffs) {
        this.jffs = jffs;
    }

    public String getPyear() {
        return pyear;
    }

    public void setPyear(String pyear) {
        this.pyear = pyear;
    }

    public String getPcbh() {
        return pcbh;
    }

    public void setPcbh(String pcbh) {
        this.pcbh = pcbh;
    }

    public String getJfdate() {
        return jfdate;
    }

    public void setJfdate(String jfdate) {
        this.jfdate = jfdate;
    }

    public String getIsfp() {
        return isfp;
    }

    public void setIsfp(String isfp) {
        this.isfp = isfp;
    }

    public String getLqfs() {
        return lqfs;
    }

    public void setLqfs(String lqfs) {
        this.lqfs = lqfs;
    }

    public String getYjdz() {
        return yjdz;
    }

    public void setYjdz(String yjdz) {
        this.yjdz = yjdz;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLqdz() {
        return lqdz;
    }

    public void setLqdz(String lqdz) {
        this.lqdz = lqdz;
    }
}
