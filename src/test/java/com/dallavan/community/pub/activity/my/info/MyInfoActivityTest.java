/*
 * Drives the personal-info screen under Robolectric against the ServerRule's server. Each test
 * first logs a user in through ReportSupport.login, then builds MyInfoActivity and reads or
 * changes its fields by view id. The first test checks the loaded fields and the refusal of a
 * blank name. It then saves, confirms the save on the server record and on the application's login
 * user, and opens a fresh screen that shows the saved values. The second test follows the sex row
 * into MyInfoSexActivity, builds that screen from the Intent the info screen fired, and checks
 * that the choice comes back to the first screen.
 */
package com.dallavan.community.pub.activity.my.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.model.account.LoginUser;
import com.dallavan.community.pub.support.ReportSupport;
import com.dallavan.community.pub.support.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    /**
     * A new rule is made for each test, so each test logs in again before building the screen. The
     * login has to come before buildActivity, because the fields are read right after setup().
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** An empty name is refused on the screen; completed fields are saved on the stand-in and in the login user. */
    @Test
    public void refusesAnEmptyNameThenSavesTheFields() {
        ReportSupport.login(server, "zhangsan");
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.et_realname);
        EditText idcard = (EditText) activity.findViewById(R.id.et_idcard);
        EditText mobile = (EditText) activity.findViewById(R.id.et_mobile);
        // These are read straight after setup() with no wait, so the fields are filled by the time
        // the screen is built.
        assertEquals("张三", name.getText().toString());
        assertEquals("110101199001010015", idcard.getText().toString());
        assertEquals("男", ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString());

        // A single space is used rather than an empty string: the refusal below shows that
        // blank-only input counts as an empty name. The toast is read right after the click
        // without waiting, so this check runs on the click itself.
        name.setText(" ");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("真实姓名为空，请输入", ShadowToast.getTextOfLatestToast());

        name.setText("张三丰");
        idcard.setText("110101199001010031");
        mobile.setText("13900000009");
        activity.findViewById(R.id.btn_save).performClick();
        // The save reports back asynchronously. The test polls for the success toast before it
        // reads the server or the app, because reading them earlier could still see the old
        // values.
        ReportSupport.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // The user record is read back from the rule's server as JSON and parsed into LoginUser,
        // which shows that the save reached the server and not just the screen.
        LoginUser saved = JSON.parseObject(server.server().login("zhangsan"), LoginUser.class);
        assertEquals("张三丰", saved.realname);
        assertEquals("110101199001010031", saved.idcard);
        assertEquals("13900000009", saved.mobile);
        // The application-wide login user is updated as well as the server's record.
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertEquals("张三丰", app.getLoginUser().realname);

        // Opened again, the screen shows the saved fields.
        MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertEquals("张三丰", ((EditText) again.findViewById(R.id.et_realname)).getText().toString());
        assertEquals("13900000009", ((EditText) again.findViewById(R.id.et_mobile)).getText().toString());
    }

    /** The sex picker's answer shows on the info screen. */
    @Test
    public void takesTheSexFromThePicker() {
        ReportSupport.login(server, "zhangsan");
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // In Robolectric the Intent from this click is only recorded, not run, so the test takes
        // it from the shadow and builds the picker itself.
        activity.findViewById(R.id.rl_sex).performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MyInfoSexActivity.class.getName(), opened.getComponent().getClassName());

        // The picker is built with the exact Intent the info screen fired, so it gets whatever
        // extras were put into it.
        MyInfoSexActivity sex = Robolectric.buildActivity(MyInfoSexActivity.class, opened).setup().get();
        sex.findViewById(R.id.rl_female).performClick();
        // The answer reaches the first screen asynchronously, so the label is polled. The picker
        // finishes itself once a choice is made.
        ReportSupport.waitUntil(() -> "女".equals(((TextView) activity.findViewById(R.id.tv_sex)).getText().toString()));
        assertTrue(sex.isFinishing());
    }
}
