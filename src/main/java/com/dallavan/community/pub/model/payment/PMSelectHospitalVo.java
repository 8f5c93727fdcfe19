/*
 * Hospital choice for payment, extending HospVo with organisation id, contact, grading, location,
 * service properties and sign or queue flags, and treating two entries with the same organisation
 * id as equal.
 */
package com.dallavan.community.pub.model.payment;

import com.dallavan.community.pub.model.HospVo;

import java.util.List;

/**
 * 缴费的医院类别信息
 */
public class PMSelectHospitalVo extends HospVo {
    /**
     * 机构ID
     */
    public String orgId = "";
    /**
     * 机构名称
     */
    public String fullName;// 各地方用的名字可能不一样
    /**
     * 机构图片
     */
    public String avatarField;// 医院小图标大小200*200
    /**
     * 机构座机
     */
    public String contactNo;// 电话
    /**
     * 性质：1公立 2民营
     */
    public String nature;
    /**
     * 注册电话
     */
    public String regPhone;
    /**
     * 等级
     */
    public String level;
    /**
     * 地址
     */
    public String address;
    /**
     * 距离
     */
    public String distance;
    /**
     * 机构服务状态，1：可签约，2：可排队就诊，3：可网上就医
     */
    public List<PMServicePropertysVo> servicePropertys;
    /**
     * 纬度
     */
    public String latitude;
    /**
     * 经度
     */
    public String longitude;
    /**
     * 是否可签约
     */
    public boolean hasSign;
    /**
     * 是否可用排队
     */
    public boolean hasQueue;

    /**
     * 两边都有机构ID时按机构ID比较
     */
    @Override
    public boolean equals(Object o) {
        // When both orgIds are non-null, only they are compared. For example, "1001" equals "1001"
        // even if the names differ. If either is null, the decision falls to HospVo.equals.
        // Because orgId defaults to "", two entries whose ids were never set also compare equal.
        if (orgId != null && ((PMSelectHospitalVo) o).orgId != null)
            return orgId.equals(((PMSelectHospitalVo) o).orgId);
        else
            return super.equals(o);
    }
}
