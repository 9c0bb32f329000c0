/*
 * Holds the details of one order as strings, from contact and price fields to state codes,
 * together with its goods lines in OrderGoodsList. Every accessor is a plain get or set of one
 * field with no checks, conversion or copying. OrderGoodsListBean items are what
 * OrderDetailAdapter renders, one per row.
 */
package com.telterel.tongdabusiness.order.bean;

import java.util.List;

/**
 * 订单详细信息
 */
public class OrderDetailBean {


    private String Id;
    private String OrderNo;
    /**
     * State is a string code, not a number, so any comparison must be done on the text.
     */
    private String OrderState;
    private String LinkTel;
    private String LinkName;
    private String LinkAddress;
    /**
     * Count and every price field below are strings, so callers parse them where arithmetic is
     * needed; nothing here checks that they are numeric.
     */
    private String Count;
    private String TotalPrice;
    /**
     * The amount due is stored separately from TotalPrice and CouponPrice, and nothing here keeps
     * them consistent.
     */
    private String ShouldPayPrice;
    private String CouponPrice;
    private String FreightState;
    private String FreightATM;
    private String CreditATM;
    private String Paytye;
    private String PayTypeDev;
    private String GoodsState;
    private String Remark;
    /**
     * Kept as text; no date parsing or format check is done.
     */
    private String OrderDate;
    private String OrderBeiZhu;
    /**
     * Null until set; getOrderGoodsList returns this exact list, so changes made through it change
     * the bean.
     */
    private List<OrderGoodsListBean> OrderGoodsList;


    public String getId() {
        return Id;
    }

    /**
     * Setters store the value as given, null included.
     */
    public void setId(String Id) {
        this.Id = Id;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String OrderState) {
        this.OrderState = OrderState;
    }

    public String getLinkTel() {
        return LinkTel;
    }

    public void setLinkTel(String LinkTel) {
        this.LinkTel = LinkTel;
    }

    public String getLinkName() {
        return LinkName;
    }

    public void setLinkName(String LinkName) {
        this.LinkName = LinkName;
    }

    public String getLinkAddress() {
        return LinkAddress;
    }

    public void setLinkAddress(String LinkAddress) {
        this.LinkAddress = LinkAddress;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String TotalPrice) {
        this.TotalPrice = TotalPrice;
    }

    public String getShouldPayPrice() {
        return ShouldPayPrice;
    }

    public void setShouldPayPrice(String ShouldPayPrice) {
        this.ShouldPayPrice = ShouldPayPrice;
    }

    public String getCouponPrice() {
        return CouponPrice;
    }

    public void setCouponPrice(String CouponPrice) {
        this.CouponPrice = CouponPrice;
    }

    public String getFreightState() {
        return FreightState;
    }

    public void setFreightState(String FreightState) {
        this.FreightState = FreightState;
    }

    public String getFreightATM() {
        return FreightATM;
    }

    public void setFreightATM(String FreightATM) {
        this.FreightATM = FreightATM;
    }

    public String getCreditATM() {
        return CreditATM;
    }

    public void setCreditATM(String CreditATM) {
        this.CreditATM = CreditATM;
    }

    public String getPaytye() {
        return Paytye;
    }

    public void setPaytye(String Paytye) {
        this.Paytye = Paytye;
    }

    public String getGoodsState() {
        return GoodsState;
    }

    public void setGoodsState(String GoodsState) {
        this.GoodsState = GoodsState;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String OrderDate) {
        this.OrderDate = OrderDate;
    }

    public String getOrderBeiZhu() {
        return OrderBeiZhu;
    }

    public void setOrderBeiZhu(String OrderBeiZhu) {
        this.OrderBeiZhu = OrderBeiZhu;
    }

    public String getPayTypeDev() {
        return PayTypeDev;
    }

    /**
     * The parameter name differs only in case, so the bare assignment targets the field.
     */
    public void setPayTypeDev(String payTypeDev) {
        PayTypeDev = payTypeDev;
    }

    public List<OrderGoodsListBean> getOrderGoodsList() {
        return OrderGoodsList;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show through the
     * getter.
     */
    public void setOrderGoodsList(List<OrderGoodsListBean> OrderGoodsList) {
        this.OrderGoodsList = OrderGoodsList;
    }

    /**
     * One goods line of the order; OrderDetailAdapter reads its name, image, price and count.
     */
    public static class OrderGoodsListBean {

        private String Id;
        private String GoodsName;
        private String GoodsImg;
        private String GoodsPrice;
        private String GoodsCount;
        /**
         * The line total is stored as received and is not derived here from price times count.
         */
        private String TotalPrice;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public void setGoodsName(String GoodsName) {
            this.GoodsName = GoodsName;
        }

        public String getGoodsImg() {
            return GoodsImg;
        }

        public void setGoodsImg(String GoodsImg) {
            this.GoodsImg = GoodsImg;
        }

        public String getGoodsPrice() {
            return GoodsPrice;
        }

        public void setGoodsPrice(String GoodsPrice) {
            this.GoodsPrice = GoodsPrice;
        }

        public String getGoodsCount() {
            return GoodsCount;
        }

        public void setGoodsCount(String GoodsCount) {
            this.GoodsCount = GoodsCount;
        }

        public String getTotalPrice() {
            return TotalPrice;
        }

        public void setTotalPrice(String TotalPrice) {
            this.TotalPrice = TotalPrice;
        }
    }
}
