/*
 * Lets the user pick a hospital to book an appointment with. onCreate first requires the logged-in
 * user to have an ID number and a real name; if either is missing it sends them to MyInfoActivity
 * and finishes. Otherwise it registers a receiver that closes this screen on the confirm
 * broadcast. onStart asks for location permission, and the first location callback fills in the
 * coordinates that GetTask sends when it fetches the hospital list into the shared `datas` list
 * behind HosAdapter. SearchTask filters that same list by name on the device for the SearchBox,
 * and tapping a hospital in either list opens MyCardsActivity with the chosen HospitalVo.
 */
package com.dallavan.community.pub.activity.app.appoint;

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

import com.app.tanklib.dialog.AlertDialog;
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
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.AppointIndexVo;
import com.dallavan.community.pub.model.appoint.HospitalVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.util.location.LocationService;

import java.util.ArrayList;

/**
 * 选择医院
 *
 */
public class AppointHosActivity extends BaseListActivity {
    /**
     * Taken from the application object in startLocationService; it stays null if location
     * permission is never granted, which is why onStop checks it.
     */
    private LocationService locationService;
    /**
     * Holds the last usable location fix. While it is null, GetTask sends empty strings for
     * longitude and latitude.
     */
    private BDLocation mBDLocation;
    private AppointIndexVo indexVo;

    private SearchBox searchBox;
    private SearchAdapter searchAdapter;
    private SearchTask searchTask;

    /**
     * Read from the "familyVo" intent extra and forwarded when a row of the main hospital list is
     * tapped. It can be null if the caller did not supply it.
     */
    FamilyVo familyVo;//常用就诊人信息

    private LayoutInflater mLayoutInflater;
    private HosAdapter hosAdapter;
    /**
     * Backing list of HosAdapter and also the source SearchTask scans. HosAdapter.add swaps the
     * reference for the server's list, so a search always reads the list loaded most recently.
     */
    public ArrayList<HospitalVo> datas = new ArrayList<>();
    private GetTask getTask;
    private AlertDialog dialog;
    /**
     * Set only on the path that actually registers the receiver. The early-finish paths never
     * register it, so onDestroy uses this flag to skip unregistering.
     */
    private boolean receiverRegistered;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultralist_searchbar);
        // Both profile checks end in finish(), so none of the list, search or receiver setup below
        // runs for an incomplete profile.
        if(StringUtil.isEmpty(loginUser.idcard)){  //验证身份证号是否填写
            Toast.makeText(application,"证件号码还未填写，请先完善才能使用预约挂号功能！",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(baseContext,MyInfoActivity.class);
            startActivity(intent);
            finish();
        }else if(StringUtil.isEmpty(loginUser.realname)){ //验证姓名是否填写
            Toast.makeText(application,"姓名还未填写，请先完善才能使用预约挂号功能！",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(baseContext,MyInfoActivity.class);
            startActivity(intent);
            finish();
        } else {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
            IntentFilter filter = new IntentFilter();
            // Any broadcast with this exact action string finishes the activity, taking the picker
            // off the back stack. The sender must use the same string.
            filter.addAction("com.dallavan.community.pub.pubappoint.confirm");
            registerReceiver(broadcastReceiver, filter);
            receiverRegistered = true;
            findView();
            // The loading view stays up until GetTask reports back. The fetch itself is started
            // from the location callback or from a pull-to-refresh, not from here.
            showLoadingView();
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.community.pub.pubappoint.confirm".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * A new GetTask is built on every call because an AsyncTask instance can run only once. The
     * field keeps only the latest task, so onDestroy cancels only that one.
     */
    private void refresh() {
        getTask = new GetTask();
        getTask.execute();
    }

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
        hosAdapter = new HosAdapter();
        listView.setAdapter(hosAdapter);


        // The search box and its adapter are set up once here. The listener is attached each time
        // openSearch runs.
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new SearchAdapter();
        searchBox.setSearchAdapter(searchAdapter);

    }

    /**
     * The search listener is replaced on every open, so there is only ever one listener, bound to
     * the current search box.
     */
    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setSearchListener(new SearchBox.SearchListener() {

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
                //执行搜索
                searchTask = new SearchTask();
                // Matches against the box's current text and starts a fresh task for each search.
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {

            }

        });
    }

    /**
     * Clearing the results here means the next time the box opens it starts with no stale matches.
     */
    protected void closeSearch() {
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Below Android M, location permissions are granted at install, so the checks usually pass
        // and location starts at once. From M onward the request is always made, and the outcome
        // arrives in onRequestPermissionsResult with request code 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(baseContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED)) {
                startLocationService();
            } else {
                ActivityCompat.requestPermissions(AppointHosActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        } else {
            ActivityCompat.requestPermissions(AppointHosActivity.this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the requests made in onStart. Only the first result, fine location,
        // decides whether location starts.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationService();
            } else {
                showShortToast(getResources().getString(R.string.request_location_permission_fail));
                // After a denial no list is fetched automatically. A later pull-to-refresh still
                // calls GetTask, which then sends empty coordinates.
                showErrorView();
            }
        }
    }

    /**
     * 开始定位
     */
    private void startLocationService() {
        // -----------location config ------------
        locationService = ((AppApplication) getApplication()).locationService;
        // The listener is registered on every successful start and unregistered in onStop, so the
        // two calls pair up once per start/stop cycle.
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    /**
     * 停止定位
     */
    @Override
    protected void onStop() {
        // Null when location never started, for example after permission was denied.
        if (locationService != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
        super.onStop();

    }

    /**
     * 定位监听器
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // If the fix is null or a server, network or criteria error, the previous mBDLocation
            // is kept; if there never was one, empty coordinates are sent. The list is loaded
            // either way, and location stops after this first callback.
            if (null != location && location.getLocType() != BDLocation.TypeServerError
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException) {
                mBDLocation = location;
            }
            locationService.stop();
            refresh();
        }

    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tasks stops their results from being applied to this activity after it
        // has been destroyed.
        AsyncTaskUtil.cancelTask(getTask);
        AsyncTaskUtil.cancelTask(searchTask);
        // Nulling the receiver after unregistering guards against a second unregister call.
        if (broadcastReceiver != null && receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public boolean isEmpty() {
        // Reports emptiness from the hospital adapter's count, which is the size of `datas`.
        return hosAdapter.getCount() == 0;
    }
    /**
     * Keeps its own list of matches, resultDatas, separate from `datas`, so clearing the search
     * never empties the main list.
     */
    class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {

        public class ViewHolder {

            public TextView title;
            public TextView orgname;
        }

        public ArrayList<HospitalVo> resultDatas = new ArrayList<>();

        public SearchAdapter() {
        }
        public void addDatas(ArrayList<HospitalVo> datas) {
            if (datas != null&&datas.size()>0) {
                // Copies the incoming list; a null or empty list becomes a new empty list. The
                // copy means the clear() below never touches the list that SearchTask built.
                resultDatas = new ArrayList<>(datas);
            } else {
                resultDatas = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        /**
         * Left empty because the matching is done in SearchTask rather than by this adapter.
         */
        @Override
        public void filter(String title) {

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
        public HospitalVo getItem(int position) {
            return resultDatas.get(position);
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
                // Rows are inflated without a parent and reused through the ViewHolder tag on
                // later calls.
                convertView = mLayoutInflater.inflate(R.layout.seek_list_searchitem, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.orgname = (TextView) convertView.findViewById(R.id.orgname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HospitalVo item = getItem(position);
            holder.title.setText(item.hospitalName);
            holder.orgname.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Unlike a tap in the main list, this intent carries only the hospital and the
                    // "GoToDeptActivity" marker, not familyVo.
                    Intent intent = new Intent(baseContext, MyCardsActivity.class);
                    intent.putExtra("GoToDeptActivity", "GoToDeptActivity");
                    intent.putExtra("hospitalVo", item);
                    startActivity(intent);
                    hideInput();
                    // After starting the next screen, the keyboard is hidden and the open search
                    // box is collapsed.
                    if (searchBox.searchOpen()) {
                        searchBox.toggleSearch();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * 医院搜索
     *
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<HospitalVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ArrayList<HospitalVo> doInBackground(String... params) {
            ArrayList<HospitalVo> list = new ArrayList<>();
            // Runs on a background thread over the shared list. contains() is a case-sensitive
            // substring test, so a term such as "人民" matches every hospital whose name includes
            // it, and an empty term matches all of them.
            if (datas != null&&datas.size()>0) {
                for (HospitalVo data : datas) {
                    if (data.hospitalName.contains(params[0])) {
                        list.add(data);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<HospitalVo> result) {
            super.onPostExecute(result);
            // No matches clears the result list through addDatas(null) and shows a toast; the
            // loading spinner is turned off in both cases.
            if (result != null && result.size() > 0) {
                searchAdapter.addDatas(result);
            } else {
                searchAdapter.addDatas(null);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
            }
            searchBox.showLoading(false);
        }
    }

    /**
     * 医院列表
     *
     */
    private class GetTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HospitalVo>> doInBackground(Void... params) {
            HttpApi instance = HttpApi.getInstance();
            // Coordinates are sent as strings built from doubles; for example, longitude 120.15
            // becomes "120.15", or "" when there is no fix. start "1" and length "1000" request a
            // single page of up to 1000 hospitals.
            return instance.parserArray(HospitalVo.class, "auth/appoint/pub/hospitals", new BsoftNameValuePair("longitude", mBDLocation == null ? "" : mBDLocation.getLongitude() + ""), new BsoftNameValuePair("latitude", mBDLocation == null ? "" : mBDLocation.getLatitude() + ""), new BsoftNameValuePair("start", "1"), new BsoftNameValuePair("length", "1000"), new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HospitalVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only statue 1 counts as success. Any other status, or a null result, shows the
                // error view.
                if (result.statue == 1) {
                    if (result.list != null&&result.list.size()>0) {
                        // The restore call comes before the data is handed over so the list
                        // becomes visible again after the loading view.
                        viewHelper.restore();
                        hosAdapter.add(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Called in every branch so the pull-to-refresh indicator always stops.
            frame.refreshComplete();

        }

    }

    private class HosAdapter extends BaseAdapter {
        public HosAdapter() {
        }
        /**
         * Appends to `datas` when given a list; null resets it to a new empty list. add, further
         * down, replaces the list instead.
         */
        public void addData(ArrayList<HospitalVo> data) {
            if (data != null) {
                datas.addAll(data);
            } else {
                datas = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        public void add(ArrayList<HospitalVo> data) {
            if (data != null) {
                // Keeps the server's list object itself, not a copy, as the new `datas`.
                datas=data;
            } else {
                datas = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
        public void clear(){
            datas.clear();
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public HospitalVo getItem(int position) {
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
                // Rows use the appoint_hos_item layout and are recycled through the ViewHolder
                // stored in the tag.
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
                    Intent intent = new Intent(baseContext, MyCardsActivity.class);
                    intent.putExtra("GoToDeptActivity", "GoToDeptActivity");
                    intent.putExtra("hospitalVo", item);
                    // Forwards the patient passed in to this screen along with the chosen
                    // hospital.
                    intent.putExtra("familyVo", familyVo);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView name;

        }
    }

    /**
     * A non-empty iscompleted shows a dialog whose button opens MyInfoActivity and finishes this
     * screen. Otherwise the index data is kept in indexVo.
     */
    void setView(AppointIndexVo vo) {
        if (!StringUtil.isEmpty(vo.iscompleted)) {
            dialog = new AlertDialog(baseContext).build(false, getDialogWidth()).message("请先完善个人信息！").color(R.color.actionbar_bg).setButton("确定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(baseContext, MyInfoActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            dialog.show();
        } else {
            indexVo = vo;
        }

    }

    void hideInput() {
        searchBox.hideInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first collapses an open search box and consumes the key; it only leaves the screen
        // when the box is closed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
