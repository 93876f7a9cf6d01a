package com.pelnevia.mobile.entity;

    /*code	int	Y	返回代码
    600:用户未登录，
    601：参数为空
    666：服务器忙
    1：成功
2	message	String	Y	返回信息
3	datas	RecentlyLevel3	Y	返回结果*/

public class RecentlyLevel1 {
    public int code;
    public String message;
    /**
     * data holds one page of RecentlyLevel3 entries.
     */
    public RecentlyLevel2 data;
}
