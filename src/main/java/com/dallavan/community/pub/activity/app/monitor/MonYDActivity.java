/*
 * Step screen: a record meets the goal when its step count reaches the saved or default step
 * target, and the state text reads as met or not met.
 */
package com.dallavan.community.pub.activity.app.monitor;

import com.dallavan.community.pub.model.monitor.MonDataVo;
import com.selverio.healthy.utils.HealthyValue;

/**
 * 运动监测：步数不少于计步目标为达标
 */
public class MonYDActivity extends MonBaseActivity {

	@Override
	public int getMonitorType() {
		return 4;
	}

	@Override
	public String getMonitorTitle() {
		return "运动";
	}

	@Override
	public String getRangeText() {
		return "计步目标：" + Math.round(target()) + "步";
	}

	@Override
	public String getValueText(MonDataVo vo) {
		return vo.step + "步";
	}

	@Override
	public String judge(MonDataVo vo) {
		// A count equal to the target counts as NORMAL, and this screen never returns HIGH.
		return Float.parseFloat(vo.step) < target() ? HealthyValue.TARGET_LOW : HealthyValue.TARGET_NORMAL;
	}

	@Override
	public String getStateText(String target) {
		return HealthyValue.TARGET_NORMAL.equals(target) ? "已达标" : "未达标";
	}

	private float target() {
		return MonStandard.getValue(baseContext, HealthyValue.JKJC_STEP_TARGET, HealthyValue.STEP_TARGET);
	}
}
