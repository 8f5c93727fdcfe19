/*
 * Confirmation screen shown after a registration is booked. It reads the booking result "vo", the
 * card number "cardnum" and the fee "totalfee" from the intent, fills the labels, and broadcasts
 * the confirm action as it opens. Each label shows the first non-empty of two candidate values,
 * chosen by first(). The user can open the booking history, which also closes this screen, or go
 * back.
 */
package com.dallavan.community.pub.activity.app.appoint;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.appoint.AppointSuccessVo;

/**
 * 挂号成功：显示挂号结果，可查看我的挂号
 */
public class AppointSuccessActivity extends BaseActivity {
    AppointSuccessVo vo;
    String cardnum, totalfee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_success);
        // The intent must carry "vo"; setView reads its fields without a null check.
        vo = (AppointSuccessVo) getIntent().getSerializableExtra("vo");
        cardnum = getIntent().getStringExtra("cardnum");
        totalfee = getIntent().getStringExtra("totalfee");
        findView();
        setView();
        // 挂号已完成，选择医院、科室的界面收到后关闭
        sendBroadcast(new Intent("com.dallavan.community.pub.pubappoint.confirm"));
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("挂号成功");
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
        findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, AppointHistoryActivity.class));
                // Finishing after starting the history means Back from the history skips this
                // confirmation.
                finish();
            }
        });
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    void setView() {
        setText(R.id.tv_orgname, first(vo.hosname, vo.hospital));
        setText(R.id.tv_deptname, first(vo.ksmc, vo.dept));
        // When the booking record has no patient name, the signed-in user's real name is shown
        // instead.
        setText(R.id.tv_realname, first(vo.brxm, loginUser.realname));
        setText(R.id.tv_card, first(vo.mzhm, cardnum));
        setText(R.id.tv_num, vo.jzhm);
        setText(R.id.tv_appointtime, first(vo.ghsj, vo.time));
        // The fee passed in the intent takes priority over the one in vo; e.g. totalfee "" and
        // vo.ghje "12" shows "￥ 12".
        setText(R.id.tv_fee, "￥ " + first(totalfee, vo.ghje));
    }

    /**
     * Returns a unless it is null or empty, otherwise b unchecked; e.g. first("", "B") gives "B"
     * and first("A", "B") gives "A".
     */
    private String first(String a, String b) {
        return TextUtils.isEmpty(a) ? b : a;
    }
}
