package com.pelnevia.mobile.entity;

/**
 * mainPic may hold several relative paths joined by ';', e.g. "a.jpg;b.jpg" is two images. lat and
 * lng are text and need parsing.
 */
public class Shop {
   /* shopId": "error",商家id
    "lat": "error",纬度
    "distance": "error",距离
    "sfag": "error",是否封号
    "linkor": "erro8w",联系人
    "lng": "error",经度
    "isCollect": "0",是否收藏与当前商品
    "areaName": "error",区域名字
    "bankname": "error",银行名称
    "bankuname": "error",银行开户名
    "qq": "error",qq
    "apawd": "error",支付密码
    "linktel": "error",联系电话
    "name": "error",商家（门店名称）
    "mainPic": "error",多张图片相对地址用;隔开
    "addr": "error",详细地址
    "state": "error",商家状态 normal：正常；pause：暂停
    "acct": "error",商家账户
    "btime": "error",开始营业时间
    "stime": "error"结束营业时间*/

    public String shopId, lat, distance, sfag, linkor, lng,
            isCollect, areaName, bankname, bankuname, qq,
            apawd, linktel, name, mainPic, mainPicView, addr,
            state, acct, btime, stime, bankno, descp,
            provinceId, cityId, countyId;
}
