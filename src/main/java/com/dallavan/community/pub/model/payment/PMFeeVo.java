/*
 * Identifies one visit's fee record by fee number, with its fee-type name and code.
 */
package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.base.BaseVo;

public class PMFeeVo extends BaseVo
{


    /**
     * 就诊ID
     */
    public String feeNo;
    /**
     * 费别名称
     */
    public String feeType;
    /**
     * 费别代码
     */
    public String feeTypeCode;
}
