package com.pelnevia.mobile.entity;

import com.pelnevia.mobile.widget.sortlist.SortModel;

/**
 * Extends SortModel from widget.sortlist, so it also carries that class's fields.
 */
public class ClassListLevel3 extends SortModel {

/* attrCode": "ff1f109b19ca41f6907ada31881dffllk",属性值参数编码
         "attrName": "名称",属性名称
         "attrPic": "picurl路径",属性图片路径
*/
    public String attrCode,attrName,attrPic;
}
