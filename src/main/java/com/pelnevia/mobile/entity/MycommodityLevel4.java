package com.pelnevia.mobile.entity;

/*prod": {
        "mainpic": "",图片相对地址
        "name": "商品名称",商品名称
        "ctitle": "标题"，标题
        }*/
public class MycommodityLevel4 {

    public String mainpic,name,ctitle,pageNo,pageSize,fromChannel;

    /**
     * The sample gives mainpic as a relative path; this field sits beside it.
     */
    public String mainpicView;
}
