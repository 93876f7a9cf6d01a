package com.pelnevia.mobile.entity;

//1 code code 600:用户未登录，
    // 601：参数为空
    // 666：服务器忙
    // 1：成功
    //2 message message
    //3 data attr
    //1 type string 排序类型 release:最新发布，viewnum：浏览量，shopnum：会员收藏量
    //2 value string 排序类型值 desc：降序，asc：生序
    //3 attr attr 属性值
public class ClassListLevel1 {
    /**
     * Wraps the attribute list plus the sort type and order in data.
     */
    public int code;
    public String message;
    public ClassListLevel2 data;
}
