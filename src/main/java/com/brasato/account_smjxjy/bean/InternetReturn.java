/*
 * Carries the outcome of one InternetRequest call: a status code plus a text that is either the
 * reply body or a failure message.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 网络请求的结果：what为1时returns是服务器返回的内容，为0时是失败提示
 *
 */
public class InternetReturn {

    private int what;//1-成功，0-失败
    private String returns;//返回内容或失败提示

    /**
     * Leaves what at 0 and returns null until the setters run.
     */
    public InternetReturn() {
    }

    public InternetReturn(int what, String returns) {
        this.what = what;
        this.returns = returns;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public String getReturns() {
        return returns;
    }

    public void setReturns(String returns) {
        this.returns = returns;
    }
}
