package com.dallavan.community.pub.model.consultation;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * Describe：咨询所关联的家庭成员；ConsultationInfoAct 在 gotype 1 时从 "family" 里读出它
 */
public class FamilymenberVo extends BaseVo {
}
