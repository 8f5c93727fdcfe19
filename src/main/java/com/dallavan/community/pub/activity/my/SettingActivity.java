/*
 * Settings screen reached from the My tab, whose one action is logging out. The logout button
 * opens a confirm dialog, and only the dialog's confirm button runs logout. logout clears the
 * stored user, broadcasts the close action and hands over to the login screen, while the action
 * bar's back button returns through back().
 */
package com.dallavan.community.pub.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.Constants;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.account.LoginActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 设置（我的 页打开）：退出登录。
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // findView needs the layout set on the line above, because it looks up the action bar and
        // the logout button in it.
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("设置");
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
        findViewById(R.id.bt_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button is wired to logout; the cancel button is passed null.
                showDialog("退出登录", "确定退出当前账号吗？", "退出", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                    }
                }, null);
            }
        });
    }

    /**
     * As BaseActivity's re-login does: the saved user goes, the open screens (the main tabs among
     * them) close on the close broadcast, and the login screen opens.
     */
    void logout() {
        application.clearInfo();
        sendBroadcast(new Intent(Constants.CLOSE_ACTION));
        Intent intent = new Intent(baseContext, LoginActivity.class);
        startActivity(intent);
        // finish comes after startActivity, so this screen leaves the back stack and back from the
        // login screen cannot return here.
        finish();
    }
}
