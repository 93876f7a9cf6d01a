package com.pelnevia.mobile.entity;

import java.util.List;

//shopDetailsData
public class ShopDetailsLevel2 {
/*pId": "商品id",商品id
    "prodNum": {},商品数统计
    "price": 井用",产品价格
    "prod": {},产品详细
    "fee": "1000"交易金额
            "collectionId": "33",收藏ID
            "prodpics": [{}]图群
    "sprice":"燕麦",,,商品成交价
    "stocknum": "100",库存量
    "synstock": "00",是否同步库汀00不同步；01：同步
    ·shopitemSku”: [{}],
    "state": 10,是否存在:normal:正常，delete:删除
    "relateds": [{}]交叉商品
    "creatime": "20170425",
    "itemId": "商品id",
    "shopId": "1002",商品id
    "commt": (}成交率*/

    public String price,pId,shopId,fee,
            collectionId,
            sprice,itemId,stocknum,creatime,synstock,state,
            isCollect; //是否收藏

    /**
     * stocknum, fee and the prices are text; parse them before arithmetic. synstock is "00" or
     * "01", so compare it as a string.
     */
    public Shop shop;

    public ProdNum prodNum;

    public Prod prod;
    public List<ShopitemSku> shopitemSku;

    /**
     * The review summary and the review list nest under commt.
     */
    public ShopDetailsLevel3 commt;

    public List<Relateds> relateds;

    public List<Prodpics> prodpics;
    public String actState;
}
