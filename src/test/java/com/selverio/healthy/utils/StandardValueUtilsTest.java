/*
 * Checks that StandardValueUtils stores health limits where SPUtils reads them back, under one
 * HealthyValue key for each upper limit, lower limit or target, using the Robolectric application
 * as context.
 */
package com.selverio.healthy.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StandardValueUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesUpperAndLowerUnderTheirKeys() {
        // Upper limit first, then lower: 135 lands under the upper key.
        StandardValueUtils.setStandardSystolic(context, "135", "95");
        StandardValueUtils.setStandardStepTarget(context, "8000");

        assertEquals("135", SPUtils.getStandardValue(context, HealthyValue.JKJC_SYSTOLIC_UPPER));
        assertEquals("95", SPUtils.getStandardValue(context, HealthyValue.JKJC_SYSTOLIC_LOWER));
        assertEquals("8000", SPUtils.getStandardValue(context, HealthyValue.JKJC_STEP_TARGET));
    }

    @Test
    public void keepsTheEarlierValueForALimitThatIsNoNumber() {
        StandardValueUtils.setStandardBMI(context, "24", "18.5");
        // Neither the empty upper nor "abc" is a number, so both BMI limits set above stay.
        StandardValueUtils.setStandardBMI(context, "", "abc");
        StandardValueUtils.setStandardFastingBlood(context, "", "4.0");

        assertEquals("24", SPUtils.getStandardValue(context, HealthyValue.JKJC_BMI_UPPER));
        assertEquals("18.5", SPUtils.getStandardValue(context, HealthyValue.JKJC_BMI_LOWER));
        // Fasting blood upper was never set, so with empty input it reads back as an empty string.
        assertEquals("", SPUtils.getStandardValue(context, HealthyValue.JKJC_FASTING_BLOOD_UPPER));
        assertEquals("4.0", SPUtils.getStandardValue(context, HealthyValue.JKJC_FASTING_BLOOD_LOWER));
    }
}
