/*
 * Holds one monitoring record as a type code plus its values stored as a raw JSON string, and
 * parses that string into a MonDataVo on demand with fastjson.
 */
package com.dallavan.community.pub.model.monitor;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 体征检测记录：monitortype 1 血压、2 血糖、3 体重、4 运动，jsondata 为该次数值的 JSON
 */
public class MonBaseDataVo extends BaseVo {
    private static final long serialVersionUID = 1L;
    public int monitortype;
    public String jsondata;

    /**
     * 解析 jsondata，为空时返回 null
     */
    public MonDataVo jsondata() {
        // Parses afresh on every call and keeps nothing, so callers that need the values more than
        // once should hold on to the result; malformed JSON makes fastjson throw rather than
        // return null.
        if (StringUtil.isEmpty(jsondata)) {
            return null;
        }
        return JSON.parseObject(jsondata, MonDataVo.class);
    }
}
