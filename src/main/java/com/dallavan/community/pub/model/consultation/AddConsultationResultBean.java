/*
 * Holds the result of adding a consultation: a service record id, eId, and a return code with its
 * message.
 */
package com.dallavan.community.pub.model.consultation;

import com.dallavan.community.pub.model.base.BaseVo;

public class AddConsultationResultBean extends BaseVo {
    public long serviceRecordId;
    public long eId;
    public int rtnCode;
    public String rtnMsg;

}
