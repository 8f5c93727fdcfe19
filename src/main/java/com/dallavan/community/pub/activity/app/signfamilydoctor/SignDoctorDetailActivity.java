/*
 * Shows one family doctor's details. The caller passes the doctor under the "vo" extra, either as
 * a MyAllDoctorVo or as a SignServiceJtysListVo. Its doctorId and the user's sn go to
 * auth/signDoctor/getHomeDoctor through GetTask, and a successful reply fills the name,
 * hospital/department and introduction views. initIDListener binds the views and starts the
 * request before findView sets up the action bar, whose back button finishes the activity.
 */
package com.dallavan.community.pub.activity.app.signfamilydoctor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.signdoctor.DoctorDetailVo;
import com.dallavan.community.pub.model.signdoctor.MyAllDoctorVo;
import com.dallavan.community.pub.model.signdoctor.SignServiceJtysListVo;

import java.io.Serializable;

/**
 * 签约医生详情
 */
public class SignDoctorDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView tvDocName;
    TextView tvDocLevel;
    TextView tvHosAndDept;
    TextView tvIntroduce;
    TextView tvDate;
    MyAllDoctorVo myAllDoctorVo;
    SignServiceJtysListVo signServiceJtysListVo;
    /**
     * Copied from whichever of myAllDoctorVo or signServiceJtysListVo arrived in the extra; only
     * one of those two fields is ever set.
     */
    String doctorId;
    GetTask getTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_doctor_detail);
        initIDListener();
        findView();
    }

    private void initIDListener() {
        // If the extra is missing or is neither type, doctorId stays null and GetTask still sends
        // the request with that null id.
        Serializable serializable = getIntent().getSerializableExtra("vo");
        if (serializable instanceof MyAllDoctorVo) {
            myAllDoctorVo = (MyAllDoctorVo) serializable;
            doctorId = myAllDoctorVo.doctorId;
        } else if (serializable instanceof SignServiceJtysListVo) {
            signServiceJtysListVo = (SignServiceJtysListVo) serializable;
            doctorId = signServiceJtysListVo.doctorId;
        }
        // The views are bound before the task starts, so setData, run later on the main thread
        // from onPostExecute, finds them assigned.
        tvDocName = (TextView) findViewById(R.id.tvDocName);
        tvDocLevel = (TextView) findViewById(R.id.tvDocLevel);
        tvHosAndDept = (TextView) findViewById(R.id.tvHosAndDept);
        tvIntroduce = (TextView) findViewById(R.id.tvIntroduce);
        tvDate = (TextView) findViewById(R.id.tvDate);
        getTask = new GetTask();
        getTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("医生详情");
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void setData(DoctorDetailVo doctorDetailVo) {
        tvDocName.setText(doctorDetailVo.doctorName);
        // yymc and ksmc are joined by two spaces, so "A" and "B" give "A  B"; a null part prints
        // as the text null through string concatenation.
        tvHosAndDept.setText(doctorDetailVo.yymc + "  " + doctorDetailVo.ksmc);
        tvIntroduce.setText(doctorDetailVo.doctorDesc);
    }

    private class GetTask extends AsyncTask<Void, Void, ResultModel<DoctorDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<DoctorDetailVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(DoctorDetailVo.class,"auth/signDoctor/getHomeDoctor",
                    new BsoftNameValuePair("doctorId", doctorId),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetailVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Status 1 counts as success. A successful reply with null data leaves the views
                // blank without showing the error view, while any other status or a null result
                // shows the error view.
                if (result.statue == 1) {
                    if (result.data != null) {
                        setData(result.data);
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }
}
