/*
 * Blood pressure screen: the systolic and diastolic readings are each judged against their own
 * saved or default bounds, and the two results are merged into one. The range text shows the
 * bounds as whole numbers.
 */
package com.dallavan.community.pub.activity.app.monitor;

import com.dallavan.community.pub.model.monitor.MonDataVo;
import com.selverio.healthy.utils.HealthyValue;

/**
 * 血压监测：收缩压、舒张压各按其范围判定，有一项偏高即偏高，否则有一项偏低即偏低
 */
public class MonXYActivity extends MonBaseActivity {

	@Override
	public int getMonitorType() {
		return 1;
	}

	@Override
	public String getMonitorTitle() {
		return "血压";
	}

	@Override
	public String getRangeText() {
		return "参考范围：收缩压 " + format(sbpLower()) + "-" + format(sbpUpper()) + "，舒张压 "
				+ format(dbpLower()) + "-" + format(dbpUpper()) + " " + HealthyValue.UNIT_BLOOD_PRESSURE;
	}

	@Override
	public String getValueText(MonDataVo vo) {
		return vo.sbp + "/" + vo.dbp + HealthyValue.UNIT_BLOOD_PRESSURE;
	}

	@Override
	public String judge(MonDataVo vo) {
		// Both readings are parsed and judged before merging, so non-numeric text in either one
		// throws.
		String sbp = MonStandard.judge(Float.parseFloat(vo.sbp), sbpLower(), sbpUpper());
		String dbp = MonStandard.judge(Float.parseFloat(vo.dbp), dbpLower(), dbpUpper());
		// HIGH is checked first, so systolic 150 (HIGH) with diastolic 50 (LOW) gives HIGH, not
		// LOW.
		if (HealthyValue.TARGET_HIGH.equals(sbp) || HealthyValue.TARGET_HIGH.equals(dbp)) {
			return HealthyValue.TARGET_HIGH;
		} else if (HealthyValue.TARGET_LOW.equals(sbp) || HealthyValue.TARGET_LOW.equals(dbp)) {
			return HealthyValue.TARGET_LOW;
		}
		return HealthyValue.TARGET_NORMAL;
	}

	private float sbpLower() {
		return MonStandard.getValue(baseContext, HealthyValue.JKJC_SYSTOLIC_LOWER, HealthyValue.SYSTOLIC_PRESSURE_LOWER_VALUE);
	}

	private float sbpUpper() {
		return MonStandard.getValue(baseContext, HealthyValue.JKJC_SYSTOLIC_UPPER, HealthyValue.SYSTOLIC__PRESSURE_UPPER_VALUE);
	}

	private float dbpLower() {
		return MonStandard.getValue(baseContext, HealthyValue.JKJC_DIASTOLIC_LOWER, HealthyValue.DIASTOLIC_PRESSURE_LOWER_VALUE);
	}

	private float dbpUpper() {
		return MonStandard.getValue(baseContext, HealthyValue.JKJC_DIASTOLIC_UPPER, HealthyValue.DIASTOLIC_PRESSURE_UPPER_VALUE);
	}

	private String format(float value) {
		// Only the displayed text is rounded: a bound of 89.5 shows as 90, while judge still
		// compares against 89.5.
		return String.valueOf(Math.round(value));
	}
}
