package com.dallavan.community.pub.activity.app.healthtool;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

public class WaistResultActivity extends BaseActivity {
	public static final String EXTRA_WAIST = "extra_waist";
	public static final String EXTRA_HIP = "extra_hip";
	public static final String EXTRA_SEX = "extra_sex";
	private TextView tv_waist;
	private TextView tv_hip;
	private TextView tv_scale;
	private TextView tv_body_type;
	private TextView tv_suggest;
	private ImageView iv_body;
	private int sex;
	private String waist;
	private String hip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.healthtools_waist_result);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("腰臀比");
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
		tv_waist = (TextView) findViewById(R.id.tv_waist);
		tv_hip = (TextView) findViewById(R.id.tv_hip);
		tv_scale = (TextView) findViewById(R.id.tv_scale);
		tv_body_type = (TextView) findViewById(R.id.tv_body_type);
		iv_body = (ImageView) findViewById(R.id.iv_body);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
	}

	private void initData() {
		waist = getIntent().getStringExtra(EXTRA_WAIST);
		hip = getIntent().getStringExtra(EXTRA_HIP);
		tv_waist.setText(waist + "cm");
		tv_hip.setText(hip + "cm");
		// The default is 0. Any value other than 1 uses the female thresholds.
		sex = getIntent().getIntExtra(EXTRA_SEX, 0);
		// Non-numeric or null extras throw. A hip of "0" gives Infinity, which is judged apple. If
		// waist is also "0", the result is NaN, which no branch below takes.
		double scale = Double.valueOf(waist) / Double.valueOf(hip);
		// The ratio is shown rounded to one decimal, so 78/90 = 0.867 shows as 0.9, and is
		// compared with the limits unrounded.
		tv_scale.setText(String.valueOf((double) Math.round(scale * 10) / 10));

		// Men get pear below 0.85, normal from 0.85 to 0.95, and apple above. Women get pear
		// below 0.67, normal from 0.67 to 0.8, and apple above.
		if (sex == 1) {
			if (scale < 0.85) {
				tv_body_type.setText("梨型");
				iv_body.setImageResource(R.drawable.healthtools_male_pear);
				tv_suggest.setText(R.string.waist_suggest_pear);
			} else if (scale >= 0.85 && scale <= 0.95) {
				tv_body_type.setText("正常");
				iv_body.setImageResource(R.drawable.healthtools_male_normal);
				tv_suggest.setText(R.string.waist_suggest_normal);
			} else if (scale > 0.95) {
				tv_body_type.setText("苹果型");
				iv_body.setImageResource(R.drawable.healthtools_male_apple);
				tv_suggest.setText(R.string.waist_suggest_apple);
			}
		} else {
			if (scale < 0.67) {
				tv_body_type.setText("梨型");
				iv_body.setImageResource(R.drawable.healthtools_female_pear);
				tv_suggest.setText(R.string.waist_suggest_pear);
			} else if (scale >= 0.67 && scale <= 0.8) {
				tv_body_type.setText("正常");
				iv_body.setImageResource(R.drawable.healthtools_female_normal);
				tv_suggest.setText(R.string.waist_suggest_normal);
			} else if (scale > 0.8) {
				tv_body_type.setText("苹果型");
				iv_body.setImageResource(R.drawable.healthtools_female_apple);
				tv_suggest.setText(R.string.waist_suggest_apple);
			}
		}
	}

}
