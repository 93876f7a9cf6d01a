package com.pelnevia.mobile.entity;

import java.util.ArrayList;

    //2 message string 错误信息，成功不返回
    //3 data data
//listAttr 行业分类属性
    /*1 code int 返回代码 600:用户未登录，
      // 601：参数为空
      // 666：服务器忙
      // 1：成功*/
public class ClassifyLevel {

    public int code;
    public String message;
    /**
     * A plain list here, not a paged wrapper, so no page counts come back.
     */
    public ArrayList<ClassifyLeve2>  data;

}
