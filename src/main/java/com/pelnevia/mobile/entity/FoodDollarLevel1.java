/*
 * Status code and message around one FoodDollarLevel2 page of vouchers.
 */
package com.pelnevia.mobile.entity;

public class FoodDollarLevel1 {
    public int code;
    public String message;
    public FoodDollarLevel2 data;
}
