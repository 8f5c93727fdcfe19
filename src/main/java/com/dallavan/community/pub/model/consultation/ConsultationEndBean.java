/*
 * Carries the end time returned when a consultation is finished, as a string.
 */
package com.dallavan.community.pub.model.consultation;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * Describe：咨询结束时获取时间
 */
public class ConsultationEndBean extends BaseVo {

    public String endTime;
}
