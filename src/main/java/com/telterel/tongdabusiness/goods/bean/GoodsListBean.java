/*
 * Holds one goods record as plain string fields plus three lists: focus images, introduction
 * images and freight entries. Every field has a getter and a setter that read or store it
 * directly, with no checks, conversion or copying. GoodsManagementAdapter reads the name, the
 * price and the big image URL from it. The class and its two nested image types implement
 * Serializable, so a record can be written whole with Java serialization.
 */
package com.telterel.tongdabusiness.goods.bean;

import com.telterel.tongdabusiness.freight.bean.FreightBean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or renaming a field changes it, and older serialized instances then fail to load with
 * InvalidClassException.
 */
public class GoodsListBean implements Serializable {

    private String GoodsId;
    private String GoodsCompanyID;
    private String GoodsName;
    private String GoodsState;
    private String GoodsType;
    private String GoodsCode;
    private String GoodsBigImgUrl;
    private String GoodsSmallImgUrl;
    /**
     * Price is kept as text; GoodsManagementAdapter passes it unchanged to Common.getPriceSum for
     * display.
     */
    private String GoodsPrice;
    private String GoodsUnits;
    /**
     * Inventory, state and units are strings as well, so callers must parse them before any
     * arithmetic or comparison.
     */
    private String GoodsInventory;
    private String GoodsDescription;
    private String ReMarks;
    private String BillTime;
    private String Freight_State;
    private String Mark_Price;
    /**
     * Serializing a bean whose lists are non-null needs each list implementation and every element
     * to be Serializable; FreightBean entries in FreightList fall under the same rule, and a
     * non-serializable one makes writeObject throw NotSerializableException.
     */
    private List<JiaoDianImageBean> JiaoDianImage;
    private List<JieShaoImageBean> JieShaoImage;
    private List<FreightBean> FreightList;

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String GoodsId) {
        this.GoodsId = GoodsId;
    }

    public String getGoodsCompanyID() {
        return GoodsCompanyID;
    }

    public void setGoodsCompanyID(String GoodsCompanyID) {
        this.GoodsCompanyID = GoodsCompanyID;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public String getGoodsState() {
        return GoodsState;
    }

    public void setGoodsState(String GoodsState) {
        this.GoodsState = GoodsState;
    }

    public String getGoodsType() {
        return GoodsType;
    }

    public void setGoodsType(String GoodsType) {
        this.GoodsType = GoodsType;
    }

    public String getGoodsCode() {
        return GoodsCode;
    }

    public void setGoodsCode(String GoodsCode) {
        this.GoodsCode = GoodsCode;
    }

    public String getGoodsBigImgUrl() {
        return GoodsBigImgUrl;
    }

    public void setGoodsBigImgUrl(String GoodsBigImgUrl) {
        this.GoodsBigImgUrl = GoodsBigImgUrl;
    }

    public String getGoodsSmallImgUrl() {
        return GoodsSmallImgUrl;
    }

    public void setGoodsSmallImgUrl(String GoodsSmallImgUrl) {
        this.GoodsSmallImgUrl = GoodsSmallImgUrl;
    }

    public String getGoodsPrice() {
        return GoodsPrice;
    }

    public void setGoodsPrice(String GoodsPrice) {
        this.GoodsPrice = GoodsPrice;
    }

    public String getGoodsUnits() {
        return GoodsUnits;
    }

    public void setGoodsUnits(String GoodsUnits) {
        this.GoodsUnits = GoodsUnits;
    }

    public String getGoodsInventory() {
        return GoodsInventory;
    }

    public void setGoodsInventory(String GoodsInventory) {
        this.GoodsInventory = GoodsInventory;
    }

    public String getGoodsDescription() {
        return GoodsDescription;
    }

    public void setGoodsDescription(String GoodsDescription) {
        this.GoodsDescription = GoodsDescription;
    }

    public String getReMarks() {
        return ReMarks;
    }

    public void setReMarks(String ReMarks) {
        this.ReMarks = ReMarks;
    }

    public String getBillTime() {
        return BillTime;
    }

    public void setBillTime(String BillTime) {
        this.BillTime = BillTime;
    }

    public String getFreight_State() {
        return Freight_State;
    }

    public void setFreight_State(String Freight_State) {
        this.Freight_State = Freight_State;
    }

    public String getMark_Price() {
        return Mark_Price;
    }

    public void setMark_Price(String Mark_Price) {
        this.Mark_Price = Mark_Price;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
     * bean.
     */
    public List<JiaoDianImageBean> getJiaoDianImage() {
        return JiaoDianImage;
    }

    /**
     * Stores the caller's reference as given; null is accepted and later returned by the getter.
     */
    public void setJiaoDianImage(List<JiaoDianImageBean> JiaoDianImage) {
        this.JiaoDianImage = JiaoDianImage;
    }

    public List<JieShaoImageBean> getJieShaoImage() {
        return JieShaoImage;
    }

    public void setJieShaoImage(List<JieShaoImageBean> JieShaoImage) {
        this.JieShaoImage = JieShaoImage;
    }

    public List<FreightBean> getFreightList() {
        return FreightList;
    }

    public void setFreightList(List<FreightBean> FreightList) {
        this.FreightList = FreightList;
    }

    /**
     * Static nested, so it can be created and serialized without an enclosing GoodsListBean. Its
     * fields match JieShaoImageBean's, but the two are distinct types, and a list of one cannot be
     * passed to the other's setter.
     */
    public static class JiaoDianImageBean implements Serializable {

        private String ImageId;
        private String TypeId;
        private String ImgName;
        private String UrlforBig;
        /**
         * The lower-case field name pairs with getUrlforsmall and setUrlforsmall; Java
         * serialization records field names, so renaming it also breaks loading of older
         * serialized data.
         */
        private String urlforsmall;

        public String getImageId() {
            return ImageId;
        }

        public void setImageId(String ImageId) {
            this.ImageId = ImageId;
        }

        public String getTypeId() {
            return TypeId;
        }

        public void setTypeId(String TypeId) {
            this.TypeId = TypeId;
        }

        public String getImgName() {
            return ImgName;
        }

        public void setImgName(String ImgName) {
            this.ImgName = ImgName;
        }

        public String getUrlforBig() {
            return UrlforBig;
        }

        public void setUrlforBig(String UrlforBig) {
            this.UrlforBig = UrlforBig;
        }

        public String getUrlforsmall() {
            return urlforsmall;
        }

        public void setUrlforsmall(String urlforsmall) {
            this.urlforsmall = urlforsmall;
        }
    }

    /**
     * Same shape as JiaoDianImageBean and used only for the introduction-image list.
     */
    public static class JieShaoImageBean implements Serializable {

        private String ImageId;
        private String TypeId;
        private String ImgName;
        private String UrlforBig;
        private String urlforsmall;

        public String getImageId() {
            return ImageId;
        }

        public void setImageId(String ImageId) {
            this.ImageId = ImageId;
        }

        public String getTypeId() {
            return TypeId;
        }

        public void setTypeId(String TypeId) {
            this.TypeId = TypeId;
        }

        public String getImgName() {
            return ImgName;
        }

        public void setImgName(String ImgName) {
            this.ImgName = ImgName;
        }

        public String getUrlforBig() {
            return UrlforBig;
        }

        public void setUrlforBig(String UrlforBig) {
            this.UrlforBig = UrlforBig;
        }

        /**
         * Returns null until setUrlforsmall is called, as with every field in these beans.
         */
        public String getUrlforsmall() {
            return urlforsmall;
        }

        public void setUrlforsmall(String urlforsmall) {
            this.urlforsmall = urlforsmall;
        }
    }

}
