/*
 * Shows the logged-in user's health file: basic profile, lifestyle icons, medical histories and a
 * line chart of readings chosen by three tabs. onCreate first requires a non-empty
 * loginUser.idcard; without it the user is sent to MyInfoActivity and this screen closes.
 * Otherwise findView builds the action bar, header and chart, and GetDataTask then fetches a
 * HealthFileIndex from "auth/healthfile/index" using idcard, sn and id. Its onPostExecute hands
 * the result to setView, which stores it in healthFileVo, fills the views, wires the tabs and
 * draws chart 0. Tab clicks swap the chart through getLineDate, and indexCurrent tracks the
 * selected tab.
 */
package com.dallavan.community.pub.activity.app.healthfile;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.healthfile.HealthFileIndex;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

import java.util.ArrayList;

public class HealthFileActivity extends BaseActivity {
    LayoutInflater mLayoutInflater;
    /**
     * Created in createChart during findView, so it exists before setView or a tab click replaces
     * its data.
     */
    LineChart mChart;

    SimpleDraweeView header;

    /**
     * Null until setView runs; getLineDate reads every series from it.
     */
    HealthFileIndex healthFileVo;

    TextView xueya, xuetang, tiz;
    /**
     * Position i is the tab whose chart is getLineDate(i): 0 xueya, 1 xuetang, 2 tiz, in the order
     * setView adds them.
     */
    ArrayList<TextView> targetTextArrs = new ArrayList<>();
    /**
     * Index into targetTextArrs of the highlighted tab; starts at 0 to match the chart setView
     * draws first.
     */
    int indexCurrent = 0;

    /**
     * Kept in a field so onDestroy can cancel it; stays null when onCreate takes the redirect
     * branch.
     */
    GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.healthfile);
        // The request sends idcard, so without it there is nothing to load: a toast asks the user
        // to fill it in, MyInfoActivity opens, and finish() takes this screen off the back stack.
        if (StringUtil.isEmpty(loginUser.idcard)) {
            Toast.makeText(baseContext, "证件号码还未填写，请先完善才能查看报告信息！", Toast.LENGTH_SHORT).show();
            Intent toMyIntent = new Intent(baseContext, MyInfoActivity.class);
            startActivity(toMyIntent);
            finish();
        } else {
            mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            findView();

            // Started only after findView, because onPostExecute calls setView, which writes into
            // the views and the mChart that findView creates.
            task = new GetDataTask();
            task.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("我的档案");
        // The back arrow in the action bar calls this activity's back() and shows the btn_back
        // drawable.
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                HealthFileActivity.this.back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        xueya = (TextView) findViewById(R.id.xueya);
        xuetang = (TextView) findViewById(R.id.xuetang);
        tiz = (TextView) findViewById(R.id.tiz);

        header = (SimpleDraweeView) findViewById(R.id.header);

        // The login name is shown at once; setView later overwrites it if the server returns a
        // non-empty userinfo.name.
        if (!StringUtil.isEmpty(loginUser.realname)) {
            ((TextView) findViewById(R.id.name)).setText(loginUser.realname);
        }
        // The avatar URL is turned into a URI for the Fresco SimpleDraweeView; an empty header
        // falls back to a bundled resource URI.
        if (!StringUtil.isEmpty(loginUser.header)) {
            header.setImageURI(Uri.parse(loginUser.header));
        } else {
            header.setImageURI(Uri.parse("res:///2130837612"));
        }

        // Must run here so mChart is set up before GetDataTask's result reaches setView.
        createChart();
    }

    /**
     * Runs on the main thread from onPostExecute. Each optional profile view is filled and made
     * visible only when its value is present (non-empty string, age above 0); otherwise it keeps
     * whatever visibility the layout gives it.
     */
    void setView(HealthFileIndex vo) {
        healthFileVo = vo;
        if (vo.userinfo != null) {
            if (!StringUtil.isEmpty(vo.userinfo.name)) {
                ((TextView) findViewById(R.id.name)).setText(vo.userinfo.name);
                findViewById(R.id.name).setVisibility(View.VISIBLE);
            }
            if (vo.userinfo.age > 0) {
                ((TextView) findViewById(R.id.age)).setText(vo.userinfo.age + "岁");
                findViewById(R.id.age).setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(vo.userinfo.bloodType)) {
                ((TextView) findViewById(R.id.bloodType)).setText(vo.userinfo.bloodType);
                findViewById(R.id.bloodType).setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(vo.userinfo.profession)) {
                ((TextView) findViewById(R.id.profession)).setText("职业：" + vo.userinfo.profession);
                findViewById(R.id.profession).setVisibility(View.VISIBLE);
            }
            if (vo.userinfo.lifeStyle != null) {
                // drink, smoke and train show their icon only for the value 1. eatEhabit picks one
                // of five drawables for 1 to 5; any other value leaves the eat icon untouched.
                if (vo.userinfo.lifeStyle.drink == 1) {
                    ((ImageView) findViewById(R.id.drink)).setImageResource(R.drawable.lifestyle_drink);
                    findViewById(R.id.drink).setVisibility(View.VISIBLE);
                }
                if (vo.userinfo.lifeStyle.eatEhabit == 1) {
                    ((ImageView) findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat1);
                    findViewById(R.id.eat).setVisibility(View.VISIBLE);
                } else if (vo.userinfo.lifeStyle.eatEhabit == 2) {
                    ((ImageView) findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat2);
                    findViewById(R.id.eat).setVisibility(View.VISIBLE);
                } else if (vo.userinfo.lifeStyle.eatEhabit == 3) {
                    ((ImageView) findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat3);
                    findViewById(R.id.eat).setVisibility(View.VISIBLE);
                } else if (vo.userinfo.lifeStyle.eatEhabit == 4) {
                    ((ImageView) findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat4);
                    findViewById(R.id.eat).setVisibility(View.VISIBLE);
                } else if (vo.userinfo.lifeStyle.eatEhabit == 5) {
                    ((ImageView) findViewById(R.id.eat)).setImageResource(R.drawable.lifestyle_eat5);
                    findViewById(R.id.eat).setVisibility(View.VISIBLE);
                }
                if (vo.userinfo.lifeStyle.smoke == 1) {
                    ((ImageView) findViewById(R.id.smoke)).setImageResource(R.drawable.lifestyle_smoke);
                    findViewById(R.id.smoke).setVisibility(View.VISIBLE);
                }
                if (vo.userinfo.lifeStyle.train == 1) {
                    ((ImageView) findViewById(R.id.train)).setImageResource(R.drawable.lifestyle_train);
                    findViewById(R.id.train).setVisibility(View.VISIBLE);
                }
            }
        }
        // Every history line except allergicHistory starts with a label coloured #1fac8c via
        // Html.fromHtml, followed by the value. When the value is empty the line shows "无"
        // instead, so the section never looks blank.
        if (vo.info != null) {
            if (!StringUtil.isEmpty(vo.info.allergicHistory)) {
                ((TextView) findViewById(R.id.allergicHistory)).setText(vo.info.allergicHistory);
            } else {
                ((TextView) findViewById(R.id.allergicHistory)).setText("无");
            }
            if (!StringUtil.isEmpty(vo.info.diseaseHistory)) {
                ((TextView) findViewById(R.id.diseaseHistory)).setText(Html.fromHtml("<font color='#1fac8c'>疾病史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + vo.info.diseaseHistory));
            } else {
                ((TextView) findViewById(R.id.diseaseHistory)).setText(Html.fromHtml("<font color='#1fac8c'>疾病史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
            }
            if (!StringUtil.isEmpty(vo.info.operationHistory)) {
                ((TextView) findViewById(R.id.operationHistory)).setText(Html.fromHtml("<font color='#1fac8c'>手术史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + vo.info.operationHistory));
            } else {
                ((TextView) findViewById(R.id.operationHistory)).setText(Html.fromHtml("<font color='#1fac8c'>手术史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
            }
            if (!StringUtil.isEmpty(vo.info.transfusionHistory)) {
                ((TextView) findViewById(R.id.transfusionHistory)).setText(Html.fromHtml("<font color='#1fac8c'>输血史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + vo.info.transfusionHistory));
            } else {
                ((TextView) findViewById(R.id.transfusionHistory)).setText(Html.fromHtml("<font color='#1fac8c'>输血史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
            }
            // The size check guarantees at least one trailing ";" for deleteCharAt to remove.
            // Example: ["A","B"] builds "A;B;", which is trimmed to "A;B".
            if (vo.info.familyHistorys != null && vo.info.familyHistorys.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (String s : vo.info.familyHistorys) {
                    sb.append(s).append(";");
                }
                sb.deleteCharAt(sb.length() - 1);
                ((TextView) findViewById(R.id.familyHistorys)).setText(Html.fromHtml("<font color='#1fac8c'>家族史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + sb));
            } else {
                ((TextView) findViewById(R.id.familyHistorys)).setText(Html.fromHtml("<font color='#1fac8c'>家族史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
            }
            if (!StringUtil.isEmpty(vo.info.heredityHistory)) {
                ((TextView) findViewById(R.id.heredityHistory)).setText(Html.fromHtml("<font color='#1fac8c'>遗传史&nbsp&nbsp&nbsp&nbsp&nbsp</font>" + vo.info.heredityHistory));
            } else {
                ((TextView) findViewById(R.id.heredityHistory)).setText(Html.fromHtml("<font color='#1fac8c'>遗传史&nbsp&nbsp&nbsp&nbsp&nbsp</font>无"));
            }
        }
        // Listeners are attached only once data has arrived, so a tap can never reach getLineDate
        // while healthFileVo is still null.
        xueya.setOnClickListener(onClickListener);
        xuetang.setOnClickListener(onClickListener);
        tiz.setOnClickListener(onClickListener);

        // The add order fixes the tab-to-index mapping that the click handler and getLineDate rely
        // on.
        targetTextArrs.add(xueya);
        targetTextArrs.add(xuetang);
        targetTextArrs.add(tiz);

        // Draws the first tab's chart, matching the initial indexCurrent of 0.
        mChart.setData(getLineDate(0));
        mChart.invalidate();
    }

    /**
     * Each case does nothing if its tab is already selected. Otherwise it swaps the chart data,
     * restyles the old tab (white background, black text) while indexCurrent still points at it,
     * and only then updates indexCurrent and highlights the new tab (rounded drawable, orange
     * text). Example: indexCurrent 0, tap xuetang: getLineDate(1) is drawn, xueya is reset,
     * indexCurrent becomes 1, and xuetang is highlighted.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.xueya:
                    if (indexCurrent != 0) {
                        mChart.setData(getLineDate(0));
                        mChart.invalidate();
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.color.white);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color
                                .black));
                        indexCurrent = 0;
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.drawable
                                .healthfile_target_corners_p);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color
                                .orange));
                    }
                    break;
                case R.id.xuetang:
                    if (indexCurrent != 1) {
                        mChart.setData(getLineDate(1));
                        mChart.invalidate();
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.color.white);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color
                                .black));
                        indexCurrent = 1;
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.drawable
                                .healthfile_target_corners_p);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color
                                .orange));
                    }
                    break;
                case R.id.tiz:
                    if (indexCurrent != 2) {
                        mChart.setData(getLineDate(2));
                        mChart.invalidate();
                        mChart.invalidate();
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.color.white);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color
                                .black));
                        indexCurrent = 2;
                        targetTextArrs.get(indexCurrent).setBackgroundResource(R.drawable
                                .healthfile_target_corners_p);
                        targetTextArrs.get(indexCurrent).setTextColor(getResources().getColor(R.color
                                .orange));
                    }
                    break;
            }
        }
    };

    /**
     * One-time chart styling. It shows the unit but no per-point value labels, a border only on
     * the left and bottom, x labels at the bottom, no description and no vertical grid, and "无数据！"
     * when there is no data. Highlighting is off; dragging, scaling and pinch zoom are on.
     */
    void createChart() {
        mChart = (LineChart) findViewById(R.id.chart);
        mChart.setDrawUnitsInChart(true);
        // Lets the y-axis fit the data's range instead of always starting at zero; readings such
        // as weight would otherwise be squeezed near the top.
        mChart.setStartAtZero(false);
        mChart.setDrawYValues(false);
        mChart.setDrawBorder(true);
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{
                BarLineChartBase.BorderPosition.LEFT,
                BarLineChartBase.BorderPosition.BOTTOM});
        XLabels xl = mChart.getXLabels();
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("无数据！");
        mChart.setDrawGridBackground(false);
        mChart.setDrawVerticalGrid(false);
        mChart.setHighlightEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setHighlightIndicatorEnabled(false);
        // Sets a 2000 ms x-axis animation on the chart.
        mChart.animateX(2000);
    }

    /**
     * Builds the chart data for a tab index: 0 gives two series from spbloodpressures and
     * dpbloodpressures, 1 gives two from fbsbloodsugars and pbsbloodsugars, and 2 gives one from
     * weights. Any other index returns null. Value strings are parsed with Float.valueOf.
     */
    public LineData getLineDate(int index) {
        LineData lineData = null;
        switch (index) {
            case 0:
                ArrayList<LineDataSet> dataSets = new ArrayList<>();
                ArrayList<String> X = new ArrayList<>();
                //收缩压
                ArrayList<Entry> listSp = new ArrayList<>();
                // The x-axis labels come only from this first series' dates. An empty value is
                // skipped but its date is still added, which leaves a gap: values ["120","","118"]
                // give entries at x 0 and 2 over three labels.
                if (healthFileVo.spbloodpressures != null && healthFileVo.spbloodpressures.size() >
                        0) {
                    for (int i = 0; i < healthFileVo.spbloodpressures.size(); i++) {
                        if (!TextUtils.isEmpty(healthFileVo.spbloodpressures.get(i).value)) {
                            listSp.add(new Entry(Float.valueOf(healthFileVo.spbloodpressures.get
                                    (i).value), i));
                        }
                        X.add(healthFileVo.spbloodpressures.get(i).date);
                    }
                }
                //舒张压
                ArrayList<Entry> listDp = new ArrayList<>();
                // The second series adds no labels; each entry is placed at its own list index i,
                // so point i sits over the first series' label i.
                if (healthFileVo.dpbloodpressures != null && healthFileVo.dpbloodpressures.size() >
                        0) {
                    for (int i = 0; i < healthFileVo.dpbloodpressures.size(); i++) {
                        if (!TextUtils.isEmpty(healthFileVo.dpbloodpressures.get(i).value)) {
                            listDp.add(new Entry(Float.valueOf(healthFileVo.dpbloodpressures.get
                                    (i).value), i));
                        }
                    }
                }

                // The first series is drawn in actionbar_bg and the second in blue, each with line
                // width 1, circle size 2 and fill alpha 65; tabs 1 and 2 use the same styling.
                LineDataSet setSp = new LineDataSet(listSp, "收缩压");
                setSp.setColor(getResources().getColor(R.color.actionbar_bg));
                setSp.setCircleColor(getResources().getColor(R.color.actionbar_bg));
                setSp.setLineWidth(1f);
                setSp.setCircleSize(2f);
                setSp.setFillAlpha(65);
                setSp.setFillColor(getResources().getColor(R.color.actionbar_bg));
                LineDataSet setDp = new LineDataSet(listDp, "舒张压");
                setDp.setColor(getResources().getColor(R.color.blue));
                setDp.setCircleColor(getResources().getColor(R.color.blue));
                setDp.setLineWidth(1f);
                setDp.setCircleSize(2f);
                setDp.setFillAlpha(65);
                setDp.setFillColor(getResources().getColor(R.color.blue));

                dataSets.add(setSp);
                dataSets.add(setDp);
                lineData = new LineData(X, dataSets);
                break;
            case 1:
                ArrayList<LineDataSet> dataSets1 = new ArrayList<>();
                ArrayList<String> X1 = new ArrayList<>();
                //空腹血糖
                ArrayList<Entry> listFbs = new ArrayList<>();
                // Built the same way as case 0: the fasting series supplies the x labels and the
                // post-meal series is placed by list index.
                if (healthFileVo.fbsbloodsugars != null && healthFileVo.fbsbloodsugars.size() > 0) {
                    for (int i = 0; i < healthFileVo.fbsbloodsugars.size(); i++) {
                        if (!TextUtils.isEmpty(healthFileVo.fbsbloodsugars.get(i).value)) {
                            listFbs.add(new Entry(Float.valueOf(healthFileVo.fbsbloodsugars.get(i)
                                    .value), i));
                        }
                        X1.add(healthFileVo.fbsbloodsugars.get(i).date);
                    }
                }
                //餐后血糖
                ArrayList<Entry> listPbs = new ArrayList<>();
                if (healthFileVo.pbsbloodsugars != null && healthFileVo.pbsbloodsugars.size() > 0) {
                    for (int i = 0; i < healthFileVo.pbsbloodsugars.size(); i++) {
                        if (!TextUtils.isEmpty(healthFileVo.pbsbloodsugars.get(i).value)) {
                            listPbs.add(new Entry(Float.valueOf(healthFileVo.pbsbloodsugars.get(i)
                                    .value), i));
                        }
                    }
                }

                LineDataSet setFbs = new LineDataSet(listFbs, "空腹血糖");
                setFbs.setColor(getResources().getColor(R.color.actionbar_bg));
                setFbs.setCircleColor(getResources().getColor(R.color.actionbar_bg));
                setFbs.setLineWidth(1f);
                setFbs.setCircleSize(2f);
                setFbs.setFillAlpha(65);
                setFbs.setFillColor(getResources().getColor(R.color.actionbar_bg));
                dataSets1.add(setFbs);
                LineDataSet setPbs = new LineDataSet(listPbs, "餐后血糖");
                setPbs.setColor(getResources().getColor(R.color.blue));
                setPbs.setCircleColor(getResources().getColor(R.color.blue));
                setPbs.setLineWidth(1f);
                setPbs.setCircleSize(2f);
                setPbs.setFillAlpha(65);
                setPbs.setFillColor(getResources().getColor(R.color.blue));
                dataSets1.add(setPbs);

                lineData = new LineData(X1, dataSets1);
                break;
            case 2:
                ArrayList<String> X2 = new ArrayList<>();
                //体重
                ArrayList<Entry> listTz = new ArrayList<>();
                // The only series for this tab, so its dates alone form the x labels, with empty
                // values leaving gaps as in case 0.
                if (healthFileVo.weights != null && healthFileVo.weights.size() > 0) {
                    for (int i = 0; i < healthFileVo.weights.size(); i++) {
                        if (!TextUtils.isEmpty(healthFileVo.weights.get(i).value)) {
                            listTz.add(new Entry(Float.valueOf(healthFileVo.weights.get(i).value), i));
                        }
                        X2.add(healthFileVo.weights.get(i).date);
                    }
                }

                LineDataSet setTz = new LineDataSet(listTz, "体重");
                setTz.setColor(getResources().getColor(R.color.actionbar_bg));
                setTz.setCircleColor(getResources().getColor(R.color.actionbar_bg));
                setTz.setLineWidth(1f);
                setTz.setCircleSize(2f);
                setTz.setFillAlpha(65);
                setTz.setFillColor(getResources().getColor(R.color.actionbar_bg));

                // With a single series, the set is passed directly instead of in a list.
                lineData = new LineData(X2, setTz);
                break;
        }
        return lineData;
    }
    /**
     * Loads the health file off the main thread while the action bar shows a refresh animation.
     * That animation is ended in onPostExecute on every outcome.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<HealthFileIndex>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startImageRefresh();
        }

        @Override
        protected ResultModel<HealthFileIndex> doInBackground(Void... params) {
            // Sends idcard, sn and id from loginUser; parserData turns the response into a
            // ResultModel holding a HealthFileIndex.
            return HttpApi.getInstance().parserData(HealthFileIndex.class,
                    "auth/healthfile/index",
                    new BsoftNameValuePair("idcard", loginUser.idcard),
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("id", loginUser.id));
        }

        @Override
        protected void onPostExecute(ResultModel<HealthFileIndex> result) {
            super.onPostExecute(result);
            // The views are filled only when statue is 1 with non-null data. A null result or
            // another statue shows "加载失败". Statue 1 with null data leaves the screen unchanged and
            // shows no message.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setView(result.data);
                    }
                } else {
                    Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            actionBar.endImageRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the fetch through AsyncTaskUtil when the activity is destroyed, so a late result
        // is not handed to setView.
        AsyncTaskUtil.cancelTask(task);
    }
}
