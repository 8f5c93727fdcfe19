/*
 * Describes a first-level department with its child departments in deptlist, and carries the
 * merchant fields that DeptChildVo.convert copies into a payment detail object.
 */
package com.dallavan.community.pub.model.appoint;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.ArrayList;

/**
 * 科室一级页面
 */
public class DeptVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String patientId;
    public String hospitalNo;

    public String deptNo;
    public String deptName;
    public String deptIntrod;

    public ArrayList<DeptChildVo> deptlist;

    public String merchantno;
    public String MERCHANTNAME;
    public String PRIVATEKEY;
    public String DEVELOPERID;
    public String DIGITALKEY;
    public String APPPAYURL;
}
