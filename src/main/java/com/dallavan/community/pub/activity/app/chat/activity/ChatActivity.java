/*
 * Lists the signed-in user's consultations under three entry buttons: common questions, new
 * consultation and search. onResume cancels any pending fetch and starts GetDataTask. That task
 * asks the platform for up to PAGE_SIZE items by sn and uid, then hands the list to ConAdapter and
 * toggles the empty hint. Each row shows the question, a state label from ConVo.state(), the time
 * and an unread dot. Clicking a row opens the detail screen with the item's id.
 */
package com.dallavan.community.pub.activity.app.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.consult.ConAddActivity;
import com.dallavan.community.pub.activity.app.consult.ConDetailActivity;
import com.dallavan.community.pub.activity.app.consult.ConSearchListActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.base.BaseAdapter;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.consult.ConVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;

/**
 * 咨询互动（首页进入）：常见问题、我要咨询、搜索我的咨询，下面是我的咨询列表，点一条看详情。
 * 每次回到本页都重新取列表，新提交的咨询和已读状态随之更新。
 */
public class ChatActivity extends BaseActivity {
    /** 列表一次取的条数 */
    private static final int PAGE_SIZE = 20;

    private ListView listView;
    private TextView tvEmpty;
    private ConAdapter adapter;
    /**
     * Keeps the latest fetch so the next onResume or onDestroy can cancel it.
     */
    GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        findView();
        setClick();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("咨询互动");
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
        listView = (ListView) findViewById(R.id.listView);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        // Created in onCreate, so it already exists when onResume starts the first fetch that
        // fills it.
        adapter = new ConAdapter(baseContext, R.layout.item_con);
        listView.setAdapter(adapter);
    }

    private void setClick() {
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, ConSearchListActivity.class));
            }
        });
        findViewById(R.id.tv_common_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, CommonQuestionActivity.class));
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, ConAddActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only one fetch is kept: the previous one is cancelled before the new one starts, e.g.
        // when the screen resumes twice in quick succession.
        AsyncTaskUtil.cancelTask(getDataTask);
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConVo>>> {

        @Override
        protected ResultModel<ArrayList<ConVo>> doInBackground(Void... params) {
            // Always asks from start "1" with length PAGE_SIZE (20), so only one page is requested
            // and there is no loading of further pages.
            return HttpApi.getInstance().parserArray(ConVo.class, "auth/doctoradvisory/findAdvisoryByUser",
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("start", "1"),
                    new BsoftNameValuePair("length", "" + PAGE_SIZE),
                    new BsoftNameValuePair("uid", loginUser.id));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConVo>> result) {
            super.onPostExecute(result);
            // Three outcomes: success replaces the list, a platform error shows the platform's
            // message, and a null result shows a generic failure toast.
            if (result != null && result.statue == 1) {
                adapter.set(result.list);
                // The hint depends on the adapter's count after set; e.g. a successful reply with
                // zero items shows it and hides the list's emptiness.
                tvEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** 我的咨询：内容、状态、时间，未读的带红点 */
    class ConAdapter extends BaseAdapter<ConVo> {

        public ConAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            final ConVo item = getItem(position);
            TextView tvContent = ViewHolder.get(convertView, R.id.tv_content);
            TextView tvState = ViewHolder.get(convertView, R.id.tv_state);
            TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
            View vHint = ViewHolder.get(convertView, R.id.v_hint);
            tvContent.setText(item.advisory);
            // readstatus 1 means read. The dot becomes INVISIBLE rather than GONE, so it keeps its
            // space and rows stay aligned.
            vHint.setVisibility(item.readstatus == 1 ? View.INVISIBLE : View.VISIBLE);
            ConVo.State state = item.state();
            tvState.setText(state.text);
            // A background of 0 means the state has none, and the call is skipped.
            if (state.background != 0) {
                tvState.setBackgroundResource(state.background);
            }
            // Only a positive advisorydate is formatted; 0 or less shows an empty time.
            tvTime.setText(item.advisorydate > 0 ? DateUtil.getDateTime(item.advisorydate) : "");
            // The listener is set again on every bind, so a recycled row opens the item it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, ConDetailActivity.class);
                    intent.putExtra("id", item.id);
                    startActivity(intent);
                }
            });
        }
    }
}
