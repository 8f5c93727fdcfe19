/*
 * Holds the details shown after a booking is confirmed; the first nine fields start as empty
 * strings while the later ones stay null until assigned. It inherits BaseVo's JSON handling, which
 * fills nothing here.
 */
package com.dallavan.community.pub.model.appoint;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 确认挂号成功
 */
public class AppointSuccessVo extends BaseVo {
    public String hospital = "";//就诊医院
    public String dept = "";//就诊科室
    public String doctor = "";//就诊医生
    public String price = "";//费用
    public String time = "";//就诊时间
    public String name = "";
    public String payType = "";//支付方式
    public String appointCard = "";//预约卡号
    public String address="";

    public String hosname;
    public String ksmc;
    public String brxm;
    public String jzhm;

    public String ghje;
    public String zjfy;
    public String zlje;
    public String ghsj;

    public String orgId;
    public String mzhm;
}
