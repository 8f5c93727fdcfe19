/*
 * Shows the number sources of one vaccination site, passed in by the previous screen, and lets the
 * user take a number from one of them. onCreate reads the site from the intent, builds the list,
 * and starts GetDataTask; pull-to-refresh runs a new GetDataTask. Each row's take button starts
 * TakeNumTask with that row's sourceid. On success it opens ImmunityMyActivity for the same site,
 * sends a broadcast, and closes this screen. Both tasks read mHospitalVo and loginUser, and
 * onDestroy cancels the ones stored in the fields.
 */
package com.dallavan.community.pub.activity.app.immunity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.adapter.base.BaseAdapter;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.HospitalVo;
import com.dallavan.community.pub.model.immunity.ImmunityNumVo;

import java.util.ArrayList;

/**
 * 
 * 接种点号源列表及取号
 */
public class ImmunityNumActivity extends BaseListActivity {
	/**
	 * Holds the latest list load; onRefresh replaces it, so onDestroy cancels only the most recent
	 * one.
	 */
	private GetDataTask mGetDataTask;
	private TakeNumTask mTakeNumTask;
	/**
	 * The site chosen on the previous screen, read from the "hospitalVo" extra; its hospitalNo is
	 * sent as hospitalId on both requests.
	 */
	private HospitalVo mHospitalVo;
	private NumAdapter mNumAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_ultralist);
		// This must run before findView, which reads mHospitalVo.hospitalName for the title; a
		// missing extra leaves it null and findView throws.
		mHospitalVo = (HospitalVo) getIntent().getSerializableExtra("hospitalVo");//上一页传过来该医院信息
		findView();
		mGetDataTask = new GetDataTask();
		mGetDataTask.execute();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle(StringUtil.getTextLimit(mHospitalVo.hospitalName, 10));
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
		// initListView sets up the base class's listView, so it has to come before the adapter and
		// divider are set on it.
		initListView();
		mNumAdapter = new NumAdapter(baseContext, R.layout.item_immunity_num);
		listView.setAdapter(mNumAdapter);
		listView.setDivider(ContextCompat.getDrawable(baseContext, R.drawable.divider_gray_padding_left));
		listView.setDividerHeight(1);
	}

	@Override
	public void onRefresh() {
		mGetDataTask = new GetDataTask();
		mGetDataTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(mGetDataTask);
		AsyncTaskUtil.cancelTask(mTakeNumTask);
	}

	@Override
	public boolean isEmpty() {
		// This is true until the first successful load has filled the adapter.
		return mNumAdapter.getCount() == 0;
	}

	private class NumAdapter extends BaseAdapter<ImmunityNumVo> {

		NumAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		@Override
		public void initItemView(final int position, View convertView, ViewGroup parent) {
			ImageView iv_type = ViewHolder.get(convertView, R.id.iv_type);
			TextView tv_item = ViewHolder.get(convertView, R.id.tv_item);
			TextView tv_take = ViewHolder.get(convertView, R.id.tv_take);
			TextView tv_count = ViewHolder.get(convertView, R.id.tv_count);
			TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
			final ImmunityNumVo vo = getItem(position);
			// The colour bar cycles through four colours by position, so position 5 gives 5 % 4 =
			// 1, which is yellow, and position 8 gives 0, which is blue.
			switch (position % 4) {
				case 0:
					iv_type.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.immunity_blue));
					break;
				case 1:
					iv_type.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.immunity_yellow));
					break;
				case 2:
					iv_type.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.immunity_green));
					break;
				case 3:
					iv_type.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.immunity_red));
					break;
			}
			tv_item.setText(vo.sourcename);
			tv_count.setText(vo.surpluscount + "");
			tv_time.setText(vo.sourcetime);
			// A new listener is set on each bind, so a recycled row always takes a number for the
			// item it shows now.
			tv_take.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap makes a new task and overwrites the field, so repeated taps can
					// send several take requests.
					mTakeNumTask = new TakeNumTask();
					mTakeNumTask.execute(vo.sourceid);//取号传的是sourceid
				}
			});
		}
	}

	private class TakeNumTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			actionBar.startImageRefresh();
		}

		@Override
		protected ResultModel<NullModel> doInBackground(String... params) {
			// Sends the site, the chosen source, and the user's idcard, id and sn; the reply has
			// no data body, only a status and a message.
			return HttpApi.getInstance().parserData(NullModel.class, "auth/immune/getNo",
					new BsoftNameValuePair("hospitalId", mHospitalVo.hospitalNo),
					new BsoftNameValuePair("sourceId", params[0]),
					new BsoftNameValuePair("cardId", loginUser.idcard),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<NullModel> result) {
			super.onPostExecute(result);
			// A null result means the request itself failed, so a fixed "request failed" toast is
			// shown instead of a server message.
			if (result != null) {
				if (result.statue == 1) {
					result.showToast(application);
					Intent intent = new Intent(baseContext, ImmunityMyActivity.class);
					intent.putExtra("hospitalVo", mHospitalVo);//传哪个医院
					startActivity(intent);
					// Announces the successful take with this action string so that any registered
					// receiver can react.
					Intent closeAIntent = new Intent("com.dallavan.community.pub.app.immunity.take");
					sendBroadcast(closeAIntent);//广播取号成功
					// Closing this screen means that Back from the user's number list does not
					// return to the source list.
					finish();
				} else {
					result.showToast(application);
				}
			} else {
				Toast.makeText(application, "请求失败", Toast.LENGTH_SHORT).show();
			}
			// This runs on all three result paths, so the action-bar spinner started in
			// onPreExecute always stops.
			actionBar.endImageRefresh();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ImmunityNumVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<ImmunityNumVo>> doInBackground(Void... params) {
			return HttpApi.getInstance().parserArray(ImmunityNumVo.class, "auth/immune/listSource",
					new BsoftNameValuePair("hospitalId", mHospitalVo.hospitalNo),
					new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ImmunityNumVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				if (result.statue == 1) {
					// A successful reply with a null or empty list is shown as the empty view
					// rather than the error view.
					if (result.list != null && result.list.size() > 0) {
						// restore brings back the content view that the loading, empty or error
						// view replaced, before the new rows are set.
						viewHelper.restore();
						mNumAdapter.set(result.list);
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			// This ends the pull-to-refresh state whether the load succeeded or not.
			frame.refreshComplete();
		}
	}
}
