/*
 * Takes an inpatient deposit top-up payment. The screen reads a ReChargePersonDetailVo from the
 * intent, shows the patient's name and amounts, and sets up the payment client and the base-class
 * state from that record. showPayType reveals only the payment rows the server offers. onClick
 * records the chosen method in payType, checks the typed amount and builds the fee list in
 * pmReceiptVos before CreateOrderTask runs. The created order's trade info goes to hPayApi.doPay.
 * On success code "1001" the server result is queried and the record is appended to a locally
 * saved list; any other code goes to dealResult("0").
 */
package com.dallavan.community.pub.activity.app.recharge;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.BasePayActivity;
import com.dallavan.community.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.community.pub.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.community.pub.model.payment.PMGetPayTypeVo;
import com.dallavan.community.pub.model.payment.PMTradeVo;
import com.dallavan.community.pub.model.recharge.InPatientVo;
import com.dallavan.community.pub.model.recharge.ReChargePersonDetailVo;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.dallavan.community.pub.util.ToastSingle;
import com.healthpay.payment.hpaysdk.HPayAPIFactory;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 住院充值
 */
public class RechargePayActivity extends BasePayActivity implements View.OnClickListener {
	private TextView tv_all_money, tv_more, tv_suggest_money, tv_name, tv_recharge_money;
	private EditText et_recharge_money;
	private Button btn_submit;
	private ImageView iv_alipay_check, iv_weixin_check, iv_yinlian_check;
	private RelativeLayout rl_alipay, rl_weixin;
	private CheckBox cb_alipay, cb_weixin;
	/**
	 * An empty string means no method is chosen, and submit refuses to continue while it stays
	 * empty.
	 */
	public String payType = "";
	/**
	 * Rebuilt on every valid submit, and serialized into the feeList parameter by CreateOrderTask.
	 */
	private List<Object> pmReceiptVos;
	public CreateOrderTask createOrderTask;
	private ReChargePersonDetailVo reChargePersonDetailVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_pay);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("住院预缴金支付");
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

		tv_name = (TextView) findViewById(R.id.tv_name);
		et_recharge_money = (EditText) findViewById(R.id.et_recharge_money);
		tv_all_money = (TextView) findViewById(R.id.tv_all_money);
		tv_more = (TextView) findViewById(R.id.tv_more);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
		tv_suggest_money = (TextView) findViewById(R.id.tv_suggest_money);
		iv_yinlian_check = (ImageView) findViewById(R.id.iv_yinlian_check);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		// Both rows stay hidden until showPayType finds the matching codes in the server's list.
		rl_alipay.setVisibility(View.GONE);
		rl_weixin.setVisibility(View.GONE);
		rl_alipay.setOnClickListener(this);
		rl_weixin.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		// The 8-character cap keeps typed digits at 99999999 or less, which fits in an int. That
		// matters for the parseInt and limit check in onClick.
		int maxLength = 8;
		et_recharge_money.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	@Override
	public void showPayType(List<PMGetPayTypeVo> list) {
		// Only "02" (the rl_alipay row) and "03" (the rl_weixin row) have an effect; other codes
		// are ignored, and repeated codes just set the same visibility again.
		for (int i = 0; i < list.size(); i++) {
			PMGetPayTypeVo getPayTypeVo = list.get(i);
			if (getPayTypeVo.payType.equals("02")) {
				rl_alipay.setVisibility(View.VISIBLE);
			} else if (getPayTypeVo.payType.equals("03")) {
				rl_weixin.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void dealResult(String result) {
		// "0" opens PMPayFailActivity and leaves this screen open for another try. Any other code
		// broadcasts PMStayPayFragment.ACTION_PAY, opens PMPaySuccessActivity with the code as
		// "resultCode", and closes this screen.
		if (result.equals("0")) {
			Intent paySuccessIntent = new Intent(baseContext, PMPayFailActivity.class);
			startActivity(paySuccessIntent);
		} else {
			Intent intent = new Intent();
			intent.setAction(PMStayPayFragment.ACTION_PAY);
			sendBroadcast(intent);
			Intent paySuccessIntent = new Intent(baseContext, PMPaySuccessActivity.class);
			paySuccessIntent.putExtra("resultCode", result);
			startActivity(paySuccessIntent);
			finish();
		}
	}

	private void initData() {
		// optType, pmPreSettlementResultVo and hPayApi are inherited fields set here from the
		// intent record, before getPayType is called with the record's orgId.
		optType = "2";
		reChargePersonDetailVo = (ReChargePersonDetailVo) getIntent().getSerializableExtra("vo");
		tv_name.setText(reChargePersonDetailVo.brxm);
		tv_all_money.setText(reChargePersonDetailVo.jkje);
		tv_suggest_money.setText(reChargePersonDetailVo.zjje);
		pmPreSettlementResultVo = reChargePersonDetailVo.change();
		payType = "";
		// The client is built from the record's developerid and apppayurl, and is used later by
		// doPay in CreateOrderTask.
		hPayApi = HPayAPIFactory.createHPayApi(reChargePersonDetailVo.developerid, reChargePersonDetailVo.apppayurl);
		getPayType(reChargePersonDetailVo.orgId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_yinlian:
			payType = "04";
			iv_weixin_check.setImageResource(R.drawable.btn_checked_p);
			iv_alipay_check.setImageResource(R.drawable.btn_checked_p);
			iv_yinlian_check.setImageResource(R.drawable.btn_checked_n);
			break;
		case R.id.rl_alipay:
			// Tapping an already checked row clears the choice: payType goes back to "" and the
			// box is unchecked. Choosing one row always unchecks the other, so at most one box is
			// checked.
			payType = "02";
			if (cb_alipay.isChecked()) {
				payType = "";
				cb_alipay.setChecked(false);
			} else {
				cb_alipay.setChecked(true);
			}
			cb_weixin.setChecked(false);
			break;
		case R.id.rl_weixin:
			payType = "03";
			cb_alipay.setChecked(false);
			if (cb_weixin.isChecked()) {
				payType = "";
				cb_weixin.setChecked(false);
			} else {
				cb_weixin.setChecked(true);
			}
			break;
		case R.id.tv_more:
			// Copies only the four fields RechargeBillActivity reads, with zyh going into
			// inpatientSerialVo and jkje into payedAmount.
			Intent intent = new Intent(baseContext, RechargeBillActivity.class);
			InPatientVo inPatientVo = new InPatientVo();
			inPatientVo.patientName = reChargePersonDetailVo.brxm;
			inPatientVo.orgId = reChargePersonDetailVo.orgId;
			inPatientVo.inpatientSerialVo = reChargePersonDetailVo.zyh;
			inPatientVo.payedAmount = reChargePersonDetailVo.jkje;
			intent.putExtra("vo", inPatientVo);
			startActivity(intent);
			break;
		case R.id.btn_submit:
			// The checks run in order: empty amount, then amount over the limit, then no payment
			// method. Each check stops at its own toast.
			if (et_recharge_money.getText().toString().equals("")) {
				Toast.makeText(baseContext, "请输入充值金额", Toast.LENGTH_SHORT).show();
				return;
			}

			// Example: 10000000 passes, while 10000001 is rejected with the one-crore-limit toast.
			if (Integer.parseInt(et_recharge_money.getText().toString()) > 10000000) {
				ToastSingle.showToast(baseContext, "您最多可以充值1千万");
				return;
			}

			if (payType.equals("")) {
				Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
				return;
			}

			// There is a single fee entry, keyed by the inpatient number, with fee type code "12"
			// and the typed amount as its total.
			pmReceiptVos = new ArrayList<Object>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("feeNo", reChargePersonDetailVo.zyh);
			map.put("feeTypeCode", "12");
			map.put("feeType", "住院预缴金充值");
			map.put("totalFee", et_recharge_money.getText().toString());
			pmReceiptVos.add(map);

			createOrderTask = new CreateOrderTask();
			// The typed amount reaches the server as the "selfPay" parameter.
			createOrderTask.execute(et_recharge_money.getText().toString());
			break;
		}
	}

	class CreateOrderTask extends AsyncTask<String, Void, ResultModel<PMTradeVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<PMTradeVo> doInBackground(String... arg0) {
			// The patient, merchant and client settings all come from reChargePersonDetailVo.
			// payType is whatever onClick last set, and tradeType is fixed at "01". The fee list
			// is wrapped as {"feeList":[...]}.
			return HttpApi.getInstance().parserData(PMTradeVo.class, "pay/createPaymentOrder",
					new BsoftNameValuePair("orgId", reChargePersonDetailVo.orgId),
					new BsoftNameValuePair("userId", loginUser.id),
					new BsoftNameValuePair("patientId", reChargePersonDetailVo.brid),
					new BsoftNameValuePair("selfPay", arg0[0]),
					new BsoftNameValuePair("digitalkey", reChargePersonDetailVo.digitalkey),
					new BsoftNameValuePair("merchantname", reChargePersonDetailVo.merchantname),
					new BsoftNameValuePair("payType", payType),
					new BsoftNameValuePair("tradeType", "01"),
					new BsoftNameValuePair("merchantno", reChargePersonDetailVo.merchantno),
					new BsoftNameValuePair("privatekey", reChargePersonDetailVo.privatekey),
					new BsoftNameValuePair("developerid", reChargePersonDetailVo.developerid),
					new BsoftNameValuePair("apppayurl", reChargePersonDetailVo.apppayurl),
					new BsoftNameValuePair("feeList", "{\"feeList\":" + HttpApi.getRequestJson(pmReceiptVos) + "}"),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<PMTradeVo> result) {
			// The loading dialog closes here on every outcome, before any branch is taken.
			closeLoadingDialog();
			if (result.statue == 1 && result.data != null) {
				// For payType "99" the payment client is skipped and dealResult("2") takes the
				// success path directly.
				if (payType.equals("99")) {
					dealResult("2");
				} else {
					pmTradeVo = result.data;
					String tradeInfo = pmTradeVo.tradeInfo;
					// These are base-class fields, copied from the record before paying.
					apppayurl = reChargePersonDetailVo.apppayurl;
					privatekey = reChargePersonDetailVo.privatekey;
					developerid = reChargePersonDetailVo.developerid;
					merchantno = reChargePersonDetailVo.merchantno;
					// tradeInfo must split on "&" into at least three pieces, and the second and
					// third go to doPay. Example: "a&b&c" passes "b" and "c".
					String[] splitData = tradeInfo.split("&");
					hPayApi.doPay(baseContext, splitData[1], splitData[2], new HPayResultListener() {
						@Override
						public void result(String code, String msg) {
							closeLoadingDialog();
							Log.i("paydev", code + "=====" + msg);
							// Only "1001" counts as success; every other code takes the failure
							// path.
							if ("1001".equals(code)) {
								queryResultFromServer();

								// This is a read-modify-write of the list saved under
								// "reChargePersonDetailVo". A null read means nothing is saved
								// yet, and each success appends the record again, even if it is
								// already in the list.
								List<ReChargePersonDetailVo> list = LocalDataUtil.getInstance().getListFromLocal("reChargePersonDetailVo", ReChargePersonDetailVo.class);
								if (list == null) {
									list = new ArrayList<ReChargePersonDetailVo>();
								}
								list.add(reChargePersonDetailVo);
								LocalDataUtil.getInstance().saveDatatoLocal("reChargePersonDetailVo", list);
							} else {
								dealResult("0");
							}
						}
					});
				}
			} else {
				// A failed or empty order shows the result's own toast and stays on this screen.
				result.showToast(baseContext);
			}
		}
	}
}
