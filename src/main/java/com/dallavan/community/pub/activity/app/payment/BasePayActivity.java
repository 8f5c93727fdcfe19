/*
 * Runs the payment flow that subclasses reuse. getPayType asks the server for the organisation's
 * pay settings, passes them to the HPay SDK to list open channels, and hands the resulting pay
 * types to showPayType. pay starts an Alipay payment; outcomes come back through mHandler, a
 * broadcast with action "03", or onActivityResult. Each success path calls queryResultFromServer,
 * which asks the server for the trade's status and passes a code to dealResult.
 * pmPreSettlementResultVo and hPayApi have to be set before getPayType; pmTradeVo is set by pay
 * and later read by the receiver and the status query.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.payment.PMGetPayTypeVo;
import com.dallavan.community.pub.model.payment.PMPreSettlementResultVo;
import com.dallavan.community.pub.model.payment.PMTradeVo;
import com.dallavan.community.pub.pay.PayResult;
import com.dallavan.community.pub.util.LogUtil;
import com.healthpay.payment.hpaysdk.HPayApi;
import com.healthpay.payment.hpaysdk.interfaces.HPayResultGetChannelListener;
import com.healthpay.payment.hpaysdk.model.PayChannel;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePayActivity extends BaseActivity {

    private String mMode = "0";

    /**
     * Supplies the fee and merchant values for the pay-type request, so it must be non-null before
     * getPayType runs.
     */
    public PMPreSettlementResultVo pmPreSettlementResultVo;
    /**
     * Set by pay; its tradeNo is what queryResultFromServer sends to the server.
     */
    public PMTradeVo pmTradeVo;

    /**
     * Dereferenced in GetPayTypeTask.onPostExecute, so a subclass has to assign it before
     * getPayType is called.
     */
    public HPayApi hPayApi;

    public static final int SDK_ALIPAY = 1;
    public static final int SDK_UPPAY = 2;
    public static final int SDK_WEIXINPAY = 3;

    /**
     * Sent unchanged as the optType parameter of the pay-type request.
     */
    public String optType;

    //以下四个变量会传给服务器
    public String merchantno;//商户号
    public String apppayurl;//支付地址
    public String privatekey;//私钥
    public String developerid;//开发者id

    @Override
    public void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("03");
        // Registered here and unregistered in onDestroy, so broadcasts are handled only while the
        // activity exists.
        registerReceiver(receiver, filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before pay has set pmTradeVo are ignored, because the status
            // query needs its tradeNo.
            if ("03".equals(intent.getAction()) && pmTradeVo != null) {
                // A missing errCode falls back to -1, so it is treated as a failure; codes other
                // than 0, -1 and -2 produce no reaction.
                int i = intent.getIntExtra("errCode", -1);
                if (i == 0) {
                    LogUtil.i("微信支付成功");
                    queryResultFromServer();
                } else if (i == -1) {
                    Toast.makeText(BasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(baseContext, PMPayFailActivity.class);
                    startActivity(intent1);
                } else if (i == -2) {
                    Toast.makeText(BasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(baseContext, PMPayFailActivity.class);
                    startActivity(intent1);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public void getPayType(String orgCode) {
        getPayTypeTask = new GetPayTypeTask();
        getPayTypeTask.execute(orgCode);
    }

    public GetPayTypeTask getPayTypeTask;

    class GetPayTypeTask extends AsyncTask<String, Void, ResultModel<List<PMGetPayTypeVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<List<PMGetPayTypeVo>> doInBackground(String... params) {
            // Uses the settlement values from pmPreSettlementResultVo, not the four public fields
            // that PayResultTask sends, and always asks with payType "02".
            return HttpApi.getInstance().parserArray(PMGetPayTypeVo.class, "pay/getOrgPayInfoX",
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("userId", loginUser.id),
                    new BsoftNameValuePair("orgId", params[0]),
                    new BsoftNameValuePair("totalFee", pmPreSettlementResultVo.totalFee),
                    new BsoftNameValuePair("optType", optType),
                    new BsoftNameValuePair("payType", "02"),
                    new BsoftNameValuePair("merchantno", pmPreSettlementResultVo.merchantno),
                    new BsoftNameValuePair("privatekey", pmPreSettlementResultVo.privatekey),
                    new BsoftNameValuePair("developerid", pmPreSettlementResultVo.developerid),
                    new BsoftNameValuePair("digitalkey", pmPreSettlementResultVo.digitalkey));
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetPayTypeVo>> result) {
            // The first entry's apiArgs must be present; anything less ends in the failure toast
            // in the else branch.
            if (result.statue == 1 && result.list != null && !result.list.isEmpty() && result.list.get(0).apiArgs != null) {
                // Pieces 1 and 2 of the "&"-split string are passed to the SDK, so "a&b&c" gives
                // "b" and "c"; piece 0 is not used.
                String[] split = result.list.get(0).apiArgs.split("&");
                hPayApi.getOpenChannel(baseContext,/*context*/split[1], split[2], new HPayResultGetChannelListener() {
                    @Override
                    public void result(String s, String s1) {
                        // Error callback: the loading dialog opened in onPreExecute is closed on
                        // every outcome, including this one.
                        closeLoadingDialog();
                        Log.i("longyao", s + "====" + s1);
                        Toast.makeText(baseContext, "获取支付方式失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void result(String s, List<PayChannel> list) {
                        closeLoadingDialog();
                        ArrayList<PMGetPayTypeVo> pmGetPayTypeVos = new ArrayList<PMGetPayTypeVo>();
                        for (int i = 0; i < list.size(); i++) {
                            PMGetPayTypeVo pmGetPayTypeVo = new PMGetPayTypeVo();
                            // SDK channel id "2" maps to pay type "02" and "3" to "03"; any other
                            // id still adds an entry, but its payType is left unset.
                            if ("2".equals(list.get(i).getId())) {
                                pmGetPayTypeVo.payType = "02";
                            } else if ("3".equals(list.get(i).getId())) {
                                pmGetPayTypeVo.payType = "03";
                            }
                            pmGetPayTypeVos.add(pmGetPayTypeVo);
                        }
                        showPayType(pmGetPayTypeVos);
                    }
                });
            } else {
                closeLoadingDialog();
                Toast.makeText(baseContext, "获取支付方式失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives the converted channel list; an empty SDK list is passed on as an empty list.
     */
    public abstract void showPayType(List<PMGetPayTypeVo> list);

    public void queryResultFromServer() {
        //查询本院的结果
        AsyncTaskUtil.cancelTask(payResultTask);
        payResultTask = new PayResultTask();
        // Relies on pmTradeVo already being set by pay.
        payResultTask.execute(pmTradeVo.tradeNo);
    }

    /**
     * Receives "1", "2" or "0" from the server, or "0" when the request itself fails.
     */
    public abstract void dealResult(String result);

    public PayResultTask payResultTask;

    class PayResultTask extends AsyncTask<String, Void, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            // Sends the four public merchant fields, so a subclass must fill them before a result
            // is queried.
            return HttpApi.getInstance().parserData(String.class, "pay/notifyPayResult",
                    new BsoftNameValuePair("tradeNo", params[0]),
                    new BsoftNameValuePair("merchantno", merchantno),
                    new BsoftNameValuePair("apppayurl", apppayurl),
                    new BsoftNameValuePair("privatekey", privatekey),
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("developerid", developerid));
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                String strResult = result.data;
                LogUtil.i("result:" + strResult);
                // "1" means success and "2" means success still being processed; any other string
                // shows no toast but is still passed to dealResult.
                if (strResult.equals("1")) {
                    Toast.makeText(baseContext, "交易成功", Toast.LENGTH_SHORT).show();
                } else if (strResult.equals("2")) {
                    Toast.makeText(baseContext, "交易成功，等待处理中", Toast.LENGTH_SHORT).show();
                } else if (strResult.equals("0")) {
                    Toast.makeText(baseContext, "交易失败", Toast.LENGTH_SHORT).show();
                }
                dealResult(strResult);
            } else {
                LogUtil.i("result:" + result.message);
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
                // A failed request is reported to the subclass as code "0", the same as a failed
                // trade.
                dealResult("0");
            }
        }
    }

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    /**
     * Created while the activity is constructed, so it handles messages on the main thread; this
     * lets the Alipay result posted from the worker thread show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_ALIPAY: {
                    // Only SDK_ALIPAY messages are sent in this class; the other SDK constants
                    // have no case here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtil.i("支付宝支付成功");
                        queryResultFromServer();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(baseContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(baseContext, "支付失败", Toast.LENGTH_SHORT).show();
                        Intent intent1 = new Intent(baseContext, PMPayFailActivity.class);
                        startActivity(intent1);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * 发起支付
     *
     * @param type 支付方式,"02"为支付宝支付
     */
    public void pay(String type, PMTradeVo pmTradeVo) {
        // Stored before the payment starts so every result path can later query by its tradeNo.
        this.pmTradeVo = pmTradeVo;
        final String payInfo = pmTradeVo.tradeInfo;

        LogUtil.i("payInfo:" + payInfo);

        // Only "02" starts a payment; any other type returns without doing anything.
        if (type.equals("02")) {//支付宝支付

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(BasePayActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_ALIPAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data Intent is ignored, so no toast or query follows.
        if (data != null) {
            String result = data.getExtras().getString("pay_result");
            // "success" triggers the status query, while "fail" and "cancel" both open
            // PMPayFailActivity; the comparison ignores case, and any other value is ignored.
            if (result.equalsIgnoreCase("success")) {
                //支付成功后，查询本院订单结果
                LogUtil.i("银联支付成功");
                queryResultFromServer();
            } else if (result.equalsIgnoreCase("fail")) {
                Toast.makeText(BasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent(baseContext, PMPayFailActivity.class);
                startActivity(intent1);
            } else if (result.equalsIgnoreCase("cancel")) {
                Toast.makeText(BasePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                Intent intent1 = new Intent(baseContext, PMPayFailActivity.class);
                startActivity(intent1);
            }
        }
    }
}
