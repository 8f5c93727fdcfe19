/*
 * Serves four calculators on one layout, chosen by the "type" extra, which defaults to insulin
 * when missing. findView shows only the input rows the chosen type needs and sets the title, and
 * the button runs calculate. calculate checks inputs through read, which shows its own toast and
 * returns null on bad input. It then either opens a result screen with the trimmed text or, for
 * BMI, writes the result into tv_result. The pregnancy type takes its date from a picker instead
 * of a text field.
 */
package com.dallavan.community.pub.activity.app.healthtool;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.monitor.MonStandard;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 健康计算器，按 type 选择：1 胰岛素计算，2 预产期自测，3 体质指数，4 腰臀比自测。
 * 胰岛素、预产期和腰臀比的结果在各自的结果页，体质指数的结果显示在本页
 */
public class CalculateActivity extends BaseActivity {
	public static final int TYPE_INS = 1;
	public static final int TYPE_PREGNANT = 2;
	public static final int TYPE_BMI = 3;
	public static final int TYPE_WAIST = 4;
	private int type;
	private EditText et_weight, et_sugar, et_height, et_waist, et_hip;
	private TextView tv_time, tv_result;
	private RadioButton rb_male;
	private Button bt_calculate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculate);
		type = getIntent().getIntExtra("type", TYPE_INS);
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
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
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_sugar = (EditText) findViewById(R.id.et_sugar);
		et_height = (EditText) findViewById(R.id.et_height);
		et_waist = (EditText) findViewById(R.id.et_waist);
		et_hip = (EditText) findViewById(R.id.et_hip);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_result = (TextView) findViewById(R.id.tv_result);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		bt_calculate = (Button) findViewById(R.id.bt_calculate);

		// 每种计算器只显示它要填的几项
		show(R.id.ll_weight, type == TYPE_INS || type == TYPE_BMI);
		show(R.id.ll_sugar, type == TYPE_INS);
		show(R.id.ll_time, type == TYPE_PREGNANT);
		show(R.id.ll_height, type == TYPE_BMI);
		show(R.id.ll_sex, type == TYPE_WAIST);
		show(R.id.ll_waist, type == TYPE_WAIST);
		show(R.id.ll_hip, type == TYPE_WAIST);
		// The BMI result stays hidden until a calculation succeeds.
		tv_result.setVisibility(View.GONE);
		// Any type other than 2, 3 or 4 gets the insulin title, matching the default branch of
		// calculate.
		switch (type) {
			case TYPE_PREGNANT:
				actionBar.setTitle("预产期自测");
				break;
			case TYPE_BMI:
				actionBar.setTitle("体质指数");
				break;
			case TYPE_WAIST:
				actionBar.setTitle("腰臀比自测");
				break;
			default:
				actionBar.setTitle("胰岛素计算");
				break;
		}

		findViewById(R.id.ll_time).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				DatePickerDialog dp = new DatePickerDialog(baseContext, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1; month index 0 and day 5, for
						// example, give "-01-05" after the year.
						String time = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
						// The date is shown only when DateUtil.check accepts it; otherwise the
						// previous text stays.
						if (DateUtil.check(time)) {
							tv_time.setText(time);
						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				// Dates after the current moment cannot be picked.
				dp.getDatePicker().setMaxDate(new Date().getTime());
				dp.show();
			}
		});
		bt_calculate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calculate();
			}
		});
	}

	private void show(int id, boolean show) {
		findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void calculate() {
		Intent intent;
		switch (type) {
			case TYPE_PREGNANT:
				// An empty tv_time means no date has been accepted yet.
				if (StringUtil.isEmpty(tv_time.getText().toString())) {
					Toast.makeText(baseContext, "请选择末次月经时间", Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent(baseContext, PregnantActivity.class);
				intent.putExtra(PregnantActivity.EXTRA_TIME, tv_time.getText().toString());
				startActivity(intent);
				break;
			case TYPE_BMI:
				Float weight = read(et_weight, "体重", 2, 300);
				// Height is read only when the weight passed, so a bad weight gives just one
				// toast; a null height then covers both failures.
				Float height = weight == null ? null : read(et_height, "身高", 50, 250);
				if (height == null) {
					return;
				}
				// MonStandard computes the index and judges its category from the same value that
				// is shown in the text.
				float bmi = MonStandard.bmi(weight, height);
				tv_result.setVisibility(View.VISIBLE);
				tv_result.setText("您的体质指数（BMI）为 " + bmi + "，" + MonStandard.getText(MonStandard.judgeBMI(baseContext, bmi)));
				break;
			case TYPE_WAIST:
				// Both values are checked, but the trimmed text is passed on rather than the
				// parsed number; the hip field is read only if the waist passes.
				if (read(et_waist, "腰围", 30, 250) == null || read(et_hip, "臀围", 30, 250) == null) {
					return;
				}
				intent = new Intent(baseContext, WaistResultActivity.class);
				intent.putExtra(WaistResultActivity.EXTRA_WAIST, et_waist.getText().toString().trim());
				intent.putExtra(WaistResultActivity.EXTRA_HIP, et_hip.getText().toString().trim());
				// 男 1，女 2
				intent.putExtra(WaistResultActivity.EXTRA_SEX, rb_male.isChecked() ? 1 : 2);
				startActivity(intent);
				break;
			// Besides insulin, this branch also handles any unknown type.
			default:
				if (read(et_weight, "体重", 2, 300) == null) {
					return;
				}
				Float sugar = read(et_sugar, "空腹血糖", 1, 35);
				if (sugar == null) {
					return;
				}
				// 日胰岛素量按 (血糖 - 5.6) 算，不高于 5.6 时无需补充
				if (sugar <= 5.6f) {
					Toast.makeText(baseContext, "血糖不高于5.6mmol/L，无需补充胰岛素", Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent(baseContext, InsResultActivity.class);
				intent.putExtra(InsResultActivity.EXTRA_WEIGHT, et_weight.getText().toString().trim());
				intent.putExtra(InsResultActivity.EXTRA_SUGAR, et_sugar.getText().toString().trim());
				startActivity(intent);
				break;
		}
	}

	/**
	 * 读一个数值：为空、不是数字或不在 min-max 之间时提示并返回 null
	 */
	private Float read(EditText editText, String name, float min, float max) {
		// The text is trimmed first, so input of only spaces is treated like no input.
		String text = editText.getText().toString().trim();
		if (StringUtil.isEmpty(text)) {
			Toast.makeText(baseContext, "请输入" + name, Toast.LENGTH_SHORT).show();
			return null;
		}
		float value;
		try {
			value = Float.parseFloat(text);
		} catch (NumberFormatException e) {
			// Unparsable text becomes -1, which is below every min used here, so it gets the range
			// message rather than a separate one.
			value = -1;
		}
		if (value < min || value > max) {
			// Bounds are rounded for display; weight's min 2 and max 300, for example, give
			// "体重应在2-300之间".
			Toast.makeText(baseContext, name + "应在" + Math.round(min) + "-" + Math.round(max) + "之间", Toast.LENGTH_SHORT).show();
			return null;
		}
		return value;
	}
}
