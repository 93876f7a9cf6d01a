/*
 * One order record as parsed from a response, with its product list, member and shop nested
 * inside; the order fragments append these to the list their adapter shows.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class WaitPayDatas {
    /**
     * The record carries its own paging fields alongside the order fields.
     */
    public String pageNo;
    public String pageSize;
    public String orderId;
    public String orderNo;
    public String passId;
    public String userName;
    public String shopId;
    public String addressId;

    public String userAddress;
    public String userMobile;
    public String orderTotalprice;
    public String orderCommittime;
    public String orderTotalNum;
    public String orderStatus;
    public String orderStatusName;
    public String orderPayStatus;
    public String payType;
    public String transportType;
    public String fromChannel;
    public String receivable;
    public String payTime;
    /**
     * Holds the order's products as nested ProductInfo entries, not flat fields.
     */
    public List<ProductInfo> prods;
    public UserInfo member;
    public ShopInfo shop;
}
