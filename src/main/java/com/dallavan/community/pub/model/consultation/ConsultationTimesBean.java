package com.dallavan.community.pub.model.consultation;

import com.dallavan.community.pub.model.base.BaseVo;

public class ConsultationTimesBean extends BaseVo {

    /**
     * Consultation quota counters. All are primitive ints and start at 0.
     */
    public int countLimit;
    public int left;
    public int limit;
    public int used;
}
