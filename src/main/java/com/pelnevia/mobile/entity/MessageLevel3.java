package com.pelnevia.mobile.entity;

/**
 * Every field is text, including state and the ids; compare codes as strings.
 */
public class MessageLevel3 {

/*
 * "id": "5gt3132948342134hdfsh",主键id
"mtype": "",消息分类
"title": "",title
"content": "",消息内容
"state": "10",状态
"senderid": "",发送对象id，可以是会员或商家
"receiverid": "",接收对象id
"creatime": "",创建时间
"shopid": "",商家id
"bid": "",业务id
"cid": ""评论id
 * **/
    public String id,mtype,title,content,state,
            senderid,receiverid,creatime,shopid,bid,cid;
}
