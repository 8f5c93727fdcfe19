/*
 * Blood sugar screen: each record is judged against either the fasting or the postprandial bounds,
 * chosen by its period, and the range text lists both pairs. Each bound is read again from the
 * saved values on every call.
 */
package com.dallavan.community.pub.activity.app.monitor;

import com.dallavan.community.pub.model.monitor.MonDataVo;
import com.selverio.healthy.utils.HealthyValue;

/**
 * 血糖监测：餐前（period 1）按空腹血糖范围、餐后（period 2）按餐后血糖范围判定
 */
public class MonXTActivity extends MonBaseActivity {

	@Override
	public int getMonitorType() {
		return 2;
	}

	@Override
	public String getMonitorTitle() {
		return "血糖";
	}

	@Override
	public String getRangeText() {
		return "参考范围：餐前 " + fastingLower() + "-" + fastingUpper() + "，餐后 " + postprandialLower() + "-"
				+ postprandialUpper() + " " + HealthyValue.UNIT_BLOOD_SUGAR;
	}

	@Override
	public String getValueText(MonDataVo vo) {
		return ("2".equals(vo.period) ? "餐后 " : "餐前 ") + vo.sugar + HealthyValue.UNIT_BLOOD_SUGAR;
	}

	@Override
	public String judge(MonDataVo vo) {
		// sugar must be numeric text, or parseFloat throws before either range is chosen.
		float sugar = Float.parseFloat(vo.sugar);
		// Only period "2" selects the postprandial bounds; "1", null or any other value uses the
		// fasting ones, and "2".equals keeps a null period from throwing.
		if ("2".equals(vo.period)) {
			return MonStandard.judge(sugar, postprandialLower(), postprandialUpper());
		}
		return MonStandard.judge(sugar, fastingLower(), fastingUpper());
	}

	private float fastingLower() {
		return MonStandard.getValue(baseContext, HealthyValue.JKJC_FASTING_BLOOD_LOWER, HealthyValue.FASTING_BLOOD_LOWER_VALUE);
	}

	private float fastingUpper() {
		return MonStandard.getValue(baseContext, HealthyValue.JKJC_FASTING_BLOOD_UPPER, HealthyValue.FASTING_BLOOD_UPPER_VALUE);
	}

	private float postprandialLower() {
		return MonStandard.getValue(baseContext, HealthyValue.JKJC_POSTPRANDIAL_BLOOD_LOWER, HealthyValue.POSTPRANDIAL_BLOOD_LOWER_VALUE);
	}

	private float postprandialUpper() {
		return MonStandard.getValue(baseContext, HealthyValue.JKJC_POSTPRANDIAL_BLOOD_UPPER, HealthyValue.POSTPRANDIAL_BLOOD_UPPER_VALUE);
	}
}
