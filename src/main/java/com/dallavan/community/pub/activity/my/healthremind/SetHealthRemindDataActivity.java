/*
 * Collects one date and broadcasts it as a new health reminder. The date is the last menstrual
 * period for a pregnant woman or the birth date for a child aged 0-6. A missing or empty "type"
 * extra selects the pregnant case, and any other value selects the child case; this sets the
 * titles and the type string stored in the HealthRemindVo. The date picker writes a zero-padded
 * yyyy-MM-dd string into tvTime, and confirm turns that text into the broadcast.
 * HealthRemindActivity stores the broadcast entry and AddHealthRemindActivity closes on it, while
 * this activity finishes itself.
 */
package com.dallavan.community.pub.activity.my.healthremind;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.healthremind.HealthRemindVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 设置末次月经时间或出生日期
 */
public class SetHealthRemindDataActivity extends BaseActivity {

    TextView tvType;

    LinearLayout llTime;
    TextView tvTime;

    Button btConfirm;

    /**
     * Null or empty means pregnant; any other value means child.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sethealthreminddata);
        type = getIntent().getStringExtra("type");
        findView();
        setClick();
    }

    @Override
    public void findView() {
        findActionBar();
        tvType = (TextView) findViewById(R.id.tv_type);
        llTime = (LinearLayout) findViewById(R.id.ll_time);
        tvTime = (TextView) findViewById(R.id.tv_time);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
    }

    /**
     * The picker's current selection, with the month zero-based as in Calendar. It starts at today
     * in setClick and changes after each accepted pick, so the dialog reopens on the last chosen
     * date.
     */
    public int m_year;
    public int m_month;
    public int m_day;

    private void setClick() {
        Calendar c = Calendar.getInstance();
        m_year = c.get(Calendar.YEAR);
        m_month = c.get(Calendar.MONTH);
        m_day = c.get(Calendar.DAY_OF_MONTH);

        if (StringUtil.isEmpty(type)) {
            actionBar.setTitle("孕妇");
            tvType.setText("末次月经时间");
        }else{
            tvType.setText("出生日期");
            actionBar.setTitle("0-6岁儿童");
        }

        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        llTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dp = new DatePickerDialog(baseContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String m_month1 = "";
                        int m_month2;
                        // monthOfYear is zero-based, so 0 to 8 (January to September) gets a
                        // leading zero. For example, 2 becomes "03" and 10 becomes "11".
                        if (monthOfYear <= 8) {
                            m_month2 = monthOfYear + 1;
                            m_month1 = "0" + m_month2;
                        } else {
                            m_month2 = monthOfYear + 1;
                            m_month1 = String.valueOf(m_month2);
                        }
                        String m_day1 = "";
                        // Days 1 to 9 are padded, so 5 becomes "05" and the string stays in
                        // yyyy-MM-dd form.
                        if (dayOfMonth <= 9) {
                            m_day1 = "0" + dayOfMonth;
                        } else {
                            m_day1 = String.valueOf(dayOfMonth);
                        }
                        // A date is applied only when DateUtil.check accepts the string; otherwise
                        // the label and the stored selection stay unchanged.
                        if (DateUtil.check(year + "-" + m_month1 + "-" + m_day1)) {
                            tvTime.setText(year + "-" + m_month1 + "-" + m_day1);
                            m_year = year;
                            // m_month2 is one-based, so subtracting 1 returns to the zero-based
                            // month that the dialog expects.
                            m_month = m_month2 - 1;
                            m_day = dayOfMonth;
                        }
                    }
                }, m_year, m_month, m_day);
                // Caps the picker at the current moment, so no future date can be chosen.
                dp.getDatePicker().setMaxDate(new Date().getTime());
                dp.show();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button needs a picked date. tvTime is only filled by the picker, so
                // empty text means no date has been accepted yet.
                if (StringUtil.isEmpty(tvTime.getText().toString())) {
                    Toast.makeText(baseContext, "请选择时间", Toast.LENGTH_SHORT).show();
                }else if (StringUtil.isEmpty(type)) {//孕妇
                    HealthRemindVo vo = new HealthRemindVo();
                    vo.setTime(tvTime.getText().toString());
                    vo.setType("孕妇");

                    Intent intent = new Intent();
                    intent.setAction("com.dallavan.community.pub.action.add.healthremind");
                    // Limiting the broadcast to this package means only this app's receivers get
                    // the new reminder.
                    intent.setPackage(getPackageName());
                    // The list screen reads this back with getSerializableExtra and ignores the
                    // broadcast if the value is not a HealthRemindVo.
                    intent.putExtra("healthremindvo", vo);
                    sendBroadcast(intent);
                    finish();
                }else{//儿童
                    HealthRemindVo vo = new HealthRemindVo();
                    vo.setTime(tvTime.getText().toString());
                    // This type differs from "孕妇", so the list labels the date as a birth date and
                    // opens the vaccine screen for this entry.
                    vo.setType("0-6岁儿童");

                    Intent intent = new Intent();
                    intent.setAction("com.dallavan.community.pub.action.add.healthremind");
                    intent.setPackage(getPackageName());
                    intent.putExtra("healthremindvo", vo);
                    sendBroadcast(intent);
                    finish();
                }
            }
        });
    }
}
