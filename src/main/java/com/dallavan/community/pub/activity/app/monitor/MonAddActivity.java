/*
 * Records one health reading for the type given by the monitorType extra (default 1). Only the
 * matching input block is shown, and the title comes from the same index. On save, getData builds
 * a MonDataVo through read, which rejects empty, non-numeric or out-of-range values with a toast.
 * Only a complete vo starts SaveTask, which posts it as JSON and closes the page on success. The
 * height entered with a weight reading is stored locally and filled in again next time.
 */
package com.dallavan.community.pub.activity.app.monitor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.monitor.MonBaseDataVo;
import com.dallavan.community.pub.model.monitor.MonDataVo;
import com.selverio.healthy.utils.HealthyValue;
import com.selverio.healthy.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 记一次体征：monitorType 1 血压、2 血糖、3 体重、4 运动，检查数值在合理范围内后提交
 */
public class MonAddActivity extends BaseActivity {
	private int monitorType;
	private EditText et_sbp, et_dbp, et_sugar, et_weight, et_height, et_step;
	private RadioButton rb_after;
	private Button bt_save;
	/**
	 * The save in flight; another tap on save cancels it before a new one starts, and onDestroy
	 * cancels it too.
	 */
	private SaveTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monadd);
		monitorType = getIntent().getIntExtra("monitorType", 1);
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
		et_sbp = (EditText) findViewById(R.id.et_sbp);
		et_dbp = (EditText) findViewById(R.id.et_dbp);
		et_sugar = (EditText) findViewById(R.id.et_sugar);
		rb_after = (RadioButton) findViewById(R.id.rb_after);
		et_weight = (EditText) findViewById(R.id.et_weight);
		et_height = (EditText) findViewById(R.id.et_height);
		et_step = (EditText) findViewById(R.id.et_step);
		bt_save = (Button) findViewById(R.id.bt_save);
		int[] lays = new int[] { R.id.ll_xy, R.id.ll_xt, R.id.ll_tz, R.id.ll_yd };
		String[] titles = new String[] { "记录血压", "记录血糖", "记录体重", "记录运动" };
		for (int i = 0; i < lays.length; i++) {
			// Block i is shown only for type i + 1; for example, type 3 shows only ll_tz. A type
			// outside 1 to 4 hides all four blocks.
			findViewById(lays[i]).setVisibility(monitorType == i + 1 ? View.VISIBLE : View.GONE);
		}
		// A type outside 1 to 4 falls back to the first title; getData returns null for such types
		// in its default branch.
		actionBar.setTitle(titles[monitorType >= 1 && monitorType <= 4 ? monitorType - 1 : 0]);
		// 身高记下后下次自动带出
		et_height.setText(SPUtils.getStandardValue(baseContext, HealthyValue.JKJC_HEIGHT));
		bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When getData returns null it has already shown the reason, so nothing more
				// happens here.
				MonDataVo vo = getData();
				if (vo != null) {
					AsyncTaskUtil.cancelTask(task);
					task = new SaveTask();
					task.execute(vo);
				}
			}
		});
	}

	/**
	 * 读出并检查所填数值，不合格时提示并返回 null
	 */
	private MonDataVo getData() {
		MonDataVo vo = new MonDataVo();
		switch (monitorType) {
			case 1:
				Float sbp = read(et_sbp, "收缩压", 40, 300);
				// Diastolic is read only after systolic passes, so at most one toast shows; a null
				// dbp then stands for either failure.
				Float dbp = sbp == null ? null : read(et_dbp, "舒张压", 20, 200);
				if (dbp == null) {
					return null;
				}
				// For example, 120 over 80 passes, while 80 over 120 or 90 over 90 is rejected.
				if (sbp <= dbp) {
					Toast.makeText(baseContext, "收缩压应高于舒张压", Toast.LENGTH_SHORT).show();
					return null;
				}
				// The trimmed text is stored rather than the parsed float, so the value is sent
				// exactly as typed.
				vo.sbp = et_sbp.getText().toString().trim();
				vo.dbp = et_dbp.getText().toString().trim();
				break;
			case 2:
				if (read(et_sugar, "血糖", 1, 35) == null) {
					return null;
				}
				vo.sugar = et_sugar.getText().toString().trim();
				// Any state other than rb_after being checked, including no button checked, sends
				// "1".
				vo.period = rb_after.isChecked() ? "2" : "1";
				break;
			case 3:
				if (read(et_weight, "体重", 2, 300) == null || read(et_height, "身高", 50, 250) == null) {
					return null;
				}
				vo.weight = et_weight.getText().toString().trim();
				vo.height = et_height.getText().toString().trim();
				// Height is stored only after both values pass, so a rejected form leaves the
				// stored height unchanged.
				SPUtils.setStandardValue(baseContext, HealthyValue.JKJC_HEIGHT, vo.height);
				break;
			case 4:
				if (read(et_step, "步数", 0, 100000) == null) {
					return null;
				}
				vo.step = et_step.getText().toString().trim();
				break;
			default:
				return null;
		}
		// Stamped with the device clock at the moment of saving, to the minute.
		vo.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		return vo;
	}

	/**
	 * 读一个数值：为空、不是数字或不在 min-max 之间时提示并返回 null
	 */
	private Float read(EditText editText, String name, float min, float max) {
		String text = editText.getText().toString().trim();
		if (StringUtil.isEmpty(text)) {
			Toast.makeText(baseContext, "请输入" + name, Toast.LENGTH_SHORT).show();
			return null;
		}
		float value;
		try {
			value = Float.parseFloat(text);
		} catch (NumberFormatException e) {
			// A non-numeric entry becomes -1, which is below every min used in this class (the
			// lowest is 0), so it fails the range check below.
			value = -1;
		}
		if (value < min || value > max) {
			// Bounds are rounded only for the message; for example, min 40 and max 300 read as
			// 40-300.
			Toast.makeText(baseContext, name + "应在" + Math.round(min) + "-" + Math.round(max) + "之间", Toast.LENGTH_SHORT).show();
			return null;
		}
		return value;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	class SaveTask extends AsyncTask<MonDataVo, Void, ResultModel<MonBaseDataVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<MonBaseDataVo> doInBackground(MonDataVo... params) {
			// The type is sent as its own field, and the reading as the fastjson serialisation of
			// the vo.
			return HttpApi.getInstance().parserData(MonBaseDataVo.class, "auth/pop/health/add",
					new BsoftNameValuePair("monitortype", String.valueOf(monitorType)),
					new BsoftNameValuePair("jsondata", JSON.toJSONString(params[0])),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<MonBaseDataVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if (result.statue == 1) {
				Toast.makeText(baseContext, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				result.showToast(baseContext);
			}
		}
	}
}
