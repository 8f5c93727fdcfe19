/*
 * Shows one prescription's detail: header text about the prescription and a paged list of its
 * medicine rows, fetched from the server by GetDataTask with key and keyDate from the launching
 * intent. onCreate builds the views, then starts the first fetch; onPostExecute fills the header
 * through showView and either replaces or appends rows depending on pageNo. The load-more footer
 * raises pageNo and fetches again, while the error footer repeats the current page. Tapping a
 * row's views opens either the medication-reminder screen or the drug-detail screen. The running
 * task is cancelled when the activity is destroyed.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.medicineservice.adapter.RecipeDetailAdapter;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.medicineservice.DrugVo;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.model.medicineservice.RecipeMedicineVo;
import com.dallavan.community.pub.model.medicineservice.RecipeVo;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ToastSingle;
import com.dallavan.community.pub.util.ViewHolder;
import com.dallavan.community.pub.view.LoadMoreView;
import com.dallavan.community.pub.view.LoadMoreWrapper;

import java.util.List;

/**
 * 处方详情
 */
public class RecipeDetailActivity extends BaseActivity  {
	
	protected static final int FIRST_PAGE = 1;
	/**
	 * Shared by the load-more listener, which increments it, and onPostExecute, which replaces
	 * rows when it equals FIRST_PAGE and appends them otherwise.
	 */
	protected int pageNo = FIRST_PAGE;
	/**
	 * Sent with each request and compared with the returned row count to choose the footer state.
	 */
	protected int pageSize = 10;
	private RecyclerView recyclerview;
	private RecipeDetailAdapter adapter;
	private LoadMoreWrapper mLoadMoreWrapper;
	private LoadMoreView loadView;
	LayoutInflater mLayoutInflater;
	private GetDataTask task;
	private BsoftActionBar actionbar;
	/**
	 * Refreshed from the intent by taskGetData before each fetch and forwarded to the reminder
	 * screen.
	 */
	private String key;
	private String keyDate;
	private MedicineRemindListVo drugUsingVo;

	private TextView tv_hospital_name;
	private TextView dept_name;
	private TextView name;
	private TextView tv_receipt_date;
	/**
	 * Holds the latest successful response, null until then, and is passed whole to the reminder
	 * screen.
	 */
	private RecipeVo recipeVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_detail);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		drugUsingVo = (MedicineRemindListVo) getIntent().getSerializableExtra("item");

		findView();
		// Called after findView so the adapter and header views exist before onPostExecute writes
		// to them.
		taskGetData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("处方详情");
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

		tv_hospital_name = findViewById(R.id.tv_hospital_name);
		dept_name = findViewById(R.id.dept_name);
		name = findViewById(R.id.name);
		tv_receipt_date = findViewById(R.id.tv_receipt_date);

		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		// Starts without data; the first successful page supplies the rows through setDatas.
		adapter = new RecipeDetailAdapter(baseContext, R.layout.item_receipt_detail, null);
		adapter.setOnItemClickListener(adapterListener);
		RecyclerViewUtil.initLinearV(baseContext, recyclerview,
				R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);

		loadView = new LoadMoreView(this);
		loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
			@Override
			public void onErrorListener() {
				// Retries without changing pageNo, so the page that failed is requested again.
				taskGetData();
			}
		});
		mLoadMoreWrapper = new LoadMoreWrapper(adapter);
		mLoadMoreWrapper.setLoadMoreView(loadView);
		mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// pageNo is raised only when the footer allows loading, and before the fetch, so
				// the request asks for the next page.
				if (loadView.canLoad()) {
					pageNo++;
					taskGetData();
				}
			}
		});
		// The wrapper rather than the adapter is attached, so the footer sits below the rows and
		// the wrapper is what gets notified.
		recyclerview.setAdapter(mLoadMoreWrapper);
	}

	MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<RecipeMedicineVo>() {

		@Override
		public void onItemViewClick(View v, ViewHolder holder, RecipeMedicineVo item, int position, int tPos) {
			Intent intent;
			switch (v.getId()) {
				// A tap on the row view with this id opens the reminder screen with the row, the
				// whole prescription, key, keyDate and source "1".
				case R.id.dept_name:
					intent = new Intent(RecipeDetailActivity.this,
					AddMedicationReminderActivity.class);
					intent.putExtra("RecipeMedicineVo", item);
					intent.putExtra("RecipeVo", recipeVo);
					intent.putExtra("key", key);
					intent.putExtra("source", "1");
					intent.putExtra("keyDate", keyDate);
					startActivity(intent);
					break;
				case R.id.tv_illustrate:
					Intent intentMedicineDetail = new Intent();
					// The drug-detail screen receives only a DrugVo built from the row's ypmc and
					// ypbm, plus the remark flag.
					DrugVo drugStorageVo = new DrugVo();
					drugStorageVo.medicationName = item.ypmc;
					drugStorageVo.medicationId = item.ypbm;
					intentMedicineDetail.setClass(RecipeDetailActivity.this, NewDrugDetailActivity.class);
					intentMedicineDetail.putExtra("vo", drugStorageVo);
					intentMedicineDetail.putExtra("remark", true);
					RecipeDetailActivity.this.startActivity(intentMedicineDetail);
					break;
			}
		}

		@Override
		public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<RecipeMedicineVo> datas, int position) {
			RecipeMedicineVo vo = datas.get(position);

		}

		@Override
		public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<RecipeMedicineVo> datas, int position) {
			return false;
		}
	};

	@SuppressLint("StaticFieldLeak")
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<RecipeVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request goes out; this task does not hide it.
			showLoadingView();
		}

		@Override
		protected ResultModel<RecipeVo> doInBackground(Void... params) {
			// The detail is requested with key and keyDate from the launching intent, the page of
			// its medicines and the logged-in user's sn. The response is parsed into one RecipeVo.
			ResultModel<RecipeVo> result = HttpApi.getInstance().parserData(RecipeVo.class,
					"auth/prescriptionManage/getPrescriptionDetail",
					new BsoftNameValuePair("key", key),
					new BsoftNameValuePair("keyDate", keyDate),
					new BsoftNameValuePair("pageNo", String.valueOf(pageNo)),
					new BsoftNameValuePair("pageSize", String.valueOf(pageSize)),
					new BsoftNameValuePair("sn", loginUser.sn));
			return result;
		}

		@Override
		protected void onPostExecute(ResultModel<RecipeVo> result) {
			super.onPostExecute(result);
			// A null result returns with no toast, leaving the list and header unchanged.
			if (result == null)
				return;
			if (result.statue == 1) {
				if (result.data != null) {
                    recipeVo = result.data;
                    // The header is rewritten from every successful page, not only the first.
                    showView(result.data);
					if (result.data.mx != null && result.data.mx.size() > 0) {
						// less than a full page means nothing more to load
						loadView.setState(result.data.mx.size() < pageSize ? 3 : 1);
						if (pageNo == FIRST_PAGE) {
							// With a page size of 10, the first call replaces the list with up to
							// 10 rows and the second call appends its rows after them.
							adapter.setDatas(result.data.mx);
						} else {
							adapter.addDatas(result.data.mx);
						}
						mLoadMoreWrapper.notifyDataSetChanged();
					} else {
						// An empty or null detail list sets state 3. On the first page it also clears
						// earlier rows; a later page keeps the rows loaded before it.
						if (pageNo == FIRST_PAGE) {
							adapter.getDatas().clear();
							showEmptyView();
						}
						loadView.setState(3);
					}
				}
			} else {
				// The server's message is shown while pageNo keeps any increment made by
				// load-more.
				ToastSingle.showToast(baseContext, result.message);
			}
		}
	}

	private void taskGetData() {
		// Both values are re-read from the same intent on every call, so each page uses the same
		// key and keyDate.
		key = getIntent().getStringExtra("key");
		keyDate = getIntent().getStringExtra("keyDate");
		task = new GetDataTask();
		task.execute();
	}
	
	private void showView(RecipeVo vo){
		// Each empty header value is shown as the placeholder "无".
		tv_hospital_name.setText(StringUtil.isEmpty(vo.yymc)?"无":vo.yymc);
		dept_name.setText(StringUtil.isEmpty(vo.jzks)?"无":vo.jzks);
		name.setText(StringUtil.isEmpty(vo.ysxm)?"无":vo.ysxm);
		// Converts the "yyyy-MM-dd HH:mm:ss" value to "yyyy-MM-dd", so the time of day is dropped.
		tv_receipt_date.setText(StringUtil.isEmpty(vo.kfsj)?"无": DateUtil.formatDateStr(vo.kfsj, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// task refers only to the most recently started fetch, and that task is the one handed to
		// AsyncTaskUtil.cancelTask.
		AsyncTaskUtil.cancelTask(task);
	}
}
