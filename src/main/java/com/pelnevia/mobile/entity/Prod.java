package com.pelnevia.mobile.entity;

    /*pid": "弟弟",父商品id
    "outid": "001",外接编码
    "intro": "商品简介",商品简介
    "name": "商品名称",商品名称
    "spectype": "444444",规格类型
    "colornames": "黑色,白色,紫色",多颜色用 ,分隔
    "unitname": "dds",单位名称
    "descp": "描叙",描叙
    "ctypename": "摄影",商品分类名称
    "state": "10",状态
    "ctitle": "哦",标题
    "specnames": "sss",多规格用,分隔
    "pcode": "eee",父节点编码
    "mainpic": "mainPic"，主图
    "brandcode": "xx",商品品牌编码
    "creatime": "20170418",创建时间
    "ctype": "dobule",商品分类
    "brandname": "xx",商品品牌名称
    "colorcodes": "10，20，30多颜色用 , 分隔
    "speccodes": "10,20多规格用 , 分隔*/
public class Prod {
    /**
     * Multi-value fields are comma-separated text, e.g. "10,20" holds two codes; split them before
     * use.
     */
    public String pid,outid,intro,name,spectype,colornames,unitname,descp,ctypename,
            state,ctitle,specnames,pcode,mainpic,brandcode,creatime,ctype,brandname,colorcodes,speccodes;

    /**
     * The sample gives mainpic as a relative path; this field sits beside it.
     */
    public String mainpicView;

}
