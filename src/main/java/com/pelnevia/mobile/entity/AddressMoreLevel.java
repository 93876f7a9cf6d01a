/*
 * One page of AddressLevel1 addresses, with paging counts held as strings.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class AddressMoreLevel {
    public String pageNo,pageSize,totalCount;
  public   List<AddressLevel1>datas;
}
