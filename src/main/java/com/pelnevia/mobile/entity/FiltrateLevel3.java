package com.pelnevia.mobile.entity;

/**
 * Code plus display name for one filter choice.
 */
public class FiltrateLevel3 {
/*attrCode": "0e6c2e6009654ea5bf9b8b6d930ff80a",属性编码
    "attrName": "亮色系"属性名称}*/
    public String attrCode,attrName;

}
