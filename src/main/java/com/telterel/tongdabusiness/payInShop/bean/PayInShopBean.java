/*
 * Holds one in-shop payment promotion record as eight String fields. Each field has a getter and a
 * setter that read or write it directly, with no checks or conversion, so every value stays text
 * and callers must parse any number themselves.
 */
package com.telterel.tongdabusiness.payInShop.bean;

public class PayInShopBean {
    private String autoid;
    private String companyid;
    /**
     * The underscore spelling carries into the accessor names getPromotion_type and
     * setPromotion_type, so callers must use those exact names.
     */
    private String promotion_type;
    private String levels;
    private String range;
    private String unlimited;
    private String discount;
    private String billuserid;

    public String getAutoid() {
        return autoid;
    }

    public void setAutoid(String autoid) {
        this.autoid = autoid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getPromotion_type() {
        return promotion_type;
    }

    public void setPromotion_type(String promotion_type) {
        this.promotion_type = promotion_type;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getUnlimited() {
        return unlimited;
    }

    public void setUnlimited(String unlimited) {
        this.unlimited = unlimited;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getBilluserid() {
        return billuserid;
    }

    public void setBilluserid(String billuserid) {
        this.billuserid = billuserid;
    }
}
