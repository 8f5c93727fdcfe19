/*
 * Lists the logged-in user's vaccination appointments at the hospital passed in the "hospitalVo"
 * extra. onCreate reads the extra, builds the list and calls onRefresh, which runs GetDataTask.
 * The result either fills MyAdapter or switches to the empty or error view. Each row shows one
 * appointment, with the passed-in hospital's name as the address.
 */
package com.dallavan.community.pub.activity.app.immunity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.adapter.base.BaseAdapter;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.HospitalVo;
import com.dallavan.community.pub.model.immunity.ImmunityMyVo;

import java.util.ArrayList;

/**
 * 我的计免
 */
public class ImmunityMyActivity extends BaseListActivity {
    private HospitalVo mHospitalVo;

    private MyAdapter mMyAdapter;
    private GetDataTask mGetDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultralist);

        // Must be set before onRefresh, because both GetDataTask and MyAdapter dereference it.
        // ImmunityHospActivity supplies it when its business value is 2.
        mHospitalVo = (HospitalVo) getIntent().getSerializableExtra("hospitalVo");
        findView();
        onRefresh();
    }

    /**
     * 加载主界面
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的计免");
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

        initListView();

        mMyAdapter = new MyAdapter(baseContext, R.layout.item_immunity_my);
        listView.setAdapter(mMyAdapter);
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.color.transparent);
    }

    @Override
    public void onRefresh() {
        // Every refresh starts a new task and overwrites mGetDataTask, so onDestroy cancels only
        // the latest one.
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGetDataTask != null) {
            mGetDataTask.cancel(true);
        }
    }

    @Override
    public boolean isEmpty() {
        return mMyAdapter.getCount() == 0;
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ImmunityMyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<ImmunityMyVo>> doInBackground(Void... params) {
            HttpApi api = HttpApi.getInstance();
            // Identifies the user by sn and ID card number, and the hospital by its hospitalNo
            // sent under the name "hospitalId".
            return api.parserArray(ImmunityMyVo.class, "auth/immune/listMySource",
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("hospitalId", mHospitalVo.hospitalNo),//此处应该传HospitalNo
                    new BsoftNameValuePair("cardId", loginUser.idcard)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ImmunityMyVo>> result) {
            super.onPostExecute(result);
            // Same outcome rules as the hospital list: statue 1 with a non-empty list shows the
            // data, statue 1 with no data shows the empty view, and anything else shows the error
            // view. refreshComplete always runs.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {//有数据
                        viewHelper.restore();
                        mMyAdapter.set(result.list);
                    } else {//无数据
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            frame.refreshComplete();
        }
    }

    private class MyAdapter extends BaseAdapter<ImmunityMyVo> {

        MyAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View view, ViewGroup viewGroup) {
            TextView tv_type = ViewHolder.get(view, R.id.tv_type);
            TextView tv_num = ViewHolder.get(view, R.id.tv_num);
            TextView tv_name = ViewHolder.get(view, R.id.tv_name);
            TextView tv_date = ViewHolder.get(view, R.id.tv_date);
            TextView tv_mobile = ViewHolder.get(view, R.id.tv_mobile);
            TextView tv_address = ViewHolder.get(view, R.id.tv_address);

            ImmunityMyVo item = getItem(position);

            tv_type.setText(item.sourceName);
            // The badge colour cycles by row position through green, yellow, red and blue. For
            // example, position 5 gives 5 % 4 = 1, which is yellow. The colour tracks the
            // position, not the vaccine type.
            switch (position % 4) {
                case 0:
                    tv_type.setBackgroundResource(R.drawable.bg_immunity_green);
                    break;
                case 1:
                    tv_type.setBackgroundResource(R.drawable.bg_immunity_yellow);
                    break;
                case 2:
                    tv_type.setBackgroundResource(R.drawable.bg_immunity_red);
                    break;
                case 3:
                    tv_type.setBackgroundResource(R.drawable.bg_immunity_blue);
                    break;
            }

            tv_num.setText(item.serialNumber);
            tv_name.setText(item.userName);
            tv_date.setText(item.appointmenTtime);
            tv_mobile.setText(item.telePhone);
            // The address comes from the hospital passed to this screen, not from the appointment
            // item, so every row shows the same address.
            tv_address.setText(mHospitalVo.hospitalName);
        }
    }
}
