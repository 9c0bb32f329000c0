/*
 * One row of the order list: id, customer name, mobile, address, order number, time, total price,
 * state and count. Every value is a String with only a getter. Numbers such as TotalPrice and
 * Count therefore arrive as text, and any arithmetic needs the caller to parse them.
 */
package com.telterel.tongdabusiness.order.bean;

/**
 * 订单列表项
 */
public class OrderListBean {

    private String Id;
    private String Name;
    private String Mobil;
    private String Address;
    private String OrderNumber;
    private String Time;
    private String TotalPrice;
    private String State;
    private String Count;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getMobil() {
        return Mobil;
    }

    public String getAddress() {
        return Address;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public String getTime() {
        return Time;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public String getState() {
        return State;
    }

    public String getCount() {
        return Count;
    }
}
