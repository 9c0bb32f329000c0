/*
 * Holds one freight record as twelve String fields, each with a getter and setter pair. Nothing is
 * parsed or validated here, so values whose names suggest prices, a city flag, a time or a
 * distance stay as text, and any conversion falls to callers.
 */
package com.telterel.tongdabusiness.freight.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and breaks reading older serialized copies.
 */
public class FreightBean implements Serializable{
    /**
     * Field names keep their capitalised and underscored spelling, and the accessors repeat it
     * exactly, so renaming one means renaming its getter and setter as well.
     */
    private String AutoId;

    private String CompanyId;

    private String State;

    private String Billtime;

    /**
     * Kept as a String, not a boolean, so callers must compare the text value themselves.
     */
    private String Is_city;

    private String Condition_price;

    private String Satisfy_freight;

    private String Nocondition_price;

    private String Nosatisfy_freight;

    private String Remark;

    private String BILLUSERID;

    /**
     * Stored as text like the price fields; a null or non-numeric value passes through unchanged.
     */
    private String Kilometers;

    public String getAutoId() {
        return AutoId;
    }

    public void setAutoId(String AutoId) {
        this.AutoId = AutoId;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(String CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getBilltime() {
        return Billtime;
    }

    public void setBilltime(String Billtime) {
        this.Billtime = Billtime;
    }

    public String getIs_city() {
        return Is_city;
    }

    public void setIs_city(String Is_city) {
        this.Is_city = Is_city;
    }

    public String getCondition_price() {
        return Condition_price;
    }

    public void setCondition_price(String Condition_price) {
        this.Condition_price = Condition_price;
    }

    public String getSatisfy_freight() {
        return Satisfy_freight;
    }

    public void setSatisfy_freight(String Satisfy_freight) {
        this.Satisfy_freight = Satisfy_freight;
    }

    public String getNocondition_price() {
        return Nocondition_price;
    }

    public void setNocondition_price(String Nocondition_price) {
        this.Nocondition_price = Nocondition_price;
    }

    public String getNosatisfy_freight() {
        return Nosatisfy_freight;
    }

    public void setNosatisfy_freight(String Nosatisfy_freight) {
        this.Nosatisfy_freight = Nosatisfy_freight;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getBILLUSERID() {
        return BILLUSERID;
    }

    public void setBILLUSERID(String BILLUSERID) {
        this.BILLUSERID = BILLUSERID;
    }

    public String getKilometers() {
        return Kilometers;
    }

    public void setKilometers(String Kilometers) {
        this.Kilometers = Kilometers;
    }
}
