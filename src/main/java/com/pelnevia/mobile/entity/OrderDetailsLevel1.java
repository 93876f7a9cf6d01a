/*
 * Status code and message around a single OrderDetailsLevel2 order.
 */
package com.pelnevia.mobile.entity;

public class OrderDetailsLevel1 {

    public int code;
    public String message;
    public OrderDetailsLevel2 data;
}
