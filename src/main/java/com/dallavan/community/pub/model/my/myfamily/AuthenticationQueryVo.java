/*
 * Verification record for a health-circle member, adding the verification type, the review state
 * with its display text, and the apply time to the user info it extends.
 */
package com.dallavan.community.pub.model.my.myfamily;

import com.dallavan.community.pub.model.cardmanage.UserInfoVo;

/**
 * 健康圈验证信息返回
 */
public class AuthenticationQueryVo extends UserInfoVo{
        /**
         * Starts as "" so the id is never null on a freshly built instance.
         */
        public String dataId = "";

    /**
     * 认证类型
     */
    public String verifyDescType;
    /**
     * 认证类型
     */
    public String verifyDescTypeId;

    /**
     * 审核状态
     */
    public String verifyState = "";
    /**
     * 审核状态
     */
    public String verifyStateText = "";

    /**
     * 申请时间
     */
    public String applyTime;
}
