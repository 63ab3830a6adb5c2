/*
 * Describes one selectable course entry within a year and project, as a mutable holder with one
 * getter and one setter per field and no validation or logic. Every String field has no
 * initializer, so it reads null until its setter is called; only isSelected has a starting value.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 我的缴费和报名使用的Bean
 * 报名列表
 *
 */
public class BMListBean {

    private String year;//项目年份
    private String pcbh;//项目ID
    private String chapid;//课程ID
    private String chapname;//课程名称
    /**
     * Stored as a String, not a number, so any arithmetic on it needs parsing by the caller; for
     * example, Integer.parseInt("12") gives 12, while a null or non-numeric value throws.
     */
    private String ks;//课时
    private String isbx;//是否必修
    /**
     * An int, not a boolean, so the setter accepts values other than 0 and 1 without complaint.
     */
    private int isSelected=0;//是否选中，0-不选中，1-选中


    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPcbh() {
        return pcbh;
    }

    public void setPcbh(String pcbh) {
        this.pcbh = pcbh;
    }

    public String getChapid() {
        return chapid;
    }

    public void setChapid(String chapid) {
        this.chapid = chapid;
    }

    public String getChapname() {
        return chapname;
    }

    public void setChapname(String chapname) {
        this.chapname = chapname;
    }

    public String getKs() {
        return ks;
    }

    public void setKs(String ks) {
        this.ks = ks;
    }

    public String getIsbx() {
        return isbx;
    }

    public void setIsbx(String isbx) {
        this.isbx = isbx;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
