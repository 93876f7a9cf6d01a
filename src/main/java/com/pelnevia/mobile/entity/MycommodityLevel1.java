package com.pelnevia.mobile.entity;

public class MycommodityLevel1 {
    /*1	code	String	Y	返回代码
    600:用户未登录，
    601：参数为空
    666：服务器忙
    1：成功
2	message	String	Y	返回信息
3	data	Date	Y	返回结果*/
    public int code;
    public String message;
    /**
     * data holds one page of MycommodityLevel3 entries.
     */
    public MycommodityLevel2 data;
}
