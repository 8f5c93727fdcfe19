/*
 * Confirms a same-day registration. The department, hospital, parent department, card number and
 * area come from the intent, and today's date and weekday are stamped on the form. The fee shown
 * is the department's registration fee plus its treatment fee. When the department's brxz is "9"
 * and the total is above zero, submit opens TakeNumPayActivity; otherwise SubmitPayTask sends
 * auth/registerToday/registerPayFee and, on success, opens AppointSuccessActivity and calls
 * back(). Patient and card text come from AppApplication's selected family member when one is set,
 * and onActivityResult can replace them. A two-sided toggle tracks first visit versus revisit in
 * reviewFlag.
 */
package com.dallavan.community.pub.activity.app.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.common.DicActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.AppointHistoryVo;
import com.dallavan.community.pub.model.appoint.AppointSuccessVo;
import com.dallavan.community.pub.model.appoint.DeptChildVo;
import com.dallavan.community.pub.model.appoint.DeptVo;
import com.dallavan.community.pub.model.appoint.HospitalVo;
import com.dallavan.community.pub.model.cardmanage.CardVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.cardmanage.UserInfoVo;
import com.dallavan.community.pub.model.region.BaseRegionVo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 挂号确认
 */
public class AppointConfirmActivity extends BaseActivity {
    TextView tv_realname, tv_deptname, tv_card, tv_fee, tv_docname,
            tv_orgname, tv_paytype, tv_appointtime, tv_area, tv_timebucket;
    RoundImageView header;
    TextView submit;
    RelativeLayout rl_familyLay, rl_card, rl_paytype;
    LinearLayout llMiddle, ll_diagnose;
    CardVo cardVo;//当前就诊卡的资料
    AppointHistoryVo historyVo;
    FamilyVo familyVo;//当前就诊人的资料
    UserInfoVo userInfoVo;//当前用户的就诊卡资料
    /**
     * Set once in setView. It is reused for the fee text, for the payment-routing check on submit
     * and for the totalfee extra sent to the success screen.
     */
    BigDecimal total;
    String dateStr, weekStr, dutyStr, payStr, area;
    DeptVo deptVoFather;
    DeptChildVo deptChildVo;
    private HospitalVo hospitalVo;
    private String cardnum;
    SubmitPayTask task;
    ProgressDialog progressDialog, progressDialogD;
    BaseRegionVo currentCity;
    String currentCityCode;
    TextView tv_left;
    TextView tv_right;

    /**
     * The only thing that changes reviewFlag is a tap on ll_diagnose, which flips it between "1"
     * and "2".
     */
    public String reviewFlag = "1";//诊疗状态,1:初诊,2:复诊.默认初诊;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_confirm);
        deptChildVo = (DeptChildVo) getIntent().getSerializableExtra("deptVo");
        hospitalVo = (HospitalVo) getIntent().getSerializableExtra("hospitalVo");
        deptVoFather = (DeptVo) getIntent().getSerializableExtra("deptVoFather");
        cardnum = getIntent().getStringExtra("cardnum");
        // The registration is for today (auth/registerToday), with no duty period.
        Date today = new Date();
        // Locale.CHINA fixes the date pattern and makes "EEEE" give the full weekday name in
        // Chinese.
        dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(today);
        weekStr = new SimpleDateFormat("EEEE", Locale.CHINA).format(today);
        // Because the duty period is empty, the appointment-time text ends with the three-space
        // separator and nothing after it.
        dutyStr = "";
        // When this is null, setInfo falls back to userInfoVo; if both are null, the card text
        // stays as cardnum.
        familyVo = AppApplication.selectFamilyVo;
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        findView();
        setView();
    }

    void setView() {
        // This builds "yyyy-MM-dd", three spaces, the weekday, three spaces and the empty duty
        // string.
        tv_appointtime.setText(dateStr + "   " + weekStr + "   " + dutyStr);
        tv_realname.setText(loginUser.realname);
        tv_docname.setVisibility(View.GONE);
        tv_deptname.setText(deptChildVo.deptName);
        tv_orgname.setText(hospitalVo.hospitalName);
        // cardnum is shown first, and setInfo just below may overwrite it with certificate text.
        tv_card.setText(cardnum);
        // The sum is a BigDecimal and its toString becomes the fee text. For example, 1.5 plus 3
        // displays "￥ 4.5". A fee value that cannot be converted throws NumberFormatException
        // here.
        BigDecimal baseb = new BigDecimal(deptChildVo.ghFee);
        BigDecimal addb = new BigDecimal(deptChildVo.zlFee);
        total = baseb.add(addb);
        tv_fee.setText("￥ " + total.toString());
        setInfo();
        rl_paytype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(baseContext, DicActivity.class);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Routing example: brxz "9" with a total of 4.5 goes to the payment screen. A
                // total of 0, or any other brxz, submits directly through SubmitPayTask.
                if (TextUtils.equals(deptChildVo.brxz, "9") && total.doubleValue() > 0) {
                    Intent intent = new Intent(AppointConfirmActivity.this, TakeNumPayActivity.class);
                    // The converted department and the price go to the payment screen. The price
                    // is the total's double value as a string, for example "4.5".
                    intent.putExtra("vo", deptChildVo.convert(deptVoFather, hospitalVo, deptChildVo));
                    intent.putExtra("price", String.valueOf(total.doubleValue()));
                    startActivity(intent);
                } else {
                    task = new SubmitPayTask();
                    task.execute();
                }
            }
        });

        ll_diagnose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the pressed (_p) and normal (_n) backgrounds
                // and text colours, so the highlighted half matches the new flag. A value other
                // than "1" or "2" leaves everything unchanged.
                if (reviewFlag.equals("1")) {//初诊
                    reviewFlag = "2";//复诊
                    tv_left.setBackgroundResource(R.drawable.btn_left_n);
                    tv_left.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    tv_right.setBackgroundResource(R.drawable.btn_right_p);
                    tv_right.setTextColor(getResources().getColor(R.color.white));
                } else if (reviewFlag.equals("2")) {//复诊
                    reviewFlag = "1";//初诊
                    tv_left.setBackgroundResource(R.drawable.btn_left_p);
                    tv_left.setTextColor(getResources().getColor(R.color.white));
                    tv_right.setBackgroundResource(R.drawable.btn_right_n);
                    tv_right.setTextColor(getResources().getColor(R.color.actionbar_bg));
                }

            }
        });
    }

    public void setInfo() {
        // The selected family member takes priority over userInfoVo.
        if (familyVo != null) {
            setCardInfo(familyVo);
        } else if (userInfoVo != null) {
            setCardInfo(userInfoVo);
        }
    }

    /**
     * This is also called with a FamilyVo, which compiles only because FamilyVo is a UserInfoVo.
     * The card text becomes "typeText-number", or an empty string when there is no certificate,
     * replacing the cardnum shown earlier.
     */
    private void setCardInfo(UserInfoVo vo) {
        tv_realname.setText(vo.personName);
        String cardinfo = "";
        if (vo.certificate != null) {
            cardinfo = vo.certificate.certificateTypeText + "-" + vo.certificate.certificateNo;
        }
        tv_card.setText(cardinfo);

    }

    public String getPayType() {
        return "1";
    }


    @Override
    public void findView() {

        findActionBar();
        actionBar.setTitle("预约确认");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                // Back is routed through back() rather than finish(), the same call used after a
                // successful submit.
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        this.tv_orgname = (TextView) findViewById(R.id.tv_orgname);
        this.tv_deptname = (TextView) findViewById(R.id.tv_deptname);
        this.tv_docname = (TextView) findViewById(R.id.tv_docname);
        this.tv_appointtime = (TextView) findViewById(R.id.tv_appointtime);
        this.tv_fee = (TextView) findViewById(R.id.tv_fee);
        this.tv_realname = (TextView) findViewById(R.id.tv_realname);
        this.tv_area = (TextView) findViewById(R.id.tv_area);
        this.tv_card = (TextView) findViewById(R.id.tv_card);
        this.tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        this.header = (RoundImageView) findViewById(R.id.header);
        this.tv_timebucket = (TextView) findViewById(R.id.tv_timebucket);
        this.rl_familyLay = (RelativeLayout) findViewById(R.id.rl_familyLay);
        this.rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        this.rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        this.llMiddle = (LinearLayout) findViewById(R.id.llMiddle);
        // The middle section is always hidden on this screen.
        llMiddle.setVisibility(View.GONE);
        this.ll_diagnose = (LinearLayout) findViewById(R.id.ll_diagnose);

        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);

        this.submit = (TextView) findViewById(R.id.submit);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request 100 replaces the family member and re-runs
        // setInfo; request 120 replaces the displayed card.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    familyVo = (FamilyVo) data.getSerializableExtra("data");
                    setInfo();
                    break;
                case 120:
                    cardVo = (CardVo) data.getSerializableExtra("Cardresult");
                    if (cardVo != null) {
                        String cardInfo = cardVo.cardTypeText + "-" + cardVo.cardNo;
                        // Only the displayed text changes here; SubmitPayTask still sends the
                        // cardnum from the intent.
                        if (!cardInfo.equals(tv_card.getText().toString()))
                            tv_card.setText(cardInfo);
                    }
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // task is still null here if the direct-submit path was never taken.
        AsyncTaskUtil.cancelTask(task);
    }

    private class SubmitPayTask extends AsyncTask<Void, Void, ResultModel<AppointSuccessVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An existing dialog is reused; onPostExecute nulls it so the next submit builds a new
            // one.
            if (progressDialog == null)
                progressDialog = new ProgressDialog(baseContext).build(false, getDialogWidth()).message("提交中...");
            progressDialog.show();
        }

        @Override
        protected ResultModel<AppointSuccessVo> doInBackground(Void... params) {
            // This sends hospitalNo as orgId, the child department's deptId as ksdm, the intent
            // cardnum as mzhm, and the user's sn.
            return HttpApi.getInstance().parserData(AppointSuccessVo.class, "auth/registerToday/registerPayFee",
                    new BsoftNameValuePair("orgId", hospitalVo.hospitalNo),
                    new BsoftNameValuePair("ksdm", deptChildVo.deptId),
                    new BsoftNameValuePair("mzhm", cardnum),
                    new BsoftNameValuePair("sn", loginUser.sn)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<AppointSuccessVo> result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                // The dialog is dismissed before any branch, so a null or failed result never
                // leaves it showing.
                progressDialog = null;
            }
            if (result != null) {
                // Success needs both statue 1 and non-null data, because data is passed on as the
                // "vo" extra.
                if (result.statue == 1 && result.data != null) {
                    Intent intent = new Intent(baseContext, AppointSuccessActivity.class);
                    intent.putExtra("vo", result.data);
                    intent.putExtra("cardnum", cardnum);
                    intent.putExtra("totalfee", total.toString());
                    startActivity(intent);
                    // back() runs after startActivity, so this screen leaves the stack behind the
                    // success screen.
                    back();
                } else {
                    // The server's message is shown; the dialog's listener dismisses it and
                    // finishes this screen.
                    showDialog("", result.message, "", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    }, null);
                }
            } else {
                // For a null result, a short toast is shown and the screen stays open so the user
                // can submit again.
                Toast.makeText(baseContext, "请求失败", 0).show();
            }
        }
    }
}
