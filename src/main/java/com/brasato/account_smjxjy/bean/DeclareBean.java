/*
 * Holds seven String fields as a plain mutable holder: each has one getter and one setter, with no
 * defaults, no validation and no logic, so every field reads null until its setter is called.
 */
package com.brasato.account_smjxjy.bean;

public class DeclareBean {
    /**
     * No field here is numeric or otherwise typed; every value is stored and returned exactly as
     * passed in, so any parsing or formatting belongs to the code that sets or reads it.
     */
    private String sbid;
    private String dtype;
    private String dyear;
    private String dtime;
    private String dcompany;
    private String dstate;
    private String doperate;

    public String getSbid() {
        return sbid;
    }

    public void setSbid(String sbid) {
        this.sbid = sbid;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public String getDyear() {
        return dyear;
    }

    public void setDyear(String dyear) {
        this.dyear = dyear;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public String getDcompany() {
        return dcompany;
    }

    public void setDcompany(String dcompany) {
        this.dcompany = dcompany;
    }

    public String getDstate() {
        return dstate;
    }

    public void setDstate(String dstate) {
        this.dstate = dstate;
    }

    public String getDoperate() {
        return doperate;
    }

    public void setDoperate(String doperate) {
        this.doperate = doperate;
    }
}
