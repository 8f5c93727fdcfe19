/*
 * Shows the service tab: a grid of images that open health tools, plus a swipe-to-refresh wrapper.
 * Most taps go through one shared onClick switch on the view id. Symptom check, constitution test
 * and health monitoring open only when the matching AppApplication.moudelConfigVo field permits
 * it, while each calculator image opens CalculateActivity with its own type extra. Health
 * monitoring first runs GetHealthyDataTask, which fetches the resident's indicator limits, stores
 * the recognised ones through StandardValueUtils on the main thread, and then calls
 * openHealthStation. openHealthStation builds an UpdateBean from loginUser, hands it to
 * AijkApi2.openGasstationIndex, and turns any failure into a toast.
 */
package com.dallavan.community.pub.fragment.index;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.WebActivity;
import com.dallavan.community.pub.activity.app.healthtool.CalculateActivity;
import com.dallavan.community.pub.activity.app.healthtool.body.BodyTestMainActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.IndexBaseFragment;
import com.dallavan.community.pub.model.service.healthtools.HealthyIndicatorsBean;
import com.dallavan.community.pub.model.service.healthtools.HealthyIndicatorsDataBean;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.StandardValueUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ServiceFragment extends IndexBaseFragment implements View.OnClickListener {

    private ImageView ivYDS, iv_symptom, iv_china_medicine, iv_health_all, iv_health_check, iv_pregment_check,
            iv_bmi, iv_sexy, iv_children_check, iv_point, iv_born_bed;
    SwipeRefreshLayout refresh_layout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.service, null);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist only after onCreateView has inflated mainView, so lookup and listener
        // setup wait until this point.
        findView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void findView() {
        iv_born_bed = (ImageView) mainView.findViewById(R.id.iv_born_bed);
        iv_born_bed.setOnClickListener(this);
        iv_point = (ImageView) mainView.findViewById(R.id.iv_point);  //导航
        iv_point.setOnClickListener(this);

        iv_symptom = (ImageView) mainView.findViewById(R.id.iv_symptom);
        ivYDS = (ImageView) mainView.findViewById(R.id.ivYDS);
        iv_symptom.setOnClickListener(this);
        ivYDS.setOnClickListener(this);
        iv_china_medicine = (ImageView) mainView.findViewById(R.id.iv_china_medicine);
        iv_china_medicine.setOnClickListener(this);
        iv_health_all = (ImageView) mainView.findViewById(R.id.iv_health_all);
        iv_health_all.setOnClickListener(this);
        iv_health_check = (ImageView) mainView.findViewById(R.id.iv_health_check);
        iv_health_check.setOnClickListener(this);

        iv_children_check = (ImageView) mainView.findViewById(R.id.iv_children_check);
        iv_children_check.setOnClickListener(this);
        iv_pregment_check = (ImageView) mainView.findViewById(R.id.iv_pregment_check);
        iv_pregment_check.setOnClickListener(this);
        iv_bmi = (ImageView) mainView.findViewById(R.id.iv_bmi);
        iv_bmi.setOnClickListener(this);
        iv_sexy = (ImageView) mainView.findViewById(R.id.iv_sexy);
        iv_sexy.setOnClickListener(this);
        refresh_layout = (SwipeRefreshLayout) mainView.findViewById(R.id.refresh_layout);
        // The refresh spinner uses the action bar color.
        refresh_layout.setColorSchemeResources(R.color.actionbar_bg);
        // 顶部刷新的样式
        int offset= DensityUtil.dip2px(baseContext,50);
        // offset is 50dp converted to pixels. With scale set to true, the indicator starts at
        // offset and settles at twice that; at density 2.0 this is about 100px and 200px.
        refresh_layout.setProgressViewOffset(true, offset, offset*2);

        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    initData();
                }
        });
    }

    private void initData() {
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each case keys on a view id set up in findView; an id with no case reaches default and
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_symptom: //症状自查
            // Enabled when the config exists and examinationOfSymptomsBySelf is not "0", a null
            // field included; otherwise only a toast appears. The page opens in WebActivity, which
            // receives the title and url extras.
            if(AppApplication.moudelConfigVo!=null && !TextUtils.equals(AppApplication.moudelConfigVo.examinationOfSymptomsBySelf, "0")){
                intent = new Intent(baseContext, WebActivity.class);
                intent.putExtra("title", "症状自查");
                intent.putExtra("url","http://203.0.113.10:14188/intelligenceserver/view/index");

                startActivity(intent);
            }else {
                Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
            }
                break;
            case R.id.iv_health_all: // 中医体质辨识
                if(AppApplication.moudelConfigVo!=null && !TextUtils.equals(AppApplication.moudelConfigVo.physiqueOfTraditionalChinese, "0")){
                    Intent intentCM = new Intent(baseContext, BodyTestMainActivity.class);// 中医体质检测

                    startActivity(intentCM);
                }else {
                    Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_health_check: //健康监测
                if(AppApplication.moudelConfigVo!=null && !TextUtils.equals(AppApplication.moudelConfigVo.healthMonitoring, "0")){
                    // A new task is created on every tap because an AsyncTask instance can execute
                    // only once; the field keeps the most recent one.
                    getHealthyDataTask = new GetHealthyDataTask();
                    getHealthyDataTask.execute();
                }else {
                    Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_pregment_check:
                // The four calculator images all open CalculateActivity and differ only in the
                // type extra, which is 2, 4, 3 and 1 in the order they appear here.
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.iv_sexy:
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.iv_bmi:
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.ivYDS:
                intent = new Intent(baseContext, CalculateActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    GetHealthyDataTask getHealthyDataTask;
    /**
     * Runs the indicator request off the main thread; onPostExecute then handles the result and
     * always ends in openHealthStation.
     */
    private class GetHealthyDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HealthyIndicatorsBean>>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<HealthyIndicatorsBean>> doInBackground(String... params) {
            // Requests "AppPcnHpi/residentHpiList" with the user's id and parses the reply into a
            // list of HealthyIndicatorsBean wrapped in a ResultModel.
            return HttpApi.getInstance().parserArray(HealthyIndicatorsBean.class, "AppPcnHpi/residentHpiList",
                    new BsoftNameValuePair("userId", loginUser.id));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyIndicatorsBean>> resultModel) {
            super.onPostExecute(resultModel);
            // Every path ends by calling openHealthStation, including a status other than 1, a
            // null list and an empty list. The monitoring screen therefore opens even when no
            // limits could be stored.
            if(resultModel.statue == 1){
                if ( resultModel.list != null ){
                    if ( resultModel.list.size() > 0 ){
                        for (HealthyIndicatorsBean healthyIndicatorsBean:resultModel.list) {
                            // Categories are matched by their Chinese type names: blood sugar,
                            // blood pressure, BMI and steps. Any other category is ignored.
                            if ( healthyIndicatorsBean.typeName.equals("血糖") ){
                                if ( healthyIndicatorsBean.getItemList().size() > 0 ){
                                    for (HealthyIndicatorsDataBean healthyIndicatorsDataBean:healthyIndicatorsBean.getItemList()){
                                        // Blood sugar items are split into pre-meal and post-meal
                                        // limits. Each is passed upper limit first, then lower,
                                        // after trimming.
                                        if ( healthyIndicatorsDataBean.hpiName.equals("餐前血糖") ){
                                            StandardValueUtils.setStandardFastingBlood(baseContext,healthyIndicatorsDataBean.upperLimit.trim(), healthyIndicatorsDataBean.lowerLimit.trim());
                                        }else if ( healthyIndicatorsDataBean.hpiName.equals("餐后血糖") ){
                                            StandardValueUtils.setStandardPostprandialBlood(baseContext,healthyIndicatorsDataBean.upperLimit.trim(), healthyIndicatorsDataBean.lowerLimit.trim());
                                        }
                                    }
                                }
                            }else if ( healthyIndicatorsBean.typeName.equals("血压") ){
                                if ( healthyIndicatorsBean.getItemList().size() > 0 ){
                                    for (HealthyIndicatorsDataBean healthyIndicatorsDataBean:healthyIndicatorsBean.getItemList()){
                                        // Blood pressure items are matched as diastolic and
                                        // systolic, again passing the upper limit before the
                                        // lower.
                                        if ( healthyIndicatorsDataBean.hpiName.equals("舒张压") ){
                                            StandardValueUtils.setStandardDiastolic(baseContext,healthyIndicatorsDataBean.upperLimit.trim(), healthyIndicatorsDataBean.lowerLimit.trim());
                                        }else if ( healthyIndicatorsDataBean.hpiName.equals("收缩压") ){
                                            StandardValueUtils.setStandardSystolic(baseContext,healthyIndicatorsDataBean.upperLimit.trim(), healthyIndicatorsDataBean.lowerLimit.trim());
                                        }
                                    }
                                }
                            }else if ( healthyIndicatorsBean.typeName.equals("BMI") ){
                                if ( healthyIndicatorsBean.getItemList().size() > 0 ){
                                    // BMI and steps read only the first item in their list. For
                                    // steps, only the upper limit is stored, as the target.
                                    StandardValueUtils.setStandardBMI(baseContext, healthyIndicatorsBean.getItemList().get(0).upperLimit.trim(),healthyIndicatorsBean.getItemList().get(0).lowerLimit.trim());
                                }
                            }else if ( healthyIndicatorsBean.typeName.equals("步数") ){
                                if ( healthyIndicatorsBean.getItemList().size() > 0 ){
                                    StandardValueUtils.setStandardStepTarget(baseContext, healthyIndicatorsBean.getItemList().get(0).upperLimit.trim());
                                }
                            }
                        }
                        openHealthStation();
                    }else{
                        openHealthStation();
                    }
                }else {
                    openHealthStation();
                }
            }else{
                openHealthStation();
            }
        }
    }


    /**
     * 打开健康监测界面
     */
    private void openHealthStation(){
        try {
            UpdateBean updateBean = new UpdateBean();
            // cardNo, name, inputer and mobile are copied from loginUser; name and inputer both
            // take the username.
            updateBean.cardNo = loginUser.idcard;
            // Two-digit card codes 01 to 07 lose their leading zero, so "03" becomes "3", while 11
            // and 99 pass through unchanged. Any other code leaves cardType unset. A null cardtype
            // throws in the string switch and is caught by the outer catch.
            switch (loginUser.cardtype){
                case "01":
                    updateBean.cardType = "1";
                    break;
                case "02":
                    updateBean.cardType = "2";
                    break;
                case "03":
                    updateBean.cardType = "3";
                    break;
                case "04":
                    updateBean.cardType = "4";
                    break;
                case "05":
                    updateBean.cardType = "5";
                    break;
                case "06":
                    updateBean.cardType = "6";
                    break;
                case "07":
                    updateBean.cardType = "7";
                    break;
                case "11":
                    updateBean.cardType = "11";
                    break;
                case "99":
                    updateBean.cardType = "99";
                    break;
                default:
                    break;
            }
            updateBean.name = loginUser.username;
            updateBean.inputer = loginUser.username;
            updateBean.mobile = loginUser.mobile;
            //获取当前日期
            Calendar calendar=Calendar.getInstance();
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // birthdate is treated as epoch milliseconds and formatted so that its first four
            // characters are the year. Age is the current calendar year minus that year; for
            // example, a birth year 35 below the current year gives "35".
            String birthday =simpleDateFormat.format(new Date(loginUser.birthdate));
            if(birthday.length() > 4){
                updateBean.age = calendar.get(Calendar.YEAR)-Integer.parseInt(birthday.substring(0,4))+"";
                updateBean.birthday = birthday;
            }
            updateBean.sex = loginUser.getSex();
            try {
                // The inner catch reports a failure of the launch call itself. The outer catch
                // covers errors while building the bean, such as a null card type or a failure
                // parsing the year.
                AijkApi2.openGasstationIndex(baseContext, updateBean, -1, new boolean[]{true, true, true, true, true, true, true});
            } catch (Exception e) {
                Toast.makeText(getActivity(),"打开健康监测首页失败",Toast.LENGTH_LONG).show();
            }

        }catch (Exception e){
            Toast.makeText(baseContext,"打开健康监测失败",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
