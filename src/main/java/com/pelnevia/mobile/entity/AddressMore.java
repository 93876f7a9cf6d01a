/*
 * Status code and message around one AddressMoreLevel page of delivery addresses.
 */
package com.pelnevia.mobile.entity;

public class AddressMore {
    public int code;
    public String message;
    public AddressMoreLevel data;
}
