/*
 * Holds the update-check answer. Its three fields match the needupdate, versionname and updateurl
 * keys of the JSON that the tests serve.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 检查更新的返回信息
 *
 */
public class UpdateForAndroid {

    /**
     * Only 1 offers an update; 0 means the installed version is current.
     */
    private int needupdate;//1-需要更新
    private String versionname;//新版本名称
    private String updateurl;//新版本下载地址

    public int getNeedupdate() {
        return needupdate;
    }

    public void setNeedupdate(int needupdate) {
        this.needupdate = needupdate;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }
}
