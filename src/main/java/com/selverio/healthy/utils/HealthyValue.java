/*
 * Holds fixed values for health readings: string keys for lower and upper limits, unit labels,
 * default normal ranges for blood pressure, pulse, temperature, blood sugar, blood oxygen and BMI,
 * three target labels, and step-count keys with a default goal. The class has only static final
 * fields and no methods or state.
 */
package com.selverio.healthy.utils;

public class HealthyValue {
    /**
     * Keys mostly come in LOWER and UPPER pairs for one measure; the oxygen key has only a lower
     * form, and the height key has no pair.
     */
    public static final String JKJC_BMI_LOWER = "jkjc_bmi_lower";
    public static final String JKJC_BMI_UPPER = "jkjc_bmi_upper";
    public static final String JKJC_DIASTOLIC_LOWER = "jkjc_diastolic_lower";
    public static final String JKJC_DIASTOLIC_UPPER = "jkjc_diastolic_upper";
    public static final String JKJC_FASTING_BLOOD_LOWER = "jkjc_fasting_blood_lower";
    public static final String JKJC_FASTING_BLOOD_UPPER = "jkjc_fasting_blood_upper";
    public static final String JKJC_POSTPRANDIAL_BLOOD_LOWER = "jkjc_postprandial_blood_lower";
    public static final String JKJC_POSTPRANDIAL_BLOOD_UPPER = "jkjc_postprandial_blood_upper";
    public static final String JKJC_SYSTOLIC_LOWER = "jkjc_systolic_lower";
    public static final String JKJC_SYSTOLIC_UPPER = "jkjc_systolic_upper";
    public static final String JKJC_OXYGEN_LOWE = "jkjc_oxy_lower";
    public static final String JKJC_RATE_LOWER = "jkjc_rate_lower";
    public static final String JKJC_RATE_UPPER = "jkjc_rate_upper";
    public static final String JKJC_TEMPERATURE_LOWER = "jkjc_temperature_lower";
    public static final String JKJC_TEMPERATURE_UPPER = "jkjc_temperature_upper";
    public static final String JKJC_HEIGHT = "jkjc_height";
    //单位
    public static final String UNIT_BLOOD_PRESSURE = "mmHg";
    public static final String UNIT_WEIGHT = "kg";
    public static final String UNIT_HEIGHT = "cm";
    public static final String UNIT_OXYGEN = "%";
    public static final String UNIT_TEMPERATURE = "℃";
    public static final String UNIT_BLOOD_SUGAR = "mmol/L";
    //血压
    public static final int SYSTOLIC_PRESSURE_LOWER_VALUE = 90;//收缩压
    public static final int SYSTOLIC__PRESSURE_UPPER_VALUE = 140;
    public static final int DIASTOLIC_PRESSURE_LOWER_VALUE = 60;//舒张压
    public static final int DIASTOLIC_PRESSURE_UPPER_VALUE = 90;
    //心率
    public static final int PULSE_RATE_LOWER_VALUE = 50;
    public static final int PULSE_RATE_UPPER_VALUE = 100;
    //体温
    public static final float TEMPERATURE_LOWER_VALUE = 36.1f;
    public static final float TEMPERATURE_UPPER_VALUE = 37.0f;
    //血糖
    public static final float FASTING_BLOOD_LOWER_VALUE = 3.89f;//空腹血糖
    public static final float FASTING_BLOOD_UPPER_VALUE = 6.1f;
    public static final float POSTPRANDIAL_BLOOD_LOWER_VALUE = 6.7f;//餐后血糖
    public static final float POSTPRANDIAL_BLOOD_UPPER_VALUE = 9.4f;
    //血氧
    public static final float OXYGEN_SATURATION_LOWER_VALUE = 0.94f;
    //BMI
    public static final float BMI_LOWER_VALUE = 18.5f;
    public static final float BMI_UPPER_VALUE = 23.9f;

    public static final String TARGET_HIGH = "high";
    public static final String TARGET_LOW = "low";
    public static final String TARGET_NORMAL = "normal";

    //计步目标
    public static final String JKJC_STEP_TARGET = "jkjc_step_target";
    public static final String JKJC_TODAY_STEP = "jkjc_today_step";
    public static final String JKJC_IS_ADD_FASTING = "jkjc_is_add_fasting";
    //计步目标	,默认步数
    public static final int STEP_TARGET = 10000;
}
