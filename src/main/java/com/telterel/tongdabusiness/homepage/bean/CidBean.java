/*
 * Collects what the app sends when it registers a push client id: the client, house, user and
 * company ids, the phone model, the app's key, id, type and master value, and the device token.
 * Each field has a setter and none has a getter. The values can therefore be read back only by
 * means other than this class's methods.
 */
package com.telterel.tongdabusiness.homepage.bean;

/**
 * 个推cid上传信息
 */
public class CidBean {

    private String clientid;
    private String houseid;
    private String userid;
    private String phone_models;
    private String APPKEY;
    private String APPID;
    private String APPType;
    private String MASTERSECRET;
    private String DeviceToken;
    private String CompanyID;

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setHouseid(String houseid) {
        this.houseid = houseid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPhone_models(String phone_models) {
        this.phone_models = phone_models;
    }

    public void setAPPKEY(String APPKEY) {
        this.APPKEY = APPKEY;
    }

    public void setAPPID(String APPID) {
        this.APPID = APPID;
    }

    public void setAPPType(String APPType) {
        this.APPType = APPType;
    }

    public void setMASTERSECRET(String MASTERSECRET) {
        this.MASTERSECRET = MASTERSECRET;
    }

    public void setDeviceToken(String DeviceToken) {
        this.DeviceToken = DeviceToken;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }
}
