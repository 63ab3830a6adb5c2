/*
 * Describes one project entry for display: a year, an ID, a name, an amount and a count, held
 * through plain getters and setters with no logic.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 批次的Bean，批次信息，主要是展示项目使用
 *
 */
public class PcBean {

    private String year;//项目年份
    private String pcbh;//项目ID
    private String pcname;//项目名称
    /**
     * Held as a String, whereas WaitPayBean keeps its amount as a float; moving a value between
     * them needs parsing, for example Float.parseFloat("120.5") gives 120.5f.
     */
    private String pcje;//项目金额
    /**
     * An int that reads 0 until set; the setter accepts any int, negatives included.
     */
    private int havenum;//已报名人数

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

    public String getPcname() {
        return pcname;
    }

    public void setPcname(String pcname) {
        this.pcname = pcname;
    }

    public String getPcje() {
        return pcje;
    }

    public void setPcje(String pcje) {
        this.pcje = pcje;
    }

    public int getHavenum() {
        return havenum;
    }

    public void setHavenum(int havenum) {
        this.havenum = havenum;
    }
}
