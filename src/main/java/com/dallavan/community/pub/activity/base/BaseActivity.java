/*
 * Base for the app's screens. onCreate loads the AppApplication and its logged-in user, and
 * subclasses read them after calling super.onCreate. It offers several shared helpers: state views
 * that prefer mEmptyLayout over viewHelper, a loading dialog, a logout dialog driven by a push
 * intent, Baidu location setup, a permission dialog, and cached view lookup by id. onDestroy
 * dismisses the dialogs, clears urlMap and stops the location client. Subclasses implement
 * findView, which both subclasses here call from onCreate right after setContentView.
 */
package com.dallavan.community.pub.activity.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.account.LoginActivity;
import com.dallavan.community.pub.model.account.LoginUser;
import com.dallavan.community.pub.model.push.PushInfoVo;
import com.dallavan.community.pub.util.IsVisitor;
import com.dallavan.community.pub.view.CustomProgressDialog;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends com.app.tanklib.activity.BaseActivity {
    public CustomProgressDialog customProgressDialog;
    public AppApplication application;
    public LoginUser loginUser;
    public IndexUrlCache urlMap;
    public boolean isReceiver = false;
    public LocationClient mLocClient;
    public BDLocation mBdLocation;
    public LocationClientOption option;
    /**
     * Shared by getView and $. It stores only lookups that found a view, so a missing id is
     * searched again on the next call.
     */
    private SparseArray<View> mViewCache = new SparseArray<>();
    /**
     * The logout dialog, kept so loginDiglog can dismiss an earlier one and onDestroy can close
     * it.
     */
    Dialog loginBuilder;
    View loginDialog;
    LayoutInflater baseLayoutInflater;
    public LoadViewHelper viewHelper;
    public EmptyLayout mEmptyLayout;
    public IsVisitor isVisitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (AppApplication) getApplication();
        // Read once at creation, so a login change later in the app is not seen by an activity
        // that already exists.
        loginUser = application.getLoginUser();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View addClickEffect(View v) {
        // Fades the view to alpha 0.3 on press and back to 1.0 on release or cancel. Returning
        // false leaves the event unconsumed, so the view's click handling still runs.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startAnim(v, 1.0f, 0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startAnim(v, 0.3f, 1.0f);
                        break;
                }
                return false;
            }
        });
        return v;
    }


    /**
     * 隐藏键盘
     */
    public void hidekybroad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = this.getCurrentFocus();
        // Hiding needs a window token, so this acts only when a view holds focus and the input
        // method is active.
        if (imm.isActive() && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示加载提示框
     */
    public void showLoadingDialog() {
        // Reuses the one dialog once it exists and creates it on first use. Both branches skip
        // showing once the FragmentManager reports itself destroyed.
        if (customProgressDialog != null && !getSupportFragmentManager().isDestroyed()) {
            customProgressDialog.show();
        } else if (!getSupportFragmentManager().isDestroyed()) {
            customProgressDialog = new CustomProgressDialog(this, R.style.loading_dialog, "加载中...", R.drawable.loading_frame);
            customProgressDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public void closeLoadingDialog() {
        if (customProgressDialog != null && !getSupportFragmentManager().isDestroyed()) {
            customProgressDialog.cancel();
        }
    }

    @Override
    public void findActionBar() {
        // Needs a layout with R.id.actionbar already set, so subclasses call this after
        // setContentView.
        actionBar = (BsoftActionBar) findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(R.color.actionbar_bg));
        actionBar.setTitleColor(getResources().getColor(R.color.actionbar_title));
    }

    private void startAnim(View v, float from, float to) {
        // A 150 ms alpha fade from one value to the other; the addClickEffect touch listener uses
        // it.
        ObjectAnimator mRotateAnim = ObjectAnimator.ofFloat(v, "alpha", from, to);
        mRotateAnim.setDuration(150);
        mRotateAnim.start();
    }

    @Override
    public String getSSOLoginAction() {
        return "com.dallavan.community.pub.logout.action";
    }

    @Override
    public void loginDiglog(Intent intent) {
        // Acts only when the intent carries pushInfo. Any earlier dialog is dismissed first, so
        // only one logout dialog is on screen.
        PushInfoVo pushInfoVo = (PushInfoVo) intent.getSerializableExtra("pushInfo");
        if (pushInfoVo != null) {
            if (loginBuilder != null) {
                loginBuilder.dismiss();
            }
            logout(pushInfoVo.description);
        }
    }

    @Override
    public String getCloseAction() {
        return "com.dallavan.community.pub.close.action";
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps dialogs from outliving the activity's window.
        if (loginBuilder != null) {
            loginBuilder.dismiss();
        }
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }

        // urlMap and mLocClient stay null unless something assigns them; initLocation is what sets
        // mLocClient.
        if (urlMap != null) {
            urlMap.cleanAll();
        }
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    @Override
    public int getActionBarBg() {
        return 0;
    }

    @Override
    public int getCenterTitleColor() {
        return 0;
    }

    public int getDialogWidth() {
        // The width is 75% of the screen in integer math; for example, 1080 px gives 1080*75/100 =
        // 810.
        return AppApplication.getWidthPixels() * 75 / 100;
    }

    @Override
    public void showErrorView() {
        // All four state-view methods follow one rule: mEmptyLayout wins when set, then
        // viewHelper, and if neither is set nothing is shown.
        if (mEmptyLayout != null) {
            mEmptyLayout.showError("加载失败，点击重试");
        } else if (viewHelper != null) {
            viewHelper.showError("加载失败，点击重试");
        }
    }

    @Override
    public void showErrorView(String errorContent) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError(errorContent);
        } else if (viewHelper != null) {
            viewHelper.showError(errorContent);
        }
    }

    @Override
    public void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        } else if (viewHelper != null) {
            viewHelper.showEmpty();
        }
    }

    @Override
    public void showLoadingView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        } else if (viewHelper != null) {
            viewHelper.showLoading();
        }
    }

    public void hideView() {
        if (mEmptyLayout != null) {
            // Unlike the other state methods, this one acts only on mEmptyLayout and ignores
            // viewHelper.
            mEmptyLayout.showNoror();
        }
    }

    /**
     * sso登陆 自定义警告框
     *
     * @param msg
     */
    void logout(String msg) {
        // The inflater is created on first use and reused by later calls.
        if (baseLayoutInflater == null) {
            baseLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }
        // Each call builds a new dialog. It is not cancelable, so the delect button is the only
        // way to close it. It is shown before its content view is set.
        loginBuilder = new Dialog(baseContext, R.style.alertDialogTheme);
        loginBuilder.setCancelable(false);
        loginBuilder.show();
        loginDialog = baseLayoutInflater.inflate(R.layout.logout_push_alert1, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        loginBuilder.setContentView(loginDialog, layoutParams);
        ((TextView) loginDialog.findViewById(R.id.message))
                .setText(msg);
        loginDialog.findViewById(R.id.delect)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginBuilder.dismiss();
                        // This clears the app's stored user info and the cached index, weather and
                        // dynamic strings before the broadcast and the move to the login screen.
                        application.clearInfo();
                        TPreferences.getInstance().setStringData("index", null);
                        TPreferences.getInstance().setStringData("weather", null);
                        TPreferences.getInstance().setStringData("dynamic", null);
                        // 发送退出广播（要退出的）
                        sendBroadcast(new Intent("com.dallavan.community.pub.close.action"));
                        Intent intent = new Intent(baseContext, LoginActivity.class);
                        startActivity(intent);
                    }
                });
    }

    protected void showShortToast(String msg) {
        application.showShortToast(msg);
    }

    protected void showLongToast(String msg) {
        application.showLongToast(msg);
    }

    /**
     * 初始化百度地图定位
     */
    public void initLocation() {
        // The options are built once and reused, but each call makes a new LocationClient that
        // replaces mLocClient. onDestroy stops only the latest one. The client is not started
        // here.
        if (option == null) {
            option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setAddrType("all");// 设置定位结果包含地址信息
            option.setProdName("通过GPS定位我当前的位置");
            // 设置是否当GPS有效时按照1S/1次频率输出GPS结果
            option.disableCache(true);
            // Asks for a location every 1000 ms.
            option.setScanSpan(1000);
        }
        mLocClient = new LocationClient(baseContext);
        mLocClient.setLocOption(option);
    }

    public void showPermissionRequest(String permissionName) {
        Map<String, String> mapP = new HashMap<>();
        // Each key joins a view id and its name as "id:name", mapped to the text for that view in
        // the dialog layout.
        mapP.put(R.id.tv_cancel + ":tv_cancel", "取消");
        mapP.put(R.id.tv_confirm + ":tv_confirm", "配置权限");
        mapP.put(R.id.tv_title + ":tv_title", "温馨提示");
        mapP.put(R.id.tv_content + ":tv_content", "\"" + getAppName() + "\"需要使用" + permissionName + "权限，您是否同意？您可在\"设置>\"应用>\"权限\"中配置权限。");
        isVisitor = IsVisitor.getIsVisitroInstance();
        isVisitor.initDialog(baseContext, R.layout.layout_goto_login_dialog, mapP, isVisitorOnclick);
        isVisitor.showDialog();
    }

    public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The switch uses the clicked view's tag, which must hold its view id as an Integer. A
            // missing or non-Integer tag makes this cast throw.
            int clickViewId = (int) v.getTag();
            switch (clickViewId) {
                case R.id.tv_confirm://配置权限
                    isVisitor.dimissDialog();
                    // Opens this app's own page in the system settings, where the user can grant
                    // the permission.
                    Uri packageURI = Uri.parse("package:" + baseContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);
                    break;

                case R.id.tv_cancel:
                    isVisitor.dimissDialog();
                    break;
            }
        }
    };

    public String getAppName() {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = getApplicationContext().getPackageManager();
            // Flag 0 asks for the basic application info; its label becomes the app name shown in
            // the permission message.
            info = pm.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        String appName = (String) pm.getApplicationLabel(info);
        return appName;
    }

    /**
     * Behaves the same as $. The cast is unchecked, so a wrong type parameter fails only where the
     * caller uses the result, and an id that is not found returns null.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                mViewCache.put(viewId, view);
            }
        }
        return (T) view;
    }

    public TextView setText(int id, String text) {
        // The id must name a TextView in the current layout, because the result is cast and used
        // without a null check.
        TextView tV = (TextView) $(id);
        tV.setText(text);
        return tV;
    }

    public <T extends View> T $(int viewId) {
        View view = mViewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                mViewCache.put(viewId, view);
            }
        }
        return (T) view;
    }

    /**
     * Called by subclasses, not by this class. Both subclasses call it from onCreate after
     * setContentView, to look up views and fill them.
     */
    @Override
    public abstract void findView();
}
