package com.pelnevia.mobile.entity;

    //1	code	String	Y	返回代码
   // 600:用户未登录，
    //601：参数为空
    //666：服务器忙
    //1：成功
    //2	message	String	Y	返回信息
public class ShopDetailsLevel1 {
    public int code;
    public String message;
 /**
  * data is the item detail object for one product.
  */
 public    ShopDetailsLevel2 data;
}
