/*
 * Holds shared constants: two folder paths under external storage for images and downloads, and a
 * base server address plus relative endpoint paths that callers join onto it. Every value is
 * static final and fixed once, when the class first loads.
 */
package com.bridatix.commonlibrary.commonsInfo;

import android.os.Environment;

public class Constants {

    /**
     * Built once at class load by turning the external storage directory into text through string
     * concatenation; it ends in a slash, so a file name can be appended directly.
     */
    public static final String IMAGEPATH = Environment.getExternalStorageDirectory()
            + "/yijiaren/IMAGE/";
    /**
     * Built the same way as IMAGEPATH, giving a sibling Download folder under the same yijiaren
     * directory, also ending in a slash.
     */
    public static final String DOWNLOADPATH = Environment.getExternalStorageDirectory()
            + "/yijiaren/Download/";

    /**
     * Keep the trailing slash here and no leading slash on the paths, or the joined address gains
     * or loses a separator. The system property "shop.api.url" points it at another server.
     */
    public static final String URL = System.getProperty("shop.api.url", "https://api.shopserver.example/api/");
    /**
     * Each endpoint below is a Controller/Action pair with no leading slash, meant to follow URL;
     * for example, URL + UserUserLogin yields the base address followed by User/UserLogin.
     */
    public static final String UserUserLogin = "User/UserLogin";
    public static final String UserGetLoginInfo = "User/GetLoginInfo";
    public static final String UserUpdatePassword = "User/UpdatePassword";
    public static final String CompanyGetCompanyInfo = "Company/GetCompanyInfo";
    public static final String CompanyUpdateCompanyInfo = "Company/UpdateCompanyInfo";
    public static final String CompanyProvince = "Company/Province";
    public static final String CompanyGetCode = "Company/GetCode";
    public static final String CompanyGetProvinceCitys = "Company/GetProvinceCitys";
    public static final String CompanyGetCounty = "Company/GetCounty";
    public static final String CompanyUpdateCompanyLocation = "Company/UpdateCompanyLocation";
    public static final String FreightGetModels = "Freight/GetModels";
    public static final String FreightUpdate = "Freight/Update";
    public static final String GoodsTypeGetProdictTypeList = "GoodsType/GetProdictTypeList";
    public static final String GoodsGetGoodsInfoBySellerId = "Goods/GetGoodsInfoBySellerId";
    public static final String GoodsGetGoodsInfo = "Goods/GetGoodsInfo";
    public static final String ImageUpLoadImage = "Image/UpLoadImage";
    public static final String GoodsInsertGoodsInfo = "Goods/InsertGoodsInfo";
    public static final String CountGetTongjiByCompanyIdAndType = "Count/GetTongjiByCompanyIdAndType";
    public static final String GoodsUpdateProductState = "Goods/UpdateProductState";
    public static final String AppVersionCheckAppVersion = "AppVersion/CheckAppVersion";
    public static final String GoodsUpdateGoodsInfo = "Goods/UpdateGoodsInfo";
    public static final String GoodsTypeGetProdictTypeName = "GoodsType/GetProdictTypeName";
    public static final String OrderGetOrderList = "Order/GetOrderList";
    public static final String PayNowInsertPay = "PayNow/InsertPay";
    public static final String PayNowGetModel = "PayNow/GetModel";
    public static final String OrderGetOrderDetail = "Order/GetOrderDetail";
    public static final String OrderSureTui = "Order/SureTui";
    public static final String OrderSendGoods = "Order/SendGoods";
    public static final String GeTuiAddGeTuiUser = "GeTui/AddGeTuiUser";
    public static final String ImageGetImageNames ="Image/GetImageNames";
}
