package com.pelnevia.mobile.entity;

public class Relateds {

    /*"pId": "error",商品id
    "price": "error"价格
    "name": "error交叉商品名字
    "shopId": "error",商家id
    "mainpic": "error",商品相对地址
    "commt": {}成交率都
    "intro": "error",简介
    "sprice": "error",成交率*/
    public String pId,price,name,shopId,mainpic,intro,sprice,ctitle,itemId;
    /**
     * commt reuses ShopDetailsLevel5: a count, a type and a percentage.
     */
    public ShopDetailsLevel5 commt;
}
