/*
 * Holds the merchant fields of a signed-in user: company id, name, type and state. There are only
 * getters, so instances are filled by means other than this class's methods.
 */
package com.telterel.tongdabusiness.login.bean;

/**
 * 登录用户的商家信息
 */
public class loginBean {

    private String CompanyID;
    private String CompanyName;
    private String CompanyType;
    private String CompanyState;

    public String getCompanyID() {
        return CompanyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getCompanyType() {
        return CompanyType;
    }

    public String getCompanyState() {
        return CompanyState;
    }
}
