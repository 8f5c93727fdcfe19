/*
 * Shows and edits one family member's record. The record comes from the launching intent and is
 * refreshed from the server on start. Rows open picker or input screens, which send their results
 * back as in-app broadcasts; one receiver writes each result into both the matching text view and
 * the shared familyVo. Save checks the displayed text, copies it into familyVo and posts it. On
 * success it broadcasts the updated record and closes. Views must be bound before setClick and
 * setView run, and relationShipResult must be set before setView reads it.
 */
package com.dallavan.community.pub.activity.my.myfamily;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.common.DicActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.cardmanage.CertificateVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.my.myfamily.AuthenticationQueryVo;
import com.dallavan.community.pub.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyFamilyEditActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout layout7;
	TextView text7;
	RelativeLayout rl_idcard_type, rl_idcard_no, rl_nationalitychoose,
			rl_personname, rl_sexchoose, rl_birthday_choose, rl_phone_no,
			rl_address, rl_relation_choose;
	private RelativeLayout rl_authentication;
	TextView tv_idcard_type, tv_idcard_no, tv_nationality, tv_personname,
			tv_sex, tv_birthday, tv_phone, tv_address, tv_relationship;
	private TextView tv_auth_status;
	/**
	 * Last nationality, card type and relation picked, or built from the record; each is also
	 * passed back to the picker so it opens on the current choice.
	 */
	ChoiceItem nationalityResult;
	ChoiceItem cardTypeResult;
	ChoiceItem relationShipResult;
	FamilyVo familyVo;
	LayoutInflater mInflater;
	/**
	 * Parses sTime to seed the birthday picker; only used on the UI thread.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The date the birthday picker opens on; month is zero-based as in Calendar.
	 */
	public int m_year;
	public int m_month;
	public int m_day;
	/**
	 * Last birthday text shown, in yyyy-MM-dd form. Empty means the picker opens on today.
	 */
	String sTime = "";
	WheelMain wheelMain;
	private ProgressDialog progressDialog;
	private AuthenticationQueryVo authenticationQueryVo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfamily_edit);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The intent must carry a FamilyVo under "vo", because the next statement reads its
		// relation before any null check.
		familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");

		relationShipResult = new ChoiceItem(familyVo.relation, ModelCache
				.getInstance().getFamilyRelationName(familyVo.relation));
		// findView binds every view and setClick reads them, so this order must hold before
		// setView fills the views in.
		findView();
		setClick();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.hcn.pub.info.setting.action");
		filter.addAction("com.dallavan.community.pub.my.family.add.relation");
		filter.addAction("com.dallavan.community.pub.my.info.nationality");
		filter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
		filter.addAction("com.dallavan.mhealthp.my.auth");
		filter.addAction("com.dallavan.community.pub.my.info");
		// From API 33 a runtime receiver must state whether it is exported; this one only takes
		// broadcasts from inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
		// Fills the form at once from the intent's copy; GetInfoTask then reads familyVo.id for
		// the detail request and redraws with the server copy.
		setView(familyVo);
		getInfotask = new GetInfoTask();
		getInfotask.execute();
		// The authentication row stays hidden until setAuthState shows it.
		rl_authentication.setVisibility(View.GONE);
		rl_authentication.setOnClickListener(this);
	}

	/**
	 * Replaces familyVo with vo and copies its fields into the views; a null vo gives an empty
	 * record and leaves the views unchanged. Nationality, card type and number are only shown when
	 * a certificate exists.
	 */
	void setView(FamilyVo vo) {
		familyVo = vo;
		if (familyVo == null) {
			familyVo = new FamilyVo();
		}else {
			if (vo.certificate!=null) {
				if (!StringUtil.isEmpty(vo.nationality)) {

					String sourceText = ModelCache.getInstance().getNationalityStr(
							vo.nationality);
					nationalityResult = new ChoiceItem(vo.nationality, sourceText);
					tv_nationality.setText(sourceText);
				}
				if (!StringUtil.isEmpty(vo.cardtype)) {

					String certificateTypeText = ModelCache.getInstance().getMyCardTypeStr1(vo.cardtype);
					cardTypeResult = new ChoiceItem(vo.cardtype, certificateTypeText);
					tv_idcard_type.setText(certificateTypeText);
				}
				if (!StringUtil.isEmpty(vo.idcard)) {
					tv_idcard_no.setText(vo.idcard);
					// Only certificate source "01" with type "11" keeps the three certificate rows
					// active. Any other pair disables them, and hides their arrows, so the click
					// listeners from setClick no longer fire.
					if ("01".equals(vo.certificate.source) && "11".equals(vo.certificate.certificateType)) {
						tv_nationality.setTextColor(getResources().getColor(R.color.black_text));
						tv_idcard_type.setTextColor(getResources().getColor(R.color.black_text));
						tv_idcard_no.setTextColor(getResources().getColor(R.color.black_text));
						findViewById(R.id.right10).setVisibility(View.VISIBLE);
					} else {
						rl_nationalitychoose.setEnabled(false);
						rl_idcard_type.setEnabled(false);
						rl_idcard_no.setEnabled(false);
						findViewById(R.id.right2).setVisibility(View.INVISIBLE);
						findViewById(R.id.right9).setVisibility(View.INVISIBLE);
						findViewById(R.id.right10).setVisibility(View.INVISIBLE);
					}
					
				}
			}
			if (!StringUtil.isEmpty(vo.realname)) {
				tv_personname.setText(vo.realname);
			}
			tv_sex.setText(vo.getSexValueCode());
			if (vo.birthdate>0) {
				String date = DateUtil.getBirthDateTime(vo.birthdate);
				// Keeps the first ten characters as dob, the length of a yyyy-MM-dd date.
				if (date.length()>9) {
					vo.dob = date.substring(0, 10);
				}
				tv_birthday.setText(date);
				sTime = date;
			}
			if (!StringUtil.isEmpty(vo.mobile)) {
				tv_phone.setText(vo.mobile);
			}
			tv_relationship.setText(ModelCache.getInstance().getFamilyRelationName(vo.relation));
			// Sets relation from the choice built in onCreate from the intent's record, not from
			// vo, since setView has just replaced familyVo with vo.
			familyVo.relation = relationShipResult.index;
		}
	}

	/**
	 * For a registered member only the relation row gets a listener; the other rows stay
	 * unclickable and their arrows are hidden.
	 */
	void setClick() {
		if (familyVo.registered) {// 已经注册过的亲属不允许修改
			tv_personname.setTextColor(getResources().getColor(R.color.gray_text));
			tv_sex.setTextColor(getResources().getColor(R.color.gray_text));
			tv_birthday.setTextColor(getResources().getColor(R.color.gray_text));
			tv_phone.setTextColor(getResources().getColor(R.color.gray_text));
			findViewById(R.id.right1).setVisibility(View.INVISIBLE);
			findViewById(R.id.right2).setVisibility(View.INVISIBLE);
			findViewById(R.id.right3).setVisibility(View.INVISIBLE);
			findViewById(R.id.right4).setVisibility(View.INVISIBLE);
			findViewById(R.id.right5).setVisibility(View.INVISIBLE);
			findViewById(R.id.right9).setVisibility(View.INVISIBLE);
			rl_relation_choose.setOnClickListener(this);
			findViewById(R.id.right10).setVisibility(View.INVISIBLE);
		} else {
			rl_nationalitychoose.setOnClickListener(this);
			rl_idcard_no.setOnClickListener(this);
			rl_idcard_type.setOnClickListener(this);
			rl_personname.setOnClickListener(this);
			rl_sexchoose.setOnClickListener(this);
			rl_birthday_choose.setOnClickListener(this);
			rl_phone_no.setOnClickListener(this);
			rl_address.setOnClickListener(this);
			rl_relation_choose.setOnClickListener(this);
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("家庭成员信息");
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
		// Save sends familyVo only after validateData has passed and copied the form into it.
		actionBar.setRefreshTextView("保存", new BsoftActionBar.Action() {

			@Override
			public void performAction(View view) {
				if (validateData()) {
					saveInfoTask = new SaveInfoTask();
					saveInfoTask.execute(familyVo);
				}
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});

		rl_nationalitychoose = (RelativeLayout) findViewById(R.id.rl_nationalitychoose);
		tv_nationality = (TextView) findViewById(R.id.tv_nationality);
		rl_idcard_type = (RelativeLayout) findViewById(R.id.rl_idcard_type);
		tv_idcard_type = (TextView) findViewById(R.id.tv_idcard_type);
		rl_idcard_no = (RelativeLayout) findViewById(R.id.rl_idcard_no);
		tv_idcard_no = (TextView) findViewById(R.id.tv_idcard_no);
		rl_personname = (RelativeLayout) findViewById(R.id.rl_personname);
		tv_personname = (TextView) findViewById(R.id.tv_personname);
		rl_sexchoose = (RelativeLayout) findViewById(R.id.rl_sexchoose);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		rl_birthday_choose = (RelativeLayout) findViewById(R.id.rl_birthday_choose);
		rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		rl_relation_choose = (RelativeLayout) findViewById(R.id.rl_relation_choose);
		tv_relationship = (TextView) findViewById(R.id.tv_relationship);
		rl_authentication = (RelativeLayout) findViewById(R.id.rl_authentication);
		tv_auth_status= (TextView)findViewById(R.id.tv_auth_status);
	}

	/**
	 * Checks the fields in screen order and stops at the first one still showing its placeholder,
	 * with a toast naming it. Values are copied into familyVo as each check passes, so a failure
	 * part-way leaves the earlier fields already updated. Returns true only when every check
	 * passes.
	 */
	private boolean validateData() {
		boolean flag = false;
		if ("请选择".equals(tv_nationality.getText().toString())) {
			Toast.makeText(baseContext, "请选择国籍/地区", Toast.LENGTH_SHORT).show();
		} else if ("请选择".equals(tv_idcard_type.getText().toString())) {
			Toast.makeText(baseContext, "请选择证件类型", Toast.LENGTH_SHORT).show();
		} else if ("请填写".equals(tv_idcard_no.getText().toString())) {
			Toast.makeText(baseContext, "请填写对应证件号", Toast.LENGTH_SHORT).show();
		}
		else if ("请填写".endsWith(tv_personname.getText().toString())) {
			Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
		} else {
			familyVo.realname = tv_personname.getText().toString().trim();
			if ("请选择".endsWith(tv_sex.getText().toString())) {
				Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
			} else {
				// sex receives the displayed label. sexcode receives the numeric code, 1 for 男 and 2
				// for 女.
				familyVo.sex = tv_sex.getText().toString().trim();
				familyVo.sexcode = "男".equals(tv_sex.getText().toString().trim()) ? "1" : "2";
				if ("请选择".endsWith(tv_birthday.getText().toString())) {
					Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
				} else {
					familyVo.dob = tv_birthday.getText().toString().trim();
					if ("请填写".equals(tv_phone.getText().toString())) {
						Toast.makeText(baseContext, "请填写手机号", Toast.LENGTH_SHORT).show();
					} else {
						familyVo.phoneNo = tv_phone.getText().toString().trim();
						if ("请选择".endsWith(tv_relationship.getText().toString())) {
							Toast.makeText(baseContext, "请选择关系类型", Toast.LENGTH_SHORT).show();
						} else {
							// Relation is stored as the displayed name here; SaveInfoTask passes
							// it through getFamilyRelationName before sending.
							familyVo.relation = tv_relationship.getText().toString().trim();
							flag = true;
						}
					}
				}
			}
		}
		return flag;
	}

	GetInfoTask getInfotask;
	SaveInfoTask saveInfoTask;

	@Override
	public void onDestroy() {
		// Cancels every task this screen may have started so none posts back to a closed screen.
		super.onDestroy();
		AsyncTaskUtil.cancelTask(getInfotask);
		AsyncTaskUtil.cancelTask(saveInfoTask);
		AsyncTaskUtil.cancelTask(verifyInfoQueryTask);
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
			// Clearing the field keeps a second onDestroy from unregistering twice.
			broadcastReceiver = null;
		}
	}

	/**
	 * Posts the edited record. On status 1 it broadcasts the updated familyVo inside the app,
	 * hides the keyboard and leaves. Any other status shows the server's message. A null result
	 * only closes the dialog.
	 */
	class SaveInfoTask extends AsyncTask<FamilyVo, Object, ResultModel<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<String> doInBackground(FamilyVo... params) {
			FamilyVo vo = params[0];
			return HttpApi.getInstance().parserData(NullModel.class, "auth/family/update",
					new BsoftNameValuePair("realname", vo.realname),
					new BsoftNameValuePair("fid", vo.id),
					new BsoftNameValuePair("sexcode", vo.sexcode),
					new BsoftNameValuePair("birthdate", vo.dob),
					new BsoftNameValuePair("mobile", vo.phoneNo),
					new BsoftNameValuePair("avatar", vo.avatar),
					new BsoftNameValuePair("relation", ModelCache.getInstance().getFamilyRelationName(vo.relation)),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<String> result) {
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					Toast.makeText(baseContext,
							"修改家庭成员信息成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(
							"com.dallavan.community.pub.my.family.edit");
					// Limiting the broadcast to this package keeps other apps from receiving the
					// member's data.
					intent.setPackage(getPackageName());
					intent.putExtra("vo", familyVo);
					sendBroadcast(intent);
					if (MyFamilyEditActivity.this.getCurrentFocus() != null
							&& MyFamilyEditActivity.this.getCurrentFocus()
									.getWindowToken() != null) {
						((InputMethodManager) MyFamilyEditActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										MyFamilyEditActivity.this
												.getCurrentFocus()
												.getWindowToken(), 0);
					}
					back();


				} else {
					result.showToast(baseContext);
				}
			}


		}

	}

	/**
	 * Loads the member's details by fid and the user's sn. A non-null record is passed to setView,
	 * which replaces familyVo with it.
	 */
	class GetInfoTask extends AsyncTask<Void, Object, ResultModel<FamilyVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<FamilyVo> doInBackground(Void... params) {
			return HttpApi.getInstance().parserData(FamilyVo.class,
					"auth/family/detail",
					new BsoftNameValuePair("fid", familyVo.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<FamilyVo> result) {
			closeLoadingDialog();
			if (result != null) {
				if (result.statue == 1) {
					if (result.data != null) {
						setView(result.data);
					}

				} else {
					result.showToast(baseContext);
				}
			}
		}

	}

	/**
	 * Takes the results of the picker and input screens, told apart by action and, for the setting
	 * actions, by the index extra. For text fields an empty value puts the placeholder back and
	 * stores "".
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
				String value = intent.getStringExtra("value");
				int index = intent.getIntExtra("index", 0);
				switch (index) {
				case 1:
					if (StringUtil.isEmpty(value)) {
						value = "";
						tv_personname.setText("请填写");
					} else {
						tv_personname.setText(value);
					}
					// Also rebroadcasts the new name inside the app.
					familyVo.personName = value;
					Intent inte = new Intent(
							"com.dallavan.community.pub.my.name");
					inte.setPackage(getPackageName());
					inte.putExtra("name", value);
					sendBroadcast(inte);

					break;
				case 2:
					// An ID number is ignored until both nationality and card type are chosen,
					// since the derivation below needs both.
					if (nationalityResult != null && cardTypeResult != null) {
						if (familyVo.certificate==null) {
							familyVo.certificate = new CertificateVo();
						}
						if (StringUtil.isEmpty(value)) {
							value = "";
							tv_idcard_no.setText("请填写");
						} else {
							tv_idcard_no.setText(value);
							// Mainland China ("01", or "1" from the nationality picker and the
							// stored record) with card type "01" derives sex and birthday from the
							// number, overwriting whatever the user chose before.
							if (("01".equals(nationalityResult.index) || "1".equals(nationalityResult.index))
									&& "01".equals(cardTypeResult.index)) {
								tv_sex.setText(IDCard.getSex(value));
								if ("男".equals(tv_sex.getText().toString())) {
									familyVo.sex = "1";
								} else if ("女".equals(tv_sex.getText()
										.toString())) {
									familyVo.sex = "2";
								}
								sTime = IDCard.getBirthDay(value);
								tv_birthday.setText(sTime);
								familyVo.dob = sTime;
							}
							
						}
						familyVo.certificate.certificateNo = value;
					}
					break;
				case 3:
					if (StringUtil.isEmpty(value)) {
						value = "";
						tv_sex.setText("请选择");
					} else {
						// value must be a numeric string: 1 shows 男, any other number shows 女.
						tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
					}
					familyVo.sex = value;
					break;
				case 5:
					if (StringUtil.isEmpty(value)) {
						value = "";
						tv_phone.setText("请填写");
					} else {
						tv_phone.setText(value);
					}
					familyVo.phoneNo = value;
					break;
				case 6:
					// An empty address only resets the label and keeps the stored address fields.
					if (StringUtil.isEmpty(value)) {
						tv_address.setText("请选择");
					} else {
						familyVo.address = intent.getStringExtra("detailadr");
						familyVo.province = intent.getStringExtra("provinceid");
						familyVo.district = intent.getStringExtra("districtid");
						familyVo.city = intent.getStringExtra("cityid");
						familyVo.street = intent.getStringExtra("streetid");
						tv_address.setText(value);
					}
					break;
				default:
					break;
				}
			} else if (("com.dallavan.community.pub.my.info.nationality")
					.equals(intent.getAction())) {
				nationalityResult = (ChoiceItem) intent
						.getSerializableExtra("result");
				if (nationalityResult != null) {
					tv_nationality.setText(nationalityResult.itemName);
					if (familyVo.certificate==null) {
						familyVo.certificate = new CertificateVo();
					}
					familyVo.certificate.source = nationalityResult.index;
					familyVo.certificate.sourceText = nationalityResult.itemName;
					// A new nationality clears the number, since the old one may not fit the new
					// card type.
					tv_idcard_no.setText("请填写");
					// Nationality "1" picks ID card "01" and leaves the type row enabled. "2", "3"
					// and "4" fix the type to "05", "06" or "03" and lock the row. Any other index
					// locks the row but keeps the old type.
					if ("1".equals(nationalityResult.index)) {
						tv_idcard_type.setText("身份证");
						cardTypeResult = new ChoiceItem("01", "身份证");
						familyVo.certificate.certificateType = "01";
						familyVo.certificate.certificateTypeText = "身份证";
						findViewById(R.id.right10).setVisibility(View.VISIBLE);
						rl_idcard_type.setEnabled(true);

					} else {
						if ("2".equals(nationalityResult.index)) {
							tv_idcard_type.setText("港澳通行证");
							cardTypeResult = new ChoiceItem("05", "港澳通行证");
							familyVo.certificate.certificateType = "05";
							familyVo.certificate.certificateTypeText = "港澳通行证";
						}else if ("3".equals(nationalityResult.index)) {
							tv_idcard_type.setText("台胞证");
							cardTypeResult = new ChoiceItem("06", "台胞证");
							familyVo.certificate.certificateTypeText = "台胞证";
							familyVo.certificate.certificateType = "06";
						}else if ("4".equals(nationalityResult.index)) {
							tv_idcard_type.setText("护照");
							cardTypeResult = new ChoiceItem("03", "护照");
							familyVo.certificate.certificateType = "03";
							familyVo.certificate.certificateTypeText = "护照";
						}
						findViewById(R.id.right10)
								.setVisibility(View.INVISIBLE);
						rl_idcard_type.setEnabled(false);
					}
				}
			} else if (("com.dallavan.mhealthp.my.info.idcardtype")
					.equals(intent.getAction())) {
				cardTypeResult = (ChoiceItem) intent
						.getSerializableExtra("result");
				tv_idcard_type.setText(cardTypeResult.itemName);
				familyVo.certificate.certificateType = cardTypeResult.index;
				// A new card type clears the number, so it has to be entered again for that type.
				tv_idcard_no.setText("请填写");
			} else if (("com.dallavan.community.pub.my.family.add.relation")
					.equals(intent.getAction())) {
				relationShipResult = (ChoiceItem) intent
						.getSerializableExtra("result");
				tv_relationship.setText(relationShipResult.itemName);
				familyVo.relation = relationShipResult.index;
			} else if ("com.dallavan.mhealthp.my.auth".equals(intent.getAction())) {
				verifyInfoQueryTask = new VerifyInfoQueryTask();
				// The status query runs for the logged-in user's id; its result is shown through
				// setAuthState.
				verifyInfoQueryTask.execute(application.loginUser.id);
			} else if ("com.dallavan.community.pub.my.info".equals(intent.getAction())) {
				String value = intent.getStringExtra("value");
				int index = intent.getIntExtra("index", 0);
				switch (index) {
				case 3:
					if (StringUtil.isEmpty(value)) {
						value = "";
						tv_sex.setText("请选择");
					} else {
						tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
					}
					familyVo.sex = value;
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Each picker gets an action string naming the broadcast its result must come back on, which
	 * the receiver above handles.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_nationalitychoose:
			intent = new Intent(baseContext, DicActivity.class);
			intent.putExtra("title", "国籍/地区");
			intent.putExtra("data", ModelCache.getInstance().getNationalityList());
			intent.putExtra("result", nationalityResult);
			intent.putExtra("action", "com.dallavan.community.pub.my.info.nationality");
			startActivity(intent);
			break;
		case R.id.rl_idcard_type:
			if ("请选择".equals(tv_nationality.getText().toString())) {
				Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The type picker only opens for mainland China (source "01", or "1" from the
				// nationality picker). Other sources keep the type that was set when the
				// nationality was picked.
				if (familyVo.certificate!=null && ("01".equals(familyVo.certificate.source) || "1".equals(familyVo.certificate.source))) {
					intent = new Intent(baseContext, DicActivity.class);
					intent.putExtra("title", "证件类型");
					intent.putExtra("data", ModelCache.getInstance().getMyCardTypeList("01"));
					intent.putExtra("result", cardTypeResult);
					intent.putExtra("action", "com.dallavan.mhealthp.my.info.idcardtype");
					startActivity(intent);
				}
				
			}
			break;
		case R.id.rl_idcard_no:
			// The number editor needs both nationality and card type, and sends their codes with
			// it. It gets the current number only when a real one is shown.
			if ("请选择".equals(tv_nationality.getText().toString())) {
				Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT)
						.show();
			} else if ("请选择".equals(tv_idcard_type.getText().toString())) {
				Toast.makeText(baseContext, "请先选择证件类型!", Toast.LENGTH_SHORT)
						.show();
			} else {
				intent = new Intent(baseContext, MyInfoSettingActivity.class);
				intent.putExtra("index", 2);
				intent.putExtra("nationality", nationalityResult.index);
				intent.putExtra("cardtype", cardTypeResult.index);
				if (!"请填写".equals(tv_idcard_no.getText().toString())) {
					intent.putExtra("value", tv_idcard_no.getText().toString());
				}
				startActivity(intent);
			}
			break;
		case R.id.rl_personname:
			intent = new Intent(baseContext, MyInfoSettingActivity.class);
			intent.putExtra("index", 1);
			if (!StringUtil.isEmpty(familyVo.personName)) {
				intent.putExtra("value", familyVo.personName);
			}
			startActivity(intent);
			break;
		case R.id.rl_sexchoose:
			intent = new Intent(baseContext, MyInfoSexActivity.class);
			// sexcode holds the numeric code ("1" or "2"). An empty sexcode opens the picker with 1
			// preselected.
			if (!StringUtil.isEmpty(familyVo.sexcode) ) {
				intent.putExtra("sex", Integer.parseInt(familyVo.sexcode));
			} else {
				intent.putExtra("sex", 1);
			}
			startActivity(intent);
			break;
		case R.id.rl_birthday_choose:
			showBirthdayPicker();
			break;
		case R.id.rl_phone_no:
			intent = new Intent(baseContext, MyInfoSettingActivity.class);
			intent.putExtra("index", 5);
			if (!StringUtil.isEmpty(familyVo.phoneNo)) {
				intent.putExtra("value", familyVo.phoneNo);
			}
			startActivity(intent);
			break;
		case R.id.rl_relation_choose:
			intent = new Intent(baseContext, DicActivity.class);
			intent.putExtra("title", "关系选择");
			intent.putExtra("data", ModelCache.getInstance().getFamilyRelationList1());
			intent.putExtra("result", relationShipResult);
			intent.putExtra("action", "com.dallavan.community.pub.my.family.add.relation");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a date dialog on sTime, or on today when sTime is not a valid yyyy-MM-dd date, and
	 * limits picks to today or earlier.
	 */
	private void showBirthdayPicker() {
		View timepickerview = mInflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(sTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		m_year = calendar.get(Calendar.YEAR);
		m_month = calendar.get(Calendar.MONTH);
		m_day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dp = new DatePickerDialog(MyFamilyEditActivity.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String mm = null;
				String dd = null;
				// monthOfYear counts from 0, so 0 to 8 are months 1 to 9 and need a leading zero:
				// monthOfYear 2 gives "03", and day 5 gives "05".
				if (monthOfYear <= 8) {
					mm = "0" + (monthOfYear + 1);
				} else {
					mm = String.valueOf(monthOfYear + 1);
				}

				if (dayOfMonth <= 9) {
					dd = "0" + dayOfMonth;
				} else {
					dd = String.valueOf(dayOfMonth);
				}
				// Only a date that passes DateUtil.check updates the label, sTime, dob and the
				// stored picker position.
				if (DateUtil.check(year + "-" + mm + "-" + dd)) {
					tv_birthday.setText(year + "-" + mm + "-" + dd);
					sTime = tv_birthday.getText().toString();
					familyVo.dob = sTime;
					m_year = year;
					m_month = monthOfYear;
					m_day = dayOfMonth;
				}
			}

		}, m_year, m_month, m_day);
		DatePicker datePicker = dp.getDatePicker();
		datePicker.setMaxDate(new Date().getTime());
		dp.show();
	}
	
	
	/**
	 * Shows the authentication row. A null vo shows unverified; verifyState "0", "1" and "2" map
	 * to in review, verified and failed. Any other state leaves the previous text.
	 */
	private void setAuthState(
			AuthenticationQueryVo vo) {
		authenticationQueryVo = vo;
		rl_authentication.setVisibility(View.VISIBLE);
		if (vo == null) {
			tv_auth_status.setText("未认证");
		} else {
			if (vo.verifyState.equals("0")) {
				tv_auth_status.setText("审核中");
			} else if (vo.verifyState.equals("1")) {
				tv_auth_status.setText("已认证");
			} else if (vo.verifyState.equals("2")) {
				tv_auth_status.setText("认证失败");
			}
		}
	}

	VerifyInfoQueryTask verifyInfoQueryTask;

	class VerifyInfoQueryTask extends
			AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<AuthenticationQueryVo> doInBackground(
				String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(ResultModel<AuthenticationQueryVo> result) {
			// A null result ends here, without a toast or any change to the screen.
			if (result == null) {
				return;
			}
			if (result.statue == 1) {
				setAuthState(result.data);
			} else {
				result.showToast(baseContext);
			}
		}
	}
	
	
	
	
}
