/*
 * Shows the details of one lab report: a header with the item and hospital names from the passed
 * ReportVo, and after loading, the check time, report time, reporting org and one row per result.
 * onCreate reads the "vo" extra, builds the views and starts the first load; each pull-to-refresh
 * starts another. A successful load fills the header and replaces the adapter's rows; the footer
 * becomes visible only when result rows arrive.
 */
package com.dallavan.community.pub.activity.app.report;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.report.ReportDetailVo;
import com.dallavan.community.pub.model.report.ReportListVo;
import com.dallavan.community.pub.model.report.ReportVo;

import java.util.ArrayList;

public class LisReportActivity extends BaseActivity {
    /**
     * Latest load task; replaced on each pull and cancelled in onDestroy.
     */
    GetDataTask task;
    /**
     * The report passed in the intent; must be present, since initHeader and every load read its
     * fields.
     */
    ReportVo vo;
    /**
     * Null until the first successful load; setHeaderView reads it.
     */
    ReportDetailVo detailVo;
    PullToRefreshListView mPullRefreshListView;
    LisReportAdapter adapter;
    ProgressBar emptyProgress;
    LayoutInflater mLayoutInflater;
    View headerView;
    View footerView;
    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_refreshlist);
        mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Read before findView because initHeader fills the header from it.
        vo = (ReportVo) getIntent().getSerializableExtra("vo");
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("检验报告详情");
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

        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pulling down from the top of the list triggers a refresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The label shows the abbreviated date and time of this refresh.
                        String label = DateUtils.formatDateTime(baseContext,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // The initial progress bar is hidden once the user starts a pull refresh.
                        emptyProgress.setVisibility(View.GONE);
                        // Do work to refresh the list here.
                        task = new GetDataTask();
                        task.execute();
                    }
                });
        // Header and footer are added before setAdapter, which ListView requires on older Android
        // versions.
        initHeader();
        footerView = mLayoutInflater.inflate(R.layout.lisreport_footview,null);
        // Hidden until a load returns result rows.
        footerView.setVisibility(View.GONE);
        listView = mPullRefreshListView
                .getRefreshableView();
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        adapter = new LisReportAdapter();
        listView.setAdapter(adapter);
    }

    void initHeader() {
        headerView = mLayoutInflater.inflate(R.layout.report_lis_header, null);
        ((TextView) headerView.findViewById(R.id.text1)).setText(getValue(vo.itemname));
        ((TextView) headerView.findViewById(R.id.text2)).setText(getValue(vo.hosname));
    }

    public String getValue(String value) {
        // Gives a placeholder for empty text or the text "null" in any letter case; for example
        // "NULL" gives the placeholder while "5.2" is returned unchanged.
        return StringUtil.isEmpty(value) || "null".equals(value.toLowerCase()) ? "无" : value;
    }

    /**
     * Needs detailVo set, so it is called only after a successful load.
     */
    private void setHeaderView() {
        ((TextView) headerView.findViewById(R.id.text3)).setText(getValue(detailVo.timecheck));
        ((TextView) headerView.findViewById(R.id.text4)).setText(getValue(detailVo.timereport));
        ((TextView) headerView.findViewById(R.id.text5)).setText(getValue(detailVo.orgreport));
    }


    class LisReportAdapter extends BaseAdapter {
        ArrayList<ReportListVo> datas = new ArrayList<>();

        /**
         * Uses the given list itself, not a copy; null becomes an empty list.
         */
        public void addData(ArrayList<ReportListVo> datas) {
            if (datas == null) {
                this.datas = new ArrayList<>();
            } else {
                this.datas = datas;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ReportListVo getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parentViewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater
                        .inflate(R.layout.report_lis_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.value = (TextView) convertView.findViewById(R.id.value);
                holder.range = (TextView) convertView.findViewById(R.id.range);
                holder.units = (TextView) convertView.findViewById(R.id.units);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ReportListVo vo = getItem(position);
            holder.title.setText(vo.inspectionitem);
            // The reference range is shown in parentheses, for example "3.5-5.5" becomes
            // "(3.5-5.5)".
            holder.range.setText("(" + vo.referencerange + ")");
            holder.units.setText(vo.unit);
            // A non-empty abnormal mark is appended to the result in red, for example "6.1" with
            // mark "H" shows "6.1H"; the black reset is needed because rows are recycled.
            if (!StringUtil.isEmpty(vo.abnormalmark)) {
                holder.value.setText(vo.result + vo.abnormalmark);
                holder.value.setTextColor(Color.RED);
            } else {
                holder.value.setText(vo.result);
                holder.value.setTextColor(getResources().getColor(R.color.black));
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView title;
            public TextView value;
            public TextView range;
            public TextView units;
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ReportDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ReportDetailVo> doInBackground(
                Void... params) {
            // Fetches the report by hospital id and order number with type "1", asking for up to
            // 200 rows from position 1.
            return HttpApi.getInstance().parserData(ReportDetailVo.class, "auth/report/getReportInfo",
                    new BsoftNameValuePair("hosid", vo.hosid),
                    new BsoftNameValuePair("oddnumber", vo.oddnumber),
                    new BsoftNameValuePair("type", "1"),
                    new BsoftNameValuePair("start", "1"),
                    new BsoftNameValuePair("length", "200"),
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("id", loginUser.id)
                    );
        }

        @Override
        protected void onPostExecute(
                ResultModel<ReportDetailVo> result) {
            super.onPostExecute(result);
            // Null shows a load-failed toast, a statue other than 1 shows the server's message,
            // and a missing data object shows an empty-data toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        detailVo = result.data;
                        setHeaderView();
                        // When no rows come back, the earlier rows and footer state are left as
                        // they were.
                        if (detailVo.listReportInfoExt != null
                                && detailVo.listReportInfoExt.size() > 0) {
                            footerView.setVisibility(View.VISIBLE);
                            adapter.addData(detailVo.listReportInfoExt);
                        }
                    } else {
                        Toast.makeText(baseContext, "数据为空",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Runs in every branch so both the title and pull indicators stop.
            actionBar.endTitleRefresh();
            mPullRefreshListView.onRefreshComplete();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest load so its callback does not touch destroyed views.
        AsyncTaskUtil.cancelTask(task);
    }
}
