/*
 * Shows a grid of recent photos for the user to pick from and returns the picks to the caller.
 * onCreate reads the album, title, caller name and selection limit from the intent, builds the
 * views and the adapter, then starts a background load of up to 100 of the latest images. The
 * loaded list is sorted and handed to the adapter. The adapter reports each selection change back,
 * and these reports keep selectedList and the enabled state of preview and confirm in step.
 * Confirm returns selectedList with RESULT_OK, and cancel returns result code 1.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.photo.AblumBean;
import com.dallavan.community.pub.model.photo.PhotoBean;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.healthy.utils.ApiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AblumDetailActivity extends BaseActivity implements View.OnClickListener {
	public static final String ABLUM = "ablumBean";
	public static final String TITLE = "title";
	public static final String VIEWFROMKEY = "view_from";
	public static final String SELECTED_PHOTO_MAX_COUNT = "selectedPhotoCount";
	public static final String SELECTED_PHOTO = "selectedPhoto";
	public static final int SYNC_PHOTO = 0x123;

	private AblumBean ablum;
	private List<PhotoBean> photoList, selectedList;

	private LinearLayout emptyView;
	private GridView gridView;
	private PhotoAdapter adapter;
	private TextView preview, confirm;
	private String title, whichFrom;
	private int mSeletctedMaxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ablum_detail);

		// Extras may be absent; then the title, album and caller stay null and the selection limit
		// stays 0.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			ablum = (AblumBean) data.get(ABLUM);
			title = data.getString(TITLE);
			if (ablum != null) {
				photoList = ablum.photoList;
			}
			whichFrom = data.getString(VIEWFROMKEY);
			mSeletctedMaxCount = data.getInt(SELECTED_PHOTO_MAX_COUNT);
		}

		selectedList = new ArrayList<PhotoBean>();
		findView();
		initTasks();
	}

	@Override
	public void findView() {
		findActionBar();
		// An explicit title wins; the album name is used only when no title was passed.
		if (title == null && ablum != null) {
			actionBar.setTitle(ablum.ablumName);
		} else {
			actionBar.setTitle(title);
		}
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

		emptyView = (LinearLayout) findViewById(R.id.empty);
		gridView = (GridView) findViewById(R.id.gridview);
		preview = (TextView) findViewById(R.id.preview);
		confirm = (TextView) findViewById(R.id.confirm);

		//监听点击事件
		preview.setOnClickListener(this);
		confirm.setOnClickListener(this);

		// Both actions start disabled because nothing is selected yet; onSelected turns them on
		// once the count is above zero.
		preview.setEnabled(false);
		confirm.setEnabled(false);

		// The adapter starts with no data; initTasks fills it after the background query returns.
		adapter = new PhotoAdapter(baseContext, null);
		adapter.setMaxCount(mSeletctedMaxCount);
		adapter.addOnSelect(new PhotoAdapter.OnSelect() {

			/** 选中照片*/
			@Override
			public void onSelected(PhotoBean bean, int count) {
				// count is the adapter's new total, so a rise adds the bean and a fall removes it;
				// for example a total of 3 against a list of 2 adds the tapped photo.
				if (count > selectedList.size()) {
				selectedList.add(bean);
				} else if (count < selectedList.size()) {
				selectedList.remove(bean);
				}

				if (count == 0) {
				confirm.setText(getString(R.string.confirmSelected1));
				preview.setEnabled(false);
				confirm.setEnabled(false);
				} else {
				confirm.setText(getString(R.string.confirmSelected, count));

				preview.setEnabled(true);
				confirm.setEnabled(true);
				}
			}
        });
		gridView.setAdapter(adapter);
	}

	public void initTasks() {

		ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// Runs off the main thread and asks the media store for at most 100 of the most
				// recently modified images.
				ablum = AblumHelper.getHelper(baseContext).getLatestImage(100);
                return ablum;
            }

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Object result) {
				AblumBean result1 = (AblumBean) result;
				// When the query found nothing, photoList still holds any list taken from the
				// intent extras.
				if (result1 != null) {
					ablum = result1;
					photoList = result1.photoList;
					sortPhotoList(photoList);
				}

				// A missing or empty list shows the empty view, and the grid keeps no data.
				if (StringUtils.isEmpty(photoList)) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
					adapter.setListData(photoList);
				}
			}
		}, (Object) null);

	}

	/**
	 * 排序照片列表
	 *
	 * @param photoList
	 */
	public void sortPhotoList(List<PhotoBean> photoList) {
		// Null or empty lists are left alone; otherwise the order comes from PhotoBean's natural
		// ordering.
		if (photoList == null || photoList.size() < 1) {
			return;
		}
		Collections.sort(photoList);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.preview) {
			//点击预览图
			String[] preview = new String[selectedList.size()];
			for (int i = 0; i < selectedList.size(); i++) {
				preview[i] = selectedList.get(i).imagePath;
			}
			Bundle b = new Bundle();
			b.putStringArray("key1", preview);
		} else if (id == R.id.confirm) {
			//点击确定
			Intent result = new Intent();
			// The selected beans go back to the caller as one serializable extra under
			// SELECTED_PHOTO.
			result.putExtra(SELECTED_PHOTO, (Serializable)selectedList);
			setResult(Activity.RESULT_OK, result);
			finish();
		} else if (id == R.id.title_back) {
			backAction();
		} else if (id == 7) {
			setResult(1);
			finish();
		}
	}

	public void backAction(){
		boolean flag = true;
		// When the caller is the album list or no caller was named, this screen simply closes.
		// Otherwise the album list is opened for a result with request code 4137 and slides in
		// from the left.
		if(whichFrom == null || whichFrom.equals(AblumListActivity.class.getName())){
		finish();
		} else {
		flag = false;
		Intent intent = new Intent(this, AblumListActivity.class);
		if (ablum != null) {
			intent.putExtra(ABLUM, ablum);
		}
		startActivityForResult(intent, 4137);
		}
		if (!flag) {
		//		设置切换动画，从左边进入，右边退出
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A SYNC_PHOTO result with RESULT_OK is passed on to this screen's own caller with the
		// same selection.
		if (requestCode == SYNC_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				Intent result = new Intent();
				result.putExtra(SELECTED_PHOTO, data.getSerializableExtra(SELECTED_PHOTO));
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		} else if (requestCode == 4137) {
			setResult(resultCode, data);
			finish();
		}
	}
}
