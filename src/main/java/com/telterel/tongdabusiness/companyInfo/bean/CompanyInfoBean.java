/*
 * Carries a merchant's profile between screens as an Intent extra, which is why it implements
 * Serializable. Every field is a String that stays null until set. AreaID has a setter but no
 * getter, while AreaName and CompanyLocation have getters but no setters. Through this class's own
 * methods those two can therefore only read back null.
 */
package com.telterel.tongdabusiness.companyInfo.bean;

import java.io.Serializable;

/**
 * 商家信息（放在Intent中传递）
 */
public class CompanyInfoBean implements Serializable {

    /**
     * Default Java serialization writes fields by their names, so these capitalised names are what
     * travel in the Intent.
     */
    private String CompanyUrl;
    private String CompanyName;
    private String Phone;
    private String Address;
    private String Email;
    private String AreaID;
    private String AreaName;
    private String LinkMan;
    private String Tel;
    private String CompanyLocation;

    public String getCompanyUrl() {
        return CompanyUrl;
    }

    public void setCompanyUrl(String CompanyUrl) {
        this.CompanyUrl = CompanyUrl;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setAreaID(String AreaID) {
        this.AreaID = AreaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public String getLinkMan() {
        return LinkMan;
    }

    public void setLinkMan(String LinkMan) {
        this.LinkMan = LinkMan;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getCompanyLocation() {
        return CompanyLocation;
    }
}
