/*
 * Holds one question: its identifiers, the project and year it belongs to, its text, four further
 * strings xxa to xxd, the stored answer, a score value and the answer a student gave. It is a
 * plain mutable holder with one getter and one setter per field. No code here compares
 * studentanswer with answer or awards fz; any marking happens in code that reads both.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 题目的Bean
 *
 */
public class TMBean {
    /**
     * These identifiers have no initializer and read null until set.
     */
    private String tmbh;//题目编号
    private String txbh;//题型编号
    private String nydjbh;//难易度编号
    private String cid;//课程ID

    /**
     * Nothing keeps this equal to cid; each setter changes only its own field, so code that relies
     * on them matching must set both.
     */
    private String chapid;//课程ID(同上)
    private String chapmxid;//课程目录ID

    private String pyear;//年份
    private String pcbh;//批次ID

    private String content;//题目内容
    /**
     * xxa, xxb, xxc and xxd carry no comment and no default; each reads null until its setter
     * runs.
     */
    private String xxa;
    private String xxb;
    private String xxc;
    private String xxd;

    private String answer;//正确答案
    /**
     * A float that reads 0.0f until set; summing many float scores gives binary approximations,
     * for example 0.1f is held as about 0.100000001, so totals may not print as exact decimals.
     */
    private float fz;//分值

    /**
     * Starts as an empty string while answer starts as null, so a comparison such as
     * answer.equals(studentanswer) throws if answer was never set.
     */
    private String studentanswer="";//客户回答的结果

    public String getTmbh() {
        return tmbh;
    }

    public void setTmbh(String tmbh) {
        this.tmbh = tmbh;
    }

    public String getTxbh() {
        return txbh;
    }

    public void setTxbh(String txbh) {
        this.txbh = txbh;
    }

    public String getNydjbh() {
        return nydjbh;
    }

    public void setNydjbh(String nydjbh) {
        this.nydjbh = nydjbh;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getChapid() {
        return chapid;
    }

    public void setChapid(String chapid) {
        this.chapid = chapid;
    }

    public String getChapmxid() {
        return chapmxid;
    }

    public void setChapmxid(String chapmxid) {
        this.chapmxid = chapmxid;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getXxa() {
        return xxa;
    }

    public void setXxa(String xxa) {
        this.xxa = xxa;
    }

    public String getXxb() {
        return xxb;
    }

    public void setXxb(String xxb) {
        this.xxb = xxb;
    }

    public String getXxc() {
        return xxc;
    }

    public void setXxc(String xxc) {
        this.xxc = xxc;
    }

    public String getXxd() {
        return xxd;
    }

    public void setXxd(String xxd) {
        this.xxd = xxd;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public float getFz() {
        return fz;
    }

    public void setFz(float fz) {
        this.fz = fz;
    }

    public String getStudentanswer() {
        return studentanswer;
    }

    public void setStudentanswer(String studentanswer) {
        this.studentanswer = studentanswer;
    }
}
