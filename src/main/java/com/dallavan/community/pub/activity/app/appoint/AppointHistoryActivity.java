/*
 * Shows the appointments of the logged-in user, or of the family member passed in the "familyVo"
 * extra, and lets the user cancel one. GetTask fetches the list in the background and hands it to
 * HistoryAdapter, which shows a cancel button only on rows whose status and JZZT are both "0".
 * Tapping that button stores the row in historyVo and opens showIfCancelDialog. Confirming runs
 * CancelTask with that row, and a successful cancel starts a new GetTask to reload the list. The
 * tasks, the dialog and the chosen row live in shared fields, so CancelTask always acts on the row
 * tapped last.
 */
package com.dallavan.community.pub.activity.app.appoint;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.HistoryVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ToastSingle;
import com.dallavan.community.pub.util.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AppointHistoryActivity extends BaseActivity {
    private SwipeMenuRecyclerView recyclerview;
    private HistoryAdapter historyAdapter;
    /**
     * Holds the latest list request. It is replaced after each successful cancel, so onDestroy
     * cancels the newest one.
     */
    private GetTask getTask;
    private CancelTask cancelTask;

    private LayoutInflater mLayoutInflater;
    public ArrayList<HistoryVo> dataList = new ArrayList<>();
    private Dialog builder;
    /**
     * Row chosen for cancellation. The click listener sets it before the dialog opens, and
     * CancelTask.doInBackground reads it on a background thread.
     */
    private HistoryVo historyVo;
    /**
     * Null means the list belongs to the logged-in user. Otherwise this member's idcard is
     * queried.
     */
    FamilyVo familyVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_history);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的挂号");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // Read before GetTask starts, because doInBackground uses it to choose which idCard to
        // send.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        // Starts with no data. Rows arrive only through setDatas in GetTask.onPostExecute.
        historyAdapter = new HistoryAdapter(this, R.layout.appoint_history_item, null);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp10, R.dimen.dp0, R.dimen.dp0);
        // convert forwards btnBack clicks to the listener registered here, so it must be set
        // before rows are bound.
        historyAdapter.setOnItemClickListener(adapterListener);
        recyclerview.setAdapter(historyAdapter);
        // A new GetTask is needed for each run, because an AsyncTask instance can be executed only
        // once.
        getTask = new GetTask();
        getTask.execute();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the list request when the screen is destroyed. A confirmed cancel request is
        // left to reach the platform; CancelTask drops its result once the screen is gone.
        AsyncTaskUtil.cancelTask(getTask);
    }

    private class HistoryAdapter extends CommonAdapter<HistoryVo> {
        Context mcontext;

        public HistoryAdapter(Context context, int layoutId, List<HistoryVo> datas) {
            super(layoutId, datas);
            mcontext = context;
        }

        @Override
        protected void convert(final ViewHolder holder, final HistoryVo item, final int position) {
            TextView tvNum = (TextView) holder.getView(R.id.tvNum);
            TextView tvDeptKind = (TextView) holder.getView(R.id.tvDeptKind);
            TextView tvDeptName = (TextView) holder.getView(R.id.tvDeptName);
            TextView tvDate = (TextView) holder.getView(R.id.tvDate);
            TextView tvOrg = (TextView) holder.getView(R.id.tvOrg);
            Button btnBack = (Button) holder.getView(R.id.btnBack);
            ImageView ivStatus = (ImageView) holder.getView(R.id.ivStatus);
            RelativeLayout rlBack = (RelativeLayout) holder.getView(R.id.rlBack);
            // Hidden on every bind because holders are reused. Without this, a recycled row that
            // once showed the cancel button would keep it.
            rlBack.setVisibility(View.GONE);
            tvOrg.setText(item.hosNm);
            tvDeptName.setText(item.deptNm);
            tvDate.setText(item.scheDate);
            // Examples: status "0" and JZZT "0" shows the button and not_judge. Status "0" and
            // JZZT "1" shows has_judge. Any other status, including null, shows has_back whatever
            // JZZT holds.
            if (TextUtils.equals(item.status, "0")) {
                if (TextUtils.equals(item.JZZT, "0")) {
                    rlBack.setVisibility(View.VISIBLE);
                    ivStatus.setImageResource(R.drawable.not_judge);
                } else {
                    ivStatus.setImageResource(R.drawable.has_judge);
                }
            } else {
                ivStatus.setImageResource(R.drawable.has_back);
            }
            // Set on every bind, even while the button is hidden, and bound to this row's item and
            // position. The -1 fills the tPos slot, which the listener ignores.
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, item, position, -1);
                }
            });

        }


    }


    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<HistoryVo>() {

        @Override
        public void onItemViewClick(View view, final ViewHolder holder, final HistoryVo item, final int position, int tPos) {
            // Only btnBack has an action. Plain row taps and long presses do nothing here.
            switch (view.getId()) {
                case R.id.btnBack:
                    // The row has to be stored first, because CancelTask takes no parameters and
                    // reads historyVo when it runs.
                    historyVo = item;
                    showIfCancelDialog();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<HistoryVo> datas, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<HistoryVo> datas, int position) {
            return false;
        }
    };

    private class CancelTask extends AsyncTask<Void, Void, ResultModel<HistoryVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<HistoryVo> doInBackground(Void... params) {
            // Sends the row's hosNo as orgId, its sbxh, and the session sn, then parses the reply
            // into a ResultModel.
            ResultModel<HistoryVo> result = HttpApi.getInstance().parserData(HistoryVo.class, "auth/registerToday/saveRetireRegistered",
                    new BsoftNameValuePair("orgId", historyVo.hosNo),
                    new BsoftNameValuePair("sbxh", historyVo.sbxh),
                    new BsoftNameValuePair("sn", loginUser.sn));
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<HistoryVo> result) {
            super.onPostExecute(result);
            if (getSupportFragmentManager().isDestroyed()) {
                return;
            }
            if (result != null) {
                // statue 1 means the cancel succeeded. The new GetTask is kept in getTask so that
                // onDestroy can still cancel it. A null result or any other statue shows the error
                // view and leaves the list as it was.
                if (result.statue == 1) {
                    ToastSingle.showToast(baseContext, "退号成功");
                    getTask = new GetTask();
                    getTask.execute();
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }

    private class GetTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HistoryVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HistoryVo>> doInBackground(Void... params) {
            String idCard;
            // With no family member passed in, the logged-in user's own idcard is queried.
            if (familyVo == null) {
                idCard = loginUser.idcard;
            } else {
                idCard = familyVo.idcard;
            }
            // Asks for one page starting at 1 with length 1000. The screen never requests another
            // page.
            ResultModel<ArrayList<HistoryVo>> result = HttpApi.getInstance().parserArray(HistoryVo.class, "auth/appoint/pub/listAppointment",
                    new BsoftNameValuePair("idCard", idCard),
                    new BsoftNameValuePair("start", "1"),
                    new BsoftNameValuePair("length", "1000"),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HistoryVo>> result) {
            super.onPostExecute(result);
            // There is no destroyed check here. onDestroy cancels this task, and a cancelled
            // AsyncTask skips onPostExecute.
            if (result != null) {
                if (result.statue == 1) {
                    // A null or empty list shows the empty view and does not call setDatas, so the
                    // adapter keeps whatever rows it held before.
                    if (result.list != null && result.list.size() > 0) {
                        historyAdapter.setDatas(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in builder, so both button handlers can
     * dismiss it.
     */
    public void showIfCancelDialog() {
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_message_if_dele, null);
        // Stretches the dialog content to the screen width reported by AppApplication, with height
        // wrapping its content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_message_type = (TextView) viewDialog.findViewById(R.id.tv_message_type);
        tv_message_type.setText("是否取消此次挂号？");
        tv_message_type.setTextColor(getResources().getColor(R.color.black_text));
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        viewDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh CancelTask is needed for each confirmation. It uses the historyVo stored
                // when the button was tapped, and the dialog closes as soon as the request starts.
                cancelTask = new CancelTask();
                cancelTask.execute();
                builder.dismiss();
            }
        });
        builder.setContentView(viewDialog, lp);
    }

}
