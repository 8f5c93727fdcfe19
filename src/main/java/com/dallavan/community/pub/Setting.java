package com.dallavan.community.pub;

/**
 * 应用配置：res/raw/setting 中的 JSON，由 AppApplication.getSetting() 用 fastjson 读入。
 */
public class Setting {
    public String url;//平台接口地址，HttpApi.url 取此值
}
