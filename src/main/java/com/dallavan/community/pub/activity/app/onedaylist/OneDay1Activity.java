/*
 * Shows a hospital stay's one-day cost list for a chosen date, loaded from the server. findView
 * builds the views and calls getDate, which runs GetDataTask for the date in tvDate, or for
 * yesterday when tvDate is empty. The task's result goes to setDate, which fills the header texts,
 * keeps the stay's startDate and endDate, and passes the cost groups to initItemDate to flatten
 * into OndayAdapter's rows. Tapping the date opens a picker bounded by those stay dates, and a
 * confirmed pick writes tvDate and sTime and calls getDate again.
 */
package com.dallavan.community.pub.activity.app.onedaylist;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.onedaylist.CostItemVo;
import com.dallavan.community.pub.model.onedaylist.CostVo;
import com.dallavan.community.pub.model.onedaylist.OneDayVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 住院一日清单
 */

public class OneDay1Activity extends BaseActivity implements View.OnClickListener {

    /**
     * setDate fills the header fields, and tvDate's text is also the date that getDate requests.
     */
    private TextView tvHospitalName, tvBedNum, tvHosNum, tvHospitalSave, tvDate;
    private RelativeLayout rlDate;
    private SwipeMenuRecyclerView recyclerview;

    private OndayAdapter ondayAdapter;

    /**
     * Holds the latest started request, which getDate cancels before starting another.
     */
    private GetDataTask getDataTask;

    /**
     * Flattened rows, each group's header followed by its items, rebuilt on every successful load.
     */
    public List<CostItemVo> costItemVos;

    private LayoutInflater mLayoutInflater;

    /**
     * Parses sTime for the picker's starting day, so its pattern must match the strings onDateSet
     * writes.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Last picked date as yyyy-MM-dd, used to seed the picker. It is empty until the picker first
     * opens and then defaults to yesterday.
     */
    private String sTime;

    private WheelMain wheelMain;

    /**
     * The stay's date range from the last response. While endDate is empty, the picker is only
     * capped at yesterday.
     */
    public String startDate;
    public String endDate;

    /**
     * The picker's day as Calendar fields, with the month zero-based (January is 0).
     */
    public int m_year;
    public int m_month;
    public int m_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_day1);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("一日清单");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });

        mLayoutInflater = LayoutInflater.from(OneDay1Activity.this);
        tvHospitalName = (TextView) findViewById(R.id.tvHospitalName);
        tvBedNum = (TextView) findViewById(R.id.tvBedNum);
        tvHosNum = (TextView) findViewById(R.id.tvHosNum);
        tvHospitalSave = (TextView) findViewById(R.id.tvHospitalSave);

        recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with no rows, and initItemDate supplies them.
        ondayAdapter = new OndayAdapter(OneDay1Activity.this, R.layout.item_one_day, null);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0, R.dimen.dp0,
                R.dimen.dp0);
        recyclerview.setAdapter(ondayAdapter);

        rlDate = (RelativeLayout) findViewById(R.id.rlDate);
        rlDate.setOnClickListener(this);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvDate.setOnClickListener(OneDay1Activity.this);

        // Must run after tvDate is found, because getDate reads its text.
        getDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlDate:
            case R.id.tvDate:
                showBirthdayPicker();
                break;
            default:
                break;
        }
    }

    /**
     * 按所选日期加载清单，未选择时默认前一天
     */
    public void getDate() {
        if (TextUtils.isEmpty(tvDate.getText().toString())) {
            getDataTask = new GetDataTask();
            // 1000L * 60 * 60 * 24 is 86,400,000 ms, so this requests the day before now. tvDate
            // gets the same date so later calls take the else branch.
            getDataTask.execute(DateUtil.format3.format(new Date(new Date().getTime() - 1000L * 60 * 60 * 24)));
            tvDate.setText(DateUtil.format3.format(new Date(new Date().getTime() - 1000L * 60 * 60 * 24)));
        } else {
            // The earlier task is cancelled, so only the latest date's result is applied.
            if (getDataTask != null) {
                getDataTask.cancel(true);
            }
            getDataTask = new GetDataTask();
            getDataTask.execute(tvDate.getText().toString());
        }
    }

    private void showBirthdayPicker() {
        View timepickerview = mLayoutInflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(OneDay1Activity.this);
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // The fallback start day is yesterday, matching the default list date.
        if (TextUtils.isEmpty(sTime))
            sTime = DateUtil.getBirthDateTime(new Date().getTime() - 1000L * 60 * 60 * 24);
        // An sTime that does not match leaves the calendar at the current moment.
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        // 日期选择部分
        DatePickerDialog dp = new DatePickerDialog(OneDay1Activity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String mm;
                // monthOfYear is zero-based, so 0..8 are months 1..9 and need a leading zero; for
                // example, monthOfYear 2 gives "03".
                if (monthOfYear <= 8) {
                    mm = "0" + (monthOfYear + 1);
                } else {
                    mm = String.valueOf(monthOfYear + 1);
                }
                String dd;
                // Day 5 gives "05", which keeps the built string in yyyy-MM-dd form.
                if (dayOfMonth <= 9) {
                    dd = "0" + dayOfMonth;
                } else {
                    dd = String.valueOf(dayOfMonth);
                }
                // Only a date accepted by DateUtil.check updates state and reloads; any other pick
                // is ignored.
                if (DateUtil.check(year + "-" + mm + "-" + dd)) {
                    tvDate.setText(year + "-" + mm + "-" + dd);
                    sTime = tvDate.getText().toString();
                    m_year = year;
                    m_month = monthOfYear;
                    m_day = dayOfMonth;
                    getDate();
                }
            }
        }, m_year, m_month, m_day);
        if (TextUtils.isEmpty(endDate)) {
            // With no stay range yet, the latest pickable day is yesterday and there is no lower
            // bound. The int product 86,400,000 fits in int without overflow.
            dp.getDatePicker().setMaxDate(new Date().getTime() - (1000 * 60 * 60 * 24));
        } else {
            // the whole last day: the picker holds the chosen day at the current time of day
            dp.getDatePicker().setMaxDate(DateUtil.getUtcTimeByStr(endDate) + 1000L * 60 * 60 * 24 - 1);
            dp.getDatePicker().setMinDate(DateUtil.getUtcTimeByStr(startDate));
        }
        dp.show();
    }

    /**
     * Called only with the data of a status-1 response. It stores the stay range that bounds later
     * pickers.
     */
    public void setDate(OneDayVo oneDayVo) {
        tvHospitalName.setText(oneDayVo.hosname);
        tvBedNum.setText(oneDayVo.bednum);
        tvHosNum.setText(oneDayVo.number);
        tvHospitalSave.setText(oneDayVo.patientNature);
        startDate = oneDayVo.startDate;
        endDate = oneDayVo.endDate;
        // A response without costList starts another request for endDate, unless tvDate already
        // shows it, and shows that date in tvDate, so later getDate calls reuse it. Otherwise
        // only a toast is shown.
        if (oneDayVo.costList == null) {
            if (!TextUtils.isEmpty(oneDayVo.endDate)
                    && !oneDayVo.endDate.equals(tvDate.getText().toString())) {
                tvDate.setText(oneDayVo.endDate);
                getDataTask = new GetDataTask();
                getDataTask.execute(oneDayVo.endDate);
            } else {
                Toast.makeText(application, "暂无数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            initItemDate(oneDayVo.costList);
        }
    }

    /**
     * Rebuilds the whole list: for a group A with cost "10" and items x and y, the rows become A,
     * x, y.
     */
    public void initItemDate(List<CostVo> costVos) {
        costItemVos = new ArrayList<>();
        for (int i = 0; i < costVos.size(); i++) {
            // The header row carries only name and cost, and its non-empty cost is what makes
            // convert draw it as a header.
            CostItemVo costVo = new CostItemVo();
            costVo.name = costVos.get(i).name;
            costVo.cost = costVos.get(i).cost;
            costItemVos.add(costVo);
            costItemVos.addAll(costVos.get(i).itemList);
        }
        ondayAdapter.setDatas(costItemVos);
    }

    /**
     * Draws costItemVos rows with one layout of two parts, showing one part per row.
     */
    class OndayAdapter extends CommonAdapter<CostItemVo> {

        Context mcontext;
        String currenDate;

        public OndayAdapter(Context context, int layoutId, List<CostItemVo> datas) {
            super(layoutId, datas);
            mcontext = context;
        }

        @Override
        protected void convert(ViewHolder holder, CostItemVo costVo, int position) {
            RelativeLayout rlTop = holder.getView(R.id.rlTop);
            RelativeLayout rlBottom = holder.getView(R.id.rlBottom);
            TextView tvMedicine = holder.getView(R.id.tvMedicine);
            TextView tvTopMoney = holder.getView(R.id.tvTopMoney);
            TextView tvMedicineName = holder.getView(R.id.tvMedicineName);
            TextView tvOnePrice = holder.getView(R.id.tvOnePrice);
            TextView tvTotalPrice = holder.getView(R.id.tvTotalPrice);
            // Rows with a cost are group headers, so item rows from itemList are expected to have
            // an empty cost.
            if (!TextUtils.isEmpty(costVo.cost)) {
                rlTop.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.GONE);
                tvMedicine.setText(costVo.name + ":");
                tvTopMoney.setText(costVo.cost);
            } else {
                rlTop.setVisibility(View.GONE);
                rlBottom.setVisibility(View.VISIBLE);
                tvMedicineName.setText(costVo.itemname);
                // Shows unit price times quantity; for example, itemprice "2.5" and itemnumber "3"
                // show "￥2.5x3".
                tvOnePrice.setText("￥" + costVo.itemprice + "x" + costVo.itemnumber);
                tvTotalPrice.setText("￥" + costVo.itemtotal);
            }
        }
    }

    /**
     * Loads one day's list for the date passed as its only parameter. The network call runs off
     * the main thread, and the views are updated on it.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OneDayVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with endTitleRefresh in onPostExecute.
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<OneDayVo> doInBackground(String... params) {
            // Sends the logged-in user's idcard and sn with the date, and the path and parameter
            // names must match what the server expects.
            return HttpApi.getInstance().parserData(OneDayVo.class, "auth/hospitalization/costone",
                    new BsoftNameValuePair("idCard", loginUser.idcard), new BsoftNameValuePair("date", params[0]),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<OneDayVo> result) {
            super.onPostExecute(result);
            if (null != result) {
                if (result.statue == 1) {
                    // Status 1 with no data changes nothing and shows no message.
                    if (null != result.data) {
                        setDate(result.data);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(application, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Runs on every outcome here, ending the indicator that onPreExecute started.
            actionBar.endTitleRefresh();
        }

    }

}
