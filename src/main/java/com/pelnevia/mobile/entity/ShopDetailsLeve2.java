package com.pelnevia.mobile.entity;

import java.util.List;

/**
 * Shop detail payload; distance, lat and lng are text and need parsing before any math.
 */
public class ShopDetailsLeve2 {

    /*
     * shopId": error"商家id
            "lat": error"纬度
            sfag": error"是否封号
            areaId": "error地区ID
            distance": "error距离
            "bankuname": error"银行姓名
            "linktel": error"联系电话
            "linkor": error"联系人
            "apawd": error"达店密码
            "collectionId": creditshopcol_1234567"商家收藏id
            "mainPicView": "",主图全路径
            "lng": 经度错误"
            "isCollect": "0", 是否收藏与当前商品
            "areaName": 区域名字,

            "name": error"商家名称
            "addr": error详细地址
            "state": 商家状态 normal：正常；pause：暂停
            "stime": error开始营业时间
     * */
    public String shopId,lat,sfag,areaId,distance,bankuname,linktel,linkor,apawd,collectionId,
            mainPicView,lng,isCollect,areaName,name,addr,state,
            stime,descp,frcode,bankno,bankname;

    public List<Relateds>relateds;
    /**
     * Payment options use ShopPays, whose Choosepay flag starts false.
     */
    public List<ShopPays>shopPays;

}
