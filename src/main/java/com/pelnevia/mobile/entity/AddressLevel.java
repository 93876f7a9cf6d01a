package com.pelnevia.mobile.entity;

//addAddress 新增收货地址
    /*1	code	String	Y	返回代码
    600:用户未登录，
    601：参数为空
    666：服务器忙
    1：成功
2	message	String	Y	返回信息
3	data	AddressLevel1	Y	*/
public class AddressLevel {
    /**
     * Held as an int although the table above says String.
     */
    public int code;
    public String message;
    public AddressLevel1 data;
}
