/*
 * Gathers the results of one search into six lists: diseases, clinical paths, medications and
 * three kinds of test or check item.
 */
package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

public class CycloSearchVo extends BaseVo {
    public List<DiseaseVo> diseaseEntitys;
    public List<ClinicalPathVo> clinicalPaths;
    public List<DrugVo> medications;
    /**
     * These three lists share the TestOrCheckItemVo type and differ only by which field holds
     * them.
     */
    public List<TestOrCheckItemVo> examines;
    public List<TestOrCheckItemVo> examineApplys;
    public List<TestOrCheckItemVo> inspections;
}
