/*
 * Lets the user choose between a pregnant-woman reminder and a child (0-6) reminder, then opens
 * SetHealthRemindDataActivity. Only the child row passes the "type" extra. The receiver is
 * registered in onCreate and unregistered in onDestroy. It closes this screen when the date screen
 * broadcasts the new reminder, so the user lands back on the reminder list rather than on this
 * chooser.
 */
package com.dallavan.community.pub.activity.my.healthremind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 添加健康提醒
 */
public class AddHealthRemindActivity extends BaseActivity {

    RelativeLayout rlGravida;
    RelativeLayout rlChildren;

    /**
     * Finishes this activity on the add-health-remind broadcast, which SetHealthRemindDataActivity
     * sends after the user confirms a date.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals("com.dallavan.community.pub.action.add.healthremind")) {//设置好配置后
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addhealthremind);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.community.pub.action.add.healthremind");
        // From Android 13 (TIRAMISU) a receiver flag is required, and RECEIVER_NOT_EXPORTED keeps
        // other apps from reaching this receiver. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }

        findView();
        setClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving the receiver registered would leak it
        // after the activity is gone.
        unregisterReceiver(broadcastReceiver);
    }

    private void setClick() {
        actionBar.setTitle("类型选择");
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
        rlGravida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pregnant row sends no "type" extra, and the date screen treats a missing or
                // empty type as the pregnant case.
                Intent intent = new Intent(baseContext, SetHealthRemindDataActivity.class);
                startActivity(intent);
            }
        });
        rlChildren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SetHealthRemindDataActivity.class);
                // Any non-empty value switches the date screen to the child case; only emptiness
                // is tested there, so "1" itself carries no further meaning.
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {
        // The action bar and both rows must be looked up before setClick, which uses all of them.
        findActionBar();
        rlGravida = (RelativeLayout) findViewById(R.id.rl_gravida);
        rlChildren = (RelativeLayout) findViewById(R.id.rl_children);
    }
}
