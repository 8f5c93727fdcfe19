/*
 * Lists the hospitals tied to the logged-in user's sn, with pull-to-refresh handled by the base
 * list activity. Each onRefresh starts a new GetDataTask. The task shows the loading view, fetches
 * the hospital list in the background, then shows the list, an empty view or an error view, and in
 * every case ends the refresh. HospAdapter binds each hospital to a row, and tapping a row opens
 * HospDetailActivity with that hospital.
 */
package com.dallavan.community.pub.activity.app.hosptial;

import android.content.Context;
import android.content.Intent;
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
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.HospVo;
import com.dallavan.community.pub.util.AvatarUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 医院介绍
 */
public class HospActivity extends BaseListActivity {

    private HospAdapter mHospAdapter;
    private GetDataTask mGetDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultralist);
        findView();
        setClick();
        // Calling onRefresh here makes the first load happen on creation, without any pull
        // gesture.
        onRefresh();
    }

    /**
     * Runs after findView because actionBar is set up there by findActionBar.
     */
    private void setClick() {
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医院介绍");
        initListView();
        mHospAdapter = new HospAdapter(baseContext, R.layout.item_hosp_introduce);
        listView.setAdapter(mHospAdapter);
    }

    @Override
    public void onRefresh() {
        // A fresh task is created for each refresh because an AsyncTask instance can execute only
        // once. Earlier tasks are not cancelled, and the field keeps only the latest one.
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is judged by the adapter's item count, not by the last server response.
        return mHospAdapter.getCount() == 0;
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HospVo>> doInBackground(Void... arg0) {
            // loginUser.sn is read on the background thread and sent as the only request
            // parameter.
            return HttpApi.getInstance().parserArray(HospVo.class, "auth/hos/getHospitals",
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HospVo>> result) {
            super.onPostExecute(result);
            // Status 1 with items restores the content view and replaces the adapter's data.
            // Status 1 with no items shows the empty view. A null result or any other status shows
            // the error view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        mHospAdapter.set(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs for every outcome, so the pull-to-refresh indicator is released even when
            // loading fails.
            frame.refreshComplete();
        }
    }

    private class HospAdapter extends BaseAdapter<HospVo> {

        HospAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {

            SimpleDraweeView avatarIv = ViewHolder.get(convertView, R.id.iv_avatar);
            TextView nameTv = ViewHolder.get(convertView, R.id.tv_name);
            TextView rankTv = ViewHolder.get(convertView, R.id.tv_rank);
            TextView addressTv = ViewHolder.get(convertView, R.id.tv_address);
            TextView mobileTv = ViewHolder.get(convertView, R.id.tv_mobile);

            // Declared final so the click listener below can capture this row's hospital.
            final HospVo vo = getItem(position);

            avatarIv.setImageURI(AvatarUtil.getHospAvatarUri(vo.picurl));
            nameTv.setText(vo.title);
            // The numeric rank is turned into display text through ModelCache instead of being
            // shown raw.
            rankTv.setText(ModelCache.getInstance().getHospRankStr(vo.rank));
            addressTv.setText(vo.address);
            mobileTv.setText(vo.telephone);

            // A new listener is set on each bind, so a recycled row always opens the hospital
            // currently bound to it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, HospDetailActivity.class);
                    // The HospVo is passed under "hosp", which requires HospVo to be Serializable
                    // or Parcelable for putExtra to accept it.
                    intent.putExtra("hosp", vo);
                    startActivity(intent);
                }
            });
        }

    }
}
