/*
 * Describes a second-level department of a hospital and turns a selected department into a
 * ReChargePersonDetailVo used for payment.
 */
package com.dallavan.community.pub.model.appoint;

import com.dallavan.community.pub.model.base.BaseVo;
import com.dallavan.community.pub.model.recharge.ReChargePersonDetailVo;

/**
 * 科室二级页面
 */
public class DeptChildVo extends BaseVo {
    private static final long serialVersionUID = 1L;
    public String orgId;
    public String patientId;
    public String hospitalNo;
    public String hosName;

    public String deptNo;
    public String deptName;
    public String deptId;
    public String deptIntrod;

    public String status;
    public String xzmc;
    public String brxz;
    public String jzxh;
    public String ghFee;
    public String zlFee;

    /**
     * Builds a new ReChargePersonDetailVo from three sources: merchant and payment settings come
     * from the parent DeptVo, orgId from the hospital's hospitalNo, and brid and zyh from the
     * deptChildVo argument's patientId and deptId. Fields of this instance are not read, and none
     * of the three arguments may be null.
     */
    public ReChargePersonDetailVo convert(DeptVo deptVoFather, HospitalVo hospitalVo, DeptChildVo deptChildVo) {
        ReChargePersonDetailVo reChargePersonDetailVo = new ReChargePersonDetailVo();

        reChargePersonDetailVo.merchantno = deptVoFather.merchantno;
        reChargePersonDetailVo.merchantname = deptVoFather.MERCHANTNAME;
        reChargePersonDetailVo.privatekey = deptVoFather.PRIVATEKEY;
        reChargePersonDetailVo.developerid = deptVoFather.DEVELOPERID;
        reChargePersonDetailVo.digitalkey = deptVoFather.DIGITALKEY;
        reChargePersonDetailVo.apppayurl = deptVoFather.APPPAYURL;

        reChargePersonDetailVo.orgId = hospitalVo.hospitalNo;
        reChargePersonDetailVo.brid = deptChildVo.patientId;
        reChargePersonDetailVo.zyh = deptChildVo.deptId;

        return reChargePersonDetailVo;
    }

}
