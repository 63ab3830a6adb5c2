/*
 * Describes one course's video-study progress, holding a name, two duration strings and a
 * completion flag with plain getters and setters.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 视频学习内容的Bean
 *
 */
public class VideoStudyBean {

    private String cname;//课程名
    /**
     * Both duration fields are Strings starting at "0", so any arithmetic on them needs parsing by
     * the caller.
     */
    private String sc="0";//时间
    private String yxsc="0";//有效视频
    /**
     * An int that reads 0 until set; the setter does not limit it to 0 or 1.
     */
    private int iswc=0;//是否完成 0-没有完成，1-完成

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getYxsc() {
        return yxsc;
    }

    public void setYxsc(String yxsc) {
        this.yxsc = yxsc;
    }

    public int getIswc() {
        return iswc;
    }

    public void setIswc(int iswc) {
        this.iswc = iswc;
    }
}
