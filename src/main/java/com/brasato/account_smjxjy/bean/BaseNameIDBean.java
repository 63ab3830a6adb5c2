/*
 * Holds a name, an ID and a detail string as a generic mutable pair-plus-detail, with plain
 * getters and setters.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 基本的名称和ID封装，项目和课程都可以使用
 *
 */
public class BaseNameIDBean {

    /**
     * All three fields start as empty strings, so the getters return a non-null value until a
     * setter is passed null.
     */
    private String thename="";
    private String theid="";
    private String thedetail="";

    public String getThename() {
        return thename;
    }

    public void setThename(String thename) {
        this.thename = thename;
    }

    public String getTheid() {
        return theid;
    }

    public void setTheid(String theid) {
        this.theid = theid;
    }

    public String getThedetail() {
        return thedetail;
    }

    public void setThedetail(String thedetail) {
        this.thedetail = thedetail;
    }
}
