/*
 * Checks a string against the mainland mobile-number pattern; null is rejected.
 */
package com.pelnevia.mobile.util;

/**
 * 输入校验。
 */
public class VerifyUtil {

    /**
     * 大陆手机号：11 位，以 13/14/15/17/18/19 开头。
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("^1[345789]\\d{9}$");
    }
}
