/*
 * Runs a same-day registration payment screen. It takes a person detail object and a price from
 * the launching intent, shows the price, asks the base class for the pay types allowed at that
 * organization, and reveals the matching rows. On submit, onClick builds a one-entry fee list and
 * starts CreateOrderTask, which posts an order to "pay/createPaymentOrder" off the main thread. On
 * success the returned tradeInfo is split and passed to the HPay SDK, whose callback either
 * queries the server and stores the person record locally, or opens the failure screen. The
 * payType field is shared by the click handler, the background request and the result handler.
 */
package com.dallavan.community.pub.activity.app.appoint;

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
import com.dallavan.community.pub.activity.app.recharge.RechargeBillActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.community.pub.model.payment.PMGetPayTypeVo;
import com.dallavan.community.pub.model.payment.PMTradeVo;
import com.dallavan.community.pub.model.recharge.ReChargePersonDetailVo;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.healthpay.payment.hpaysdk.HPayAPIFactory;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类名 TakeNumPayActivity
 * @描述 挂号缴费界面
 */
public class TakeNumPayActivity extends BasePayActivity implements View.OnClickListener {
    private TextView tv_name,tv_recharge_money,tv_all_money,//当前欠费总金额,
                     tv_suggest_money,//建议充值金额
                     tv_more;
    /**
     * Shows the price with a currency prefix. Submit checks only that this text is non-empty; the
     * amount actually sent comes from the price field, not from this text.
     */
    private EditText et_recharge_money;
    private CheckBox cb_alipay,cb_weixin;
    private ImageView iv_yinlian_check,iv_alipay_check,iv_weixin_check;
    private Button btn_submit;
    private RelativeLayout rl_alipay,rl_weixin;

    /**
     * Set once in initData from the "vo" intent extra, and initData dereferences it at once, so
     * the extra must be present. Every order field and the HPay setup read from it.
     */
    private ReChargePersonDetailVo reChargePersonDetailVo;
    /**
     * Rebuilt on each submit and serialized into the feeList request parameter.
     */
    private List<Object> pmReceiptVos;

    /**
     * Taken from the "price" intent extra and sent unchanged as both selfPay and totalFee.
     */
    private String price; //充值金额
    public CreateOrderTask createOrderTask;
    /**
     * An empty string means no pay type is chosen. initData sets "04", so submit passes its check
     * even before any row is tapped.
     */
    public String payType = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before findView, and findView before initData, because initData
        // writes into et_recharge_money.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_num);
        findView();
        initData();
    }
    @Override
    public void findView(){
        findActionBar();
        actionBar.setTitle("当日挂号缴费");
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

        // Both rows stay hidden until showPayType reveals the ones the server lists.
        rl_alipay.setVisibility(View.GONE);
        rl_weixin.setVisibility(View.GONE);

        rl_alipay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        et_recharge_money.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> pays){
        //显示支付方式
        for(int i=0;i<pays.size();++i) {
            // Only codes "02" and "03" show a row, and other codes are ignored. A repeated code
            // just shows the same row again, and an empty list leaves both rows hidden.
            PMGetPayTypeVo vo = pays.get(i);
            if(vo.payType.equals("02"))
                rl_alipay.setVisibility(View.VISIBLE);
            else if(vo.payType.equals("03"))
                rl_weixin.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void dealResult(String resultCode) {
        // "0" opens the failure screen and leaves this activity open. Any other code broadcasts
        // ACTION_PAY, opens the success screen with the code and finishes this activity.
        if(resultCode.equals("0")){
            Intent it = new Intent(baseContext,PMPayFailActivity.class);
            startActivity(it);
        }else {
            //发送广播
            Intent it = new Intent();
            it.setAction(PMStayPayFragment.ACTION_PAY);
            sendBroadcast(it);
            it = new Intent(baseContext,PMPaySuccessActivity.class);
            it.putExtra("resultCode",resultCode);
            startActivity(it);
            finish();
        }
    }
    private void initData(){
        // Sets the inherited optType and pmPreSettlementResultVo. hPayApi is built here from
        // developerid and apppayurl, so it must exist before onPostExecute calls doPay.
        optType = "2";
        reChargePersonDetailVo = (ReChargePersonDetailVo) getIntent().getSerializableExtra("vo");
        price = getIntent().getStringExtra("price");
        pmPreSettlementResultVo = reChargePersonDetailVo.change();
        payType = "04";
        hPayApi = HPayAPIFactory.createHPayApi(reChargePersonDetailVo.developerid, reChargePersonDetailVo.apppayurl);

        //显示
        et_recharge_money.setText("￥ "+price);
        // Requests the pay types for this orgId from the base class. showPayType is the override
        // that displays them.
        getPayType(reChargePersonDetailVo.orgId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                //缴费
                if(!et_recharge_money.getText().toString().equals("")){
                    if(!payType.equals("")) {
                        // For example, zyh "Z1" and price "12.5" give one map {feeNo=Z1,
                        // feeTypeCode=11, feeType=挂号支付, totalFee=12.5}. The list is wrapped as
                        // {"feeList": ...} in doInBackground.
                        pmReceiptVos = new ArrayList<Object>();
                        Map<String,String> dataMap = new HashMap<>();
                        dataMap.put("feeNo",reChargePersonDetailVo.zyh);//业务单据号
                        dataMap.put("feeTypeCode","11");//收费项目编码
                        dataMap.put("feeType","挂号支付");//收费项目名称
                        dataMap.put("totalFee",price);//总费用
                        pmReceiptVos.add(dataMap);

                        // A new task is created per submit, because an AsyncTask instance can
                        // execute only once.
                        createOrderTask = new CreateOrderTask();
                        createOrderTask.execute(price);
                    }else{
                        Toast.makeText(baseContext,"请先选择支付方式",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(baseContext,"请输入充值金额",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rl_alipay:
                // If the box was already checked, a tap clears payType to "" and unchecks it;
                // otherwise the tap selects "02". The other box is always unchecked, so at most
                // one box stays checked.
                payType = "02";
                if(cb_alipay.isChecked()) {
                    payType = "";
                    cb_alipay.setChecked(false);
                }else
                    cb_alipay.setChecked(true);

                cb_weixin.setChecked(false);
                break;
            case R.id.rl_weixin:
                // Mirrors the rl_alipay toggle with code "03".
                payType = "03";
                cb_alipay.setChecked(false);
                if(cb_weixin.isChecked()) {
                    payType = "";
                    cb_weixin.setChecked(false);
                }else
                    cb_weixin.setChecked(true);
                break;

            case R.id.rl_yinlian:
                payType = "04";
                iv_weixin_check.setImageResource(R.drawable.btn_checked_p);
                iv_alipay_check.setImageResource(R.drawable.btn_checked_p);
                iv_yinlian_check.setImageResource(R.drawable.btn_checked_n);
                break;
            case R.id.tv_more:
                // Opens RechargeBillActivity without extras.
                Intent intent = new Intent(baseContext,RechargeBillActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
    /**
     * 生成订单
     */
    class CreateOrderTask extends AsyncTask<String, Void, ResultModel<PMTradeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed in onPostExecute and again in the SDK callback.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(String... params) {
            /*
            orgId 医院编码
            userId 用户id
            sn 就诊卡sn
            selfPay支付票据金额
            payType支付类型
            */
            return HttpApi.getInstance().parserData(PMTradeVo.class,"pay/createPaymentOrder",
                    new BsoftNameValuePair("orgId", reChargePersonDetailVo.orgId),
                    new BsoftNameValuePair("userId",loginUser.id),
                    new BsoftNameValuePair("patientId",reChargePersonDetailVo.brid),
                    new BsoftNameValuePair("selfPay", params[0]),
                    new BsoftNameValuePair("digitalkey",reChargePersonDetailVo.digitalkey),
                    new BsoftNameValuePair("merchantname",reChargePersonDetailVo.merchantname),
                    new BsoftNameValuePair("payType", payType),
                    new BsoftNameValuePair("tradeType","04"),//号源支付
                    new BsoftNameValuePair("merchantno", reChargePersonDetailVo.merchantno),
                    new BsoftNameValuePair("privatekey", reChargePersonDetailVo.privatekey),
                    new BsoftNameValuePair("developerid", reChargePersonDetailVo.developerid),
                    new BsoftNameValuePair("apppayurl", reChargePersonDetailVo.apppayurl),
                    new BsoftNameValuePair("feeList", "{\"feeList\":"+HttpApi.getRequestJson(pmReceiptVos)+"}"),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();
            // Proceeds only when statue is 1 and data is present; any other result shows its own
            // toast.
            if (result.statue == 1 && result.data != null) {
                // With payType "99" the SDK is skipped and dealResult("2") takes the success path
                // directly.
                if(payType.equals("99")){
                    dealResult("2");
                }else {
                    pmTradeVo = result.data;
                    String str = pmTradeVo.tradeInfo;
                    // Copies the merchant fields into inherited fields before the SDK call and
                    // before queryResultFromServer runs in the callback.
                    apppayurl = reChargePersonDetailVo.apppayurl;
                    privatekey = reChargePersonDetailVo.privatekey;
                    developerid = reChargePersonDetailVo.developerid;
                    merchantno = reChargePersonDetailVo.merchantno;
                    // tradeInfo must hold at least three "&"-separated pieces. For "a&b&c", doPay
                    // receives "b" and "c", and the first piece is not used.
                    String[] names = str.split("&");
                    hPayApi.doPay(baseContext, names[1], names[2],
                            new HPayResultListener() {
                                @Override
                                public void result(String code, String message) {
                                    closeLoadingDialog();
                                    Log.i("paydebug", code + "=====" + message);
                                    // Code "1001" is the only success branch: it queries the
                                    // server for the result and then records the person. Any other
                                    // code calls dealResult("0"), which opens the failure screen.
                                    if ("1001".equals(code)) {
                                        queryResultFromServer();
                                        // Appends to the list stored under
                                        // "reChargePersonDetailVo", starting a new list when none
                                        // is stored. Nothing checks for duplicates, so a repeated
                                        // payment for the same person adds another entry.
                                        List<ReChargePersonDetailVo> reChargePersonDetailVoArrayList = LocalDataUtil.getInstance().getListFromLocal("reChargePersonDetailVo", ReChargePersonDetailVo.class);
                                        if (reChargePersonDetailVoArrayList == null) {
                                            reChargePersonDetailVoArrayList = new ArrayList<>();
                                        }
                                        reChargePersonDetailVoArrayList.add(reChargePersonDetailVo);
                                        LocalDataUtil.getInstance().saveDatatoLocal("reChargePersonDetailVo", reChargePersonDetailVoArrayList);
                                    } else
                                        dealResult("0");
                                }
                            });
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
