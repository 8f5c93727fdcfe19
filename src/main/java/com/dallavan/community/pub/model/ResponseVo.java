/*
 * Pairs an integer code with a raw JSON response string.
 */
package com.dallavan.community.pub.model;

/**
 * 描述：统一格式
 *
 */

public class ResponseVo {
    public int code;

    public String responseJson;

}
