/*
 * Shows the hospital, department and patient for an appointment and, when confirm is tapped, sends
 * the confirmation on a background AsyncTask. onCreate reads both intent extras before findView,
 * setData and setClick, because setData reads their fields and needs the views in place. While
 * ConfirmTask runs, the action bar spins and confirm is not clickable. When the result has statue
 * 1, it broadcasts a confirm action, opens AppointHistoryActivity and finishes; any other result
 * shows a toast.
 */
package com.dallavan.community.pub.activity.app.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.DeptChildVo;
import com.dallavan.community.pub.model.appoint.HospitalVo;

public class AppointConfirm1Activity extends BaseActivity {
    private HospitalVo hospitalVo;
    private DeptChildVo deptVo;
    private TextView hosView;
    private TextView deptView;
    private TextView patientView;
    private TextView confirmView;

    private ConfirmTask confirmTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_confirm1);
        // Both extras are required: setData and ConfirmTask read hospitalVo and deptVo fields
        // directly.
        hospitalVo = (HospitalVo) getIntent().getSerializableExtra("hospitalVo");
        deptVo = (DeptChildVo) getIntent().getSerializableExtra("deptVo");
        findView();
        setData();
        setClick();
    }

    private void setClick() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh task is built on each tap because an AsyncTask executes only once; the
                // field keeps the latest one so onDestroy can cancel it.
                confirmTask = new ConfirmTask();
                confirmTask.execute();
            }
        });
    }

    private void setData() {
        hosView.setText(hospitalVo.hospitalName);
        deptView.setText(deptVo.deptName);
        // The patient shown is the logged-in user, whose idcard, id and sn are also what
        // ConfirmTask sends.
        patientView.setText(loginUser.realname);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("挂号确认");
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
        hosView = (TextView) findViewById(R.id.tv_hos_name);
        deptView = (TextView) findViewById(R.id.tv_dept_name);
        patientView = (TextView) findViewById(R.id.tv_patient_name);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // confirmTask is still null here if confirm was never tapped.
        AsyncTaskUtil.cancelTask(confirmTask);
    }

    private class ConfirmTask extends AsyncTask<Void, Void, ResultModel> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startImageRefresh();
            // Disabling clicks stops a second tap from starting a parallel confirmation;
            // onPostExecute re-enables it on every path.
            confirmView.setClickable(false);
        }

        @Override
        protected ResultModel doInBackground(Void... params) {
            // A null result class is passed, so only statue and the toast message of the result
            // are used.
            return HttpApi.getInstance().parserData(null, "auth/appoint/pub/confirmAppointment",
                    new BsoftNameValuePair("host", hospitalVo.hospitalNo),
                    new BsoftNameValuePair("deptId", deptVo.deptNo),
                    new BsoftNameValuePair("cardId", loginUser.idcard),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    result.showToast(baseContext);
                    // The broadcast goes out before the history screen is opened and this screen
                    // finishes.
                    Intent intent = new Intent("com.dallavan.community.pub.pubappoint.confirm");
                    sendBroadcast(intent);
                    intent = new Intent(baseContext, AppointHistoryActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result is treated as a failed request; duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(baseContext, "请求失败", 0).show();
            }
            // This runs after all three branches, so the spinner stops and confirm is clickable
            // again even after success.
            actionBar.endImageRefresh();
            confirmView.setClickable(true);
        }
    }
}
