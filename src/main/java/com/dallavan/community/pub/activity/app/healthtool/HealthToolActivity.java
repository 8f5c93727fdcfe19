/*
 * Shows a health-tools screen with four monitor cards and a row of calculator tiles, and fills the
 * cards from the server each time the screen resumes. onCreate gets the inflater, binds the views,
 * builds the tiles and then wires the clicks. Tapping a card opens that monitor's page, and
 * tapping a card's icon opens MonAddActivity with a monitorType. onResume starts an IndexTask that
 * fetches the latest readings off the main thread. Its result goes to setHealthMonitor, which
 * swaps each card's icon for its latest value.
 */
package com.dallavan.community.pub.activity.app.healthtool;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.healthtool.body.BodyTestMainActivity;
import com.dallavan.community.pub.activity.app.monitor.MonAddActivity;
import com.dallavan.community.pub.activity.app.monitor.MonTZActivity;
import com.dallavan.community.pub.activity.app.monitor.MonXTActivity;
import com.dallavan.community.pub.activity.app.monitor.MonXYActivity;
import com.dallavan.community.pub.activity.app.monitor.MonYDActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.healthnew.IndexHealthVo;
import com.dallavan.community.pub.model.monitor.MonBaseDataVo;
import com.dallavan.community.pub.model.monitor.MonDataVo;

import java.util.ArrayList;

/**
 * 健康工具列表
 */
public class HealthToolActivity extends BaseActivity {
	/**
	 * Must be set before findView runs, because findView calls createToolView, which inflates each
	 * tile with it.
	 */
	private LayoutInflater mLayoutInflater;
	/**
	 * Receives the five tool tiles in the order createToolView adds them.
	 */
	private LinearLineWrapLayout appLayTool;
	private TextView tvXY;
	private TextView tvXT;
	private TextView tvYD;
	private TextView tvTZ;
	private ImageView ivXY;
	private ImageView ivXT;
	private ImageView ivYD;
	private ImageView ivTZ;
	/**
	 * Holds only the task started by the latest onResume, so onDestroy can cancel it.
	 */
	private IndexTask mIndexTask;
	private IndexHealthVo mIndexHealthVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// setClick comes after findView because it attaches listeners to the icon fields that
		// findView assigns.
		setContentView(R.layout.activity_health_tool);
		findView();
		setClick();
	}

	private void setClick() {
		actionBar.setBackAction(new BsoftActionBar.Action() {
		
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		
			@Override
			public void performAction(View view) {
				back();
			}
		});
		// The lay_xl card opens MonYDActivity and pairs with tvYD and ivYD, whose reading is a
		// step count.
		findViewById(R.id.lay_xl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, MonYDActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.lay_xy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, MonXYActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.lay_xt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, MonXTActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.lay_tz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, MonTZActivity.class);
				startActivity(intent);
			}
		});
		// Each icon sends the monitorType number that setHealthMonitor uses for the same card: 4
		// for steps, 1 for mmHg pressure, 2 for mmol/L sugar and 3 for kg weight.
		ivYD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(application, MonAddActivity.class);
				intent.putExtra("monitorType", 4);
				startActivity(intent);
			}
		});
		ivXY.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(application, MonAddActivity.class);
				intent.putExtra("monitorType", 1);
				startActivity(intent);
			}
		});
		ivXT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(application, MonAddActivity.class);
				intent.putExtra("monitorType", 2);
				startActivity(intent);
			}
		});
		ivTZ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(application, MonAddActivity.class);
				intent.putExtra("monitorType", 3);
				startActivity(intent);
			}
		});
	}

	void createToolView() {
		// Each tile is one fifth of the screen width; on a 1080-pixel-wide screen that is 216
		// pixels.
		int layWidth = AppApplication.getWidthPixels() / 5;
		Intent insIntent = new Intent(baseContext, CalculateActivity.class);
		// CalculateActivity chooses its calculator from the "type" extra, 1 to 4 here.
		insIntent.putExtra("type", 1);
		appLayTool.addView(createToolView("胰岛素计算", R.drawable.ic_yds, insIntent, layWidth));

		Intent pregnant = new Intent(baseContext, CalculateActivity.class);
		pregnant.putExtra("type", 2);
		appLayTool.addView(createToolView("预产期自测", R.drawable.ic_ycq, pregnant, layWidth));
		Intent bodyIntent = new Intent(baseContext, CalculateActivity.class);
		bodyIntent.putExtra("type", 3);
		appLayTool.addView(createToolView("体质指数", R.drawable.ic_tzbs, bodyIntent, layWidth));
		Intent waistIntent = new Intent(baseContext, CalculateActivity.class);
		waistIntent.putExtra("type", 4);
		appLayTool.addView(createToolView("腰臀比自测", R.drawable.ic_ytb, waistIntent, layWidth));
		// This tile opens BodyTestMainActivity rather than CalculateActivity, still with type 4.
		Intent ratingIntent = new Intent(baseContext, BodyTestMainActivity.class);
		ratingIntent.putExtra("type", 4);
		appLayTool.addView(createToolView("健康自评", R.drawable.ic_jkzp, ratingIntent, layWidth));
	}

	/**
	 * 创建一个工具入口视图，点击后打开对应页面
	 */
	private View createToolView(String title, int res_id, final Intent intent, int laywidth) {
		// The tile is inflated with a null parent, so the size comes from the params set below and
		// not from the XML.
		LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.health_tool, null);
		LinearLineWrapLayout.LayoutParams layoutParams = new LinearLineWrapLayout.LayoutParams(laywidth, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		((TextView) view.findViewById(R.id.indexText)).setText(title);
		((ImageView) view.findViewById(R.id.index)).setImageResource(res_id);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tile that createToolView() builds has an intent. The toast only shows for
				// a caller that passes null.
				if (intent != null) {
					startActivity(intent);
				} else {
					Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("健康工具");
		appLayTool = (LinearLineWrapLayout) findViewById(R.id.appLayout_gkgj);
		tvXY = (TextView) findViewById(R.id.tv_xy_info);
		tvXT = (TextView) findViewById(R.id.tv_xt_info);
		tvYD = (TextView) findViewById(R.id.tv_xl_info);
		tvTZ = (TextView) findViewById(R.id.tv_tz_info);
		ivXY = (ImageView) findViewById(R.id.iv_xy_note);
		ivXT = (ImageView) findViewById(R.id.iv_xt_note);
		ivYD = (ImageView) findViewById(R.id.iv_xl_note);
		ivTZ = (ImageView) findViewById(R.id.iv_tz_note);
		// Tiles are appended on every call, so findView must run only once per activity.
		createToolView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task runs on every resume, so readings saved in MonAddActivity appear when the
		// user comes back. An AsyncTask runs only once, so it can't be reused.
		mIndexTask = new IndexTask();
		mIndexTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps onPostExecute from touching views after the screen is gone.
		AsyncTaskUtil.cancelTask(mIndexTask);
	}

	/**
	 * Record types other than 1 to 4 are skipped, and so is a record whose jsondata() is null,
	 * which leaves the card's icon showing. If a type appears twice, the later record wins.
	 * Nothing here shows an icon again once it is hidden.
	 */
	private void setHealthMonitor(ArrayList<MonBaseDataVo> monitorList) {
		for (MonBaseDataVo vo : monitorList) {
			switch (vo.monitortype) {
				case 1:
					MonDataVo dataVo = vo.jsondata();
					if (null != dataVo) {
						ivXY.setVisibility(View.GONE);
						tvXY.setVisibility(View.VISIBLE);
						// A reading with sbp 120 and dbp 80 shows as "120/80mmHg".
						tvXY.setText(dataVo.sbp + "/" + dataVo.dbp + "mmHg");
					}
					break;
				case 2:
					dataVo = vo.jsondata();
					if (null != dataVo) {
						ivXT.setVisibility(View.GONE);
						tvXT.setVisibility(View.VISIBLE);
						tvXT.setText(dataVo.sugar + "mmol/L");
					}
					break;
				case 3:
					dataVo = vo.jsondata();
					if (null != dataVo) {
						ivTZ.setVisibility(View.GONE);
						tvTZ.setVisibility(View.VISIBLE);
						tvTZ.setText(dataVo.weight + "kg");
					}
					break;
				case 4:
					dataVo = vo.jsondata();
					if (null != dataVo) {
						ivYD.setVisibility(View.GONE);
						tvYD.setVisibility(View.VISIBLE);
						tvYD.setText(dataVo.step + "步");
					}
					break;
			}
		}
	}

	private class IndexTask extends AsyncTask<Void, Object, ResultModel<IndexHealthVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The action bar shows a spinner for the length of the request. onPostExecute stops it
			// on every outcome.
			actionBar.startImageRefresh();
		}

		@Override
		protected ResultModel<IndexHealthVo> doInBackground(Void... params) {
			// The request is identified by the logged-in user's id and sn.
			return HttpApi.getInstance().parserData(IndexHealthVo.class, "auth/pop/health/index", new BsoftNameValuePair("id", loginUser.id),
					new BsoftNameValuePair("sn", loginUser.sn));
		}

		@Override
		protected void onPostExecute(ResultModel<IndexHealthVo> result) {
			// A null result shows nothing, and the spinner is still stopped below.
			if (result != null) {
				// A statue of 1 means success. Any other value shows the server's message through
				// showToast.
				if (result.statue == 1) {
					if (result.data != null) {
						mIndexHealthVo = result.data;
						if (mIndexHealthVo.healthmonitor != null) {
							// An empty monitor list leaves the cards unchanged.
							if (mIndexHealthVo.healthmonitor.size() > 0) {
								setHealthMonitor(mIndexHealthVo.healthmonitor);
							}
						}
					}
				} else {
					result.showToast(application);
				}
			}
			actionBar.endImageRefresh();
		}
	}

}
