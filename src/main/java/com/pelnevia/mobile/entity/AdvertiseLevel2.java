/*
 * One page of AdvertiseLevel3 adverts; paging numbers are held as strings, not integers.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class AdvertiseLevel2 {
    public String pageNo,pageSize,totalCount;
    public List<AdvertiseLevel3>datas;

}
