package com.pelnevia.mobile.entity;

import java.util.List;

public class FiltrateLevel1 {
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
     * A plain list of filter controls, one entry per control.
     */
    public List<FiltrateLevel2> data;
}
