/*
 * Shows one hospital's detail screen: a header photo, phone number, transport notes, a Baidu map
 * with a marker at the hospital, and an HTML introduction. The screen first shows the summary
 * passed in the "hosp" extra, then GetDataTask fetches the full record and setData fills the
 * views. Location runs from onStart to onStop and keeps the latest usable fix in mBDLocation.
 * Tapping the map needs that fix: it opens a list of map apps and, for Baidu Maps, starts a
 * driving route from the fix to the hospital.
 */
package com.dallavan.community.pub.activity.app.hosptial;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.HospVo;
import com.dallavan.community.pub.util.ScreenSizeUtil;
import com.dallavan.community.pub.util.location.LocationService;
import com.dallavan.community.pub.view.hosp.SingleChoiceListDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * 医院详情
 */
public class HospDetailActivity extends BaseActivity {
    /**
     * Taken from the application object only inside startLocationService, so it stays null until
     * location has started; onStop checks for that.
     */
    private LocationService locationService;
    /**
     * Starts as the summary from the intent extra; a successful GetDataTask replaces it with the
     * fetched detail. Its id drives both the detail request and the two child screens.
     */
    private HospVo mHospVo;
    /**
     * Rebuilt by getMapApps on each map tap and handed to the dialog, whose item positions
     * showDialog maps back to apps.
     */
    private ArrayList<String> mAppList;

    private SimpleDraweeView mHospIv;
    private TextView mMobileTv;
    private TextView mTrafficTv;
    private MapView mAddressIv;
    private WebView mWebView;

    private BaiduMap mBaiduMap = null;
    /**
     * Last location accepted by mListener, or null until the first usable callback; the map tap
     * refuses to open the chooser while it is null.
     */
    private BDLocation mBDLocation;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_hosp_detail);

        // The extra must be present, since findView reads its title and the detail request reads
        // its id before any fetch completes.
        mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");

        // Views are bound before the task starts because the task's completion calls setData,
        // which writes to them.
        findView();
        setClick();
        GetDataTask getDataTask = new GetDataTask();
        getDataTask.execute();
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
        findViewById(R.id.btn_doctors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is cast to long because the receiving screen reads it with getLongExtra;
                // an int extra would come back as the default 0.
                startActivity(new Intent(baseContext, HosptialHomeTabActivity.class).putExtra("id", (long) mHospVo.id));
            }
        });
        findViewById(R.id.btn_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseContext, HosTabActivity.class).putExtra("id", (long) mHospVo.id));
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        // The title comes from the passed-in summary, so it shows before the detail loads and is
        // not updated afterwards.
        actionBar.setTitle(mHospVo.title);
        mHospIv = (SimpleDraweeView) findViewById(R.id.iv_hosp);
        mMobileTv = (TextView) findViewById(R.id.tv_mobile);
        mTrafficTv = (TextView) findViewById(R.id.tv_traffic);
        mAddressIv = (MapView) findViewById(R.id.iv_address);
        mWebView = (WebView) findViewById(R.id.webView);
    }

    /**
     * 获取可用地图列表
     */
    private ArrayList<String> getMapApps() {
        // Holds a single entry, so index 0 is the only position showDialog handles.
        ArrayList<String> appList = new ArrayList<>();
        appList.add("百度地图");
        return appList;
    }

    /**
     * 是否安装指定应用
     */
    private boolean hasInstalled(String packageName) {
        // Checks for the app's data directory by path instead of asking the package manager; a
        // missing or unreadable directory gives false.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 显示提示框
     */
    private void showDialog() {
        // Requires mBDLocation to be non-null; the map tap handler checks this before calling
        // here.
        SingleChoiceListDialog singleChoiceListDialog = new SingleChoiceListDialog(this, "请选择地图软件", mAppList);
        singleChoiceListDialog.setOnListItemClickListener(new SingleChoiceListDialog.OnListItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first entry (Baidu Maps) is handled; any other position is ignored.
                if (position == 0) {
                    if (hasInstalled("com.baidu.BaiduMap")) {
                        try {
                            //路线规划
                            Intent intent = Intent.getIntent("intent://map/direction?" +
                                    "origin=latlng:" + mBDLocation.getLatitude() + "," + mBDLocation.getLongitude() + "|name:我的位置&" +
                                    "destination=latlng:" + mHospVo.latitude + "," + mHospVo.longitude + "|name:目的地&" +
                                    "mode=driving&" +
                                    "destination_region=" + getResources().getString(R.string.app_name) + "&" +
                                    "referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent); //启动调用
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showShortToast("没有安装百度地图客户端");
                    }
                }
            }
        });
        singleChoiceListDialog.show();
    }

    /**
     * 定位的监听器
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null result or a server, network or criteria error keeps the previous fix, so the
            // route may start from an older position.
            if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError
                    && bdLocation.getLocType() != BDLocation.TypeNetWorkException
                    && bdLocation.getLocType() != BDLocation.TypeCriteriaException) {
                mBDLocation = bdLocation;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // Location starts directly only below API 23 when both permissions are already granted.
        // Every other case, including every API 23+ device, goes through the permission request,
        // and location then starts from onRequestPermissionsResult.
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

        if (requestCode == 1) {
            // Only the first result, fine location, decides whether location starts.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationService();
            } else {
                showShortToast(getResources().getString(R.string.request_location_permission_fail));
            }
        }
    }

    /**
     * Each call registers mListener and starts the shared service; onStop undoes both, so every
     * onStart/onStop pair leaves the service as it found it.
     */
    private void startLocationService() {
        // -----------location config ------------
        locationService = ((AppApplication) getApplication()).locationService;
        //获取locationservice实例
        locationService.registerListener(mListener);
        //注册监听
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    @Override
    protected void onStop() {
        // 停止时注销定位
        if (locationService != null) {
            locationService.unregisterListener(mListener); //注销掉监听
            locationService.stop(); //停止定位服务
        }
        super.onStop();
    }

    /**
     * Fetches the full hospital record for mHospVo.id with the user's sn. The action bar's refresh
     * animation runs from onPreExecute until onPostExecute.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<HospVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startImageRefresh();
        }

        @Override
        protected ResultModel<HospVo> doInBackground(Void... voids) {
            return HttpApi.getInstance().parserData(HospVo.class, "auth/hos/detail", new BsoftNameValuePair("oid", "" + mHospVo.id), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<HospVo> resultModel) {
            super.onPostExecute(resultModel);

            if (resultModel != null) {
                // A statue of 1 marks success. A successful response without data shows the empty
                // view, while a missing response or any other status shows the error view.
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        mHospVo = resultModel.data;

                        setData();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

            // Runs after every branch, so the refresh animation stops whatever the outcome.
            actionBar.endImageRefresh();
        }
    }

    /**
     * Called only with freshly fetched data. It fills the photo and text fields, points the map at
     * the hospital with a marker, wires the map tap to the route chooser, and renders the
     * introduction.
     */
    private void setData() {
        // With no picture URL no controller is set and mControllerListener never resizes the view.
        if (!TextUtils.isEmpty(mHospVo.picurl)) {
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(mHospVo.picurl)).setControllerListener(mControllerListener).build();
            mHospIv.setController(controller);
        }
        mMobileTv.setText(mHospVo.telephone);
        mTrafficTv.setText(mHospVo.traffic);

        //百度地图
        mBaiduMap = mAddressIv.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置为普通地图
        // The same point centres the camera at zoom 18 and places the marker, so the marker opens
        // in the middle of the map.
        LatLng point = new LatLng(mHospVo.latitude, mHospVo.longitude);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(point)
                .zoom(18)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        //定义Maker坐标点
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.address);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // A tap anywhere on the map opens the chooser only once a fix exists, because the
                // route needs an origin.
                if (mBDLocation != null) {
                    mAppList = getMapApps();
                    if (mAppList != null && mAppList.size() > 0) {
                        showDialog();
                    }
                } else {
                    showShortToast("抱歉，未定位到当前位置");
                }
            }

            /**
             * 地图内 Poi 单击事件回调函数
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves POI taps unconsumed, so the map's default handling still
                // applies.
                return false;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The introduction is loaded as an HTML string with JavaScript on and caching off; with a
        // null base URL, relative links in it have no site to resolve against.
        mWebView.loadDataWithBaseURL(null, mHospVo.introduce, "text/html", "UTF-8", null);
    }

    /**
     * 更新控件大小
     */
    private void updateViewSize(@Nullable ImageInfo imageInfo) {
        // Without image info the layout keeps its current size.
        if (imageInfo != null) {
            mHospIv.getLayoutParams().width = ScreenSizeUtil.getScreenWidth(baseContext);
            mHospIv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            //重新计算宽高比例
            mHospIv.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }

    /**
     * 由于Fresco加载图片的时候是不知道图像像素的大小的，所以，不能使用imageview的LP来指定图像的长宽比例
     */
    ControllerListener mControllerListener = new BaseControllerListener() {
        // Both progressive and final images trigger a resize, so the view gets its proportions
        // from the first decoded frame rather than waiting for the full image.
        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
            super.onIntermediateImageSet(id, imageInfo);
            updateViewSize((ImageInfo) imageInfo);
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            updateViewSize((ImageInfo) imageInfo);
        }
    };
}
