/*
 * A disease entry with its id, name and user id, hot disease count and name, and a nested list of
 * SingleDiseaseVo items, typed as CycloBaseVo.
 */
package com.dallavan.community.pub.model.medicineservice;

import java.util.List;

public class DiseaseVo extends CycloBaseVo {
   public String  diseaseEntityId;//列表id
   public String  diseaseEntityName;//列表名称
   public String  userId;//用户Id
   /**
    * The count is held as a string.
    */
   public String  hotDisCnt;
   public String  hotDisName;
   public List<SingleDiseaseVo> singleDiseases;
}
