package com.pelnevia.mobile.entity;

public class SearchKeywordLevel1 {
    /*1	code	String	Y	返回代码
    600:用户未登录，
    601：参数为空
    666：服务器忙
    1：成功
2	message	String	Y	返回信息
3	data	String	Y	返回结果*/

    public int code;
    public String message;
    /**
     * data wraps the keyword list, not a plain String.
     */
    public SearchKeywordLevel2 data;
}
