/*
 * Startup screen. It goes full screen, loads the city cache on a background thread, asks for the
 * phone-state permission and fades the logo in over 1800 ms. When the fade ends, it picks the next
 * screen from stored preferences and closes itself. The permission result only writes the device
 * id to preferences; the redirect does not wait for it or for the city cache.
 */
package com.dallavan.community.pub.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.permission.PermissionsManager;
import com.app.tanklib.util.permission.PermissionsResultAction;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.account.LoginActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.guide.GuideActivity;
import com.dallavan.community.pub.cache.CityCache;

/**
 * 
 * 启动类
 * 
 */
public class LoadingActivity extends BaseActivity {
  LinearLayout logoView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.loading);
    // The cache is loaded off the main thread so the splash is not blocked. Nothing waits for it
    // to finish before moving to the next screen.
    new Thread() {
      @Override
      public void run() {
        CityCache.getInstance(); //加载地址数据
      }
    }.start();
    getPermission();
    // The logo's opacity goes from 0.3 to 1.0. When the animation ends, redirectTo is called, so
    // the splash lasts about 1.8 seconds.
    AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
    aa.setDuration(1800);
    findViewById(R.id.loadingImg).startAnimation(aa);
    aa.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        redirectTo();
      }
    });
  }

  @Override
  public void findView() {

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The method never calls super, so Activity's default key handling is skipped for every key on
    // this screen.
    return false;
  }

  public void getPermission() {
    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
      this, new String[]{Manifest.permission.READ_PHONE_STATE},
      new PermissionsResultAction() {
        @Override
        public void onGranted() {
          // Saves the platform device id under the key "deviceId".
          new TPreferences(baseContext).setStringData("deviceId", application.getSysDeviceId(getApplicationContext()));
        }

        @Override
        public void onDenied(String permission) {
          // On denial, "0" is written so that the "deviceId" key always holds a value.
          new TPreferences(baseContext).setStringData("deviceId", "0");
          Toast.makeText(baseContext, "获设备信息失败", Toast.LENGTH_SHORT).show();
        }

      });
  }

  /**
   * 跳转判断
   */
  private void redirectTo() {
    // The "first" flag decides the route. With a stored loginUser and first equal to "1", the next
    // screen is MainTabActivity. With no loginUser and first equal to "1", it is LoginActivity.
    // For any other value of first, for example empty or "0", it is GuideActivity.
    String loginUser = TPreferences.getInstance().getStringData("loginUser");
    if (!StringUtil.isEmpty(loginUser)) {
      if (!StringUtil.isEmpty(TPreferences.getInstance().getStringData("first"))
        && "1".equals(TPreferences.getInstance().getStringData("first"))) {
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
      } else {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
      }
    } else {
      if (!StringUtil.isEmpty(TPreferences.getInstance().getStringData("first"))
        && "1".equals(TPreferences.getInstance().getStringData("first"))
        ) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
      } else {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
      }
    }
    // Finishing the splash means Back from the next screen does not return here.
    finish();
  }
}
