package com.pelnevia.mobile.entity;

/**
 * birthday is yyyyMMdd text, so plain string comparison orders it correctly.
 */
public class Member {
    /*nickname": "昵称",用户昵称
    "name": "姓名",姓名
    "sex": "10",性别：10男性：20女性：30：保密
    "birthday": "20141019",生日 格式yyyyMMdd
    "avatarPath": "",头像相对地址
    "address": "",地址详情
    "passId": "",会员id
    "areaname": "北京市市辖区东城区"*/
    public String nickname,name,sex,birthday,
            avatarPath,address, passId,areaname;
    public String avatarPathView;
}
