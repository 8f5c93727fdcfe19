/*
 * Lists a hospital's paid fee records for the logged-in user or a chosen family member.
 * PMAlreadyPayTask loads them into a RecyclerView through AlreadyPayAdapter. The "type" extra sets
 * the mode: 今日支付记录 queries only today, other values query from three months back to today, and
 * 历史记录 adds a period section to the filter popup. A load starts in onCreate, from the refresh
 * icon, or from the popup's complete button, and its onPostExecute replaces the shared listVos.
 * Outside history mode the fee-type filter narrows listVos in memory into the ListView; in history
 * mode it stores dayType and stringCast for the next request.
 */
package com.dallavan.community.pub.activity.app.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.payment.PMTodayGridViewAdapter;
import com.dallavan.community.pub.adapter.payment.PMTodayListViewAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.dialog.CardCodePreViewDialog;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.model.payment.PMGetAlreadyPayListVo;
import com.dallavan.community.pub.model.payment.PMGetAlreadyPayVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ViewHolder;
import com.nineoldandroids.animation.ObjectAnimator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PMAlreadyPayRecordActivity extends BaseActivity implements
    View.OnClickListener {

  /**
   * sType and type both hold the "type" extra; sType drives the label, the toast text and the
   * popup layout, and type picks the default date span in doInBackground.
   */
  private String sType;
  private String type;
  private SwipeMenuRecyclerView recyclerview;
  private ListView lv_listview;
  private ImageView iv_refresh;
  private ImageView iv_filter;
  /**
   * Holds the task started most recently; onDestroy cancels only the task held here.
   */
  private PMAlreadyPayTask pmAlreadyPayTask;
  private HosVo hosVo;
  private FamilyVo familyVo;
  private RelativeLayout rl_today_pay;
  /**
   * Fee-type grid adapter, rebuilt each time the popup is built.
   */
  private PMTodayGridViewAdapter pmTodayGridViewAdapterCast;
  /**
   * Period grid adapter, created only when the popup is built in history mode; while it is null,
   * onClick treats the complete button as the in-memory filter.
   */
  private PMTodayGridViewAdapter pmTodayGridViewAdapterTime;
  private PMTodayListViewAdapter pmTodayListViewAdapter;
  /**
   * Period label from filterTime; it stays null until the history filter is completed, so
   * doInBackground keeps the default span.
   */
  private String dayType = null;
  /**
   * Fee types chosen in history mode, applied to each later load in onPostExecute; null or a
   * leading 全部 keeps every row.
   */
  private List<String> stringCast;
  private String service_method = "getPayedRecords";
  private String service_id = "hcn.diagnosisPayTrade";
  private TextView tv_type;
  /**
   * The running refresh spin, or null when no reload is spinning.
   */
  private ObjectAnimator anim;
  private PopupWindow popupWindow;
  /**
   * Bounds used for 自定义; they start as the popup's default dates and change through the date
   * picker callbacks.
   */
  private String s_Time;
  private String e_Time;
  private View v_filter;
  private String service_methodF = "filterPayedRecords";//过滤
  private LinearLayout ll_parent;
  private CardCodePreViewDialog dialogPreview;
  /**
   * Becomes true only after a successful load, so the filter icons do nothing until listVos holds
   * rows to filter.
   */
  private boolean flagFilter = false;
  private AlreadyPayAdapter alreadyPayAdapter;
  /**
   * Rows of the latest successful load; the in-memory fee-type filter reads it.
   */
  private List<PMGetAlreadyPayListVo> listVos;

  /**
   * findView must run before initData, which sets the action bar title. initIDListener must also
   * run first, because initData writes to tv_type and recyclerview.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pmtodayrecord);
    findView();
    initIDListener();
    initData();
  }

  /**
   * Binds the screen's views and routes the refresh and filter taps to onClick.
   */
  private void initIDListener() {
    lv_listview = (ListView) findViewById(R.id.lv_listview);
    iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
    iv_refresh.setOnClickListener(this);
    iv_filter = (ImageView) findViewById(R.id.iv_filter);
    iv_filter.setOnClickListener(this);
    rl_today_pay = (RelativeLayout) findViewById(R.id.rl_today_pay);
    ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
    tv_type = (TextView) findViewById(R.id.tv_type);
    v_filter = findViewById(R.id.v_filter);
    recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
    v_filter.setOnClickListener(this);
  }

  /**
   * Reads the extras, sets up the list and starts the first load; the adapter starts with no data
   * until onPostExecute fills it.
   */
  private void initData() {
    sType = getIntent().getStringExtra("type");
    type = getIntent().getStringExtra("type");
    hosVo = (HosVo) getIntent().getSerializableExtra("vo");
    // A family member's payment screen lists that member's records.
    familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
    // hosVo is read at once, so the "vo" extra must be present.
    actionBar.setTitle(hosVo.fullName);
    if (sType != null) {
      tv_type.setText(sType);
    }
    alreadyPayAdapter = new AlreadyPayAdapter(this, R.layout.item_pm_today,
        null);
    RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
    recyclerview.setAdapter(alreadyPayAdapter);
    alreadyPayAdapter.setOnItemClickListener(adapterListener);
    pmAlreadyPayTask = new PMAlreadyPayTask();
    pmAlreadyPayTask.execute();
  }

  /**
   * Sets up the action bar and gives it a back button that calls back().
   */
  @Override
  public void findView() {
    findActionBar();
    actionBar.setBackAction(new BsoftActionBar.Action() {
      public int getDrawable() {
        return R.drawable.back_n;
      }

      public void performAction(View view) {
        back();
      }
    });
  }



  /**
   * Spins the view a full turn every 500 ms while a reload runs; onPostExecute ends it and clears
   * the field whatever the result, and onDestroy ends it when the load is cancelled.
   */
  private void roateAnim(View view) {
    if (anim != null) {
      anim.end();
    }
    anim = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
    anim.setRepeatCount(ObjectAnimator.INFINITE);
    anim.setDuration(500);
    anim.start();
  }

  /**
   * Handles taps on this screen's views and on the popup's views, which initPopupWindow registers
   * to this same listener.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_refresh:
        // Each refresh starts a new task and replaces the field; the spin stops in onPostExecute.
        pmAlreadyPayTask = new PMAlreadyPayTask();
        pmAlreadyPayTask.execute();
        roateAnim(iv_refresh);
        showLoadingDialog();
        break;
      case R.id.iv_filter: // 筛选
      case R.id.v_filter:
        // The new popup is focusable, so the icon switches to its selected image; the popup's
        // dismiss listener switches it back.
        if(flagFilter){
          initPopupWindow();
          changeFilterSrc(popupWindow.isFocusable());
        }

        break;
      case R.id.v_bottom: // 筛选，popupwindow上的body
        popupWindow.dismiss();
        break;
      // 1 asks for the start date and 2 for the end date; the chosen values come back through the
      // OnClickListenerTime callbacks set in initPopupWindow. Only history mode gives these views
      // this listener.
      case R.id.tv_begin:
        pmTodayGridViewAdapterTime.showDatePicker(1);
        break;
      case R.id.tv_end:
        pmTodayGridViewAdapterTime.showDatePicker(2);
        break;
      // Clears the selections in both grids; the period grid exists only in history mode.
      case R.id.btn_reset: // 重置
        pmTodayGridViewAdapterCast.reset();
        if (pmTodayGridViewAdapterTime != null) {
          pmTodayGridViewAdapterTime.reset();
        }
        break;
      case R.id.btn_complete: // 完成
        if(pmTodayGridViewAdapterTime == null && pmTodayGridViewAdapterCast !=null){//代表今日记录过滤
          // Compares each row's feeTypeCode with each string from filterCast; with five loaded
          // rows, two of which match a chosen string, listNow holds those two in their loaded
          // order.
          List<String> strings = pmTodayGridViewAdapterCast.filterCast();
          List<PMGetAlreadyPayListVo> listNow = new ArrayList<>();

          if(strings !=null && strings.size()>0 && !strings.get(0).equals("全部")){
            for(int i=0;i<listVos.size();i++){
              for(int j=0;j<strings.size();j++){
                if(listVos.get(i).feeTypeCode.equals(strings.get(j))){
                  listNow.add(listVos.get(i));
                }
              }
            }
            // The filtered rows go to the ListView adapter. The RecyclerView keeps the adapter
            // that onPostExecute filled, hidden until the next load shows the full list again.
            pmTodayListViewAdapter=new PMTodayListViewAdapter(PMAlreadyPayRecordActivity.this, listNow,sType,hosVo,lv_listview);
            lv_listview.setAdapter(pmTodayListViewAdapter);
            lv_listview.postInvalidate();
            recyclerview.setVisibility(View.GONE);
          }else if(!sType.equals("历史记录") && strings !=null && strings.size()>0 && strings.get(0).equals("全部")){
            pmAlreadyPayTask = new PMAlreadyPayTask();
            pmAlreadyPayTask.execute();
          }
        }else {
          // History mode sends no in-memory filter: it stores the period and fee types and
          // reloads. Both values stay in effect for later refreshes.
          dayType = pmTodayGridViewAdapterTime.filterTime();
          stringCast = pmTodayGridViewAdapterCast.filterCast();
          pmAlreadyPayTask = new PMAlreadyPayTask();
          pmAlreadyPayTask.execute();
        }
        // Every path of the complete button closes the popup, which also resets the filter icon.
        popupWindow.dismiss();
        break;
    }
  }

  /**
   * Shows the selected filter image when flag is true and the default image otherwise.
   */
  private void changeFilterSrc(boolean flag) {
    if(flag){
      iv_filter.setImageResource(R.drawable.filter_select);
    }else{
      iv_filter.setImageResource(R.drawable.filter_default);
    }
  }

  /**
   * 初始化PopupWindow
   */
  private void initPopupWindow() {
    final View view = LayoutInflater.from(this).inflate(
        R.layout.popup_history_filter, null);
    final RelativeLayout rl_time = (RelativeLayout) view
        .findViewById(R.id.rl_time);
    final TextView tv_begin = (TextView) view.findViewById(R.id.tv_begin);
    // The defaults run from three months back to today; each call to getDate computes both dates
    // again.
    tv_begin.setText(getDate(3)[0]);
    final TextView tv_end = (TextView) view.findViewById(R.id.tv_end);
    tv_end.setText(getDate(3)[1]);
    final LinearLayout ll_history = (LinearLayout) view
        .findViewById(R.id.ll_history);
    final GridView gd_gridView_time = (GridView) view
        .findViewById(R.id.gv_gridview_time);
    final GridView gd_gridView_cast = (GridView) view
        .findViewById(R.id.gv_gridview_cast);
    final Button btn_reset = (Button) view.findViewById(R.id.btn_reset);
    final Button btn_complete = (Button) view.findViewById(R.id.btn_complete);
    // sType must not be null here; only history mode gets the period grid and the date row.
    if (sType.equals("历史记录")) {
      // 时间
      List<String> list = new ArrayList<>();
      list.add("一天");
      list.add("一周");
      list.add("一月");
      list.add("自定义");
      pmTodayGridViewAdapterTime = new PMTodayGridViewAdapter(this, list,
          "time");
      gd_gridView_time.setAdapter(pmTodayGridViewAdapterTime);

      tv_begin.setOnClickListener(this);
      tv_end.setOnClickListener(this);
      // 筛选--
      s_Time = tv_begin.getText().toString();
      e_Time = tv_end.getText().toString();

      pmTodayGridViewAdapterTime
          .setOnClickListenerTime(new PMTodayGridViewAdapter.OnClickListenerTime() {

            @Override
            public void startTime(String Time) {
              s_Time = Time;
              tv_begin.setText(Time);
            }

            @Override
            public void endTime(String Time) {
              e_Time = Time;
              tv_end.setText(Time);
            }

            @Override
            public void show(boolean show) {
              if (show) {
                rl_time.setVisibility(View.VISIBLE);
              } else {
                rl_time.setVisibility(View.GONE);
              }
            }
          });
    } else {
      // Outside history mode the whole period section is hidden and only the fee types remain.
      ll_history.setVisibility(View.GONE);
    }
    // 费用类型
    List<String> list = new ArrayList<>();
    list.clear();
    // 全部 must stay first, because both filter paths check only element 0 for it.
    list.add("全部");
    list.add("挂号");
    list.add("诊查");
    list.add("诊疗");
    list.add("西药");
    list.add("成药");
    list.add("中草药");
    list.add("检验");
    list.add("检查");
    list.add("治疗");
    list.add("手术");
    pmTodayGridViewAdapterCast = new PMTodayGridViewAdapter(this, list,
        "cast");
    gd_gridView_cast.setAdapter(pmTodayGridViewAdapterCast);
    // 筛选-----
    View v_bottom = view.findViewById(R.id.v_bottom);
    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
    // The popup shows as a drop-down below rl_today_pay. Because it is focusable and touchable
    // outside, a tap outside it dismisses it.
    popupWindow.setBackgroundDrawable(colorDrawable);
    popupWindow.setTouchable(true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.showAsDropDown(rl_today_pay);
    v_bottom.setOnClickListener(this);
    btn_complete.setOnClickListener(this);
    btn_reset.setOnClickListener(this);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        changeFilterSrc(false);
      }
    });

  }

  /*
   * 获取mount个月前的日期和当前日期
   */
  private String[] getDate(int mount) {
    String[] ymd = new String[2];
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String last = sdf.format(new Date());
    String[] split = last.split("-");
    int month = Integer.parseInt(split[1]) - mount;
    if (month == 0) {
      split[0] = String.valueOf(Integer.parseInt(split[0]) - 1);
      month = 12;
    } else if (month < 0) {
      split[0] = String.valueOf(Integer.parseInt(split[0]) - 1);
      month = month + 12;
    }

    if (month < 10) {
      split[1] = "0" + String.valueOf(month);
    } else {
      split[1] = String.valueOf(month);
    }
    Calendar cal = Calendar.getInstance();
    // Calendar months are zero-based, hence month - 1; day 1 is only used to find the month's
    // length.
    cal.set(Integer.parseInt(split[0]), month - 1, 1);
    int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    if (Integer.parseInt(split[2]) > maxDay) {
      split[2] = String.valueOf(maxDay);
    }
    String ymdMore = split[0] + "-" + split[1] + "-" + split[2];
    ymd[0] = ymdMore;
    ymd[1] = last;
    return ymd;
  }

  @Override
  public void onDestroy() {
    // Cancels the latest load and ends any running spin when the screen closes.
    super.onDestroy();
    AsyncTaskUtil.cancelTask(pmAlreadyPayTask);
    if (anim != null) {
      anim.end();
    }
  }

  /******************
   * Asynctask
   ******************/

  class PMAlreadyPayTask extends AsyncTask<Void, Void, ResultModel<PMGetAlreadyPayVo>> {


    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      showLoadingDialog();
    }

    @Override
    protected ResultModel<PMGetAlreadyPayVo> doInBackground(Void... params) {
      String beginData ;
      String endDate;
      // Today's mode queries only today, with both bounds set to today.
      if(TextUtils.equals(type,"今日支付记录")){
        beginData=getDate(3)[1];
        endDate =getDate(3)[1];
      }else{
        beginData=getDate(3)[0];
        endDate =getDate(3)[1];
      }
      // In history mode the period chosen in the filter narrows the span: 一天 is today, 一周 and
      // 一月 reach one week and one month back, and 自定义 takes the two dates picked.
      if (TextUtils.equals(dayType, "一天")) {
        beginData = endDate;
      } else if (TextUtils.equals(dayType, "一周")) {
        beginData = DateUtil.getDateFromDate(endDate, -7);
      } else if (TextUtils.equals(dayType, "一月")) {
        // 一月 goes back one calendar month, with the day clamped as in getDate, rather than a fixed
        // count of days.
        beginData = getDate(1)[0];
      } else if (TextUtils.equals(dayType, "自定义")) {
        beginData = s_Time;
        endDate = e_Time;
      }
      // Runs off the main thread. It reads hosVo, familyVo and loginUser, which must already be set
      // when the task is executed.
      ResultModel<PMGetAlreadyPayVo> parserData = HttpApi.getInstance().parserData(PMGetAlreadyPayVo.class,
              "auth/pay/getPayedList",
          new BsoftNameValuePair("orgId",hosVo.orgId),
          new BsoftNameValuePair("idCard",familyVo != null ? familyVo.idcard : loginUser.idcard),
          new BsoftNameValuePair("beginDate",beginData),
          new BsoftNameValuePair("sn",loginUser.sn),
          new BsoftNameValuePair("endDate",endDate));
      return parserData;

    }

    @Override
    protected void onPostExecute(ResultModel<PMGetAlreadyPayVo> pmAlreadyPayVoResultModel) {
      closeLoadingDialog();
      if(anim !=null){
        anim.end();
        anim=null;
      }
      if(listVos !=null){
        // Old rows are emptied even when the new load fails, so a later in-memory filter then
        // finds no rows.
        listVos.clear();
      }
      if(pmAlreadyPayVoResultModel.statue ==1 && pmAlreadyPayVoResultModel.data !=null){
        listVos = new ArrayList<>();
        // The rows come from data.resetDate, which is handed the new empty list.
        pmAlreadyPayVoResultModel.data.resetDate(listVos);
        // In history mode only the rows of the fee types chosen in the filter stay.
        if (stringCast != null && stringCast.size() > 0 && !stringCast.get(0).equals("全部")) {
          // Walking backwards keeps indices correct after each removal: removing index 4 of 5 rows
          // leaves indices 0 to 3 unchanged for the next checks.
          for (int i = listVos.size() - 1; i >= 0; i--) {
            if (!stringCast.contains(listVos.get(i).feeTypeCode)) {
              listVos.remove(i);
            }
          }
        }
        alreadyPayAdapter.setDatas(listVos);
        // The full list replaces the rows of an earlier fee-type filter.
        lv_listview.setAdapter(null);
        recyclerview.setVisibility(View.VISIBLE);
        // Enables the filter icons now that listVos holds loaded rows.
        flagFilter = true;
      }else{
        // A failed status or missing data shows 暂无 followed by the mode label.
        Toast.makeText(baseContext,"暂无"+sType,Toast.LENGTH_SHORT).show();
      }
    }
  }


  /**
   * Row clicks and long clicks do nothing. The long-click handler returns false, so the event is
   * not consumed. Only the tv_navigation1 tap, forwarded from AlreadyPayAdapter.convert, opens the
   * detail screen.
   */
  MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<PMGetAlreadyPayListVo>() {
    @Override
    public void onItemClick(ViewGroup parent, View view, ViewHolder ViewHolder, List<PMGetAlreadyPayListVo> datas, int position) {

    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder ViewHolder, List<PMGetAlreadyPayListVo> datas, int position) {
      return false;
    }

    @Override
    public void onItemViewClick(View view, ViewHolder holder, PMGetAlreadyPayListVo data, int position, int tPos) {
      switch (view.getId()){
        case R.id.tv_navigation1:
          // The detail screen gets the hospital's orgId and the row's identifiers; mzxh and
          // invoiceNo travel too.
          final Intent intent = new Intent(PMAlreadyPayRecordActivity.this, PMMedicineDetailActivity.class);
          final String pationId = data.patientId;
          final String feeTypeCode = data.feeTypeCode;
          String feeNo = data.feeNo;
          intent.putExtra("hospitalId", hosVo.orgId);
          intent.putExtra("patientId", pationId);
          intent.putExtra("feeTypeCode", feeTypeCode);
          intent.putExtra("feeNo", feeNo);
          intent.putExtra("mzxh",data.mzxh);
          intent.putExtra("invoiceNo",data.invoiceNo);
          startActivity(intent);
          break;
      }
    }

  };

  /**
   * Binds one paid record per row of item_pm_today. Clicks on the navigation text go to the
   * listener that initData sets.
   */
  static class AlreadyPayAdapter extends CommonAdapter<PMGetAlreadyPayListVo> {
    Context mcontext;
    public AlreadyPayAdapter(Context context, int layoutId, List<PMGetAlreadyPayListVo> datas) {
      super(layoutId, datas);
      mcontext = context;
    }

    @Override
    protected void convert(final ViewHolder holder, final PMGetAlreadyPayListVo pmGetAlreadyPayListVo, final int position) {
      final ImageView iv_Bar = holder.getView(R.id.iv_barcodes);
      final ImageView iv_takeMedicine = holder.getView(R.id.iv_take_medicine);
      final RelativeLayout rl_detail = holder.getView(R.id.rl_detail);
      final RelativeLayout rl_navigation1 =holder.getView(R.id.rl_navigation1);
      final TextView tv_navigation1 =holder.getView(R.id.tv_navigation1);
      final TextView tv_receipt_num = holder.getView(R.id.tv_receipt_num);
      final TextView tv_charge_project_type = holder.getView(R.id.tv_charge_project_type);
      final TextView tv_money_num = holder.getView(R.id.tv_money_num);
      final TextView tv_remark_explain = holder.getView(R.id.tv_remark_explain);
      final TextView tvMzhm = holder.getView(R.id.tvMzhm);
      final TextView tvMzxh = holder.getView(R.id.tvMzxh);
      final TextView tv_payee = holder.getView(R.id.tv_payee);
      final TextView tv_ymd = holder.getView(R.id.tv_ymd);
      final TextView tv_doc_num = holder.getView(R.id.tv_doc_num);
      final RelativeLayout rl_barcode = holder.getView(R.id.rl_barcode);
      final RelativeLayout rl_takeme_dicine = holder.getView(R.id.rl_takeme_dicine);
      final LinearLayout ll_remark = holder.getView(R.id.ll_remark);
       tv_doc_num.setText(pmGetAlreadyPayListVo.feeNo);//支付单
       tv_receipt_num.setText(pmGetAlreadyPayListVo.invoiceNo);//发票号
       tv_charge_project_type.setText(pmGetAlreadyPayListVo.feeType);//类型
       tv_money_num.setText(pmGetAlreadyPayListVo.totalFee);//金额
       tv_remark_explain.setText(pmGetAlreadyPayListVo.feeDesc);//说明
       tv_ymd.setText(pmGetAlreadyPayListVo.feeDate);
       tv_payee.setText(pmGetAlreadyPayListVo.tollCollectorName);//收款人

      tv_navigation1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // tPos is -1 because the row has no inner sub-position.
          mOnItemClickListener.onItemViewClick(v,holder,pmGetAlreadyPayListVo,position,-1);
        }
      });
      // Flag "1" shows the take-medicine area, "3" and "4" show it with a refund or cancel icon,
      // and any other value hides the area.
      if (iv_takeMedicine.getTag() == null) {
        // The layout's first drawable is kept in the tag the first time a view is bound. Flag "1"
        // can then restore it after a recycled view showed a refund or cancel icon.
        iv_takeMedicine.setTag(iv_takeMedicine.getDrawable());
      }
      if ("1".equals(pmGetAlreadyPayListVo.executeFlag)) {
        rl_takeme_dicine.setVisibility(View.VISIBLE);
        iv_takeMedicine.setImageDrawable((Drawable) iv_takeMedicine.getTag());
      } else if ("3".equals(pmGetAlreadyPayListVo.executeFlag)) {
        rl_takeme_dicine.setVisibility(View.VISIBLE);
        iv_takeMedicine.setImageResource(R.drawable.refund);
      } else if ("4".equals(pmGetAlreadyPayListVo.executeFlag)) {
        rl_takeme_dicine.setVisibility(View.VISIBLE);
        iv_takeMedicine.setImageResource(R.drawable.cancel);
      }else{
        rl_takeme_dicine.setVisibility(View.GONE);
      }
      // The visit labels are joined with the raw values, so a null value shows up as the text
      // "null".
      tvMzxh.setText("门诊序号："+pmGetAlreadyPayListVo.mzxh);
      tvMzhm.setText("门诊号码："+pmGetAlreadyPayListVo.mzhm);

    }
  }



}
