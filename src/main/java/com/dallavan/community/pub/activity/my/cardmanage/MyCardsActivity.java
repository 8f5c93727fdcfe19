/*
 * Shows a list of cards, either the logged-in user's own or those of the family member passed in
 * as "familyVo", and lets the user add, open, pick or delete them. The same load, chosen by
 * whether familyVo is null, is started from onCreate, pull-to-refresh, the error button and a
 * CardManageEvent. Loads replace the empty or error state with adapter rows and drop cards of type
 * "02". Add and edit pages push single cards back through local broadcasts. Deletion goes through
 * a confirm dialog and DelTask. onCreate registers the receiver and EventBus subscriber, and
 * onDestroy unregisters both and cancels the tasks.
 */
package com.dallavan.community.pub.activity.my.cardmanage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.appoint.AppointDeptActivity;
import com.dallavan.community.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.info.MyCardAddActivity;
import com.dallavan.community.pub.adapter.cardmanage.MyCardAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.event.my.cardmanage.CardManageEvent;
import com.dallavan.community.pub.model.appoint.HospitalVo;
import com.dallavan.community.pub.model.cardmanage.CardVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 卡信息列表activity
 */
public class MyCardsActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
    WaterDropListView waterDropListView;
    MyCardAdapter adapter;
    ProgressBar emptyProgress;
    View viewDialog;
    Dialog builder;
    /**
     * When non-null, this selects the family card endpoint and is handed to MyCardAddActivity.
     * When null, the user's own cards are loaded.
     */
    FamilyVo familyVo;
    /**
     * Read from the launch intent and used only when forwarding to AppointDeptActivity.
     */
    HospitalVo hospitalVo;
    GetDataTask getDataTask;
    GetDataFamilyTask getDataFamilyTask;
    DelTask delTask;
    boolean firstLoad = false;
    /**
     * Updates the adapter in place without a reload. Both actions carry the CardVo under the extra
     * key "familyVo".
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.community.pub.my.card.add".equals(intent.getAction())) {
                CardVo card =(CardVo) intent.getSerializableExtra("familyVo");
                adapter.addData(card);
            } else if ("com.dallavan.community.pub.my.card.edit".equals(intent.getAction())) {
                adapter.changeData((CardVo) intent.getSerializableExtra("familyVo"));
            }
        }
    };
    /**
     * Both come from the launch intent and decide which branch performUpadate takes.
     */
    String from,goToDeptActivity;//HomeFragment
    public LayoutInflater mLayoutInflater;

    @Override
    public String getCloseAction() {
        return null;
    }

    @Override
    public String getSSOLoginAction() {
        return null;
    }

    @Override
    public void loginDiglog(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_nodriver);
        EventBus.getDefault().register(this);
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.urlMap = new IndexUrlCache();
        this.familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        this.hospitalVo = (HospitalVo) getIntent().getSerializableExtra("hospitalVo");
        this.from = getIntent().getStringExtra("from");
        goToDeptActivity = getIntent().getStringExtra("GoToDeptActivity");
        // findView creates the adapter, list view and mEmptyLayout that the tasks and the receiver
        // use, so it must run before any load starts and before the receiver is registered.
        findView();
        setClick();
        // Offline, no load starts here. onRefresh has no such check, so pulling down still
        // triggers a request.
        if (CommonUtil.isNetworkAvailable(this)) {
            if (this.familyVo == null) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            } else {
                getDataFamilyTask = new GetDataFamilyTask();
                getDataFamilyTask.execute();
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.community.pub.my.card.add");
        filter.addAction("com.dallavan.community.pub.my.card.edit");
        // From API 33 a runtime-registered receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public int getCenterTitleColor() {
        return 0;
    }

    void setClick() {

    }

    @Override
    public void findView() {
        findActionBar();
        this.actionBar.setTitle("卡管理");
        this.actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The add page gets familyVo, which may be null. Its result comes back through the add
        // broadcast, not an activity result.
        this.actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, MyCardAddActivity.class);
                intent.putExtra("familyVo", familyVo);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_add;
            }
        });
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new MyCardAdapter(this);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Paging is off, matching the empty onLoadMore, so only pull-down reloads the list.
        waterDropListView.setPullLoadEnable(false);
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无卡信息", R.id.textViewMessage);
        // The error view's button reruns the same load as onRefresh.
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    }

    /**
     * The position is captured when the dialog is shown. DelTask sends the card's id and removes
     * the row at that position, so the list must not change before the delete completes.
     */
    public void performDelete(CardVo vo, final int position) {
        String cardType = ModelCache.getInstance().getCardTypeStr(vo.cardType);
        showDialog("", "确定删除该" + cardType + "吗？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the adapter's item at the stored position when the user
                // confirms, not from vo.
                delTask = new DelTask(position, adapter.getItem(position).id);
                delTask.execute();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The branches are checked in order, so the first match wins. For example, from="pay" with
     * GoToDeptActivity set opens AppointDeptActivity, and the pay branch is never reached. With no
     * extras at all, the card opens for editing.
     */
    public void performUpadate(CardVo vo, int position) {
        if (TextUtils.equals(from, "HomeFragment")) {
            Intent intent = new Intent(baseContext, PMSelectHospitalActivity.class);
            intent.putExtra("type", "0102");
            intent.putExtra("cardnum", vo.cardnum);
            intent.putExtra("from","HomeFragment");
            startActivity(intent);
            // finish removes this list from the back stack, so going back from hospital selection
            // skips it.
            finish();
        } else if (!TextUtils.isEmpty(goToDeptActivity)) {
            Intent intent=new Intent(baseContext,AppointDeptActivity.class);
            intent.putExtra("hospitalVo",hospitalVo);
            intent.putExtra("cardnum",vo.cardnum);
            startActivity(intent);
        } else if (TextUtils.equals(from,"pay")){
            // Posts the chosen CardVo itself on the default EventBus for any subscriber taking
            // CardVo, then leaves the screen.
            EventBus.getDefault().post(vo);
            back();
        }else {
            Intent intent = new Intent(baseContext, MyCardAddActivity.class);
            // The edit page receives the converted object from transformation under "vo", not the
            // CardVo.
            intent.putExtra("vo", vo.transformation());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        if (familyVo == null) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
        } else {
            getDataFamilyTask = new GetDataFamilyTask();
            getDataFamilyTask.execute();
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These fields are still null for any task that never ran, for example after an offline
        // start with no refresh.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(getDataFamilyTask);
        AsyncTaskUtil.cancelTask(delTask);
        EventBus.getDefault().unregister(this);
        // Nulling the field after unregistering keeps a repeated onDestroy from unregistering
        // twice.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Loads the logged-in user's own cards.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
            // Runs off the main thread. The uid comes from application.loginUser and sn from
            // loginUser.
            return HttpApi.getInstance().parserArray(CardVo.class, "auth/ainfo/card/list", new BsoftNameValuePair("uid", application.loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
            super.onPostExecute(result);
            // Outcomes: a null result or a statue other than 1 shows the error view. A missing or
            // empty list shows the empty view. Otherwise cards of type "02" are filtered out. For
            // example, types "01","02","02" add one row. If every card is "02", the filtered list
            // is empty and the empty view is shown.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        List<CardVo> list = new ArrayList<>();
                        for (int i = 0; i < result.list.size(); i++) {
                            if (!result.list.get(i).cardType.equals("02")) {
                                list.add(result.list.get(i));
                            }
                        }
                        adapter.addData(list);
                        firstLoad = true;
                        if (list.isEmpty()) {
                            showEmptyView();
                        }
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every branch, so the pull-to-refresh header always closes.
            waterDropListView.stopRefresh();
        }
    }

    /**
     * Same handling as GetDataTask, but lists the cards of familyVo.
     */
    private class GetDataFamilyTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
            // Only created when familyVo is non-null, so familyVo.id is available here.
            return HttpApi.getInstance().parserArray(CardVo.class, "auth/family/card/list", new BsoftNameValuePair("fid", familyVo.id), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        List<CardVo> list = new ArrayList<>();
                        for (int i = 0; i < result.list.size(); i++) {
                            if (!result.list.get(i).cardType.equals("02")) {
                                list.add(result.list.get(i));
                            }
                        }
                        adapter.addData(list);
                        firstLoad = true;
                        if (list.isEmpty()) {
                            showEmptyView();
                        }
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            waterDropListView.stopRefresh();
        }
    }

    /**
     * The row position and card id are fixed when the task is built and are not re-read when the
     * result arrives.
     */
    private class DelTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NullModel>>> {
        int postion;
        String id;

        public DelTask(int postion, String id) {
            this.postion = postion;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts the title-bar progress for the delete. It is paired with endTitleRefresh in
            // onPostExecute.
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ArrayList<NullModel>> doInBackground(Void... params) {
            // The card to delete is identified by the id passed to the constructor.
            return HttpApi.getInstance().parserData(NullModel.class, "auth/ainfo/card/del", new BsoftNameValuePair("cid", id), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NullModel>> result) {
            // Stopped before any branching, so the indicator ends on success, server refusal and
            // null result alike.
            actionBar.endTitleRefresh();
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // Only on success is the row at the stored position removed. Removing the last
                    // row switches to the empty view.
                    adapter.remove(postion);
                    if (adapter.getCount() == 0) {
                        showEmptyView();
                    }
                } else {
                    // On a refusal, the server's own message is shown and the list is left
                    // unchanged. A null result gets the generic failure toast instead.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 刷新事件
     *
     * @param cardManage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(CardManageEvent cardManage) {
        // Delivered on the main thread, so the task is created and started there. Like onCreate,
        // it does nothing offline.
        if (CommonUtil.isNetworkAvailable(this)) {
            if (this.familyVo == null) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            } else {
                getDataFamilyTask = new GetDataFamilyTask();
                getDataFamilyTask.execute();
            }
        }
    }

    /**
     * Retry handler for the error view. It picks the own-card or family endpoint the same way as
     * onRefresh.
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (familyVo == null) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            } else {
                getDataFamilyTask = new GetDataFamilyTask();
                getDataFamilyTask.execute();
            }
        }
    };
}
