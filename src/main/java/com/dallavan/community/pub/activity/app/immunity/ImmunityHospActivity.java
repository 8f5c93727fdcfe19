/*
 * Lets a logged-in user pick a hospital for a vaccination flow, then opens the screen chosen by
 * the "business" extra. onCreate first sends users who lack an ID card number or a real name to
 * the profile screen and stops there. Otherwise onStart handles location permission and starts the
 * location service. The location listener stops the service and runs GetDataTask, which posts the
 * coordinates with the user's id and sn and fills HosAdapter through the shared mHospitalVos list.
 * The search box filters that same list in memory in SearchTask and shows the matches in
 * SearchAdapter, and a broadcast with the immunity "take" action closes the screen.
 */
package com.dallavan.community.pub.activity.app.immunity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.HospitalVo;
import com.dallavan.community.pub.util.location.LocationService;

import java.util.ArrayList;

/**
 * 疫苗预约选择医院
 */
public class ImmunityHospActivity extends BaseListActivity {
    /**
     * Backing list shared by HosAdapter, which reads and replaces it, and SearchTask, which
     * filters it. A new result replaces the reference rather than copying into it, so search
     * always runs over the most recently loaded hospitals.
     */
    public ArrayList<HospitalVo> mHospitalVos = new ArrayList<>();

    private LayoutInflater mLayoutInflater;
    private HosAdapter mHosAdapter;
    private GetDataTask mGetDataTask;

    private BDLocation mBDLocation;
    private LocationService locationService;

    private SearchBox mSearchBox;
    private SearchTask mSearchTask;
    private SearchAdapter mSearchAdapter;

    /**
     * Picks the next screen in startNextActivity: 1 opens ImmunityNumActivity and 2 opens
     * ImmunityMyActivity. It is 0 when the extra is absent.
     */
    private int mBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultralist_searchbar);

        // Both profile checks run before the receiver is registered and before the views are
        // built, so an early return leaves the activity finishing with none of that setup done.
        if (StringUtil.isEmpty(loginUser.idcard)) {
            Toast.makeText(application, "证件号码还未填写，请先完善信息！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(baseContext, MyInfoActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        if (StringUtil.isEmpty(loginUser.realname)) {
            Toast.makeText(application, "姓名还未填写，请先完善信息！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(baseContext, MyInfoActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Read only after both profile checks pass.
        mBusiness = getIntent().getIntExtra("business", 0);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Registered here and removed in onDestroy, so any sender of this action closes this
        // screen while it is alive.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.dallavan.community.pub.app.immunity.take");
        registerReceiver(mBroadcastReceiver, mIntentFilter);

        findView();
        // The loading view stays up until a location fix triggers GetDataTask. No data request
        // starts in onCreate itself.
        showLoadingView();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dallavan.community.pub.app.immunity.take".equals(action)) {
                finish();
            }
        }
    };

    /**
     * Each call makes a new GetDataTask and overwrites mGetDataTask, so onDestroy cancels only the
     * most recent one.
     */
    private void refresh() {
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    /**
     * 加载主界面
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择医院");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // Adds a search button next to back. Tapping it reveals the search box from the action
        // bar.
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                openSearch();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });

        initListView();

        // The adapter must exist before any data task finishes, because isEmpty and onPostExecute
        // both use it.
        mHosAdapter = new HosAdapter();
        listView.setAdapter(mHosAdapter);
        listView.setDivider(ContextCompat.getDrawable(baseContext, R.drawable.divider_gray_padding_left));
        listView.setDividerHeight(1);

        mSearchBox = (SearchBox) findViewById(R.id.searchbox);
        // The search adapter is attached once here. Each search replaces its contents instead of
        // creating a new adapter.
        mSearchBox.enableVoiceRecognition(this);
        mSearchAdapter = new SearchAdapter();
        mSearchBox.setSearchAdapter(mSearchAdapter);
    }

    /**
     * The listener is set again on every open and replaces the previous one. onSearch ignores its
     * searchTerm argument and reads the box text instead.
     */
    public void openSearch() {
        mSearchBox.revealFromMenuItem(R.id.actionbar, this);
        mSearchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                mSearchTask = new SearchTask();
                mSearchTask.execute(mSearchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }

        });
    }

    protected void closeSearch() {
        // Clearing first keeps old matches from showing when the box is opened again.
        mSearchAdapter.clear();//清空结果集
        mSearchBox.hideCircularly(this);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service starts at once only when the SDK is below M and both permissions are already
        // granted. Every other case requests both permissions with request code 1 and waits for
        // onRequestPermissionsResult. onStart runs each time the screen becomes visible, so the
        // location fix and the list reload repeat on every return.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(baseContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(baseContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the fine-location result, decides the outcome. A denial shows a
        // toast and the error view, and no hospital request is sent.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationService();
            } else {
                showShortToast(getResources().getString(R.string.request_location_permission_fail));
                showErrorView();
            }
        }
    }

    private void startLocationService() {
        // The location service belongs to the application object. This screen only attaches its
        // listener, which is why onStop must detach it.
        locationService = ((AppApplication) getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix or a server, network or criteria error fix leaves any earlier location in
            // place. The list still refreshes, and the request then sends empty coordinates.
            if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError
                    && bdLocation.getLocType() != BDLocation.TypeNetWorkException
                    && bdLocation.getLocType() != BDLocation.TypeCriteriaException)
                mBDLocation = bdLocation;
            // Stopping after the first callback makes each start produce a single refresh. The
            // refresh runs whether or not this fix was kept.
            locationService.stop();
            refresh();
        }
    };

    @Override
    protected void onStop() {
        // locationService stays null until permission leads to startLocationService, hence the
        // check.
        if (locationService != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any load or search still running so that their callbacks do not touch a
        // destroyed screen.
        AsyncTaskUtil.cancelTask(mGetDataTask);
        AsyncTaskUtil.cancelTask(mSearchTask);

        if (mBroadcastReceiver != null) {
            try {
                // The try block absorbs the case where the receiver was never registered, as
                // happens after the early returns in onCreate. Any other IllegalArgumentException
                // is rethrown.
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("Receiver not registered")) {
                    // Ignore this exception. This is exactly what is desired
                } else {
                    // unexpected, re-throw
                    throw e;
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Reports on the hospital list only, not on the search results.
        return mHosAdapter.getCount() == 0;
    }

    /**
     * Loads the whole hospital list in one request by asking for page start 1 with length 1000.
     * Longitude and latitude are sent as empty strings when no fix has been kept.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospitalVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HospitalVo>> doInBackground(Void... params) {
            HttpApi api = HttpApi.getInstance();
            return api.parserArray(HospitalVo.class, "auth/appoint/pub/hospitals",
                    new BsoftNameValuePair("longitude", mBDLocation == null ? "" : mBDLocation.getLongitude() + ""),
                    new BsoftNameValuePair("latitude", mBDLocation == null ? "" : mBDLocation.getLatitude() + ""),
                    new BsoftNameValuePair("start", "1"),
                    new BsoftNameValuePair("length", "1000"),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HospitalVo>> result) {
            super.onPostExecute(result);
            // A non-null result with statue 1 and a non-empty list restores the list and replaces
            // the adapter data. With statue 1 but a null or empty list, the empty view is shown.
            // Any other statue, or a null result, shows the error view. refreshComplete runs in
            // all three cases to end pull-to-refresh.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {//有数据
                        viewHelper.restore();
                        mHosAdapter.add(result.list);
                    } else {//无数据
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            frame.refreshComplete();
        }
    }

    private class HosAdapter extends BaseAdapter {
        /**
         * Appends to the shared list, while add replaces it. Both turn null into a new empty list
         * and redraw.
         */
        public void addData(ArrayList<HospitalVo> data) {
            if (data != null) {
                mHospitalVos.addAll(data);
            } else {
                mHospitalVos = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        /**
         * GetDataTask uses this method, so a reload replaces the list instead of appending
         * duplicates. After this call, mHospitalVos is the caller's own list object.
         */
        public void add(ArrayList<HospitalVo> data) {
            if (data != null) {
                mHospitalVos = data;
            } else {
                mHospitalVos = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        public void clear() {
            mHospitalVos.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mHospitalVos.size();
        }

        @Override
        public HospitalVo getItem(int position) {
            return mHospitalVos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows keep their holder in the tag. The click listener is set on every bind,
            // so a reused row opens the hospital at its current position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.appoint_hos_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_hos_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HospitalVo item = getItem(position);
            holder.name.setText(item.hospitalName);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startNextActivity(item);
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    /**
     * For business 1 or 2, the chosen HospitalVo travels as the "hospitalVo" extra, which
     * ImmunityMyActivity reads back with getSerializableExtra.
     */
    private void startNextActivity(HospitalVo hospitalVo) {
        Intent intent = null;
        switch (mBusiness) {
            case 1://选号
                intent = new Intent(baseContext, ImmunityNumActivity.class);
                intent.putExtra("hospitalVo", hospitalVo);
                break;
            case 2://我的计免
                intent = new Intent(baseContext, ImmunityMyActivity.class);
                intent.putExtra("hospitalVo", hospitalVo);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * Shows SearchTask's matches in the search box. filter does nothing because matching already
     * happens in SearchTask.
     */
    class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {
        public ArrayList<HospitalVo> resultDatas = new ArrayList<>();//结果集

        public SearchAdapter() {
        }

        /**
         * Copies a non-empty list into a new ArrayList, so later changes to the caller's list do
         * not reach the results. Null or empty input resets to an empty list.
         */
        public void addDatas(ArrayList<HospitalVo> newlist) {
            if (newlist != null && newlist.size() > 0) {
                resultDatas = new ArrayList<>(newlist);
            } else {
                resultDatas = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        public void clear() {
            resultDatas.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return resultDatas.size();
        }

        @Override
        public HospitalVo getItem(int index) {
            return resultDatas.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.seek_list_searchitem, null);
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.orgname = (TextView) view.findViewById(R.id.orgname);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();
            final HospitalVo item = getItem(position);
            viewHolder.title.setText(item.hospitalName);
            //设置科室为空
            viewHolder.orgname.setVisibility(View.GONE);
            // A tap opens the next screen for that hospital, hides the keyboard, and closes the
            // search box if it is still open, so the box is closed when the user comes back.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startNextActivity(item);

                    hideInput();//隐藏键盘先

                    //隐藏下面的listview
                    if (mSearchBox.searchOpen()) {
                        mSearchBox.toggleSearch();
                    }
                }
            });
            return view;
        }

        @Override
        public void filter(String keyword) {
        }

        public class ViewHolder {
            public TextView title;
            public TextView orgname;
        }
    }

    void hideInput() {
        mSearchBox.hideInput();
    }


    //重写后退动作，如果是打开状态先关闭自己的，而不是关闭activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes an open search box and consumes the event. Only when the box is closed
        // does the default back handling run.
        if (keyCode == event.KEYCODE_BACK) {
            if (mSearchBox.searchOpen()) {
                mSearchBox.toggleSearch();//有键盘的情况下，按后退先关闭键盘然后关闭下面的list
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Filters the already loaded hospitals in memory, so no network request is made and results
     * depend on the last GetDataTask.
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<HospitalVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSearchBox.showLoading(true);
        }

        @Override
        protected ArrayList<HospitalVo> doInBackground(String... params) {
            ArrayList<HospitalVo> list = new ArrayList<>();
            //循环list
            if (mHospitalVos != null && mHospitalVos.size() > 0) {
                for (HospitalVo vo : mHospitalVos) {
                    // Case-sensitive substring match on the raw search text. For example, "儿童"
                    // matches "市儿童医院". An empty term matches every hospital, because contains("")
                    // is true.
                    if (vo.hospitalName.contains(params[0])) {
                        list.add(vo);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<HospitalVo> list) {
            super.onPostExecute(list);
            if (list != null && list.size() > 0) {
                mSearchAdapter.addDatas(list);
            } else {
                // Passing null makes addDatas reset to an empty list, so results from the previous
                // search are not left on screen.
                mSearchAdapter.addDatas(null);//加空至adapter，避免搜索暂无结果的卡
                Toast.makeText(application, "搜索结果为空", Toast.LENGTH_SHORT).show();
            }
            // Runs after either branch, so the loading indicator always turns off.
            mSearchBox.showLoading(false);
        }
    }


}
