/*
 * Shows a list of report results handed in by the launching intent and opens a detail screen for
 * the tapped row. onCreate builds the action bar and list, then reads the intent extras into the
 * shared datas field. ReportAdapter reads that field on every call, and the list is refreshed only
 * when it has entries. Row taps route on the item's type field to one of two detail activities,
 * passing the whole item as the "vo" extra. SearchAdapter shows the same rows, with in-memory text
 * filtering over its own copies of the data.
 */
package com.dallavan.community.pub.activity.app.report;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.report.ReportVo;
import com.dallavan.community.pub.util.DateUtil;

import java.util.ArrayList;

/**
 * 实时查询结果
 */
public class RealTimeReportResultActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
	int pageNo = 1;
	WaterDropListView listview;
	ReportAdapter adapter;
	ArrayList<ReportVo> datas = new ArrayList<ReportVo>();
	LayoutInflater mLayoutInflater;
	Dialog builder;
	View viewDialog;
	ProgressBar emptyProgress;
	String hosid;
	String oddnumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realtime_search_result);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// findView must run first because it creates the adapter and attaches it to the list.
		// initBundle then swaps in the intent's list. The adapter still sees that list because it
		// reads the outer datas field on each call rather than holding its own reference.
		findView();
		initBundle();
		// The list was first bound to the initial empty list, so a refresh is only needed when the
		// intent supplied entries.
		if (datas != null && datas.size() != 0) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("实时查询结果");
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
		emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		adapter = new ReportAdapter();
		listview = (WaterDropListView) findViewById(R.id.waterDropListView);
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listview.setAdapter(adapter);
		listview.setWaterDropListViewListener(this);
		// Loading more from the bottom is turned off, and onRefresh and onLoadMore have empty
		// bodies, so pull gestures fetch nothing.
		listview.setPullLoadEnable(false);
		
	}
	void initBundle(){
		// This replaces the empty list created with the field, so from here on the adapter works
		// on the intent's list.
		datas = (ArrayList<ReportVo>) getIntent().getSerializableExtra("result_list");
		hosid=getIntent().getStringExtra("hosid");
		oddnumber=getIntent().getStringExtra("oddnumber");
	}
	/**
	 * Binds each ReportVo in datas to a report_list_item row and reuses inflated rows through the
	 * ViewHolder kept in the view's tag.
	 */
	class ReportAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public ReportVo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentViewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.report_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.source = (TextView) convertView.findViewById(R.id.source);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.org = (TextView) convertView.findViewById(R.id.org);
				holder.type = convertView.findViewById(R.id.type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The item is looked up on every bind, so a recycled row shows the data for its
			// current position.
			final ReportVo vo = getItem(position);
			holder.title.setText(vo.itemname);
			holder.org.setText(vo.hosname);
			holder.time.setText(DateUtil.getDateTime(DateUtil.format3, vo.time));
			// Only the values 1 and 2 set the label. Any other value clears the text the
			// reused row view last held.
			if (vo.source == 1) {
				holder.source.setText("门诊");
			} else if (vo.source == 2) {
				holder.source.setText("住院");
			} else {
				holder.source.setText("");
			}
			// A new listener is set on every bind so that the captured vo matches the row's
			// current item. Type 1 opens LisReportActivity, type 2 opens RisReportActivity, and
			// any other type does nothing on tap.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (vo.type == 1) {
						Intent intent1 = new Intent(baseContext, LisReportActivity.class);
						intent1.putExtra("vo", vo);
						startActivity(intent1);
					} else if (vo.type == 2) {
						Intent intent2 = new Intent(baseContext, RisReportActivity.class);
						intent2.putExtra("vo", vo);
						startActivity(intent2);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView title;
			public TextView org;
			public TextView time;
			public TextView source;
			public View type;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

	}
	

	/**
	 * A search variant of the row adapter. resultDatas keeps the full set and filterDatas holds
	 * what is shown. addDatas rebuilds both as separate copies of its argument, and a null
	 * argument gives two empty lists.
	 */
	class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {
		public ArrayList<ReportVo> resultDatas = new ArrayList<ReportVo>();
		public ArrayList<ReportVo> filterDatas = new ArrayList<ReportVo>();

		public SearchAdapter() {
		}

		public void addDatas(ArrayList<ReportVo> mDatas) {
			if (mDatas != null) {
				resultDatas = new ArrayList<ReportVo>(mDatas);
				filterDatas = new ArrayList<ReportVo>(mDatas);
			} else {
				resultDatas = new ArrayList<ReportVo>();
				filterDatas = new ArrayList<ReportVo>();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return filterDatas.size();
		}

		@Override
		public ReportVo getItem(int position) {
			return filterDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentViewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.report_list_searchitem, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.org = (TextView) convertView.findViewById(R.id.org);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ReportVo vo = getItem(position);
			holder.title.setText(vo.itemname);
			holder.org.setText(vo.hosname);
			holder.time.setText(DateUtil.getDateTime(DateUtil.format3, vo.time));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (vo.type == 1) {
						Intent intent1 = new Intent(baseContext, LisReportActivity.class);
						intent1.putExtra("vo", vo);
						startActivity(intent1);
					} else if (vo.type == 2) {
						Intent intent2 = new Intent(baseContext, RisReportActivity.class);
						intent2.putExtra("vo", vo);
						startActivity(intent2);
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView title;
			public TextView org;
			public TextView time;
		}

		@Override
		public void filter(String filter) {
			if (!StringUtil.isEmpty(filter)) {
				filterDatas.clear();
				for (ReportVo vo : resultDatas) {
					if (vo.itemname.indexOf(filter) != -1) {
						filterDatas.add(vo);
					}
				}
			} else {
				filterDatas = new ArrayList<ReportVo>(resultDatas);
			}
			notifyDataSetChanged();
		}
	}
	
}
