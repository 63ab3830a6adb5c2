/*
 * Holds the profile returned by a login attempt: a status flag, the user's id, contact details and
 * supervising unit, and an error text for failed attempts. Every field is a string except the
 * status. The class has nothing but getters and setters.
 */
package com.brasato.account_smjxjy.bean;

/**
 * 登录返回的用户信息
 *
 */
public class User {

    /**
     * Only 1 means success, so check it before trusting the other fields.
     */
    private int isLogin;//1-登录成功，其他-失败
    private String userguid;//用户唯一标识
    private String name;//姓名
    private String sex;//性别
    /**
     * phone is the mobile number and telphone the landline. Keep the two apart, for example when
     * checking the mobile number with RegularUtil.isMobileNO.
     */
    private String phone;//手机
    private String telphone;//固定电话
    private String email;//邮箱
    private String qq;//QQ
    private String postcode;//邮政编码
    private String address;//地址
    private String zgdwname;//主管单位名称
    private String zgdwbh;//主管单位编号
    private String errortext;//登录失败的原因

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public String getUserguid() {
        return userguid;
    }

    public void setUserguid(String userguid) {
        this.userguid = userguid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZgdwname() {
        return zgdwname;
    }

    public void setZgdwname(String zgdwname) {
        this.zgdwname = zgdwname;
    }

    public String getZgdwbh() {
        return zgdwbh;
    }

    public void setZgdwbh(String zgdwbh) {
        this.zgdwbh = zgdwbh;
    }

    public String getErrortext() {
        return errortext;
    }

    public void setErrortext(String errortext) {
        this.errortext = errortext;
    }
}
