/*
 * Flat category entry whose pcode refers to another entry's code, so a list of these describes a
 * tree.
 */
package com.pelnevia.mobile.entity;

public class knowledgeLeve2 {
    public String seqno;

    public String level;


    public String code;//分类编码
    public String pcode;//父级节点
    public String name;//分类名称
    public String isUser;//是否启用（1：启用，0：停用）
    public String btype;//类型

    public String colflag;
}
