package com.pelnevia.mobile.entity;

//商品详情shop类型
public class Shop2 {
    /*    shopId": "1002",商铺id
        "linktel": "",商铺联系方式
        name": "能量海岸",商铺名称
        "pageSize": 5,每页显示几条
        "mainPicView": "pelnevia",商铺logo地址
        "fromChannel": "pelnevia",跳转系统来源缩写
        "isCollect": "0",是否收藏与当前商品
        "pageNo": 14,当前页*/
    public String shopId, linktel, name, pageSize, mainPicView, fromChannel,
            isCollect, pageNo;
}
