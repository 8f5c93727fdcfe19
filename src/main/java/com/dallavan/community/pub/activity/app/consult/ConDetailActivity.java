/*
 * Loads one consultation by the "id" extra and shows its status, doctor, evaluation and exchanged
 * records. onCreate builds the views in findView and then starts GetDataTask, whose successful
 * result goes to setView. setView stores the loaded detail in a field that openMessages later
 * reads to choose the message page's status and doctor. Until a load succeeds that field stays
 * null, so the "交流" action still works but opens the page with status "01" and no doctor. The
 * records list is filled by RecordAdapter from the detail's advisory list.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.common.ImageActivity;
import com.dallavan.community.pub.adapter.base.BaseAdapter;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.consult.ConDetaiListVo;
import com.dallavan.community.pub.model.consult.ConDetailVo;
import com.dallavan.community.pub.model.consult.ConImageVo;
import com.dallavan.community.pub.model.consult.ConVo;
import com.dallavan.community.pub.model.consultation.ConsultationBean;
import com.dallavan.community.pub.util.BitmapUtil;
import com.dallavan.community.pub.util.DateUtil;

/**
 * 咨询详情：一条咨询（"id"）的状态、医生、医患往来的记录和评价。打开即算已读。
 * 右上“交流”进入这条咨询的消息页（ConsultationInfoAct）。
 */
public class ConDetailActivity extends BaseActivity {
    /**
     * Consultation id from the intent; it is 0 when the extra is missing, and it is sent as is
     * both in the request and as the message page's service record id.
     */
    private long id;
    private TextView tvStatus;
    private TextView tvDoctor;
    private TextView tvEvaluate;
    private ListView listView;
    private RecordAdapter adapter;
    /**
     * Last successfully loaded detail; it stays null before the first successful load and after
     * failed ones.
     */
    private ConDetailVo detail;
    /**
     * Kept so onDestroy can cancel the pending load.
     */
    GetDataTask getDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_detail);
        id = getIntent().getLongExtra("id", 0);
        findView();
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("咨询详情");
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
        actionBar.setRefreshTextView("交流", new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                openMessages();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvDoctor = (TextView) findViewById(R.id.tv_doctor);
        tvEvaluate = (TextView) findViewById(R.id.tv_evaluate);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new RecordAdapter(baseContext, R.layout.item_con_detail);
        listView.setAdapter(adapter);
    }

    /** 这条咨询的消息页：服务编号即咨询编号，已关闭的咨询按已结束（"08"）打开 */
    private void openMessages() {
        ConsultationBean bean = new ConsultationBean();
        bean.serviceRecordId = id;
        // Only status 2 maps to "08"; any other status, or no loaded detail yet, opens as "01".
        bean.status = detail != null && detail.status == 2 ? "08" : "01";
        // Without a doctor, targetId and endUserName are left unset on the bean.
        if (detail != null && detail.doctor != null) {
            bean.targetId = detail.doctor.doctorId;
            bean.endUserName = detail.doctor.name;
        }
        Intent intent = new Intent(baseContext, ConsultationInfoAct.class);
        intent.putExtra("consultionbean", bean);
        startActivity(intent);
    }

    private void setView(ConDetailVo vo) {
        detail = vo;
        // Reuses ConVo's status mapping by putting the numeric status into a throwaway ConVo; the
        // int is cast to byte first.
        ConVo state = new ConVo();
        state.replystatus = (byte) vo.status;
        ConVo.State s = state.state();
        tvStatus.setText(s.text);
        // A background of 0 means the state has no background of its own, so the layout's default
        // is kept.
        if (s.background != 0) {
            tvStatus.setBackgroundResource(s.background);
        }
        if (vo.doctor != null) {
            // The organisation name follows the doctor's name after two spaces, or is left out
            // when null.
            tvDoctor.setText(vo.doctor.name + (vo.doctor.orgName == null ? "" : "  " + vo.doctor.orgName));
        } else {
            tvDoctor.setText("等待医生接诊");
        }
        // The evaluation line is hidden when there is no evaluation or its content is null.
        if (vo.evaluate != null && vo.evaluate.content != null) {
            tvEvaluate.setText("评价：" + vo.evaluate.content);
            tvEvaluate.setVisibility(View.VISIBLE);
        } else {
            tvEvaluate.setVisibility(View.GONE);
        }
        adapter.set(vo.advisory);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the load through AsyncTaskUtil when the screen goes away.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ConDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a loading dialog, which is closed first thing in onPostExecute whatever the
            // outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConDetailVo> doInBackground(Void... params) {
            // Fetches the detail with the user's sn and the consultation id; this runs on a worker
            // thread, so no views are touched here.
            return HttpApi.getInstance().parserData(ConDetailVo.class, "auth/doctoradvisory/findAdvisoryDetail",
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("id", String.valueOf(id)));
        }

        @Override
        protected void onPostExecute(ResultModel<ConDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // statue 1 with data is success; a statue other than 1, or 1 without data, shows
                // the result's own message.
                if (result.statue == 1 && result.data != null) {
                    setView(result.data);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** 医患往来的记录：医生（type 0）和患者（type 1）的名字、内容、时间和图片 */
    class RecordAdapter extends BaseAdapter<ConDetaiListVo> {

        public RecordAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            ConDetaiListVo item = getItem(position);
            TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
            TextView tvContent = ViewHolder.get(convertView, R.id.tv_content);
            TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
            LinearLayout llPictures = ViewHolder.get(convertView, R.id.ll_pictures);
            // Type 0 is labelled as the doctor and every other type as "我"; a null name leaves
            // only the label.
            tvName.setText((item.type == 0 ? "医生 " : "我 ") + (item.advisoryname == null ? "" : item.advisoryname));
            tvName.setTextColor(getResources().getColor(item.type == 0 ? R.color.consult_doctor : R.color.consult_patient));
            tvContent.setText(item.content);
            // A non-positive timestamp shows no time.
            tvTime.setText(item.contentdate > 0 ? DateUtil.getDateTime(item.contentdate) : "");
            // Rows are recycled, so pictures left from the previous item must be cleared before
            // this item's are added.
            llPictures.removeAllViews();
            if (item.pictures != null) {
                int side = getResources().getDimensionPixelSize(R.dimen.consult_photo_size);
                for (ConImageVo image : item.pictures) {
                    // Paths starting with "http" (which also covers https) are used as they are;
                    // any other path is appended to HttpApi.url as a relative file path.
                    final String url = image.fileurl.startsWith("http") ? image.fileurl : HttpApi.url + image.fileurl;
                    ImageView iv = new ImageView(context);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    BitmapUtil.showNetWorkImage(context, iv, url, R.drawable.image_default);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(baseContext, ImageActivity.class);
                            intent.putExtra("key1", url);
                            startActivity(intent);
                        }
                    });
                    // Each picture is a square of consult_photo_size, with consult_photo_gap to
                    // its right.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
                    lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.consult_photo_gap);
                    llPictures.addView(iv, lp);
                }
            }
            // The strip is hidden when the item has a null or empty picture list, so the row takes
            // no space for it.
            llPictures.setVisibility(llPictures.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
