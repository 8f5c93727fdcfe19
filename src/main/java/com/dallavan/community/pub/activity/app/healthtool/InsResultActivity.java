/*
 * Reads the weight and sugar strings passed by the caller, shows them with their units, and shows
 * a value computed from them, rounded to one decimal.
 */
package com.dallavan.community.pub.activity.app.healthtool;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

public class InsResultActivity extends BaseActivity {
	public static final String EXTRA_WEIGHT = "extra_weight";
	public static final String EXTRA_SUGAR = "extra_sugar";
	public TextView tv_weight;
	public TextView tv_sugar;
	public TextView tv_suggest;
	public TextView tv_value;
	public String weight;
	public String sugar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthtools_insresult);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("日胰岛素计算");
		actionBar.setBackAction(new BsoftActionBar.Action() {
		
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		
			@Override
			public void performAction(View view) {
				finish();
			}
		
		});
		tv_sugar = (TextView) findViewById(R.id.tv_sugar);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_value = (TextView) findViewById(R.id.tv_value);
	}

	private void initData() {
		weight = getIntent().getStringExtra(EXTRA_WEIGHT);
		sugar = getIntent().getStringExtra(EXTRA_SUGAR);
		tv_weight.setText(weight + "kg");
		tv_sugar.setText(sugar + "mmol/L");
		// A null extra or non-numeric text throws. With sugar 10 and weight 60, (10 − 5.6) × 60 ×
		// 0.6 / 11.1 ≈ 14.27. Any sugar below 5.6 gives a negative value.
		double value = (Float.valueOf(sugar) - 5.6) * Float.valueOf(weight) * 0.6 / 11.1;
		// Rounds to one decimal: 14.27 × 10 = 142.7 rounds to 143, which shows as 14.3.
		value = (double) Math.round(value * 10) / 10;
		tv_value.setText(String.valueOf(value));
	}

}
