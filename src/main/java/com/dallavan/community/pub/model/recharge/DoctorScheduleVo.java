/*
 * Doctor schedule response: a list of DoctorScheduleChildVo entries plus merchant payment settings
 * carried in the same object, with field names in mixed case.
 */
package com.dallavan.community.pub.model.recharge;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

public class DoctorScheduleVo extends BaseVo {

    /**
     * 医生排班列表
     */
    public List<DoctorScheduleChildVo> doctorScheduleList;
    public String MERCHANTNAME; // 商率名称
    public String merchantno;   // 商率号
    public String APPPAYURL;    // 请求支付地址
    public String PRIVATEKEY;   // 私钥
    public String DEVELOPERID;  // 开发商代码
    public String DIGITALKEY;   // 电子秘钥

}
