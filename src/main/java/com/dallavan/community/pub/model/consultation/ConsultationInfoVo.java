/*
 * Pairs the ConsultationListVo rows with the ConsultationExt data sent alongside them.
 */
package com.dallavan.community.pub.model.consultation;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.ArrayList;

public class ConsultationInfoVo extends BaseVo {

    public ArrayList<ConsultationListVo> rows;
    public ConsultationExt extData;
}
