/*
 * Holds one selectable area: the initial letter that ChooseAreaAdapter upper-cases to group rows
 * and draw headers, the displayed city name, and an id, all through plain getters and setters.
 */
package com.telterel.tongdabusiness.companyInfo.bean;

public class AreaBean {

    private String FirstChar;
    private String CityName;
    private String CityId;

    public String getFirstChar() {
        return FirstChar;
    }

    public void setFirstChar(String FirstChar) {
        this.FirstChar = FirstChar;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String CityId) {
        this.CityId = CityId;
    }
}
