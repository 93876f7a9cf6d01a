/*
 * One payment option, its name and payType, with a selection flag.
 */
package com.pelnevia.mobile.entity;

/*    "sPay": [
        {
                "name”: "微信2",
                "payType”: "30"
        }
        ]*/
public class ShopPays {
    public String name,payType;

    /**
     * Starts false; isChoosepay and setChoosepay read and write it directly.
     */
    public boolean Choosepay=false;

    public boolean isChoosepay() {
        return Choosepay;
    }

    public void setChoosepay( boolean choosepay ) {
        Choosepay = choosepay;
    }

}
