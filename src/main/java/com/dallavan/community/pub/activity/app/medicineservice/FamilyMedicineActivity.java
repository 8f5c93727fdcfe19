/*
 * Shows the signed-in user's family medicine records as a paged list grouped under year.month
 * header rows. A calendar panel can narrow the list to one day, and each row can be opened for
 * editing or deleted. Every server call runs in its own AsyncTask, whose onPostExecute updates the
 * adapter on the main thread, and onDestroy passes all five task fields to
 * AsyncTaskUtil.cancelTask. pageNo is shared state: load-more increments it, while the calendar's
 * clear button and the EventBus refresh reset it to FIRST_PAGE before calling getData. GetDataTask
 * replaces the list on the first page and appends to it otherwise.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.medicineservice.adapter.FamilyMedicineAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.medicineservice.DateListVo;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ViewHolder;
import com.dallavan.community.pub.view.LoadMoreView;
import com.dallavan.community.pub.view.LoadMoreWrapper;
import com.dallavan.community.pub.view.customcalenderview.CustomCalenderView;
import com.dallavan.community.pub.view.customcalenderview.listener.OnDateClickListener;
import com.dallavan.community.pub.view.customcalenderview.others.DateBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyMedicineActivity extends BaseActivity{
    LinearLayout layMain;
    private SwipeMenuRecyclerView parentRecyclerview;
    private FamilyMedicineAdapter parentAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private LoadMoreView loadView;
    protected static final int FIRST_PAGE = 1;
    /**
     * Read by GetDataTask inside doInBackground, so callers must set it before calling getData.
     */
    protected int pageNo = FIRST_PAGE;
    /**
     * Sent to the server as the page size and also used as the threshold that decides whether more
     * pages may exist.
     */
    protected int pageSize = 5;
    /**
     * Each request overwrites its task field, so only the most recent task of each kind can be
     * cancelled in onDestroy.
     */
    private GetDataTask task;
    private DeleTask deleTask;
    /**
     * Holds only the grouped rows of the most recently loaded page, not the whole list shown.
     */
    private List<MedicineRemindListVo> familyMedicineAllVo;
    private LinearLayout llCalendar;
    private CustomCalenderView ccvCalenderView;
    private View vTransparent;
    private GetTodayDataDateTask getTodayDataDateTask;
    private GetDrugMedicineDataTask getDrugMedicineDataTask;
    LayoutInflater mLayoutInflater;
    private AlertDialog pickerDialog;
    private DatePicker picker;
    private GetHadDataDateTask getHadDataDateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_medicine);
    	mLayoutInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // findView must run before getData, because GetDataTask's onPostExecute uses the adapter,
        // wrapper and loadView it creates.
        findView();
        setClick();
        getData();
        // The isRegistered check keeps a second register call from being made for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setClick() {
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("家庭药箱");
        // 菜单按钮
        this.actionBar.addAction(new BsoftActionBar.Action() {
		    @Override
		    public int getDrawable() {
		        return R.drawable.btn_add;
		    }
		
		    @Override
		    public void performAction(View view) {
		    	// Opens the medicine search screen with remark=true and type=1; this screen reads
		    	// nothing back from it directly.
		    	Intent intent = new Intent(baseContext,YpkSearchMoreMedicineAcitivty.class);
		    	intent.putExtra("remark", true);
		    	intent.putExtra("type",1);
		    	startActivity(intent);
		    }
		});
        this.actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.icon_calender;
            }

            @Override
            public void performAction(View view) {
            	// The panel is shown at once, but the calendar is configured only when this task
            	// returns a non-empty date list through initDataDate.
            	getHadDataDateTask = new GetHadDataDateTask();
            	getHadDataDateTask.execute();
            	llCalendar.setVisibility(View.VISIBLE);
            }
        });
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
        layMain = (LinearLayout) findViewById(R.id.layMain);
        loadView = new LoadMoreView(this);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {

            @Override
            public void onErrorListener() {
                // Retries with the current pageNo, so a page that failed to load is requested
                // again rather than skipped.
                getData();
            }
        });
        parentRecyclerview = (SwipeMenuRecyclerView) findViewById(R.id.parentRecyclerview);
        llCalendar = (LinearLayout) findViewById(R.id.llCalendar);
        ccvCalenderView = (CustomCalenderView) findViewById(R.id.ccvCalenderView);
        vTransparent = findViewById(R.id.vTransparent);
        // The calendar panel starts hidden and is shown only from the calendar action.
        llCalendar.setVisibility(View.GONE);
        vTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Expects the middle text view's tag to be a String of the form year:month. The
            	// calendar is reset to that month with day 0 before the panel hides, so the
            	// overlay tap works only after the calendar has set that tag.
            	String[] split = ((String)ccvCalenderView.getMiddleTextView().getTag()).split(":");
            	ccvCalenderView.setDate(Integer.parseInt(split[0]), Integer.parseInt(split[1]), 0);
                llCalendar.setVisibility(View.GONE);
            }
        });
        ccvCalenderView.setSelectDayBg(R.drawable.green_click);
        ccvCalenderView.setTodayBgId(R.drawable.green_corners_gray4dp);
        ccvCalenderView.setRightTextViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right-hand text view, labelled in initDataDate, jumps the calendar to the
				// current day.
				ccvCalenderView.goToToday();
			}
		});
        ccvCalenderView.setOnDateClickListener(new OnDateClickListener(){
			@Override
			public void onDateClickListener(DateBean date) {
				getTodayDataDateTask = new GetTodayDataDateTask();
				// The date is built from getSolar() without zero padding, so year 2019, month 3,
				// day 7 is sent as 2019-3-7.
				getTodayDataDateTask.execute(date.getSolar()[0]+"-"+date.getSolar()[1]+"-"+date.getSolar()[2]);
			}});
        // The clear button drops the day filter and reloads the paged list from the first page.
        ccvCalenderView.setLeftTextViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llCalendar.setVisibility(View.GONE);
				pageNo = FIRST_PAGE;
				getData();
			}
        });
        RecyclerViewUtil.initLinearV(baseContext, parentRecyclerview, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        // Created with no data; rows arrive later through setDatas or addDatas in the tasks'
        // onPostExecute.
        parentAdapter = new FamilyMedicineAdapter(FamilyMedicineActivity.this, R.layout.item_family_medicine_list_new, null);
        parentAdapter.setOnItemClickListener(onItemClickListener);
        // All change notifications go through the wrapper, which adds loadView as the footer that
        // triggers load-more.
        mLoadMoreWrapper = new LoadMoreWrapper<>(parentAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is raised before getData, so the background request asks for the next
                // page.
                if (loadView.canLoad()) {
                    pageNo++;
                    getData();
                }
            }
        });
        parentRecyclerview.setAdapter(mLoadMoreWrapper);
    }
    /**
     * Only onItemViewClick acts: a tap on the row content opens the record, and a tap on the
     * delete icon removes it.
     */
    MultiItemTypeAdapter.OnItemClickListener onItemClickListener = new MultiItemTypeAdapter.OnItemClickListener<MedicineRemindListVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MedicineRemindListVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, final MedicineRemindListVo item, final int position, int tPos) {
            switch (view.getId()){
                case R.id.content_view:
                	// The tapped row is kept in the task as a fallback in case the server returns
                	// no detail.
                	getDrugMedicineDataTask = new GetDrugMedicineDataTask(item);
                	getDrugMedicineDataTask.execute(item.remindId);
                	break;
                case R.id.ivDel:
                	// DeleTask uses this position unchanged as the index to remove from the
                	// adapter's data list, which includes the month header rows.
                	doDelete(item, position);
                    break;
            }

        }
    };
    /**
     * Starts a new request each time without cancelling one that may still be running.
     */
    public void getData() {
    	task = new GetDataTask();
    	task.execute();
    }

    private class GetDataTask extends AsyncTask<Integer, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(Integer... params) {
        	// The Integer params are not used; the page comes from the pageNo and pageSize fields,
        	// and type is always sent as 0.
        	return HttpApi.getInstance().parserArray(MedicineRemindListVo.class, "auth/prescriptionManage/queryMoreFamilyMedication",
                    new BsoftNameValuePair("type", "0"), new BsoftNameValuePair("pageNo", String.valueOf(pageNo)),
                    new BsoftNameValuePair("pageSize", String.valueOf(pageSize)),new BsoftNameValuePair("sn",loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
				if (result.statue == 1) {
					if (result.list != null
							&& result.list.size() > 0) {
						familyMedicineAllVo = initData(result.list);
						// The state is based on the raw page size, before initData adds header
						// rows.
						loadView.setState(result.list.size() < pageSize ? 3 : 1);// 返回条数少于pageSize时视为没有更多数据，可少发一次请求
						// The adapter is cleared before setDatas so that a reload from the clear
						// button, the refresh event or the first load replaces the old rows.
						if (pageNo == FIRST_PAGE) {
		                    parentAdapter.clear();
		                    mLoadMoreWrapper.notifyDataSetChanged();
		                    parentAdapter.setDatas(familyMedicineAllVo);
		                } else {
		                    // Grouping is done per page. A month whose records span two pages gets
		                    // a header row at the start of each page's block.
		                    parentAdapter.addDatas(familyMedicineAllVo);
		                }
						mLoadMoreWrapper.notifyDataSetChanged();
					}else{
						// An empty page on any pageNo stops further load-more and calls
						// showEmptyView without clearing the rows already shown.
						loadView.setState(3);
						showEmptyView();
					}
				} else {
					// A non-success status shows the server's message through result.showToast and
					// leaves the list unchanged.
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext,"无数据",Toast.LENGTH_SHORT).show();
			}
        }
    }
    
    /**
     * Collects the distinct yyyy.MM keys of createTime in first-seen order. For each key it emits
     * a header row with only isDate set, followed by that month's records in their original order.
     * For example, records dated 2019-03-01, 2019-04-02 and 2019-03-05 become header 2019.03,
     * first record, third record, header 2019.04, second record. Each record is formatted once per
     * distinct month, so the work grows with months times records.
     */
    private List<MedicineRemindListVo> initData(List<MedicineRemindListVo> list) {
    	List<String> tempList = new ArrayList<>();
    	for (MedicineRemindListVo item : list) {
    		String formatDateStr = DateUtil.formatDateStr(item.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM");
			if (!tempList.contains(formatDateStr)) {
				tempList.add(formatDateStr);
			}
		}
    	List<MedicineRemindListVo> tempVoList = new ArrayList<>();
    	for (String string : tempList) {
    		List<MedicineRemindListVo>itemList = new ArrayList<>();
    		MedicineRemindListVo voDate = new MedicineRemindListVo();
    		voDate.isDate = string;
			tempVoList.add(voDate);
			for (MedicineRemindListVo item : list) {
				if(string.equals(DateUtil.formatDateStr(item.createTime,  "yyyy-MM-dd HH:mm:ss", "yyyy.MM"))) {
					itemList.add(item);
				}
			}
			tempVoList.addAll(itemList);
		}
    	return tempVoList;
	}
    
    /**
     * The record's remindId identifies it to the server; the position is kept for the local
     * removal.
     */
    private void doDelete(MedicineRemindListVo item, int pos){
    	deleTask = new DeleTask(pos);
    	deleTask.execute(item.remindId);
    }
    private class DeleTask extends AsyncTask<String, Void, ResultModel<String>> {

        int position;

        public DeleTask(int pos) {
            this.position = pos;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<String> list = new ArrayList<String>();
            list.add(params[0]);
            // Only the first param is sent as remindId, together with the user's sn.
            return HttpApi.getInstance().parserData(String.class, "auth/prescriptionManage/deleteFamilyMedication", new BsoftNameValuePair("remindId", String.valueOf(params[0])),
                    new BsoftNameValuePair("sn",loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null){
            	if (result.statue == 1) {
            		// The row is removed locally as soon as the server reports success, without
            		// waiting for the reload that the event below triggers.
            		parentAdapter.getDatas().remove(position);
                    mLoadMoreWrapper.notifyItemRemoved(position);
                    // A full notify 500 ms after notifyItemRemoved rebinds every remaining row
                    // against the shortened list.
                    parentRecyclerview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }, 500);
                    // This activity is itself subscribed, so refresh() reloads the list from the
                    // first page.
                    EventBus.getDefault().post(new MedicineRemindEvent());
				} else {
					result.showToast(baseContext);
				}
            }else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Turns the server's dates into the calendar's selectable range and days. createTime must
     * start with yyyy-MM-dd followed by a space, and months must be two-digit strings to match any
     * of the twelve lists. For example, 2018-11-03, 2019-02-14 and 2019-02-20 give the day map
     * 2018 to 11 to [3] and 2019 to 2 to [14, 20]. The month lists are 2018 to [11] and 2019 to
     * [2], and the range is 2018.11 to 2019.2.
     */
    private void initDataDate(List<DateListVo> dateListVos){
    	Map<Integer, Map<Integer, List<Integer>>> canChooseDate = new HashMap<>();
    	Map<String, List<String>> canChooseDateAll = new HashMap<>();
    	List<String> yearDate = new ArrayList<>();
    	// All four bounds start at 0; minMonth uses 0 to mean not yet set.
    	int maxYear= 0,maxMonth =0,minYear=0,minMonth=0;
    	// Each pass widens maxYear and minYear with entries i and i+1, so they span all entries.
    	// With a single entry, both are that entry's year.
    	for (int i = 0; i < dateListVos.size(); i++) {
			DateListVo dateListVo = dateListVos.get(i);
			String[] dateStr = dateListVo.createTime.split(" ")[0].split("-");
			if(i+1 < dateListVos.size()){
				DateListVo dateListVoTom = dateListVos.get(i+1);
				String[] dateStrTom = dateListVoTom.createTime.split(" ")[0].split("-");
				if(Integer.parseInt(dateStr[0]) > Integer.parseInt(dateStrTom[0])){
					maxYear = Math.max(maxYear, Integer.parseInt(dateStr[0]));
				}else{
					maxYear = Math.max(maxYear, Integer.parseInt(dateStrTom[0]));
				}
				if(Integer.parseInt(dateStr[0]) < Integer.parseInt(dateStrTom[0])){
					minYear = i == 0 ? Integer.parseInt(dateStr[0]) : Math.min(minYear, Integer.parseInt(dateStr[0]));
				}else{
					minYear = i == 0 ? Integer.parseInt(dateStrTom[0]) : Math.min(minYear, Integer.parseInt(dateStrTom[0]));
				}
			}else if(dateListVos.size() == 1){
				maxYear = Integer.parseInt(dateStr[0]);
				minYear = Integer.parseInt(dateStr[0]);
			}
			// yearDate keeps each year once, in the order the years first appear.
			if(!yearDate.contains(dateStr[0])){
				yearDate.add(dateStr[0]);
			}
		}
    	for (int i1 = 0; i1 < yearDate.size(); i1++) {
    		String date = yearDate.get(i1);
	    	// One list of distinct day numbers per calendar month is rebuilt for each year;
	    	// parseInt turns 03 into 3.
	    	List<Integer> dateListVos1 = new ArrayList<>(),dateListVos2 = new ArrayList<>(),
	    			dateListVos3 = new ArrayList<>(),dateListVos4 = new ArrayList<>(),
	    			dateListVos5 = new ArrayList<>(),dateListVos6 = new ArrayList<>(),
	    			dateListVos7 = new ArrayList<>(),dateListVos8 = new ArrayList<>(),
	    			dateListVos9 = new ArrayList<>(),dateListVos10 = new ArrayList<>(),
	    			dateListVos11 = new ArrayList<>(),dateListVos12 = new ArrayList<>();
	    	Map<Integer, List<Integer>> maxDateMap = new HashMap<>();
	    	List<String>monthList = new ArrayList<>();
	    	// maxMonth and minMonth are the largest and smallest months among records of maxYear
	    	// and minYear.
	    	for (int i = 0; i < dateListVos.size(); i++) {
				DateListVo dateListVo = dateListVos.get(i);
				String[] dateStr = dateListVo.createTime.split(" ")[0].split("-");
				if(Integer.parseInt(date) == maxYear && TextUtils.equals(date, dateStr[0])){
					if(Integer.parseInt(dateStr[1]) > maxMonth){
						maxMonth = Integer.parseInt(dateStr[1]);
					}
				}
				if(Integer.parseInt(date) == minYear && TextUtils.equals(date, dateStr[0])){
					if(minMonth == 0 || Integer.parseInt(dateStr[1]) < minMonth){
						minMonth = Integer.parseInt(dateStr[1]);
					}
				}
				if(TextUtils.equals(date, dateStr[0])){
					if(TextUtils.equals("01", dateStr[1])){
						if(!dateListVos1.contains(Integer.parseInt(dateStr[2]))){
							dateListVos1.add(Integer.parseInt(dateStr[2]));
						}
					}
					if(TextUtils.equals("02", dateStr[1])){
						if(!dateListVos2.contains(Integer.parseInt(dateStr[2]))){
							dateListVos2.add(Integer.parseInt(dateStr[2]));
						}
					}
					if(TextUtils.equals("03", dateStr[1])){
						if(!dateListVos3.contains(Integer.parseInt(dateStr[2]))){
							dateListVos3.add(Integer.parseInt(dateStr[2]));
						}
					}
					if(TextUtils.equals("04", dateStr[1])){
						if(!dateListVos4.contains(Integer.parseInt(dateStr[2]))){
							dateListVos4.add(Integer.parseInt(dateStr[2]));
						}
					}
					if(TextUtils.equals("05", dateStr[1])){
						if(!dateListVos5.contains(Integer.parseInt(dateStr[2]))){
							dateListVos5.add(Integer.parseInt(dateStr[2]));
						}
					}
					if(TextUtils.equals("06", dateStr[1])){
						if(!dateListVos6.contains(Integer.parseInt(dateStr[2]))){
							dateListVos6.add(Integer.parseInt(dateStr[2]));
						}
					}
					if(TextUtils.equals("07", dateStr[1])){
						if(!dateListVos7.contains(Integer.parseInt(dateStr[2]))){
							dateListVos7.add(Integer.parseInt(dateStr[2]));
						}
					}
					if(TextUtils.equals("08", dateStr[1])){
						if(!dateListVos8.contains(Integer.parseInt(dateStr[2]))){
							dateListVos8.add(Integer.parseInt(dateStr[2]));
						}
					}
					if(TextUtils.equals("09", dateStr[1])){
						if(!dateListVos9.contains(Integer.parseInt(dateStr[2]))){
							dateListVos9.add(Integer.parseInt(dateStr[2]));
						}
					}
					if(TextUtils.equals("10", dateStr[1])){
						if(!dateListVos10.contains(Integer.parseInt(dateStr[2]))){
							dateListVos10.add(Integer.parseInt(dateStr[2]));
						}
					}
					if(TextUtils.equals("11", dateStr[1])){
						if(!dateListVos11.contains(Integer.parseInt(dateStr[2]))){
							dateListVos11.add(Integer.parseInt(dateStr[2]));
						}
					}
					if(TextUtils.equals("12", dateStr[1])){
						if(!dateListVos12.contains(Integer.parseInt(dateStr[2]))){
							dateListVos12.add(Integer.parseInt(dateStr[2]));
						}
					}
				}
			}
	    	// Only months with at least one day are registered, checked from 1 to 12, so monthList
	    	// holds unpadded month strings in ascending order.
	    	if(dateListVos1.size()>0){
	    		maxDateMap.put(1, dateListVos1);
	    		monthList.add("1");
	    	}
	    	if(dateListVos2.size()>0){
	    		maxDateMap.put(2, dateListVos2);
	    		monthList.add("2");
	    	}
	    	if(dateListVos3.size()>0){
	    		maxDateMap.put(3, dateListVos3);
	    		monthList.add("3");
	    	}
	    	if(dateListVos4.size()>0){
	    		maxDateMap.put(4, dateListVos4);
	    		monthList.add("4");
	    	}
	    	if(dateListVos5.size()>0){
	    		maxDateMap.put(5, dateListVos5);
	    		monthList.add("5");
	    	}
	    	if(dateListVos6.size()>0){
	    		maxDateMap.put(6, dateListVos6);
	    		monthList.add("6");
	    	}
	    	if(dateListVos7.size()>0){
	    		maxDateMap.put(7, dateListVos7);
	    		monthList.add("7");
	    	}
	    	if(dateListVos8.size()>0){
	    		maxDateMap.put(8, dateListVos8);
	    		monthList.add("8");
	    	}
	    	if(dateListVos9.size()>0){
	    		maxDateMap.put(9, dateListVos9);
	    		monthList.add("9");
	    	}
	    	if(dateListVos10.size()>0){
	    		maxDateMap.put(10, dateListVos10);
	    		monthList.add("10");
	    	}
	    	if(dateListVos11.size()>0){
	    		maxDateMap.put(11, dateListVos11);
	    		monthList.add("11");
	    	}
	    	if(dateListVos12.size()>0){
	    		maxDateMap.put(12, dateListVos12);
	    		monthList.add("12");
	    	}
	    	// canChooseDate is keyed by the year as an int, while canChooseDateAll is keyed by the
	    	// year string as it appeared in createTime.
	    	canChooseDate.put(Integer.parseInt(date), maxDateMap);
	    	canChooseDateAll.put(date, monthList);
		}
    	// The range ends are joined as year.month without padding, so month 2 gives 2019.2.
    	ccvCalenderView.init("", String.valueOf(minYear)+"."+String.valueOf(minMonth), String.valueOf(maxYear)+"."+String.valueOf(maxMonth), canChooseDate);
    
        ccvCalenderView.setRightTextViewText("今天");
        ccvCalenderView.setLeftTextViewText("清除");
        // The middle text view receives the year-to-months map, which lists only the months that
        // have records.
        ccvCalenderView.setMiddleTextViewOnClick(canChooseDateAll,"");
    }
    
    /**
     * Loads the records for the single day chosen in the calendar, sent as createTime.
     */
    private class GetTodayDataDateTask extends AsyncTask<String, Void, ResultModel<ArrayList<MedicineRemindListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<MedicineRemindListVo>> doInBackground(String... params) {
        	return HttpApi.getInstance().parserArray(MedicineRemindListVo.class, "auth/prescriptionManage/queryMedDrugUsingByTime",
                    new BsoftNameValuePair("createTime", params[0]),
                    new BsoftNameValuePair("sn",loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MedicineRemindListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
				if (result.statue == 1) {
					if (result.list != null
							&& result.list.size() > 0) {
						// Only a non-empty result hides the panel and replaces the list. The rows
						// are set as the server returns them, without month header rows, and
						// pageNo and the loadView state are left as they were.
						llCalendar.setVisibility(View.GONE);
						parentAdapter.clear();
	                    parentAdapter.setDatas(result.list);
						mLoadMoreWrapper.notifyDataSetChanged();
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
        }
    }
    
    /**
     * Fetches the full reminder for a tapped row and opens the editing screen with it.
     */
    private class GetDrugMedicineDataTask extends AsyncTask<String, Void, ResultModel<MedicineRemindListVo>> {
    	MedicineRemindListVo medicineVo;
    	public GetDrugMedicineDataTask(MedicineRemindListVo medicineVo) {
    		this.medicineVo = medicineVo;
    	}
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<MedicineRemindListVo> doInBackground(String... params) {
        	return HttpApi.getInstance().parserData(MedicineRemindListVo.class, "auth/prescriptionManage/queryMedDrugRemind",
                    new BsoftNameValuePair("remindId", params[0]),
                    new BsoftNameValuePair("sn",loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<MedicineRemindListVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
            	if (result.statue == 1) {
            		// A successful call with no data still opens the editor, using the row that
            		// was tapped instead.
            		if (result.data != null) {
	            		Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
	            		intent.putExtra("item", result.data);
	            		startActivity(intent);
					}else{
            		Intent intent = new Intent(baseContext, AddMedicationReminderActivity.class);
            		intent.putExtra("item", medicineVo);
            		startActivity(intent);
            	}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
        }
    }

	/**
	 * Runs on the main thread for each MedicineRemindEvent received while registered, including
	 * the one DeleTask posts, and reloads from the first page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(MedicineRemindEvent medicineRemindEvent) {
        pageNo = FIRST_PAGE;
        getData();
    }
	
	/**
	 * Fetches every date that has records so the calendar can limit its range and selectable days.
	 * An empty list leaves the calendar as it was last configured.
	 */
	private class GetHadDataDateTask extends AsyncTask<String, Void, ResultModel<ArrayList<DateListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DateListVo>> doInBackground(String... params) {
        	return HttpApi.getInstance().parserArray(DateListVo.class, "auth/prescriptionManage/queryMedDrugUsingTime",
                    new BsoftNameValuePair("sn",loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DateListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
				if (result.statue == 1) {
					if (result.list != null
							&& result.list.size() > 0) {
						initDataDate(result.list);
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each of the five stored tasks through AsyncTaskUtil so that late results do not
        // update this destroyed activity.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getTodayDataDateTask);
        AsyncTaskUtil.cancelTask(deleTask);
        AsyncTaskUtil.cancelTask(getHadDataDateTask);
        AsyncTaskUtil.cancelTask(getDrugMedicineDataTask);
        // Unregistering ends delivery of MedicineRemindEvent to this instance; the isRegistered
        // check makes it skip when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
