/*
 * Checks a string against the phone-number pattern. Null or empty gives false, and so do 12 digits
 * or a leading 2.
 */
package com.gm.grasp.pos.utils.common;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 号码校验工具
 */
public class NumberUtil {

    /**
     * 手机号: 1 开头的 11 位数字
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");

    public static boolean isPhoneNumber(String number) {
        return !TextUtils.isEmpty(number) && PHONE_NUMBER.matcher(number).matches();
    }
}
