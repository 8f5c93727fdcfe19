/*
 * Weight screen: each record is shown and judged by the BMI worked out from its own weight and
 * height, against the saved or default BMI bounds.
 */
package com.dallavan.community.pub.activity.app.monitor;

import com.dallavan.community.pub.model.monitor.MonDataVo;
import com.selverio.healthy.utils.HealthyValue;

/**
 * 体重监测：按记录时的身高算出 BMI，以 BMI 范围判定
 */
public class MonTZActivity extends MonBaseActivity {

	@Override
	public int getMonitorType() {
		return 3;
	}

	@Override
	public String getMonitorTitle() {
		return "体重";
	}

	@Override
	public String getRangeText() {
		return "参考范围：BMI " + MonStandard.getValue(baseContext, HealthyValue.JKJC_BMI_LOWER, HealthyValue.BMI_LOWER_VALUE) + "-"
				+ MonStandard.getValue(baseContext, HealthyValue.JKJC_BMI_UPPER, HealthyValue.BMI_UPPER_VALUE);
	}

	@Override
	public String getValueText(MonDataVo vo) {
		return vo.weight + HealthyValue.UNIT_WEIGHT + "  BMI " + bmi(vo);
	}

	@Override
	public String judge(MonDataVo vo) {
		return MonStandard.judgeBMI(baseContext, bmi(vo));
	}

	private float bmi(MonDataVo vo) {
		// Both fields must hold numeric text, since parseFloat throws on null or anything else and
		// there is no fallback as in MonStandard.getValue.
		return MonStandard.bmi(Float.parseFloat(vo.weight), Float.parseFloat(vo.height));
	}
}
