package com.pelnevia.mobile.entity;

import java.util.List;

//shopData data
public class ShopData {
   /* shopId": 店铺id
    "addr": "",地址
    "shopImgs": [{}{}],类型
    "linktel": "",联系履
    "mainPicView": "主体图",图
    "areaName": "海岸,海蓝",
    "pageSize": 5,
    "fromChannel": "pelnevia"
    "mainPic": 适用用户相对地址（多张图片用;号隔开）
    "pageNo": 14,当前页
    "name": "特步店",
    "shopPays": [{}{}]支付方式*/
    public String shopId, addr, linktel, areaName,
            mainPic, pageNo, name, fromChannel,
            pageSize,lat,lng,descp,
            mainPicView,isCollect,//是否收藏
            qq;

    /**
     * mainPic above may hold several paths joined by ';'; split it before use.
     */
    public List<ShopImg>shopImgs;

    public List<ShopPay>shopPays;

    /**
     * A shop's activities nest here as full Activities objects.
     */
    public List<Activities>activitys;
    public List<ShopDists>shopDists;


    public String state;//商家状态

    public String acct;

    /**
     * btime and stime are text; parse them before comparing with the current time.
     */
    public String btime, //开始营业时间

            stime,//结束营业时间
            bankno, //银行卡号

    linkor, //联系人
            apawd;//支付密码

    public String bankuname;//银行卡用户名
    public String provinceId;//省id
    public String cityId;
    public String countyId;
    public String bankname;//银行卡所属银行
    public String sfag;//是否封号
}
