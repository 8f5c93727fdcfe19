/*
 * Abstract subtype of BaseVo with no members, giving ClinicalPathVo and DiseaseVo a shared parent
 * type.
 */
package com.dallavan.community.pub.model.medicineservice;

import com.dallavan.community.pub.model.base.BaseVo;

public abstract class CycloBaseVo extends BaseVo {
}
