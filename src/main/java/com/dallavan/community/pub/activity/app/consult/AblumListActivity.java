/*
 * Lists the photo albums on the device and passes a selection back to the screen that opened it.
 * initTasks loads the albums off the UI thread through AblumHelper and fills the adapter. Tapping
 * an album opens AblumDetailActivity for a result. When that returns RESULT_OK, its SELECTED_PHOTO
 * extra is copied into this screen's own result and this screen finishes. The "取消" button finishes
 * with result code 1 instead.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.photo.AblumBean;
import com.selverio.healthy.utils.ApiUtils;

import java.util.List;

/**
 * 相册列表：手机里的各个相册，点一个打开它的照片（AblumDetailActivity，请求码 SYNC_PHOTO），
 * 在那里选好的照片以 SELECTED_PHOTO 原样交回打开本页的页面
 */
public class AblumListActivity extends BaseActivity {
	private ListView listView;
	private AblumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ablum_list);
		findView();
		initTasks();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("相册");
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
		// Cancel finishes with result code 1 and no data; a caller that checks for RESULT_OK (-1)
		// treats this as not OK.
		actionBar.setRefreshTextView("取消", new BsoftActionBar.Action() {
			@Override
			public void performAction(View view) {
				setResult(1);
				finish();
			}

			@Override
			public int getDrawable() {
				return 0;
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		// Starts with no data; the albums arrive when initTasks finishes.
		adapter = new AblumAdapter(baseContext, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(baseContext, AblumDetailActivity.class);
				intent.putExtra(AblumDetailActivity.ABLUM, adapter.getItem(position));
				intent.putExtra(AblumDetailActivity.VIEWFROMKEY, AblumListActivity.class.getName());
				startActivityForResult(intent, AblumDetailActivity.SYNC_PHOTO);
			}
		});
	}

	private void initTasks() {
		ApiUtils.execute(new AsyncTask<Object, Integer, List<AblumBean>>() {
			@Override
			protected List<AblumBean> doInBackground(Object... params) {
				// Runs on a background thread; the list only reaches the adapter in onPostExecute
				// on the UI thread.
				return AblumHelper.getHelper(baseContext).getAblum(true);
			}

			@Override
			protected void onPostExecute(List<AblumBean> result) {
				adapter.setListData(result);
			}
		}, (Object) null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail screen is relayed. Any other result leaves this list
		// open so another album can be chosen.
		if (requestCode == AblumDetailActivity.SYNC_PHOTO && resultCode == Activity.RESULT_OK) {
			Intent result = new Intent();
			// The OK check above means the detail screen is expected to return an intent, and data
			// is used without a null check.
			result.putExtra(AblumDetailActivity.SELECTED_PHOTO, data.getSerializableExtra(AblumDetailActivity.SELECTED_PHOTO));
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}
}
