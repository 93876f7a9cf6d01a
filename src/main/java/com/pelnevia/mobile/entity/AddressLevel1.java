package com.pelnevia.mobile.entity;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so adding or removing fields breaks reading
 * copies serialized before the change.
 */
public class AddressLevel1 implements Serializable{


    /*createBy": null,
    "createtime": "20170417103357",
    "def": "0",是否默认：1：默认收货地址，0：未默认
    "updateBy": null,
    "mobileno": "",
    "updatetime": "20170417103357",
    "passId": "",
    "addressDetail": "xxxx地址",详细地址
    "countyId": "cur000001",区域id
    "cityId": "cur000001",城市id
    "addressId": "",地址id
    "recordStatus": "",
    "provinceId": "cur000001",省id
    "username": ""收货人用户名*/
    public String createBy;
    public String createtime;
    /**
     * Kept as text, not boolean; test it with equals("1").
     */
    public String def;
    public String updateBy;
    public String mobileno;
    public String updatetime;
    public String passId;
    public String addressDetail;
    public String countyId;
    public String cityId;
    public String addressId;
    public String recordStatus;
    public String provinceId;
    public String username;

}
