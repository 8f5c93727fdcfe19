/*
 * Collects a satisfaction score and an optional text comment for the visit record passed in the
 * launching intent, then posts them to the server. onCreate binds the views before wiring their
 * listeners. The radio buttons write a score string into level, and the text watcher updates a
 * character counter. The submit button checks level and, for low scores, the comment before
 * starting CommentTask. On a success status the activity returns RESULT_OK to its caller and
 * closes; otherwise it shows the server's message or a generic failure toast.
 */
package com.dallavan.community.pub.activity.app.diagnosis;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.consult.DoctorVo;
import com.dallavan.community.pub.model.diagnosis.DiagnosisRecord;

public class CommemtActivity extends BaseActivity {
	TextView tvOrg, tvNumber;
	EditText etDesc;
	RadioButton rb1, rb2, rb3, rb4, rb5;
	Button btComnemt;

	/**
	 * Visit being rated, read from the "record" extra. Its hosname labels the screen and its hosid
	 * and recordId go into the request, so the extra must be present before setClick runs.
	 */
	DiagnosisRecord record;

	/**
	 * Snapshot of the comment text, taken on the UI thread in CommentTask.onPreExecute so that the
	 * background request never reads the EditText.
	 */
	String desc;
	/**
	 * Score as a string from "1" to "5", null until a radio button is checked; the last checked
	 * button wins.
	 */
	String level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		record = (DiagnosisRecord) getIntent().getSerializableExtra(
				"record");

		// findView must run first, because it locates the action bar and every widget that
		// setClick configures.
		findView();
		setClick();
	}

	private void setClick() {
		actionBar.setTitle("就诊满意度");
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

		tvOrg.setText("请对本次" + record.hosname + "就诊进行打分");
		etDesc.setHint("请对" + record.hosname + "本次就诊留言或建议");
		etDesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 150; for example, typing 12 characters displays
				// "12/150". This line only sets text and limits nothing.
				tvNumber.setText(s.toString().length() + "/150");
			}
		});
		// Buttons map to scores in reverse order: rb1 gives "5" and rb5 gives "1". Only the
		// checked event writes level, so the button being unchecked never overwrites the new
		// value.
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					level = "5";
				}

			}
		});

		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					level = "4";
				}

			}
		});

		rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					level = "3";
				}

			}
		});

		rb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					level = "2";
				}

			}
		});

		rb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					level = "1";
				}

			}
		});
		btComnemt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No score has been picked yet, so nothing is sent.
				if (StringUtil.isEmpty(level)) {
					Toast.makeText(baseContext, "请选择满意度", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Low scores require a written comment
				if (level.equals("1") || level.equals("2")) {
					// A score of 1 or 2 with an empty comment is rejected, while scores 3 to 5 may
					// be sent with an empty comment.
					if (StringUtil.isEmpty(etDesc.getText().toString())) {
						Toast.makeText(baseContext, "请填写留言或建议", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					commentTask = new CommentTask();
					commentTask.execute();
					return;

				}
				commentTask = new CommentTask();
				commentTask.execute();

			}
		});
	}

	@Override
	public void findView() {
		findActionBar();
		tvOrg = (TextView) findViewById(R.id.tv_org);
		tvNumber = (TextView) findViewById(R.id.tv_number);

		etDesc = (EditText) findViewById(R.id.et_desc);

		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		rb5 = (RadioButton) findViewById(R.id.rb5);

		btComnemt = (Button) findViewById(R.id.bt_comment);
	}

	CommentTask commentTask;

	private class CommentTask extends
			AsyncTask<Void, Void, ResultModel<DoctorVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The text is read here because onPreExecute runs on the UI thread and doInBackground
			// does not.
			desc = etDesc.getText().toString();
		}

		@Override
		protected ResultModel<DoctorVo> doInBackground(Void... params) {
			// Sends the user's identity fields, the record's hospital and record ids, the score
			// and the comment. The parsed DoctorVo payload is not read afterwards, only the
			// status.
			return HttpApi.getInstance().parserData(DoctorVo.class,
					"auth/diagnosis/comment",

					new BsoftNameValuePair("idcard", loginUser.idcard),
					new BsoftNameValuePair("sn", loginUser.sn),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("hosId", record.hosid),
					new BsoftNameValuePair("recordId", record.recordId),
					new BsoftNameValuePair("score", level),
					new BsoftNameValuePair("comment", desc));
		}

		@Override
		protected void onPostExecute(ResultModel<DoctorVo> result) {
			super.onPostExecute(result);
			// Status 1 means success; RESULT_OK lets the opening screen know that the rating was
			// stored.
			if (result != null && result.statue == 1) {
				setResult(RESULT_OK);
				finish();

			} else if (result != null) {
				result.showToast(baseContext);
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
