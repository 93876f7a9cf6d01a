/*
 * One collected item in a MycommodityLevel2 page, joining the product, its counts, its rating
 * summary and its shop.
 */
package com.pelnevia.mobile.entity;

public class MycommodityLevel3 {

    public String fromChannel,collectionId, shopId,price,itemId,sprice,pId,pageNo,pageSize;
    public MycommodityLevel4 prod;
    public MycommodityLevel5 prodNum;
    public ShopDetailsLevel5 commt;
    public ShopInfo shop;

    /**
     * Both flags start false and are read and written directly as public fields.
     */
    public boolean isSelected=false;

    public boolean isEditor=false;
}
