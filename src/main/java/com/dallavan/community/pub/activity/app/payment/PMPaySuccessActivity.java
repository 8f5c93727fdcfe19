/*
 * Result screen shown after a payment. The "resultCode" string extra chooses the title and
 * message: "1" means paid and confirmed, and "2" means paid while the hospital is still processing
 * the charge. With any other value or no extra, neither text is set here, so the layout's defaults
 * remain.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 缴费成功
 *
 */
public class PMPaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_has_pay, tv_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmpaysuccess);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        tv_has_pay = (TextView) findViewById(R.id.tv_has_pay);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_has_pay.setOnClickListener(this);
        // For example, resultCode "2" gives the title "处理中" and the message that hospital
        // collection is still in progress.
        String resultCode = getIntent().getStringExtra("resultCode");
        if (resultCode != null) {
            if (resultCode.equals("1")) {
                actionBar.setTitle("交易成功");
                tv_pay.setText("恭喜支付成功");
            } else if (resultCode.equals("2")) {
                actionBar.setTitle("处理中");
                tv_pay.setText("支付成功,医院收款处理中，请稍后");
            }
        }
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    /**
     * Only tv_has_pay is registered with this listener, so no other view reaches this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_has_pay: //已缴费
                back();
                break;
        }
    }
}
