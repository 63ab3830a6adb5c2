/*
 * Describes one course or one chapter for video study. It carries the batch, course and chapter
 * ids and names, the two video identifiers, watched and total time, and checkpoint data. Durations
 * are stored as text, so callers parse them before doing arithmetic.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 视频学习的课程及章节信息
 *
 */
public class VideoBean {

    private String year;//批次年份
    private String pcbh;//批次编号
    private String cid;//课程ID
    private String cname;//课程名称
    private String chapid;//章节ID
    private String chapname;//章节名称
    private String uu;//视频用户标识
    private String vu;//视频标识
    /**
     * Seconds held as text. For example, ysc "600" of zsc "1800" means one third watched, which
     * MyVipProgressBar would take as done 600 and total 1800.
     */
    private String ysc;//已学时长（秒）
    private String zsc;//总时长（秒）
    /**
     * Its meaning depends on whether the bean holds a course or a chapter, so read it with that in
     * mind.
     */
    private String xs;//学时；章节中为各检查点的秒数，逗号分隔
    /**
     * Unlike every other field here, this one is an int.
     */
    private int canover;//是否可以完成；章节中为三位数字，每位对应一个检查点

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

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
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

    public String getUu() {
        return uu;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    public String getYsc() {
        return ysc;
    }

    public void setYsc(String ysc) {
        this.ysc = ysc;
    }

    public String getZsc() {
        return zsc;
    }

    public void setZsc(String zsc) {
        this.zsc = zsc;
    }

    public String getXs() {
        return xs;
    }

    public void setXs(String xs) {
        this.xs = xs;
    }

    public int getCanover() {
        return canover;
    }

    public void setCanover(int canover) {
        this.canover = canover;
    }
}
