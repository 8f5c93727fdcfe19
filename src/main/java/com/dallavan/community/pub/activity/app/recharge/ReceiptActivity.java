/*
 * Shows a payment receipt whose values all come from string extras on the starting Intent: num,
 * bedNo, money, capital, payType, total and date. Nothing is fetched or computed here, and the
 * action bar offers only a back action.
 */
package com.dallavan.community.pub.activity.app.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * desc ：收据
 */
public class ReceiptActivity extends BaseActivity {
    private TextView tv_num,tv_bed_num,tv_money,tv_capital,tv_pay_type,tv_total,tv_date,tv_name,tv_hospital,tv_hos_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("收据");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_bed_num = (TextView) findViewById(R.id.tv_bed_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_capital = (TextView) findViewById(R.id.tv_capital);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_date = (TextView) findViewById(R.id.tv_date);
        // A missing extra, or one stored as a non-String type, yields null from getStringExtra,
        // and the view then shows empty text.
        tv_num.setText(getIntent().getStringExtra("num"));
        tv_bed_num.setText(getIntent().getStringExtra("bedNo"));
        tv_money.setText(getIntent().getStringExtra("money"));
        tv_capital.setText(getIntent().getStringExtra("capital"));
        tv_pay_type.setText(getIntent().getStringExtra("payType"));
        tv_total.setText(getIntent().getStringExtra("total"));
        tv_date.setText(getIntent().getStringExtra("date"));
    }


}
