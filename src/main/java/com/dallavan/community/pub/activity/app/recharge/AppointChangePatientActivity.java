/*
 * Lets the user pick one family member from a grid and hands the choice back to the caller. The
 * list comes from the "familyList" intent extra or, when that is missing or empty, from a
 * background request for the logged-in user's family members. The adapter wraps the same dataList
 * instance, so dataList must exist before findView builds the adapter, and the fetch later fills
 * that list in place. A tap returns the member as the activity result, posts it on EventBus, and
 * closes the screen.
 */
package com.dallavan.community.pub.activity.app.recharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.adapter.appoint.AppointPatientAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppointChangePatientActivity extends BaseActivity {

	ProgressBar emptyProgress;
	GetDataTask task;
	GridView gridView;
	List<FamilyVo> dataList;
	AppointPatientAdapter adapter;
	FamilyVo familyVo;
	LayoutInflater mLayoutInflater;
	/**
	 * An intent "type" extra equal to this value switches the title to the recharge wording; any
	 * other value, including the default 0, gets the patient-switch title.
	 */
	public static final int TYPE_RECHARGE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_changpatient);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		urlMap = new IndexUrlCache(30);

		familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
		dataList = (List<FamilyVo>) getIntent().getSerializableExtra("familyList");
		// A non-empty list from the caller is shown directly with no network request, and the
		// passed "vo" is marked as the current entry.
		if (dataList != null && dataList.size() > 0) {
			findView();
			adapter.changeIndex(familyVo);
			adapter.notifyDataSetChanged();
		} else {
			// An empty list is created first because the adapter keeps this reference, and the
			// task's results are added into it.
			dataList = new ArrayList<>();
			findView();
			task = new GetDataTask();
			task.execute();
		}


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}

	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			emptyProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {

			List<Object> list = new ArrayList<Object>();
			list.add(true);
			// Sends the user's sn and parses the response array into FamilyVo objects.
			return HttpApi.getInstance().parserArray(FamilyVo.class, "auth/family/getFamilyMemberList",
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only statue 1 is treated as success; any other status shows the server's own
				// message through the result. A success with an empty list leaves the grid empty.
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0) {
						dataList.addAll(result.list);
						// The current member is marked only after the loaded entries are in the
						// list.
						adapter.changeIndex(familyVo);
					}
				} else {
					result.showToast(baseContext);
				}
			} else {
				Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			// The spinner is hidden in every outcome: success, error status or null result.
			emptyProgress.setVisibility(View.GONE);
		}

	}

	@Override
	public void findView() {
		findActionBar();
		if (getIntent().getIntExtra("type", 0) == TYPE_RECHARGE) {
			actionBar.setTitle("调入家庭成员");
		} else {
			actionBar.setTitle("切换就诊人");
		}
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
		gridView = (GridView) findViewById(R.id.gridView);
		// A transparent selector hides the default press highlight.
		gridView.setSelector(new ColorDrawable(0));
		emptyProgress  = (ProgressBar) findViewById(R.id.emptyProgress);

		adapter = new AppointPatientAdapter(baseContext, dataList);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped index becomes the adapter's current one; tapping the third cell sets
				// it to 2.
				if (adapter.currentId != position) {
					adapter.currentId = position;
				}
				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				// The result travels on this activity's own intent under "data" and "position".
				getIntent().putExtra("data", dataList.get(position));
				getIntent().putExtra("position", position);
				setResult(Activity.RESULT_OK, getIntent());

				// The same FamilyVo is also delivered to EventBus subscribers.
				EventBus.getDefault().post(dataList.get(position));

				finish();
			}
		});

	}
}
