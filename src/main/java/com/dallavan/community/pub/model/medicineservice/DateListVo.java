/*
 * One point on a medication timeline: a use id and the time that use was created.
 */
package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 时间轴
 */
public class DateListVo extends BaseVo {
    /**
     * Primitive int, so 0 when never set.
     */
    public int useId;// 使用id
    public String createTime; // 创建使用时间
}
