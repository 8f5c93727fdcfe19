/*
 * Failure screen shown after a payment. It titles the page, and both the action-bar back button
 * and the repay text call back(), so repaying means returning to the previous screen.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 缴费失败
 *
 */
public class PMPayFailActivity extends BaseActivity {
    private TextView tv_repay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_signpayfail layout, which must contain a view with id tv_repay.
        setContentView(R.layout.activity_signpayfail);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("交易失败");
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
        // Bound inside findView because this screen has no separate view-binding step.
        tv_repay = (TextView) findViewById(R.id.tv_repay);
        tv_repay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });
    }
}
