/*
 * Shows the hospitals the server returns for the logged-in user and lets the user pick one, either
 * from the full list or from a name search over it. On start it gets location permission and one
 * location fix, then loads the list with that fix's coordinates, or with empty strings when no
 * usable fix was kept. The search box filters the already loaded hospitals in the background by
 * substring and shows the matches in its own adapter. Picking a hospital from either list
 * broadcasts it under a fixed action with the extra "hospitalVo" and closes the screen.
 */
package com.dallavan.community.pub.activity.app.report;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import com.app.tanklib.view.BsoftActionBar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseListActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.AppointIndexVo;
import com.dallavan.community.pub.model.appoint.HospitalVo;
import com.dallavan.community.pub.util.location.LocationService;

import java.util.ArrayList;

/**
 * 功能：选择医院
 */
public class ChooseHospitalActivity extends BaseListActivity {
    /**
     * Latest list-load task, kept so onDestroy can cancel it.
     */
    private GetTask getTask;
    /**
     * Latest search task; each search replaces it, and onDestroy cancels only the one held here.
     */
    private SearchTask searchTask;
    private HosAdapter hosAdapter;
    /**
     * Hospitals shown in the main list and scanned by SearchTask; HosAdapter.add replaces this
     * reference with the server's list rather than copying into it.
     */
    public ArrayList<HospitalVo> datas = new ArrayList<HospitalVo>();
    private AppointIndexVo indexVo;
    private SearchBox searchBox;
    /**
     * Set before findView runs, because both adapters inflate their rows with it.
     */
    private LayoutInflater mLayoutInflater;
    private SearchAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_ultralist_searchbar);
        mLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        findView();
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
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new SearchAdapter();
        searchBox.setSearchAdapter(searchAdapter);
    }

    /**
     * 开启模糊查询
     */
    public void openSearch() {
        // The listener is set again on every open and replaces the one set before.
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
                // A new task per query, since an AsyncTask instance can run only once; it searches
                // the text now in the box rather than the searchTerm argument.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {
            }
        });
    }

    /**
     * 关闭模糊查询
     */
    protected void closeSearch() {
        // Clears old results so a reopened search box starts empty.
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    @Override
    public void onRefresh() {
        // Each refresh needs a new task, since an AsyncTask instance runs only once; the location
        // listener calls this after every fix.
        getTask = new GetTask();
        getTask.execute();
    }

    /**
     * Loads the hospital list off the UI thread and maps the outcome to the list, empty or error
     * view.
     */
    private class GetTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HospitalVo>> doInBackground(
                Void... params) {
            // Asks for up to 1000 hospitals from position 1, so the whole list comes in one page;
            // the user's id and sn identify the request.
            return HttpApi.getInstance().parserArray(HospitalVo.class, "auth/appoint/pub/hospitals",
                    new BsoftNameValuePair("longitude", mBDLocation == null ? "" : mBDLocation.getLongitude() + ""),
                    new BsoftNameValuePair("latitude", mBDLocation == null ? "" : mBDLocation.getLatitude() + ""),
                    new BsoftNameValuePair("start", "1"),
                    new BsoftNameValuePair("length", "1000"),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(
                ResultModel<ArrayList<HospitalVo>> result) {
            super.onPostExecute(result);
            // A null result or a statue other than 1 shows the error view; statue 1 with a null or
            // empty list shows the empty view; otherwise the list is restored and the adapter's
            // data replaced.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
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
            // Runs in every branch so the refresh indicator always stops.
            frame.refreshComplete();
        }

    }

    /**
     * Backs the main list with the activity's datas field, so anything that reassigns or changes
     * datas changes what this adapter shows.
     */
    private class HosAdapter extends BaseAdapter {

        public void addData(ArrayList<HospitalVo> data) {
            if (data != null) {
                datas.addAll(data);
            } else {
                datas = new ArrayList<HospitalVo>();
            }
            notifyDataSetChanged();
        }

        /**
         * Takes the given list itself, not a copy, and a null list becomes an empty one; addData
         * instead appends to the current list.
         */
        public void add(ArrayList<HospitalVo> data) {
            if (data != null) {
                datas = data;
            } else {
                datas = new ArrayList<HospitalVo>();
            }
            notifyDataSetChanged();
        }

        public void clear() {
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
        public View getView(int position, View convertView,
                            ViewGroup parentViewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // A row is inflated once and then reused through the ViewHolder in its tag; only
                // the name and click listener are rebound per position.
                convertView = mLayoutInflater.inflate(R.layout.appoint_hos_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_hos_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HospitalVo item = getItem(position);
            holder.name.setText(item.hospitalName);
            // Set on every bind so a recycled row reports the hospital now at its position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Receivers of this action get the chosen HospitalVo under "hospitalVo"; the
                    // screen closes right after sending.
                    Intent intent = new Intent("com.dallavan.community.pub.realtime.record.hos");
                    intent.putExtra("hospitalVo", item);
                    sendBroadcast(intent);
                    finish();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }

    /**
     * Holds search results apart from datas, so closing the search leaves the main list untouched.
     */
    class SearchAdapter extends com.app.tanklib.searchbox.SearchAdapter {
        public ArrayList<HospitalVo> resultDatas = new ArrayList<HospitalVo>();

        public void addDatas(ArrayList<HospitalVo> datas) {
            if (datas != null && datas.size() > 0) {
                // Copies the given list, so later changes to the caller's list do not show here;
                // null or empty gives an empty list.
                resultDatas = new ArrayList<HospitalVo>(datas);
            } else {
                resultDatas = new ArrayList<HospitalVo>();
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
        public HospitalVo getItem(int position) {
            return resultDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parentViewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(
                        R.layout.seek_list_searchitem, null);
                holder.title = (TextView) convertView
                        .findViewById(R.id.title);
                holder.orgname = (TextView) convertView
                        .findViewById(R.id.orgname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HospitalVo item = getItem(position);
            holder.title.setText(item.hospitalName);
            // The shared search row layout has a second text field, hidden here because only the
            // name is shown.
            holder.orgname.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent("com.dallavan.community.pub.realtime.record.hos");
                    intent.putExtra("hospitalVo", item);
                    sendBroadcast(intent);
                    // Hides the keyboard and closes an open search box before the screen finishes.
                    hideInput();
                    if (searchBox.searchOpen()) {
                        searchBox.toggleSearch();
                    }
                    finish();
                }
            });
            return convertView;
        }

        /**
         * Matching is done by SearchTask, not here.
         */
        @Override
        public void filter(String query) {
        }

        public class ViewHolder {
            public TextView title;
            public TextView orgname;
        }
    }

    /**
     * 模糊查询的异步Task
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<HospitalVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ArrayList<HospitalVo> doInBackground(String... params) {
            ArrayList<HospitalVo> list = new ArrayList<HospitalVo>();
            // Case-sensitive substring match over datas; for example the query "City" matches
            // "City Central Hospital" but not "city clinic". No loaded hospitals give an empty
            // result.
            if (datas != null && datas.size() > 0) {
                for (HospitalVo vo : datas) {
                    if (vo.hospitalName.contains(params[0])) {
                        list.add(vo);
                    }
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(
                ArrayList<HospitalVo> result) {
            super.onPostExecute(result);
            // No matches clears the shown results and pops a toast, so old matches do not linger.
            if (result != null && result.size() > 0) {
                searchAdapter.addDatas(result);
            } else {
                searchAdapter.addDatas(null);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT)
                        .show();
            }
            // Runs in both branches so the search box spinner always stops.
            searchBox.showLoading(false);
        }

    }

    @Override
    public void onDestroy() {
        // Cancels the latest load and search tasks so their callbacks do not update views of a
        // destroyed screen.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getTask);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    @Override
    public boolean isEmpty() {
        // Counts only the main list; search results do not make the screen non-empty.
        return hosAdapter.getCount() == 0;
    }

    // 请求百度地图
    private BDLocation mBDLocation;

    private LocationService locationService;
    private AlertDialog dialog;

    @Override
    protected void onStart() {
        super.onStart();
        // Location starts at once only below Android M with both location permissions held; in
        // every other case both are requested with code 1 and the result callback starts location.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(baseContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(baseContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result, fine location, is checked; on denial a toast and the error
        // view show and the list is not loaded from here.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationService();
            } else {
                showShortToast(getResources().getString(R.string.request_location_permission_fail));
                showErrorView();
            }
        }
    }

    /**
     * Every fix, usable or not, stops location updates and triggers one list load.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A server, network or criteria error fix is discarded and the previous location,
            // possibly none, is kept. The list loads either way.
            if (location != null && location.getLocType() != BDLocation.TypeServerError
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException) {
                mBDLocation = location;
            }
            locationService.stop();
            onRefresh();
        }
    };

    private void startLocationService() {
        // Uses the application's shared LocationService; the listener is registered before start
        // so the first fix reaches it.
        locationService = ((AppApplication) getApplication()).locationService;
        // 注册监听
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    @Override
    protected void onStop() {
        // locationService stays null until startLocationService has run; unregistering here keeps
        // a late fix from reloading a stopped screen.
        if (locationService != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
        super.onStop();
    }

    void hideInput() {
        searchBox.hideInput();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean output = false;
        // Back closes an open search box and consumes the event instead of leaving; with search
        // closed, and for every other key, the default handling runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            /* 功能键 返回键 */
                if (searchBox.searchOpen()) {
                    searchBox.toggleSearch();
                    output = true;
                    break;
                }
                output = super.onKeyDown(keyCode, event);
                break;
            default:
                output = super.onKeyDown(keyCode, event);
                break;
        }
        return output;
    }

}
