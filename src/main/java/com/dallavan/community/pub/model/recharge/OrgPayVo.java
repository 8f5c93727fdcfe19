/*
 * Payment option for one campus: its id, an account value, a display label and a channel id.
 */
package com.dallavan.community.pub.model.recharge;

import com.dallavan.community.pub.model.base.BaseVo;

public class OrgPayVo extends BaseVo {

    public String orgId;   // 院区ID
    public String account; // 微信相关的秘钥ID
    public String payTypeText; // 充值方式
    public String payType;     // 第三方渠道ID

}
