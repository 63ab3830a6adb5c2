/*
 * Holds the detail of one learning record: a list of video-study entries, several score and result
 * strings, and a certificate flag. It is a plain mutable holder whose fields all start with
 * non-null values.
 */
package com.brasato.account_smjxjy.bean;

import java.util.ArrayList;

/**
 * 继续教育档案明细内容
 *
 */
public class LearningFilesMXBean {

    /**
     * Starts as an empty list, so callers can iterate without a null check until setAlvsb is
     * passed null; the getter returns the live list.
     */
    private ArrayList<VideoStudyBean> alvsb=new ArrayList<>();//视频学习
    /**
     * The scores are Strings that start at "0", so a caller summing or comparing them must parse
     * first; nothing here keeps allcj consistent with cj and spcj, since each setter changes only
     * its own field.
     */
    private String cj="0";//专业考试成绩
    private String spcj="0";//视频成绩
    private String allcj="0";//总成绩
    /**
     * Both result fields start as empty strings, not null.
     */
    private String examresult="";//考试结果
    private String stilleducationresult="";//选修课是否通过

    /**
     * Starts at 0, and the setter stores any int unchecked.
     */
    private int canhgz=0;//canhgz：1-可开具合格证，0-不可以。

    public ArrayList<VideoStudyBean> getAlvsb() {
        return alvsb;
    }

    public void setAlvsb(ArrayList<VideoStudyBean> alvsb) {
        this.alvsb = alvsb;
    }

    public String getCj() {
        return cj;
    }

    public void setCj(String cj) {
        this.cj = cj;
    }

    public String getSpcj() {
        return spcj;
    }

    public void setSpcj(String spcj) {
        this.spcj = spcj;
    }

    public String getAllcj() {
        return allcj;
    }

    public void setAllcj(String allcj) {
        this.allcj = allcj;
    }

    public String getExamresult() {
        return examresult;
    }

    public void setExamresult(String examresult) {
        this.examresult = examresult;
    }

    public String getStilleducationresult() {
        return stilleducationresult;
    }

    public void setStilleducationresult(String stilleducationresult) {
        this.stilleducationresult = stilleducationresult;
    }

    public int getCanhgz() {
        return canhgz;
    }

    public void setCanhgz(int canhgz) {
        this.canhgz = canhgz;
    }
}
