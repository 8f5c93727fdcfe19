/*
 * Lists prescriptions for the ID card number passed in the intent and can show prescriptions
 * decoded from a scanned code. On create it registers with EventBus, sets up the action bar (back,
 * plus a scan button that opens MipcaActivityCapture), builds the recycler and starts SearchTask.
 * When a RecipeBarCodeEvent arrives, GetBarCodeDateTask sends its barCode to a decode endpoint.
 * Both tasks pass non-empty results to the same adapter, and a failure status shows a dialog whose
 * button closes the screen. Tapping a row opens RecipeDetailActivity for that prescription.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.report.MipcaActivityCapture;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.event.home.RecipeBarCodeEvent;
import com.dallavan.community.pub.model.chat.RecipeVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ToastSingle;
import com.dallavan.community.pub.util.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处方单查询
 */

public class RecipeActivity extends BaseActivity {

    /**
     * Set from the "idcard" extra in findView, which runs before initId starts SearchTask, so the
     * value is in place when the request is sent as "idCard".
     */
    String idcard;
    SearchTask searchTask;
    GetBarCodeDateTask getBarCodeDateTask;
    SwipeMenuRecyclerView recycler;
    CommonQuestionAdapter commonQuestionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receip);
        // Registration must be paired with the unregister in onDestroy, or EventBus would keep a
        // reference to the destroyed activity and keep calling refresh on it.
        EventBus.getDefault().register(this);
        findView();
        initId();
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no new barcode event can start a task while the screen is being
        // torn down.
        EventBus.getDefault().unregister(this);
        AsyncTaskUtil.cancelTask(searchTask);
        AsyncTaskUtil.cancelTask(getBarCodeDateTask);
        super.onDestroy();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("处方库");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        actionBar.addAction1(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.scan;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(RecipeActivity.this, MipcaActivityCapture.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Opens the scanner with request code 1; FLAG_ACTIVITY_CLEAR_TOP clears any
                // activities above an existing capture activity in the task.
                startActivityForResult(intent, 1);
            }
        });

        idcard = getIntent().getStringExtra("idcard");

    }

    private void initId() {
        recycler = (SwipeMenuRecyclerView) findViewById(R.id.recycler);
        // Starts with no data; rows appear only after a task passes a non-empty list to setDatas.
        commonQuestionAdapter = new CommonQuestionAdapter(this, R.layout.item_recipe, null);
        recycler.setAdapter(commonQuestionAdapter);
        RecyclerViewUtil.initLinearV(this, recycler, R.color.divider2bg, R.dimen.dp10, R.dimen.dp0, R.dimen.dp0);
        commonQuestionAdapter.setOnItemClickListener(adapterListener);
        // Starts only after the adapter and click listener are attached, so the first result can
        // be shown and tapped.
        searchTask = new SearchTask();
        searchTask.execute();
    }

    /**
     * Hides the soft keyboard using the focused view's window token, and only when the input
     * method is active and some view has focus.
     */
    @Override
    public void hidekybroad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (imm.isActive() && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Rows report taps only through onItemViewClick, which convert calls; onItemClick does nothing
     * and the long-click handler returns false, leaving the event unconsumed.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<RecipeVo>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<RecipeVo> datas, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, RecipeVo nullModel, int position, int tPos) {
            // Passes the row's key and keyDate, with source fixed to "1", to the detail screen.
            Intent intent1 = new Intent(RecipeActivity.this, RecipeDetailActivity.class);
            intent1.putExtra("key", nullModel.key);
            intent1.putExtra("source", "1");
            intent1.putExtra("keyDate", nullModel.keyDate);
            startActivity(intent1);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<RecipeVo> datas, int position) {
            return false;
        }
    };

    /**
     * Runs on the main thread, where AsyncTask must be started; each event starts a new task and
     * overwrites the field, so onDestroy cancels only the latest one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RecipeBarCodeEvent recipeBarCodeEvent) {
        getBarCodeDateTask = new GetBarCodeDateTask();
        getBarCodeDateTask.execute(recipeBarCodeEvent.barCode);
    }

    /**
     * Ignores its params and reads the idcard field, together with the logged-in user's sn, to
     * request the prescription list.
     */
    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<RecipeVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the loading dialog when the activity is already finishing.
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<RecipeVo>> doInBackground(String... params) {
            return HttpApi.getInstance().parserArray(RecipeVo.class, "auth/prescriptionManage/getPrescriptionList", new BsoftNameValuePair("idCard", idcard), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<RecipeVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            // A statue of 1 is success. A non-empty list goes to the adapter, and an empty or null
            // list only shows a "results empty" toast, leaving the adapter untouched. A null
            // result shows a "request failed" toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0)
                        commonQuestionAdapter.setDatas(result.list);
                    else
                        ToastSingle.showToast(baseContext, "搜索结果为空");
                } else {
                    // Shows the server's message; confirming dismisses the dialog and closes this
                    // screen, so a failed query never leaves an empty list on screen.
                    showDialog("", result.message, "", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    }, null);
                }
            } else
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends params[0], the scanned barCode from the event, as "encodeString" and applies the same
     * result rules as SearchTask.
     */
    private class GetBarCodeDateTask extends AsyncTask<String, Void, ResultModel<ArrayList<RecipeVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<RecipeVo>> doInBackground(String... params) {
            return HttpApi.getInstance().parserArray(RecipeVo.class, "auth/prescriptionManage/getV2DecodeQRCode", new BsoftNameValuePair("encodeString", params[0]), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<RecipeVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            if (result != null) {
                if (result.statue == 1) {
                    // Scan results go to the same adapter as the ID card search, so a successful
                    // scan hands its rows to setDatas in place of the earlier search results.
                    if (result.list != null && result.list.size() > 0)
                        commonQuestionAdapter.setDatas(result.list);
                    else
                        ToastSingle.showToast(baseContext, "搜索结果为空");
                } else {
                    showDialog("", result.message, "", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    }, null);
                }
            } else
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each RecipeVo to an item_recipe row, filling the date and hospital name, and forwards
     * row taps to the listener set by the activity.
     */
    static class CommonQuestionAdapter extends CommonAdapter<RecipeVo> {

        Context mcontext;

        public CommonQuestionAdapter(Context context, int layoutId, List<RecipeVo> datas) {
            super(layoutId, datas);
            mcontext = context;
        }

        @Override
        protected void convert(final ViewHolder holder, final RecipeVo questionChildVo, final int position) {
            RelativeLayout view = holder.getView(R.id.rlOrg);
            TextView tvOrg = holder.getView(R.id.tvOrg);
            TextView view1 = holder.getView(R.id.tvDept);
            TextView view2 = holder.getView(R.id.tvName);
            TextView tvDate = holder.getView(R.id.tvDate);
            tvDate.setText(questionChildVo.recipeTime);
            tvOrg.setText(questionChildVo.hospitalName);

            // The whole row routes its click to onItemViewClick with tPos 0; initId sets
            // mOnItemClickListener right after creating the adapter, so it is in place before any
            // row can be tapped.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, questionChildVo, position, 0);
                }
            });
        }
    }
}
