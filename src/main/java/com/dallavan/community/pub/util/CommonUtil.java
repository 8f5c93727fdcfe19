/*
 * Static helpers: a connectivity check through ConnectivityManager, money text with two decimals,
 * and masking of ID numbers for display.
 */
package com.dallavan.community.pub.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;

/**
 * 常用的小工具：网络是否可用、金额格式、证件号显示
 */
public class CommonUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager the device is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Two decimals, rounded half up, no grouping, so the text parses back as a number:
     * 12.5 gives "12.50", 3.005 gives "3.01".
     */
    public static String parseDouble2String(double value) {
        // Going through String.valueOf keeps the double's shortest decimal text, so 3.005 rounds
        // to 3.01 rather than following its slightly smaller binary value down to 3.00.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 证件号显示：保留前 6 位和后 4 位，中间用 * 代替；10 位以内的原样返回，null 为 ""。
     */
    public static String getCardStr(String idcard) {
        if (idcard == null) {
            return "";
        }
        if (idcard.length() <= 10) {
            return idcard;
        }
        StringBuilder builder = new StringBuilder(idcard.substring(0, 6));
        // Masks every character between the first 6 and the last 4: an 18-character number keeps
        // 6, gets 8 stars and keeps 4; an 11-character one gets a single star.
        for (int i = 6; i < idcard.length() - 4; i++) {
            builder.append('*');
        }
        builder.append(idcard.substring(idcard.length() - 4));
        return builder.toString();
    }

    /**
     * 条码预览下方的证件号，与 getCardStr 同样遮住中间部分
     */
    public static String getIdcardStr(String number) {
        return getCardStr(number);
    }
}
