/*
 * Plain holder for one doctor's detail strings; it adds no behaviour to BaseVo.
 */
package com.dallavan.community.pub.model.signdoctor;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 签约医生详情
 *
 */
public class DoctorDetailVo extends BaseVo {

    public String doctorName;
    public String zjhm;
    public String sjhm;
    public String profession;
    public String yymc;
    public String ksmc;
    public String doctorDesc;

}
