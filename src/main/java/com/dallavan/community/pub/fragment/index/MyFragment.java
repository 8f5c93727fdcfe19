/*
 * Shows the signed-in user's profile tab. The tab has the user's name, avatar and sex icon, and
 * rows that open settings, personal info, appointments, immunity, health reminders, cards, family
 * and referral screens. Once the host activity exists, views are looked up and click handlers
 * attached. The first startHint call then registers a broadcast receiver and fills the name and
 * avatar from loginUser. Later broadcasts either reload the avatar from a file in the app's store
 * directory or replace the name. Several rows open their screen only when the matching
 * AppApplication.moudelConfigVo field permits it; otherwise they show a short "in development"
 * toast.
 */
package com.dallavan.community.pub.fragment.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.MainTabActivity;
import com.dallavan.community.pub.activity.app.appoint.AppointHistoryActivity;
import com.dallavan.community.pub.activity.app.immunity.ImmunityHospActivity;
import com.dallavan.community.pub.activity.app.transformer.TransferTreamentActivity;
import com.dallavan.community.pub.activity.my.SettingActivity;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.activity.my.healthremind.HealthRemindActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoActivity;
import com.dallavan.community.pub.activity.my.myfamily.MyFamilyActivity;
import com.dallavan.community.pub.fragment.base.IndexBaseFragment;
import com.facebook.drawee.view.SimpleDraweeView;

public class MyFragment extends IndexBaseFragment {

  /**
   * Handles two app-defined actions once startHint has registered it. One action reloads the
   * avatar from the locally stored header file; the other sets a new display name taken from the
   * "name" extra.
   */
  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if ("com.dallavan.community.pub.action.header".equals(intent.getAction())) {
        headerView.setImageURI(Uri.parse("file://" + getSDHeaderImageUrl()));
      } else if ("com.dallavan.community.pub.my.name".equals(intent.getAction())) {
        String name = intent.getStringExtra("name");
        // An empty or missing name extra leaves the current name unchanged.
        if (!StringUtil.isEmpty(name)) {
          nameView.setText(name);
        }
      }
    }

  };

  private TextView nameView;
  private SimpleDraweeView headerView;
  private Bitmap bitmap;
  ImageView ivSex;
  private RelativeLayout rlFillinformation, rlCardManage, rlSetting,rlMyFamily,rlTransferTreament,rlHealthremind;
  private RelativeLayout mAppointLayout, mImmunityLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    mainView = inflater.inflate(R.layout.my, container, false);
    return mainView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // findView must run before setClick, because the listeners are attached to the fields that
    // findView fills; both rely on mainView having been inflated in onCreateView.
    findView();
    setClick();
  }

  @Override
  public void startHint() {
    // The isLoaded flag makes registration and the first fill happen once, so repeated startHint
    // calls don't register the receiver again.
    if (!isLoaded) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.dallavan.community.pub.action.header");
      intentFilter.addAction("com.dallavan.community.pub.my.name");
      baseContext.registerReceiver(broadcastReceiver, intentFilter);
      isLoaded = true;
      setView();
    }
  }

  @Override
  public void endHint() {

  }

  void setView() {
    // With no logged-in user the layout defaults stay in place; an empty header URL likewise keeps
    // the default avatar.
    if (loginUser != null) {
      nameView.setText(loginUser.realname);

      if (!StringUtil.isEmpty(loginUser.header)) {
        headerView.setImageURI(Uri.parse(loginUser.header));
      }
    }
  }

  public String getSDHeaderImageUrl() {
    // No separator is inserted here, so the result is a usable path only if getStoreDir already
    // ends with one.
    return application.getStoreDir() + "headerView.jpg";
  }

  void setClick() {
    // The avatar click hands off to the host's camera flow, so this fragment must sit inside a
    // MainTabActivity; otherwise the cast throws ClassCastException.
    headerView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        ((MainTabActivity) getActivity()).showCamera();
      }
    });
    rlSetting.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
      }
    });
    rlFillinformation.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), MyInfoActivity.class);
        startActivity(intent);
      }
    });
    mAppointLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The row is enabled when the config object exists and myRegistration is anything other
        // than "0", including null. A missing config or a "0" value falls through to the toast.
        // The rows for immunity, cards, family and referral below use the same rule, each with its
        // own field.
        if(AppApplication.moudelConfigVo!=null && !TextUtils.equals(AppApplication.moudelConfigVo.myRegistration, "0")){
          Intent intent=new Intent(baseContext, AppointHistoryActivity.class);
          startActivity(intent);
        }else {
          Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
        }
      }
    });
    mImmunityLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(AppApplication.moudelConfigVo!=null && !TextUtils.equals(AppApplication.moudelConfigVo.myExemption, "0")){
          Intent intent=new Intent(baseContext, ImmunityHospActivity.class);
          // The immunity screen is opened with business set to 2. The settings, info and reminder
          // rows open without any config gate.
          intent.putExtra("business",2);
          startActivity(intent);
        }else {
          Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
        }
      }
    });

    rlHealthremind.setOnClickListener(new View.OnClickListener(){ //跳转到健康提醒界面

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(baseContext,HealthRemindActivity.class);
        startActivity(intent);
      }
    });

    rlCardManage.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(AppApplication.moudelConfigVo!=null && !TextUtils.equals(AppApplication.moudelConfigVo.cardManagement, "0")){
          Intent intent = new Intent(baseContext, MyCardsActivity.class);
          startActivity(intent);
        }else {
          Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
        }

      }
    });
    rlMyFamily.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(AppApplication.moudelConfigVo!=null && !TextUtils.equals(AppApplication.moudelConfigVo.myFamily, "0")){
          Intent intent = new Intent(baseContext, MyFamilyActivity.class);
          startActivity(intent);
        }else {
          Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
        }
      }
    });
    rlTransferTreament.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if(AppApplication.moudelConfigVo!=null && !TextUtils.equals(AppApplication.moudelConfigVo.referralRecord, "0")){
          Intent intent = new Intent(baseContext, TransferTreamentActivity.class);
          startActivity(intent);
        }else {
          Toast.makeText(application, "开发中...", Toast.LENGTH_SHORT).show();
        }

      }
    });

  }

  public void findView() {
    nameView = (TextView) mainView.findViewById(R.id.name);
    headerView = (SimpleDraweeView) mainView.findViewById(R.id.header);
    rlFillinformation = (RelativeLayout) mainView
      .findViewById(R.id.rl_fillinformation);
    rlCardManage = (RelativeLayout) mainView.findViewById(R.id.rlCardManage);
    rlSetting = (RelativeLayout) mainView.findViewById(R.id.rl_setting);
    mAppointLayout = (RelativeLayout) mainView.findViewById(R.id.rl_my_appoint);
    mImmunityLayout = (RelativeLayout) mainView.findViewById(R.id.rl_my_immunity);
    rlHealthremind =(RelativeLayout) mainView.findViewById(R.id.rl_healthremind);
    rlMyFamily = (RelativeLayout) mainView.findViewById(R.id.rlMyFamily);
    rlTransferTreament = (RelativeLayout) mainView.findViewById(R.id.rlTransferTreament);
    ivSex = (ImageView) mainView.findViewById(R.id.iv_sex);
    // Only the two recognised sex values change the icon; any other value keeps the layout's
    // default image. Unlike in setView, loginUser must be non-null here.
    if(loginUser.getSex().equals("男")){
      ivSex.setImageResource(R.drawable.male);
    }else if(loginUser.getSex().equals("女")){
      ivSex.setImageResource(R.drawable.female);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Frees the bitmap's pixel memory if one was ever assigned.
    if (bitmap != null) {
      bitmap.recycle();
      bitmap = null;
    }
    // The receiver is unregistered only when isReceiver is set. Clearing the field afterwards
    // stops a later call from unregistering it a second time.
    if (broadcastReceiver != null && isReceiver) {
      baseContext.unregisterReceiver(broadcastReceiver);
      broadcastReceiver = null;
    }
  }


}
