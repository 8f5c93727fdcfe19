/*
 * Lists a patient's unpaid clinic fees for one hospital, grouped by visit with one checkbox row
 * per fee, and keeps a running total as rows are ticked. The ticked fees are then sent for
 * pre-settlement before the payment screen opens. On view creation the fragment reads its
 * arguments, binds views, subscribes to EventBus, sets a date window and shows a dialog that leads
 * to card selection. A posted CardVo reaches getCard, which starts PMStayPayAsyncTask, and addItem
 * turns its result into rows. Selection lives only in the checkboxes and the tv_total text, and
 * submit maps views back to pmGetStayPayListVoList by index.
 */
package com.dallavan.community.pub.fragment.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.payment.PMPayActivity;
import com.dallavan.community.pub.activity.app.payment.PMPayDetailActivity;
import com.dallavan.community.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.community.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.BaseFragment;
import com.dallavan.community.pub.model.cardmanage.CardVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.model.payment.PMFeeVo;
import com.dallavan.community.pub.model.payment.PMGetStayPayListVo;
import com.dallavan.community.pub.model.payment.PMPreSettlementResultVo;
import com.dallavan.community.pub.model.payment.PMReceiptVo;
import com.dallavan.community.pub.util.CommonUtil;
import com.dallavan.community.pub.util.DateUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待缴费
 */
public class PMStayPayFragment extends BaseFragment {
    private View mView;
    /**
     * Hospital from the arguments. Its orgId goes with every request, and getCard fetches nothing
     * while this is null or its orgId is empty.
     */
    public HosVo hosVo;
    /**
     * Shared by both dialogs. Each show method overwrites it, so the dismiss listeners act on
     * whichever dialog was created last.
     */
    private Dialog builder;
    /**
     * Family member from the arguments. When it is set, its idcard replaces the logged-in user's
     * idcard in the unpaid-list request.
     */
    FamilyVo familyVo;//选择的家庭成员

    private TextView tv_allselect, tv_total;
    private View v_selectall;
    private String service_id = "hcn.diagnosisPayTrade";
    private String service_method = "getUnpayedRecords";
    /**
     * Query window filled by getDate before any fetch can start.
     */
    private String beginDate, endDate;
    /**
     * Card number from the latest CardVo event. It is reused by later reloads, such as the one
     * started by the pay broadcast.
     */
    private String outpatientNO;
    private CheckBox cb_checkbox;
    private RelativeLayout rl_no_data, rl_hava_data;
    private LinearLayout ll_main;
    /**
     * mSummin totals the fees that cannot be unticked (required is "1"), and mSummax totals all
     * fees. The select-all toggle sets tv_total to one of these two.
     */
    private BigDecimal mSummin = new BigDecimal("0"), mSummax = new BigDecimal("0");
    /**
     * Replaced by each successful fetch. Group i and fee j here must line up with ll_main's child
     * i and that group's fee row j, because submit, detail clicks and changeAllCB all index it
     * through the views.
     */
    private List<PMGetStayPayListVo> pmGetStayPayListVoList = new ArrayList<>();
    public PMStayPayAsyncTask pmStayPayAsyncTask;
    public GetPrecalculatedFeeTask getPrecalculatedFeeTask;
    private List<PMReceiptVo> receiptVoList = new ArrayList<>();
    /**
     * Receipts ticked at the last submit, rebuilt on every click and handed to the payment screen.
     */
    private ArrayList<PMReceiptVo> listPMReceiptVo;
    /**
     * Fee number, type code and type of each ticked fee, rebuilt on every submit. The
     * pre-settlement task reads it in the background and again when matching duplicates.
     */
    private List<PMFeeVo> feeList = new ArrayList<>();
    private Button btn_other, btn_submit;
    /**
     * Result of the last successful pre-settlement.
     */
    public PMPreSettlementResultVo pmPreVo;

    /**
     * Broadcast action that makes this fragment clear its list and reload the unpaid fees.
     */
    public static String ACTION_PAY = "com.dallavan.hcn.pub.pmstaypay";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pm_staypay, container, false);
        // Arguments are optional. Without them hosVo stays null and no fetch is started.
        if (getArguments() != null) {
            hosVo = (HosVo) (getArguments().getSerializable("hosVo"));
            familyVo = (FamilyVo) (getArguments().getSerializable("familyVo"));
        }
        // Fields outlive a destroyed view, so the sums are zeroed each time a view is built to
        // stop an old total from carrying over.
        mSummax = new BigDecimal("0");
        mSummin = new BigDecimal("0");
        // Views must be bound before initData, because the fetch result writes into ll_main,
        // tv_total and the data panels.
        initIDListener();
        initData();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAY);
        // Registered here and unregistered in onDestroy, so the fragment reloads whenever the pay
        // action is broadcast while it exists.
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    /**
     * init
     */
    private void initIDListener() {
        rl_no_data = (RelativeLayout) mView.findViewById(R.id.rl_no_data);
        // These listeners use the empty constructor. onClick's switch only has a case for
        // v_selectall, so clicks on the other views just read the total.
        rl_no_data.setOnClickListener(new MyOnClickListener());
        rl_hava_data = (RelativeLayout) mView.findViewById(R.id.rl_have_data);
        rl_hava_data.setOnClickListener(new MyOnClickListener());
        ll_main = (LinearLayout) mView.findViewById(R.id.ll_main);
        cb_checkbox = (CheckBox) mView.findViewById(R.id.cb_checkbox);
        cb_checkbox.setOnClickListener(new MyOnClickListener());
        tv_allselect = (TextView) mView.findViewById(R.id.tv_allselect);
        tv_allselect.setOnClickListener(new MyOnClickListener());
        v_selectall = mView.findViewById(R.id.v_selectall);
        v_selectall.setOnClickListener(new MyOnClickListener());
        tv_total = (TextView) mView.findViewById(R.id.tv_total);
        btn_other = (Button) mView.findViewById(R.id.btn_other);
        btn_submit = (Button) mView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are rebuilt on each click, so fees unticked since the last submit are
                // dropped.
                feeList.clear();
                listPMReceiptVo = new ArrayList<PMReceiptVo>();
                //将选中的费用放到list
                for (int i = 0; i < ll_main.getChildCount(); i++) {
                    LinearLayout linearLayoutM = (LinearLayout) ll_main.getChildAt(i);
                    LinearLayout linearLayoutP = (LinearLayout) linearLayoutM.findViewById(R.id.ll_item);
                    for (int j = 0; j < linearLayoutP.getChildCount(); j++) {
                        LinearLayout linearLayoutC = (LinearLayout) linearLayoutP.getChildAt(j);
                        CheckBox checkbox = (CheckBox) linearLayoutC.findViewById(R.id.cb_checkbox_child);
                        if (checkbox.isChecked()) {
                            PMReceiptVo receiptVo = pmGetStayPayListVoList.get(i).feeRecords.get(j);
                            listPMReceiptVo.add(receiptVo);
                            PMFeeVo pmFeeVo = new PMFeeVo();
                            pmFeeVo.feeNo = receiptVo.feeNo;
                            pmFeeVo.feeTypeCode = receiptVo.feeTypeCode;
                            pmFeeVo.feeType = receiptVo.feeType;
                            feeList.add(pmFeeVo);
                        }
                    }
                }
                // Pre-settlement starts only when at least one fee is ticked. Otherwise a toast
                // says there is nothing to settle.
                if (feeList.size() > 0) {
                    //预结算接口，然后跳转到结算界面
                    getPrecalculatedFeeTask = new GetPrecalculatedFeeTask();
                    getPrecalculatedFeeTask.execute();
                } else {
                    Toast.makeText(baseContext, "暂无待结算的项目", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSel = new Intent(getActivity(), PMSelectHospitalActivity.class);
                intentSel.putExtra("type", "0108");
                // Started through the activity, so the chosen hospital comes back to the
                // activity's result handler with request code 1, not to this fragment.
                getActivity().startActivityForResult(intentSel, 1);
            }
        });
    }

    /**
     * 请求数据
     */
    private void initData() {
        // initData runs on every onCreateView, and EventBus refuses a second registration of the
        // same subscriber, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Dates are set before the card dialog so that any fetch triggered by a card already has
        // its window.
        getDate();
        // The dialog only opens card selection. The fetch itself starts in getCard when a CardVo
        // is posted.
        showGetCardDialog();
    }

    /**
     * 将待缴费项目加入
     *
     * @param listVos
     */
    private void addItem(List<PMGetStayPayListVo> listVos) {
        for (int i = 0; i < listVos.size(); i++) {
            // Inflates one group view per visit, labelled "department(doctor)" with the
            // diagnosisDate text before its first space.
            LinearLayout mMain = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pm_staypay, null);
            TextView tv_department_name = (TextView) mMain.findViewById(R.id.tv_department_name);
            tv_department_name.setText(listVos.get(i).deptName + "(" + listVos.get(i).doctorName + ")");
            TextView tv_take_or_not = (TextView) mMain.findViewById(R.id.tv_take_or_not);
            tv_take_or_not.setText(listVos.get(i).diagnosisDate.split(" ")[0]);
            LinearLayout mParent = (LinearLayout) mMain.findViewById(R.id.ll_item);
            CheckBox cb_checkbox_parent = (CheckBox) mMain.findViewById(R.id.cb_checkbox_parent);
            // Tags link the levels: group checkbox to its fee container, and container to the
            // group view. MyOnClickListener follows them to get from a fee up to its group.
            cb_checkbox_parent.setTag(mParent);
            mParent.setTag(mMain);
            //第一组的checkbox
            View v_checkbox_parent = mMain.findViewById(R.id.v_checkbox_parent);
            // The group click area gets that visit's fee records, so it can tell which fees are
            // required.
            v_checkbox_parent.setOnClickListener(new MyOnClickListener(v_checkbox_parent, cb_checkbox_parent, listVos.get(i).feeRecords));
            ll_main.addView(mMain);
            List<PMReceiptVo> pmReceiptVos = listVos.get(i).feeRecords;
            for (int j = 0; j < pmReceiptVos.size(); j++) {
                LinearLayout mViewChild = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pm_childstaypay, null);

                mParent.addView(mViewChild);

                CheckBox cb_checkbox_child = (CheckBox) mViewChild.findViewById(R.id.cb_checkbox_child);
                TextView tv_text = (TextView) mViewChild.findViewById(R.id.tv_text);
                tv_text.setText(pmReceiptVos.get(j).feeType);
                TextView tv_money = (TextView) mViewChild.findViewById(R.id.tv_money);
                tv_money.setText(CommonUtil.parseDouble2String(Double.parseDouble(pmReceiptVos.get(j).totalFee)));
                // mSummax adds the formatted display text, so it matches what the rows show.
                // mSummin below adds the raw totalFee of rows whose required is "1". Both only
                // grow here; they are reset in onCreateView, by the pay broadcast and when a new
                // list arrives.
                mSummax = mSummax.add(new BigDecimal(tv_money.getText().toString()));
                //第二组项，点击进入详情
                View v_middle = mViewChild.findViewById(R.id.v_middle);
                // The detail click keeps only the indices (i, j) and reads the fee from the list
                // when clicked.
                v_middle.setOnClickListener(new MyOnClickListener(i, j));
                //第二组的checkbox
                View v_checkbox_child = mViewChild.findViewById(R.id.v_checkbox_child);
                // Lets a fee click reach its group checkbox to untick it.
                v_checkbox_child.setTag(cb_checkbox_parent);
                cb_checkbox_child.setTag(mParent);
                // Captures the amount view and the receipt, whose required flag decides whether
                // the box may be unticked.
                v_checkbox_child.setOnClickListener(new MyOnClickListener(v_checkbox_child, cb_checkbox_child, tv_money, pmReceiptVos.get(j)));
                //最后一组分割线显示
                if (j == pmReceiptVos.size() - 1) {
                    mViewChild.findViewById(R.id.v_bottom).setVisibility(View.INVISIBLE);
                    mViewChild.findViewById(R.id.v_divider).setVisibility(View.VISIBLE);
                }
                if (pmReceiptVos.get(j).required.equals("1")) {
                    mSummin = mSummin.add(new BigDecimal(pmReceiptVos.get(j).totalFee));
                }
            }
        }
        // The first total is the sum of every fee, which matches the fetch handler ticking the
        // select-all box right after this call.
        tv_total.setText(CommonUtil.parseDouble2String(Double.parseDouble(mSummax.toString())));
    }

    /**
     * Sends the ticked fee numbers for pre-settlement. The patientId always comes from the first
     * visit in the list.
     */
    class GetPrecalculatedFeeTask extends AsyncTask<Void, Void, ResultModel<PMPreSettlementResultVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PMPayTypeActivity) getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<PMPreSettlementResultVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(hosVo.orgId);
            list.add(pmGetStayPayListVoList.get(0).patientId);
            list.add(feeList);
            // Joins fee numbers with "|" and no trailing separator. Fee numbers 11, 12 and 13 give
            // "11|12|13".
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < feeList.size(); i++) {
                if (i == feeList.size() - 1) {
                    stringBuilder.append(feeList.get(i).feeNo);
                } else {
                    stringBuilder.append(feeList.get(i).feeNo).append("|");
                }
            }
            return HttpApi.getInstance().parserData(PMPreSettlementResultVo.class,
                    "auth/pay/getPrecalculatedFee",
                    new BsoftNameValuePair("orgId", hosVo.orgId),
                    new BsoftNameValuePair("patientId", pmGetStayPayListVoList.get(0).patientId),
                    new BsoftNameValuePair("feeNo", stringBuilder.toString()),
                    new BsoftNameValuePair("sn", loginUser.sn)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<PMPreSettlementResultVo> result) {
            ((PMPayTypeActivity) getActivity()).closeLoadingDialog();
            // A success result with data has three outcomes: already-paid fees open a dialog, a
            // non-empty precalId opens PMPayActivity, and otherwise the server's resultMessage or
            // a generic failure text is shown.
            if (result.statue == 1 && result.data != null) {
                pmPreVo = result.data;
                if (pmPreVo.duplicated != null && pmPreVo.duplicated.size() > 0) {
                    List<String> duplicateList = pmPreVo.duplicated;
                    List<PMFeeVo> payedFeeList = new ArrayList<>();
                    // Keeps the selected fees whose numbers the server reports as duplicated. With
                    // duplicated ["12"] and feeList fees 11 and 12, only fee 12 is listed.
                    for (int i = 0; i < duplicateList.size(); i++) {
                        for (int j = 0; j < feeList.size(); j++) {
                            if (duplicateList.get(i).equals(feeList.get(j).feeNo)) {
                                payedFeeList.add(feeList.get(j));
                            }
                        }
                    }
                    showAlreadyPayDialog(payedFeeList);

                } else if (pmPreVo != null && pmPreVo.precalId != null && !pmPreVo.precalId.equals("")) {
                    // The pre-settlement object is put under two keys, pmPreVo and
                    // PMPreSettlementResultVo, and its payment fields are also passed one by one.
                    Intent intent = new Intent(getActivity(), PMPayActivity.class);
                    intent.putExtra("pmPreVo", pmPreVo);//预结算实体对象
                    intent.putExtra("hospitalId", hosVo.orgId);
                    intent.putExtra("patientId", pmGetStayPayListVoList.get(0).patientId);
                    intent.putExtra("feeList", (Serializable) feeList);
                    intent.putExtra("PMReceiptVos", listPMReceiptVo);
                    intent.putExtra("developerid", pmPreVo.developerid);
                    intent.putExtra("merchantno", pmPreVo.merchantno);
                    intent.putExtra("privatekey", pmPreVo.privatekey);
                    intent.putExtra("apppayurl", pmPreVo.apppayurl);
                    intent.putExtra("selfPay", pmPreVo.selfPay);
                    intent.putExtra("PMPreSettlementResultVo", pmPreVo);
                    getActivity().startActivity(intent);
                } else if (!pmPreVo.resultMessage.equals("")) {
                    Toast.makeText(getActivity(), pmPreVo.resultMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "结算失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Failures without data fall back to the result's own toast.
                result.showToast(getActivity());
            }
        }
    }

    /**
     * 显示已缴费的列表
     */
    public void showAlreadyPayDialog(List<PMFeeVo> pmFeeVoList) {
        // The dialog is shown first, and its content is set at the end, at full screen width.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_already_pay, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_sure = (TextView) viewDialog.findViewById(R.id.tv_sure);
        LinearLayout linearLayout = (LinearLayout) viewDialog.findViewById(R.id.ll_duplicate);
        for (int i = 0; i < pmFeeVoList.size(); i++) {
            TextView tv = new TextView(baseContext);
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setTextSize(16.0f);
            // The expression is read left to right, so i + 1 is added as numbers before the join.
            // i = 0 gives "1、" followed by the fee type.
            tv.setText(i + 1 + "、" + pmFeeVoList.get(i).feeType);
            tv.setPadding(5, 5, 5, 5);
            tv.setTextColor(getResources().getColor(R.color.black_text));
            tv.setLayoutParams(childLp);
            linearLayout.addView(tv);
        }
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the shared builder field, which at this point holds this
                // dialog.
                builder.dismiss();
            }
        });
        builder.setContentView(viewDialog, lp);
    }

    /**
     * 待缴费接口
     */
    class PMStayPayAsyncTask extends AsyncTask<String, Void, ResultModel<List<PMGetStayPayListVo>>> {

        @Override
        protected ResultModel<List<PMGetStayPayListVo>> doInBackground(String... params) {
            String cardId;
            // A chosen family member's idcard wins over the logged-in user's.
            if (familyVo != null) {
                cardId = familyVo.idcard;
            } else {
                cardId = loginUser.idcard;
            }
            return HttpApi.getInstance().parserArray(PMGetStayPayListVo.class,
                    "auth/pay/getUnpayedList",
                    new BsoftNameValuePair("orgId", hosVo.orgId),
                    new BsoftNameValuePair("beginDate", beginDate),
                    new BsoftNameValuePair("endDate", endDate),
                    new BsoftNameValuePair("idCard", cardId),
                    new BsoftNameValuePair("outpatientNO", outpatientNO),
                    new BsoftNameValuePair("sn", loginUser.sn)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMGetStayPayListVo>> pmGetStayPayListVoResultModel) {
            ((PMPayTypeActivity) getActivity()).closeLoadingDialog();
            // Success needs status 1 and a non-empty list. addItem only appends and adds, so views
            // and sums are cleared before it runs.
            if (pmGetStayPayListVoResultModel.statue == 1 && pmGetStayPayListVoResultModel.list != null && pmGetStayPayListVoResultModel.list.size() > 0) {
                pmGetStayPayListVoList = pmGetStayPayListVoResultModel.list;
                rl_hava_data.setVisibility(View.VISIBLE);
                rl_no_data.setVisibility(View.GONE);
                ll_main.removeAllViews();
                mSummax = new BigDecimal("0");
                mSummin = new BigDecimal("0");
                addItem(pmGetStayPayListVoList);
                cb_checkbox.setChecked(true);
            } else {
                // The server message is shown only on failure. An empty success list just shows
                // the empty state.
                if (pmGetStayPayListVoResultModel.statue != 1 && pmGetStayPayListVoResultModel.message != null && !pmGetStayPayListVoResultModel.message.equals("")) {
                    Toast.makeText(baseContext, pmGetStayPayListVoResultModel.message, Toast.LENGTH_SHORT).show();
                }
                rl_hava_data.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((PMPayTypeActivity) getActivity()).showLoadingDialog();
        }
    }

    /**
     * 全选、分组选择、单项选择及明细的点击事件
     */
    class MyOnClickListener implements View.OnClickListener {
        /**
         * Each constructor fills only what its case reads: the group case gets view, box and fee
         * records; a fee gets view, box, amount view and receipt; detail gets indices; select-all
         * gets nothing.
         */
        private View mView;
        private CheckBox mCheckBox;
        private TextView mTextView;
        private PMReceiptVo mPmReceiptVo;
        private List<PMReceiptVo> mReceipetVos;
        private int mPositionP;
        private int mPositionC;
        private String mrequired;

        public MyOnClickListener() {
        }

        public MyOnClickListener(View view, CheckBox checkBox) {
            this.mView = view;
            this.mCheckBox = checkBox;
        }

        public MyOnClickListener(View view, CheckBox checkBox, List<PMReceiptVo> pmReceiptVos) {
            this.mView = view;
            this.mCheckBox = checkBox;
            this.mReceipetVos = pmReceiptVos;
        }

        public MyOnClickListener(View view, CheckBox checkBox, TextView textView) {
            this.mView = view;
            this.mCheckBox = checkBox;
            this.mTextView = textView;
        }

        public MyOnClickListener(View view, CheckBox checkBox, TextView textView, PMReceiptVo pmReceiptVo) {
            this.mView = view;
            this.mCheckBox = checkBox;
            this.mTextView = textView;
            this.mPmReceiptVo = pmReceiptVo;
            // The required flag is copied when the fee row is built.
            this.mrequired = mPmReceiptVo.required;
        }

        public MyOnClickListener(int positionP, int potionC) {
            this.mPositionC = potionC;
            this.mPositionP = positionP;
        }

        @Override
        public void onClick(View v) {
            //当前显示的合计金额
            BigDecimal dTotal = new BigDecimal("0");
            if (tv_total.getText().toString() != null && !tv_total.getText().toString().equals("")) {
                dTotal = new BigDecimal(tv_total.getText().toString());
            }
            switch (v.getId()) {
                case R.id.v_selectall:
                    // Unticking select-all leaves only the required fees, so the total becomes
                    // mSummin; ticking shows mSummax. With a required fee of 10 and an optional
                    // fee of 5, unticking shows 10 and ticking shows 15.
                    if (cb_checkbox.isChecked()) {
                        tv_total.setText(String.valueOf(mSummin));
                    } else {
                        tv_total.setText(String.valueOf(mSummax));
                    }
                    cb_checkbox.setChecked(!cb_checkbox.isChecked());
                    changeAllCB(cb_checkbox.isChecked());
                    break;
                // Adds the amount if the box is unticked, toggles unless required, then subtracts
                // from the original total if it ends unticked. Unticked 5 with total 10 gives 15;
                // ticked 5 with total 15 gives 10. A required ticked fee keeps the total and shows
                // a toast.
                case R.id.v_checkbox_child: {
                    //判断数字加减
                    BigDecimal dItem = new BigDecimal(mTextView.getText().toString());
                    BigDecimal mid;
                    if (!mCheckBox.isChecked()) {
                        mid = dTotal.add(dItem);
                        tv_total.setText(mid.toString());
                    }
                    if (!mrequired.equals("1")) {
                        mCheckBox.setChecked(!mCheckBox.isChecked());
                    } else {
                        Toast.makeText(getActivity(), "该条目不能取消", Toast.LENGTH_SHORT).show();
                    }
                    if (!mCheckBox.isChecked()) {
                        // An unticked fee also unticks its group box, found through the tag, and
                        // the select-all box.
                        CheckBox checkBox = (CheckBox) mView.getTag();
                        checkBox.setChecked(false);
                        cb_checkbox.setChecked(false);
                        mid = dTotal.subtract(dItem);
                        tv_total.setText(mid.toString());
                    }
                    //判断全选按钮状态
                    LinearLayout linearLayoutC = (LinearLayout) mCheckBox.getTag();
                    LinearLayout linearLayoutP = (LinearLayout) linearLayoutC.getTag();
                    int k = 0;
                    for (int i = 0; i < linearLayoutC.getChildCount(); i++) {
                        if (((CheckBox) linearLayoutC.getChildAt(i).findViewById(R.id.cb_checkbox_child)).isChecked()) {
                            k++;
                        }
                        if (k == linearLayoutC.getChildCount()) {
                            ((CheckBox) linearLayoutP.findViewById(R.id.cb_checkbox_parent)).setChecked(true);
                        }
                    }
                    changeStatue(cb_checkbox, ll_main, R.id.cb_checkbox_parent);
                    break;
                }
                //进入明细
                case R.id.v_middle: {
                    // Opens the fee detail screen with hospital, patient, fee type code and fee
                    // number from the indices stored at build time.
                    Intent intent = new Intent(getActivity(), PMPayDetailActivity.class);
                    String patientId = pmGetStayPayListVoList.get(mPositionP).patientId;
                    String feeTypeCode = pmGetStayPayListVoList.get(mPositionP).feeRecords.get(mPositionC).feeTypeCode;
                    String feeNo = pmGetStayPayListVoList.get(mPositionP).feeRecords.get(mPositionC).feeNo;
                    intent.putExtra("hospitalId", hosVo.orgId);
                    intent.putExtra("patientId", patientId);
                    intent.putExtra("feeTypeCode", feeTypeCode);
                    intent.putExtra("feeNo", feeNo);
                    getActivity().startActivity(intent);
                    break;
                }
                //分组全选事件
                case R.id.v_checkbox_parent: {
                    // flag holds the state before the toggle and chooses which branch runs.
                    boolean flag = mCheckBox.isChecked();
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                    if (!mCheckBox.isChecked()) {
                        cb_checkbox.setChecked(false);
                    }
                    //获取父节点以下的子节点
                    LinearLayout linearLayout = (LinearLayout) mCheckBox.getTag();
                    BigDecimal sum = new BigDecimal("0");
                    // When the group was ticked, the non-required fees are unticked and their
                    // amounts subtracted. If every fee is required, the box is ticked again with a
                    // toast saying the rest must all be paid.
                    if (flag) {
                        int k = 0;
                        for (int i = 0; i < linearLayout.getChildCount(); i++) {
                            CheckBox checkBox = (CheckBox) linearLayout.getChildAt(i).findViewById(R.id.cb_checkbox_child);
                            if (mReceipetVos.get(i).required.equals("1")) {
                                k++;
                                if (k == linearLayout.getChildCount()) {
                                    mCheckBox.setChecked(true);
                                    Toast.makeText(getActivity(), "剩下的都得付钱...", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                checkBox.setChecked(mCheckBox.isChecked());
                                sum = sum.add(new BigDecimal(((TextView) linearLayout.getChildAt(i).findViewById(R.id.tv_money)).getText().toString()));
                            }
                        }
                        BigDecimal mid = dTotal.subtract(sum);
                        tv_total.setText(mid.toString());
                    } else {
                        // When the group was unticked, only unticked fees are ticked and only
                        // their amounts added, so ticked fees are not counted twice. Fees of 3
                        // (ticked) and 4 with a total of 3 give 7.
                        for (int i = 0; i < linearLayout.getChildCount(); i++) {
                            CheckBox checkBox = (CheckBox) linearLayout.getChildAt(i).findViewById(R.id.cb_checkbox_child);
                            if (!checkBox.isChecked()) {
                                checkBox.setChecked(mCheckBox.isChecked());
                                sum = sum.add(new BigDecimal(((TextView) linearLayout.getChildAt(i).findViewById(R.id.tv_money)).getText().toString()));
                            }
                        }
                        BigDecimal mid = dTotal.add(sum);
                        tv_total.setText(mid.toString());
                    }
                    // Updates select-all in case this group was the last one left unticked.
                    changeStatue(cb_checkbox, ll_main, R.id.cb_checkbox_parent);
                    break;
                }
            }
        }
    }

    /**
     * 全选子选项发生变化
     *
     * @param flag
     */
    private void changeAllCB(boolean flag) {
        // Sets every group box and every non-required fee to flag, leaving required fees alone. A
        // group made only of required fees is forced ticked; if all groups are like that,
        // select-all is ticked again with a toast.
        int z = 0;
        for (int i = 0; i < ll_main.getChildCount(); i++) {
            LinearLayout linearLayoutM = (LinearLayout) ll_main.getChildAt(i);
            ((CheckBox) linearLayoutM.findViewById(R.id.cb_checkbox_parent)).setChecked(flag);
            LinearLayout linearLayoutP = (LinearLayout) linearLayoutM.findViewById(R.id.ll_item);
            int k = 0;
            for (int j = 0; j < linearLayoutP.getChildCount(); j++) {
                //当前item的绑定值
                if (pmGetStayPayListVoList.get(i).feeRecords.get(j).required.equals("1")) {
                    k++;
                    if (k == linearLayoutP.getChildCount()) {
                        z++;
                        ((CheckBox) linearLayoutM.findViewById(R.id.cb_checkbox_parent)).setChecked(true);
                        if (z == ll_main.getChildCount()) {
                            Toast.makeText(getActivity(), "剩下的都得付钱...", Toast.LENGTH_SHORT).show();
                            cb_checkbox.setChecked(true);
                        }
                    }
                } else {
                    CheckBox checkbox = (CheckBox) linearLayoutP.getChildAt(j).findViewById(R.id.cb_checkbox_child);
                    checkbox.setChecked(flag);
                }
            }
        }
    }

    /**
     * 改变某一项的状态
     *
     * @param checkBox
     * @param main
     * @param id
     */
    private void changeStatue(CheckBox checkBox, LinearLayout main, int id) {
        // Ticks checkBox only when every child's view with this id is ticked, and never unticks
        // it. Callers untick select-all themselves beforehand.
        int k = 0;
        for (int i = 0; i < main.getChildCount(); i++) {
            if (((CheckBox) main.getChildAt(i).findViewById(id)).isChecked()) {
                k++;
            }
            if (k == main.getChildCount()) {
                checkBox.setChecked(true);
            }
        }
    }

    /**
     * 获取查询时间范围
     */
    private void getDate() {
        // The window runs from three days ago to one day ago: 1000*60*60*24*3 = 259,200,000 ms,
        // which still fits in an int.
        beginDate = DateUtil.getBirthDateTime(new Date().getTime() - 1000 * 60 * 60 * 24 * 3);
        endDate = DateUtil.getBirthDateTime(new Date().getTime() - 1000 * 60 * 60 * 24);
    }

    /**
     * 更新数据
     */
    public void refresh() {

    }

    /**
     * 选择就诊卡弹出对话框
     */
    private void showGetCardDialog() {
        // Cancel only closes the dialog, so no list is fetched. Confirm opens card selection in
        // pay mode, passing the family member when one was chosen.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_message_if_dele, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        viewDialog.findViewById(R.id.btn_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
        viewDialog.findViewById(R.id.btn_sure)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MyCardsActivity.class);
                        intent.putExtra("from", "pay");
                        if (familyVo != null) {
                            intent.putExtra("familyVo", familyVo);
                        }
                        startActivity(intent);
                        builder.dismiss();
                    }
                });
        builder.setContentView(viewDialog, lp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCard(CardVo cardVo) {
        if (CommonUtil.isNetworkAvailable(baseContext) && hosVo != null && !hosVo.orgId.equals("")) {
            this.outpatientNO = cardVo.cardnum;
            pmStayPayAsyncTask = new PMStayPayAsyncTask();
            pmStayPayAsyncTask.execute();
        }
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    /**
     * 监听Activity数据加载状态
     */
    public interface LoadingListener {
        void startProgress();

        void stopProgress();
    }

    private LoadingListener mLoadingListener;

    public void setLoadingListener(LoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    /**
     * 接收支付广播，重置数据并重新加载待缴费列表
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the sums, list and rows, cancels any running fetch, and reloads with the
            // stored card number and dates. It then moves the host's pager to page 1.
            if (intent.getAction().equals(ACTION_PAY)) {
                mSummax = new BigDecimal("0");
                mSummin = new BigDecimal("0");
                pmGetStayPayListVoList.clear();
                ll_main.removeAllViews();
                AsyncTaskUtil.cancelTask(pmStayPayAsyncTask);
                pmStayPayAsyncTask = new PMStayPayAsyncTask();
                pmStayPayAsyncTask.execute();
                ((PMPayTypeActivity) getActivity()).vp_viewpager.setCurrentItem(1);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
        if (broadcastReceiver != null) {
            ((PMPayTypeActivity) getActivity()).unregisterReceiver(broadcastReceiver);
            // Cleared so that a repeated call skips unregistering.
            broadcastReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both tasks write into this view's widgets when they finish, so they are cancelled with
        // it, while the subscriptions stay until onDestroy.
        AsyncTaskUtil.cancelTask(pmStayPayAsyncTask);
        AsyncTaskUtil.cancelTask(getPrecalculatedFeeTask);
    }
}
