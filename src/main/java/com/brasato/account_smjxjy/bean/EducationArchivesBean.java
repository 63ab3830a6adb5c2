/*
 * Holds one year of a continuing-education record. Its status and print flag are kept as strings,
 * so callers compare text rather than numbers.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 继续教育档案
 *
 */
public class EducationArchivesBean {

    private String year;//年份
    /**
     * This is text, not a number, so compare it with "0" instead of parsing it.
     */
    private String state;//0-未通过，其他-已通过
    private String isprint;//1-可打印证书

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsprint() {
        return isprint;
    }

    public void setIsprint(String isprint) {
        this.isprint = isprint;
    }
}
