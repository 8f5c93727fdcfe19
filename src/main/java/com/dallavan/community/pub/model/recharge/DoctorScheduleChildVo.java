package com.dallavan.community.pub.model.recharge;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * One schedule slot; codes and counts such as ghxe and ygrs are kept as strings.
 */
public class DoctorScheduleChildVo extends BaseVo {

    public String phone;
    public String ygdm;     // 医生代码YGDM
    public String deptId;   // 就诊科室编码
    public String deptName; // 就诊科室名
    public String hosName;  // 医院名称YYMC
    public String orgId;    // 院区（医院编码）
    public String ghxe;     // 余号状态GHZT
    public String ysxm;     // 医生姓名
    public String gender;   // 性别
    public String workdate; // 周几GZRQ
    public String brxz;     // 病人性质
    public String zblb;     // 次别名称(上午、下午等)
    public String ygrs;     // 员工的人数
    public String xzmc;     // 病人性质名称

}
