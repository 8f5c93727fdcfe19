/*
 * Inflates the same prescription-detail layout as RecipeDetailActivity and looks up its
 * RecyclerView, with a page size of 20 in place of 10. Its item listener works on AppointIndexVo
 * rows and its GetDataTask works on MessageVo lists. The task shows the loading view, and its
 * background step yields null, which onPostExecute treats as nothing to do.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.appoint.AppointIndexVo;
import com.dallavan.community.pub.model.message.MessageVo;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.ToastSingle;
import com.dallavan.community.pub.util.ViewHolder;
import com.dallavan.community.pub.view.LoadMoreView;
import com.dallavan.community.pub.view.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;

public class RecipeDetailActivity1 extends BaseActivity  {
	
	protected static final int FIRST_PAGE = 1;
	protected int pageNo = FIRST_PAGE;
	protected int pageSize = 20;
	private RecyclerView recyclerview;
	private LoadMoreWrapper mLoadMoreWrapper;
	private LoadMoreView loadView;
	LayoutInflater mLayoutInflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_detail);
		// The inflater is fetched here, and findView looks up only the RecyclerView, with no
		// adapter or wrapper attached.
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
	}

	@Override
	public void findView() {
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
	}

	MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<AppointIndexVo>() {

		@Override
		public void onItemViewClick(View v, ViewHolder holder, AppointIndexVo item, int position, int tPos) {

		}

		@Override
		public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<AppointIndexVo> datas, int position) {
			// Reads the tapped row from the list by position and does nothing further with it.
			AppointIndexVo vo = datas.get(position);

		}

		@Override
		public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<AppointIndexVo> datas, int position) {
			// Returning false leaves long presses unconsumed.
			return false;
		}
	};

	@SuppressLint("StaticFieldLeak")
	private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MessageVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<MessageVo>> doInBackground(Void... arg0) {

			// A null result makes onPostExecute return at its first check.
			return null;
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<MessageVo>> result) {
			super.onPostExecute(result);
			if (result == null)
				return;
			// A status of 1 with a non-empty list does nothing further; any other status shows the
			// server message as a toast.
			if (result.statue == 1) {
				if (result.list != null && result.list.size() > 0) {

				}
			} else {
				ToastSingle.showToast(baseContext, result.message);
			}
		}
	}

}
