/*
 * Lists the hospitals returned by the server and hands the tapped one back to the calling activity
 * as an activity result. onCreate builds the list, then starts a single GetDataTask whose progress
 * shows in the action bar title. The task fills OrgAdapter, which the click listener reads back by
 * position. There is no retry: a failed load only shows a toast.
 */
package com.dallavan.community.pub.activity.app.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.base.BaseAdapter;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.ArrayList;

/**
 * 选择医疗机构：列出医院，点击一家后以 "hosVo" 返回给调用方（HospitalRechargeActivity 的 REQUEST_ORG）。
 */
public class QueueActivity extends BaseActivity {

    private ListView listView;
    private OrgAdapter adapter;
    /**
     * Started once in onCreate and handed to AsyncTaskUtil.cancelTask in onDestroy.
     */
    private GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue);
        findView();
        // findView must come first, because onPreExecute uses actionBar and onPostExecute uses
        // adapter, and both are set up there.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择医疗机构");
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
        listView = (ListView) findViewById(R.id.listView);
        adapter = new OrgAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The HosVo goes back under the key "hosVo" with RESULT_OK. Leaving through the
                // back action sets no result in this class.
                intent.putExtra("hosVo", adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    class OrgAdapter extends BaseAdapter<HosVo> {

        OrgAdapter() {
            super(QueueActivity.this, R.layout.item_queue_org);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
            // Each row shows only fullName and address from the HosVo at this position.
            HosVo vo = getItem(position);
            tv_name.setText(vo.fullName);
            tv_address.setText(vo.address);
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(Void... params) {
            // Runs off the main thread; only the user's sn is sent.
            return HttpApi.getInstance().parserArray(HosVo.class, "auth/hos/getHospitals",
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            // The title refresh ends before the result is checked, so it stops on success and on
            // both failure paths.
            actionBar.endTitleRefresh();
            if (result != null) {
                // Statue 1 replaces the adapter's rows with result.list. Any other statue shows
                // the result's own toast, and a null result shows a generic load-failed toast.
                if (result.statue == 1) {
                    adapter.set(result.list);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
