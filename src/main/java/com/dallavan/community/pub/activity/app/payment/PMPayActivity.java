/*
 * Shows a presettlement's total, self-pay amount, optional note and item rows, then creates a
 * payment order. Order data and payment-channel fields come from intent extras; developer id and
 * pay url build the pay API. When self pay is above zero, the pay-type section shows, and
 * getPayType is called if the second presettlement extra is present. showPayType reveals the
 * matching rows. The pay button runs CreateOrderTask: zero self pay reports success directly,
 * otherwise the pay SDK runs and its callback either queries the server or opens the failure page.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.community.pub.model.payment.PMFeeVo;
import com.dallavan.community.pub.model.payment.PMGetPayTypeVo;
import com.dallavan.community.pub.model.payment.PMItemsVo;
import com.dallavan.community.pub.model.payment.PMOrderVo;
import com.dallavan.community.pub.model.payment.PMPreSettlementResultVo;
import com.dallavan.community.pub.model.payment.PMTradeVo;
import com.healthpay.payment.hpaysdk.HPayAPIFactory;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费支付界面
 */
public class PMPayActivity extends BasePayActivity  implements View.OnClickListener{
	private Button btn_pay;
	private RelativeLayout rl_alipay, rl_weixin, rl_yinlian,rl_paytype;
	private CheckBox cb_alipay, cb_weixin, cb_yinlian;
	private TextView tv_total_money,tv_money,tv_extraFeeDesc;
	private String hospitalId;
	private String patientId;
	private LinearLayout ll_pay_item,ll_view;
	/**
	 * Read from the "pmPreVo" extra and used for display, the self-pay check and the order
	 * amounts. The inherited pmPreSettlementResultVo, read from a different extra, only gates the
	 * getPayType call.
	 */
	public PMPreSettlementResultVo pmPreVo;
	/**
	 * Replaced by the "feeList" extra in initData; its fee records go into the order built by
	 * getOrderInfo.
	 */
	private List<PMFeeVo> feeList = new ArrayList<PMFeeVo>();
	private List<Object> pmReceiptVos = new ArrayList<Object>();
	private String selfPay;//自付金额
	/**
	 * 支付类型
	 */
	public String payType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmpay);
		// findView must come first: showPreView and the rl_paytype check in initData use views it
		// binds.
		findView();
		initData();
		initIDListener();
	}

	private void initData() {
		Intent intent = getIntent();
		hospitalId = intent.getStringExtra("hospitalId");
		patientId = intent.getStringExtra("patientId");
		feeList = (List<PMFeeVo>)intent.getSerializableExtra("feeList");
		pmReceiptVos = (List<Object>)intent.getSerializableExtra("PMReceiptVos");
		pmPreVo = (PMPreSettlementResultVo) intent.getSerializableExtra("pmPreVo");
		
		merchantno = intent.getStringExtra("merchantno");
		privatekey = intent.getStringExtra("privatekey");
		developerid = intent.getStringExtra("developerid");
		apppayurl = intent.getStringExtra("apppayurl");
		selfPay = intent.getStringExtra("selfPay");
		// optType, merchantno, privatekey, developerid, apppayurl and pmPreSettlementResultVo are
		// inherited fields filled here for the base class.
		optType="2";
		pmPreSettlementResultVo = (PMPreSettlementResultVo) intent.getSerializableExtra("PMPreSettlementResultVo");
		hPayApi = HPayAPIFactory.createHPayApi(developerid, apppayurl);
		showPreView();
		// parseDouble throws on a null or non-numeric selfPay. For example, "0.00" parses to 0, so
		// the pay-type section is hidden and no pay types are requested.
		if(Double.parseDouble(pmPreVo.selfPay)>0){
			rl_paytype.setVisibility(View.VISIBLE);
			if(pmPreSettlementResultVo != null){
				getPayType(hospitalId);
			}
		}else{
			rl_paytype.setVisibility(View.GONE);
		}
		
	}

	private void initIDListener() {
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_alipay.setOnClickListener(this);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rl_weixin.setOnClickListener(this);
		rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
		rl_yinlian.setOnClickListener(this);
		cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
		cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
		cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
		
		// The first two rows start hidden here and only showPayType reveals them; the third row's
		// starting visibility is left to the layout.
		rl_alipay.setVisibility(View.GONE);
		rl_weixin.setVisibility(View.GONE);
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("支付");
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
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_extraFeeDesc=(TextView) findViewById(R.id.tv_extraFeeDesc);
		rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
		btn_pay.setOnClickListener(this);
		ll_pay_item = (LinearLayout) findViewById(R.id.ll_pay_item);
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		ll_view.setVisibility(View.GONE);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_alipay:
			//支付宝
			payType = "02";
			if (cb_alipay.isChecked()) {
				payType = "";
				cb_alipay.setChecked(false);
			} else {
				cb_alipay.setChecked(true);
			}
			cb_weixin.setChecked(false);
			cb_yinlian.setChecked(false);
			break;
		case R.id.rl_weixin:
			//微信
			payType = "03";
			cb_alipay.setChecked(false);
			if (cb_weixin.isChecked()) {
				payType = "";
				cb_weixin.setChecked(false);
			} else {
				cb_weixin.setChecked(true);
			}
			cb_yinlian.setChecked(false);
			break;
		case R.id.rl_yinlian:
			//银联支付
			payType = "04";
			cb_alipay.setChecked(false);
			cb_weixin.setChecked(false);
			if (cb_yinlian.isChecked()) {
				payType = "";
				cb_yinlian.setChecked(false);
			} else {
				cb_yinlian.setChecked(true);
			}
			break;
		case R.id.btn_pay:
			// Above zero self pay needs a chosen method or only a toast appears. Otherwise payType
			// is forced to "99" and the order is created with no method chosen.
			if(Double.parseDouble(pmPreVo.selfPay)>0){
				if(!payType.equals("")){
					createOrderTask = new CreateOrderTask();
					createOrderTask.execute();
				}else{
					Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
				}
			}else{
				payType = "99";
				createOrderTask = new CreateOrderTask();
				createOrderTask.execute();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called once from initData; each call would append another set of item rows to ll_pay_item,
	 * since nothing clears it.
	 */
	public void showPreView(){
		ll_view.setVisibility(View.VISIBLE);
		tv_total_money.setText(pmPreVo.totalFee);
		tv_money.setText(pmPreVo.selfPay);
		// A non-empty description is shown with a fixed prefix; an empty one hides the view.
		if(!"".equals(pmPreVo.extraFeeDesc)){
			tv_extraFeeDesc.setVisibility(View.VISIBLE);
			tv_extraFeeDesc.setText("说明："+pmPreVo.extraFeeDesc);
		}else{
			tv_extraFeeDesc.setVisibility(View.GONE);
		}
		if(pmPreVo.items != null){
			List<PMItemsVo> list = pmPreVo.items;
			for(int i=0;i<list.size();i++){
				PMItemsVo itemsVo = list.get(i);
				View v = LayoutInflater.from(baseContext).inflate(R.layout.item_pay_display, null);
				TextView tv_display_name = (TextView)v.findViewById(R.id.tv_display_name);
				TextView tv_fee = (TextView)v.findViewById(R.id.tv_fee);
				
				tv_display_name.setText(itemsVo.displayName);
				tv_fee.setText(itemsVo.value);
				ll_pay_item.addView(v);
			}
		}
	}

	@Override
	public void showPayType(List<PMGetPayTypeVo> list) {
		for(int i=0;i<list.size();i++){
			PMGetPayTypeVo payTypeVo = list.get(i);
			if(payTypeVo.payType.equals("02")){
				rl_alipay.setVisibility(View.VISIBLE);
			}else if(payTypeVo.payType.equals("03")){
				rl_weixin.setVisibility(View.VISIBLE);
			}else if(payTypeVo.payType.equals("04")){
				rl_yinlian.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void dealResult(String resultCode) {
		if(resultCode.equals("0")){
			//失败
			Intent intent = new Intent(baseContext, PMPayFailActivity.class);
			startActivity(intent);
		}else{
			Intent inte = new Intent();
			inte.setAction(PMStayPayFragment.ACTION_PAY);
			sendBroadcast(inte);//发送支付广播
			Intent intent = new Intent(baseContext, PMPaySuccessActivity.class);
			intent.putExtra("resultCode", resultCode);
			startActivity(intent);
			finish();
		}
	}

	CreateOrderTask createOrderTask;

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(createOrderTask);
	}

	/**
	 * 组装订单信息
	 */
	public PMOrderVo getOrderInfo(){
		PMOrderVo order = new PMOrderVo();
		order.orgId = hospitalId;
		order.patientId = patientId;
		order.totalFee = pmPreVo.selfPay;
		order.precalId = pmPreVo.precalId;
		order.payType = payType;
		order.tradeType = "02";
		order.feeRecords = feeList;
		return  order;
	}

	class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<PMTradeVo> doInBackground(Void... params) {
			List<Object> list = new ArrayList<>();
			list.add(getOrderInfo());

			//拼接费用单号
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<feeList.size();i++){
				if(i == feeList.size()-1){
					sb.append(feeList.get(i).feeNo);
				}else{
					sb.append(feeList.get(i).feeNo).append("|");
				}
			}

			// Sends the presettlement ids, channel fields and payType. The feeList parameter is a
			// JSON object whose "feeList" key holds pmReceiptVos serialized by getRequestJson.
			return HttpApi.getInstance().parserData(PMTradeVo.class, "pay/createPaymentOrder",
					new BsoftNameValuePair("orgId", hospitalId),
					new BsoftNameValuePair("userId", loginUser.id),
					new BsoftNameValuePair("patientId", patientId),
					new BsoftNameValuePair("selfPay", pmPreVo.selfPay),
					new BsoftNameValuePair("precalId", pmPreVo.precalId),
					new BsoftNameValuePair("digitalkey", pmPreVo.digitalkey),
					new BsoftNameValuePair("merchantname", pmPreVo.merchantname),
					new BsoftNameValuePair("payType", payType),
					new BsoftNameValuePair("tradeType", "02"),
					new BsoftNameValuePair("merchantno", merchantno),
					new BsoftNameValuePair("privatekey", privatekey),
					new BsoftNameValuePair("developerid", developerid),
					new BsoftNameValuePair("apppayurl", apppayurl),
					new BsoftNameValuePair("feeList", "{\"feeList\":"+HttpApi.getRequestJson(pmReceiptVos)+"}"),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<PMTradeVo> result) {
			closeLoadingDialog();
			// A non-1 statue or missing data shows the result's own toast and stays on this
			// screen.
			if(result.statue == 1 && result.data != null ) {

				// Payment type "99" skips the SDK; "2" takes the success branch of dealResult.
				if (payType.equals("99")) {
					//无需自付时直接返回成功
					dealResult("2");
				} else {
					pmTradeVo = result.data;
					// tradeInfo must split on "&" into at least three parts, or indexing throws.
					// Example: "a&b&c" passes "b" and "c" to doPay, and part 0 is unused.
					String[] tradeInfos = pmTradeVo.tradeInfo.split("&");
					hPayApi.doPay(baseContext, tradeInfos[1],
							tradeInfos[2], new HPayResultListener() {
								@Override
								public void result(String payCode, String payMessage) {
									// The dialog is closed again in the SDK callback before the
									// result is handled.
									closeLoadingDialog();
									Log.i("payDebug", payCode + "=====" + payMessage);
									// Only pay code "1001" leads to the server query; every other
									// code goes straight to the failure page through
									// dealResult("0").
									if ("1001".equals(payCode)) {
										queryResultFromServer();
									} else {
										dealResult("0");
									}

								}
							});
				}
			}else{
				result.showToast(baseContext);
			}
		}

	}

}
