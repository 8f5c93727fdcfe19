/*
 * Shows a doctor's details passed in by the launching intent, and lets the user either go back or
 * go on to add a consultation with that doctor. onCreate styles the window before inflating the
 * layout, reads the DoctorVo extra, calls findView to bind the widgets, and then calls setClick.
 * setClick must run after both of those steps, because it reads doctorVo and every bound view.
 */
package com.dallavan.community.pub.activity.doctordetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.consult.ConAddActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.consult.DoctorVo;
import com.dallavan.community.pub.util.WindowUtil;

public class DoctorDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.setTitlecColor(this, R.color.transparent);
        WindowUtil.setImmerse(this, false);
        setContentView(R.layout.activity_doctordetail);
        // The caller must supply the extra under the key "doctorVo".
        doctorVo = (DoctorVo) getIntent().getSerializableExtra("doctorVo");
        findView();
        setClick();
    }

    private void setClick() {
        // Fills the text views as well as wiring the buttons, straight from the fields of
        // doctorVo.
        tvName.setText(doctorVo.name);
        tvType.setText(doctorVo.catText);
        tvOrg.setText(doctorVo.orgName);
        tvStrattime.setText(doctorVo.startDate);
        // The sign period is startDate and endDate joined by a dash. The start-time view above
        // shows startDate on its own.
        tvSigntime.setText(doctorVo.startDate+"—"+doctorVo.endDate);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same DoctorVo on under a different key, "doctor", which
                // ConAddActivity has to read.
                Intent intent =new Intent(baseContext,ConAddActivity.class);
                intent.putExtra("doctor",doctorVo);
                startActivity(intent);

            }
        });
    }

    Button btBack;
    Button btConfirm;
    TextView tvName;
    TextView tvType;
    TextView tvOrg;
    TextView tvStrattime;
    TextView tvSigntime;
    /**
     * Set once in onCreate from the intent extra, then read by setClick and by the confirm
     * listener.
     */
    DoctorVo doctorVo;

    @Override
    public void findView() {
        btBack = (Button) findViewById(R.id.bt_back);
        btConfirm = (Button) findViewById(R.id.bt_confirm);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvOrg = (TextView) findViewById(R.id.tv_org);
        tvStrattime = (TextView) findViewById(R.id.tv_starttime);
        tvSigntime = (TextView) findViewById(R.id.tv_signtime);
    }
}
