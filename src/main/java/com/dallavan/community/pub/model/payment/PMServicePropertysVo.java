/*
 * One service property of an organisation, holding its id, service id, property code, type and
 * data, effective flag, and start and last-modified times.
 */
package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 机构服务状态，1：可签约，2：可排队就诊，3：可网上就医
 */
public class PMServicePropertysVo extends BaseVo
{
    /**
     * 主键
     */
    public String id;
    /**
     * 机构编号
     */
    public String openserviceId;
    /**
     * 机构
     */
    public String exPropertyCode;
    /**
     * Type, data, flag and both timestamps are all kept as raw strings.
     */
    public String exPropertyType;
    public String exPropertyData;
    public String effectiveFlag;
    public String startDt;
    public String  lastModifyDt;

}
