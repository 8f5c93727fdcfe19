/*
 * Plain holder of one doctor record as public strings. Times and years are strings too, so nothing
 * is parsed here.
 */
package com.dallavan.community.pub.model.signdoctor;

import com.dallavan.community.pub.model.base.BaseVo;

// 查询全部足额数查询   本人所有
public class MyAllDoctorVo extends BaseVo {

    public String doctorName;
    public String orgId;
    public String orgName;
    public String lxhm;
    public String ysjj;

    public String endtime;
    public String doctorId;
    public String qytime;
    public String qylx;
    public String qyyear;
    public String ksmc;
    public String sc;

}
