package com.pelnevia.mobile.entity;

import java.util.List;

//pjtomment


    /*"score": "评价",评价
    "creatime": "评价时间",评价时间
    "itemid": "商品id",商品id
    "shopName": "商品名称",商品名称
    "openid": "0",时候关注公众大号
    "id": "123456",id主键id
    "userid": "",
    "userName": "用户名称",用户名称
    "content": "描叙",描叙
    "tokenid": "",相册
    "jpmname": "正式环境",其实就是环境
    "jsonano": "",
    "member": {}会员
    "shopid": "1002",商家id
    "verifyCode": "1234",验证码
    "account": "",用户账户名比如邮箱
    "verifyCodeKey": "ASDFKL",验证码key
    "pid": "商品id",商品id
    "pics": [ {} ],相册*/

public class ShopDetailsLevel4 {

    /**
     * score and creatime are text; the author nests as member and the photos as pics.
     */
    public String score,creatime,itemid,shopName,userid,
            id,content,userName,jsonano,openid,shopid,
            jpmname,account,verifyCodeKey,verifyCode,
            tokenid,pid,
            productName;
    public Member member;
   /**
    * Photos use ShopDetailsLevel6, which has smallpic, unlike Prodpics.
    */
   public List<ShopDetailsLevel6>pics;
}
