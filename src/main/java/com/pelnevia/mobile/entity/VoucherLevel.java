/*
 * Response envelope: a numeric code, a message and one voucher page.
 */
package com.pelnevia.mobile.entity;

public class VoucherLevel {
    public int code;
    public String message;
    public VoucherLeve2 data;
}
