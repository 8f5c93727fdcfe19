/*
 * Plain data holder for one hospital's directory entry, with name, icon, contact, location,
 * grading, classification and description fields, all kept as strings.
 */
package com.dallavan.community.pub.model.my;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 转诊，就诊的医院信息
 */
public class HosVo extends BaseVo {
    private static final long serialVersionUID = 1L;
    public String id;
    public String fullName;// 医院名称
    public String avatarField;// 医院小图标大小200*200
    public String address;
    public String contactNo;// 电话
    /**
     * Distance, latitude and longitude are stored as text, so callers must parse them before doing
     * any arithmetic.
     */
    public String distance;
    public String latitude;
    public String longitude;
    // 短名称
    public String title;
    /**
     * Defaults to an empty string, so it reads as "" rather than null until it is assigned.
     */
    public String orgId = "";
    public String nature;// 性质：1公立 2民营
    /**
     * Also defaults to "", unlike the other descriptive fields, which start as null.
     */
    public String level = "";//等级

    public String region;          //地区名
    public String code;
    public String area;
    public String medicalOrgId;
    public String spell;

    public String traffic;     // 医院交通
    public String regPhone;    // 预约挂号电话
    public String rank;        // 目前等级
    public String classify;    // 医院分类 例如三甲综合医院
    public String kinds;       // 医院种类 例如中医专科
    public String website;     // 网址
    public String fax;         // 传真
    public String introduce;   // 医院简介
    public String telephone;
}
