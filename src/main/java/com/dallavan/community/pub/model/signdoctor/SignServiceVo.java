/*
 * Bundles the bzxx text with the doctor list and item list; both lists stay null until they are
 * assigned.
 */
package com.dallavan.community.pub.model.signdoctor;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

/**
 * 签约服务
 */
public class SignServiceVo extends BaseVo {
    public String bzxx;

    public List<SignServiceJtysListVo> jtyslist; // 家庭医生列表
    public List<SignServiceItemListVo> itemlist; // 家庭医生可选项目列表

}
