/*
 * Holds the extra sign id and team id that accompany a consultation list.
 */
package com.dallavan.community.pub.model.consultation;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * Describe：签约团队ext信息
 */
public class ConsultationExt extends BaseVo {

    public String signId;
    public String teamId;
}
