package com.pelnevia.mobile.entity;

    //1	code	String	Y	返回代码
   // 600:用户未登录，
   // 601：参数为空
   // 666：服务器忙
   // 1：成功
//2	message	String	Y	返回信息
//3	data	String	Y	返回结果
public class DownOrderLevel1 {
    public int code;
    public String message;
    /**
     * data holds the per-shop lists and the overall totals.
     */
    public DownOrderLevel2 data;
}
