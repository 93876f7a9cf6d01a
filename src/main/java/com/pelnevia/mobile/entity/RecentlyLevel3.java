package com.pelnevia.mobile.entity;

//scanHistory 我的足迹3 收藏商品
public class RecentlyLevel3 {
/*"ctitle": "标题",标题
    "price": "福利价",现价
    "name": "商品名称",商品名称
    "shopId": "",商家id
    "mainpic": "轮播大图",轮播大图
    "pId": "111",商品id
    "actState": "10",活动状态，10：正常；20：开启活动（秒杀）；30：关闭活动 *
    "intro": "商品简介",商品简介
    "point": "0",积分*/

    public String ctitle,price,name,shopId,mainpic,pId,actState,intro,point,sprice,itemId;

    /**
     * Starts false on every new instance; actState and point above are text codes.
     */
    public boolean cck=false;

    public boolean isCck() {
        return cck;
    }

    public void setCck(boolean cck) {
        this.cck = cck;
    }
}
