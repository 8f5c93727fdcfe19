/*
 * A clinical path entry on a prescription, identified by id and name, typed as CycloBaseVo.
 */
package com.dallavan.community.pub.model.medicineservice;

/**
 * 处方笺临床路径实体
 */
public class ClinicalPathVo extends CycloBaseVo{
    public String clinicalPathId;//临床路径Id
    public String clinicalPathName;//临床路径名称
}
