/*
 * Shows a physical examination report in two tabs, detail and summary. onCreate reads the
 * ReportPhysicalVo from the "vo" extra and binds views in findView. Then setClick fills the header
 * from vo and wires the back action and tab switching, so findView must run first. A single
 * GetDataTask loads auth/physical/info using the record id and the user's sn and id. It appends
 * numbered summary lines and one PhysicalReportView per detail entry to their tab containers.
 */
package com.dallavan.community.pub.activity.app.report;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.report.ReportPhysicalDetailVo;
import com.dallavan.community.pub.model.report.ReportPhysicalVo;
import com.dallavan.community.pub.view.PhysicalReportView;

public class PhysicalReportActivity extends BaseActivity {
    TextView tvOrg,tvChecktime,tvResulttime,tvDetail,tvSummary;
    View lineDetail,lineSummary;
    LinearLayout llDetail,llSummary;
    GetDataTask getdataTask;
    ReportPhysicalVo vo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physicalreport);
        // setClick reads vo without a null check, so the launching intent must supply it.
        vo= (ReportPhysicalVo) getIntent().getSerializableExtra("vo");
        findView();
        setClick();
        getdataTask=new GetDataTask();
        getdataTask.execute();
    }

    private void setClick() {
        tvOrg.setText(vo.getExamOrg());
        // A date that StringUtil.isEmpty reports as empty is shown as an empty string.
        tvChecktime.setText(StringUtil.isEmpty(vo.getExameDate()) ? "" : vo.getExameDate());
        tvResulttime.setText(StringUtil.isEmpty(vo.getCheckDate()) ? "" : vo.getCheckDate());

        actionBar.setTitle("体检报告");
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
        // The two tab listeners mirror each other. The tapped tab turns green and shows its
        // underline and content. The other tab turns gray, its underline becomes INVISIBLE so the
        // row keeps its height, and its content becomes GONE.
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDetail.setTextColor(getResources().getColor(R.color.text_green2));
                lineDetail.setVisibility(View.VISIBLE);
                llDetail.setVisibility(View.VISIBLE);
                tvSummary.setTextColor(getResources().getColor(R.color.text_gray2));
                lineSummary.setVisibility(View.INVISIBLE);
                llSummary.setVisibility(View.GONE);
            }
        });
        tvSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSummary.setTextColor(getResources().getColor(R.color.text_green2));
                lineSummary.setVisibility(View.VISIBLE);
                llSummary.setVisibility(View.VISIBLE);
                tvDetail.setTextColor(getResources().getColor(R.color.text_gray2));
                lineDetail.setVisibility(View.INVISIBLE);
                llDetail.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        tvOrg= (TextView) findViewById(R.id.tv_org);
        tvChecktime= (TextView) findViewById(R.id.tv_checktime);
        tvResulttime= (TextView) findViewById(R.id.tv_resultime);
        tvDetail= (TextView) findViewById(R.id.tv_detail);
        tvSummary= (TextView) findViewById(R.id.tv_summary);
        lineDetail=findViewById(R.id.line_detail);
        lineSummary=findViewById(R.id.line_summary);
        llDetail= (LinearLayout) findViewById(R.id.ll_detail);
        llSummary= (LinearLayout) findViewById(R.id.ll_summary);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ReportPhysicalDetailVo>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ReportPhysicalDetailVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(ReportPhysicalDetailVo.class, "auth/physical/info",
                    new BsoftNameValuePair("recordId", vo.getRecordId()),
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("id", loginUser.id));
        }

        @Override
        protected void onPostExecute(ResultModel<ReportPhysicalDetailVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                // A success status with null data falls into the else branch and shows the
                // result's message.
                if (result.statue == 1 && result.data != null) {
                    if(result.data.getSummaryData()!=null) {
                        // Each summary entry becomes a 14sp TextView numbered from one, so index 0
                        // with desc "X" reads "1、X".
                        for (int i = 0; i < result.data.getSummaryData().size(); i++) {
                            TextView textview = new TextView(baseContext);
                            textview.setText(( i+ 1) + "、" + result.data.getSummaryData().get(i).getDesc());
                            textview.setTextSize(14);
                            llSummary.addView(textview);
                        }
                    }
                    // Each detail bean is rendered by its own PhysicalReportView and added in list
                    // order.
                    if(result.data.getDetailData()!=null ){
                        for(ReportPhysicalDetailVo.DetailDataBean bean:result.data.getDetailData()){
                            PhysicalReportView view=new PhysicalReportView(baseContext,bean);
                            llDetail.addView(view);
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result gets a generic request-failed toast, and nothing is added to
                // either tab.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
