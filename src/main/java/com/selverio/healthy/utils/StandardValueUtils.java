package com.selverio.healthy.utils;

import android.content.Context;

/**
 * Stores the user's own reference ranges for the monitoring module under the HealthyValue keys,
 * through SPUtils. Limits come upper first, then lower. A limit that doesn't read as a number,
 * such as an empty one, is not stored, so the value stored before (or the HealthyValue default
 * when none was) stays in force.
 */
public class StandardValueUtils {

    public static void setStandardFastingBlood(Context context, String upper, String lower) {
        setRange(context, HealthyValue.JKJC_FASTING_BLOOD_UPPER, upper, HealthyValue.JKJC_FASTING_BLOOD_LOWER, lower);
    }

    public static void setStandardPostprandialBlood(Context context, String upper, String lower) {
        setRange(context, HealthyValue.JKJC_POSTPRANDIAL_BLOOD_UPPER, upper, HealthyValue.JKJC_POSTPRANDIAL_BLOOD_LOWER, lower);
    }

    public static void setStandardSystolic(Context context, String upper, String lower) {
        setRange(context, HealthyValue.JKJC_SYSTOLIC_UPPER, upper, HealthyValue.JKJC_SYSTOLIC_LOWER, lower);
    }

    public static void setStandardDiastolic(Context context, String upper, String lower) {
        setRange(context, HealthyValue.JKJC_DIASTOLIC_UPPER, upper, HealthyValue.JKJC_DIASTOLIC_LOWER, lower);
    }

    public static void setStandardBMI(Context context, String upper, String lower) {
        setRange(context, HealthyValue.JKJC_BMI_UPPER, upper, HealthyValue.JKJC_BMI_LOWER, lower);
    }

    /**
     * The daily step target, in steps.
     */
    public static void setStandardStepTarget(Context context, String target) {
        setIfNumber(context, HealthyValue.JKJC_STEP_TARGET, target);
    }

    private static void setRange(Context context, String upperKey, String upper, String lowerKey, String lower) {
        setIfNumber(context, upperKey, upper);
        setIfNumber(context, lowerKey, lower);
    }

    private static void setIfNumber(Context context, String key, String value) {
        try {
            Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        SPUtils.setStandardValue(context, key, value);
    }
}
