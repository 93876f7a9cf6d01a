package com.pelnevia.mobile.entity;

//商家详情activities类型
public class Activities {
    /*"activitys": [{
     "actId": "ac1212",
     etime": "20170615",结束时间
     type": "40",
     shopId": "1002",商家id
     "descp": "100元免单",活动描述
     "creatTime": null,
     "state": "20",
     "btime": "20170518",开始时间
     "name": "乌镇一日游"标题
     }*/


    public String actId;//活动id
    /**
     * Both dates are eight-digit year-month-day text, so comparing the strings orders them the
     * same as comparing the dates.
     */
    public String etime;//活动结束时间
    public String type;
    public String shopId;//商家id
    public String descp;//活动描述

    public String creatTime;
    public String state;//活动是否存在delete:会员已删除，normal:会员正常状态
    public String btime;//活动开始时间
    public String name;//活动名称

    /**
     * Paging values are text; parse them before arithmetic.
     */
    public String pageNo,pageSize;
    public String creator;

    public String mainPic;
    public String fromChannel;
    public String mainPicView;

    public String vurl;//视频路径
}
