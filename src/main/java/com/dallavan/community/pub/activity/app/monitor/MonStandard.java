/*
 * Judges a health reading against a lower and upper bound and turns the result into display text.
 * Each monitor screen reads its bounds through getValue, passes them with its reading to judge,
 * and maps the returned TARGET_ constant with getText.
 */
package com.dallavan.community.pub.activity.app.monitor;

import android.content.Context;

import com.selverio.healthy.utils.HealthyValue;
import com.selverio.healthy.utils.SPUtils;

/**
 * 体征的参考范围与判定：范围取用户自己的（StandardValueUtils 按 HealthyValue 的键存下的），
 * 没有时取 HealthyValue 的默认值
 */
public class MonStandard {

	/**
	 * 读出键 key 存下的界值，没有或不是数字时返回默认值 def
	 */
	public static float getValue(Context context, String key, float def) {
		try {
			// A null or non-numeric saved value makes parseFloat throw, and the catch returns def
			// instead.
			return Float.parseFloat(SPUtils.getStandardValue(context, key));
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 高于上限为 TARGET_HIGH，低于下限为 TARGET_LOW，否则（含两个界值）为 TARGET_NORMAL
	 */
	public static String judge(float value, float lower, float upper) {
		// The upper bound is tested first. With lower 18.5 and upper 23.9, a value of 24.0 is HIGH
		// and 18.4 is LOW.
		if (value > upper) {
			return HealthyValue.TARGET_HIGH;
		} else if (value < lower) {
			return HealthyValue.TARGET_LOW;
		}
		return HealthyValue.TARGET_NORMAL;
	}

	/**
	 * 体质指数 BMI = 体重(kg) / 身高(m)²，保留一位小数
	 */
	public static float bmi(float weight, float heightCm) {
		float m = heightCm / 100f;
		// For example, 70 kg at 175 cm gives 70 / 3.0625 = 22.857; times 10 that rounds to 229, so
		// the result is 22.9.
		return Math.round(weight / (m * m) * 10) / 10f;
	}

	/**
	 * BMI 的判定，范围为用户的或默认的 18.5-23.9
	 */
	public static String judgeBMI(Context context, float bmi) {
		return judge(bmi, getValue(context, HealthyValue.JKJC_BMI_LOWER, HealthyValue.BMI_LOWER_VALUE),
				getValue(context, HealthyValue.JKJC_BMI_UPPER, HealthyValue.BMI_UPPER_VALUE));
	}

	/**
	 * 判定的文字：偏高、偏低、正常
	 */
	public static String getText(String target) {
		// A null or unknown target falls through to 正常, and because equals is called on the
		// constant, a null target does not throw.
		if (HealthyValue.TARGET_HIGH.equals(target)) {
			return "偏高";
		} else if (HealthyValue.TARGET_LOW.equals(target)) {
			return "偏低";
		}
		return "正常";
	}
}
