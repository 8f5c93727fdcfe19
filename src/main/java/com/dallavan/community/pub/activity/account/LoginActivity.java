/*
 * Signs a user in with a username or phone number and a password. login() checks the two fields
 * and starts LoginTask. On a background thread, LoginTask posts them to "login" and, on success,
 * also fetches the module configuration with the returned sn. onPostExecute stores the user, the
 * token and a "first" flag. It then opens the main tabs or simply closes, depending on whether
 * this screen is the task root. loginTask holds the running task so onDestroy can cancel it.
 */
package com.dallavan.community.pub.activity.account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.MainTabActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.account.LoginUser;
import com.dallavan.community.pub.model.account.MoudelConfigVo;

/**
 * 登录：用户名或手机号 + 密码
 */
public class LoginActivity extends BaseActivity {
    EditText usernameEdit;
    EditText passwordEdit;
    LoginTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("登录");
        usernameEdit = (EditText) findViewById(R.id.username);
        passwordEdit = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    void login() {
        // Only the username is trimmed; the password is sent exactly as typed, so leading or
        // trailing spaces are part of it.
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Checks run in order and stop at the first empty field, which gets focus so the user can
        // type straight into it.
        if (StringUtil.isEmpty(username)) {
            showShortToast("请输入用户名或手机号");
            usernameEdit.requestFocus();
            return;
        }
        if (StringUtil.isEmpty(password)) {
            showShortToast("请输入密码");
            passwordEdit.requestFocus();
            return;
        }
        hidekybroad();
        loginTask = new LoginTask();
        // params[0] must be the username and params[1] the password; doInBackground reads them by
        // position.
        loginTask.execute(username, password);
    }

    private class LoginTask extends AsyncTask<String, Void, ResultModel<LoginUser>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<LoginUser> doInBackground(String... params) {
            // Success means statue is 1 and data is non-null; onPostExecute repeats the same test
            // before using the user.
            ResultModel<LoginUser> result = HttpApi.getInstance().parserData(LoginUser.class, "login",
                    new BsoftNameValuePair("username", params[0]),
                    new BsoftNameValuePair("password", params[1]));
            // the module switches of the Home and My tabs, as AppApplication fetches them for a saved user
            if (result.statue == 1 && result.data != null) {
                // Fetched here on the background thread, so the config is already set before
                // onPostExecute opens the main tabs. The config reply's statue is not checked, so
                // a failed fetch does not fail the login.
                AppApplication.moudelConfigVo = (MoudelConfigVo) HttpApi.getInstance().parserData(MoudelConfigVo.class,
                        "moduleConfig", new BsoftNameValuePair("sn", result.data.sn)).data;
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<LoginUser> result) {
            super.onPostExecute(result);
            // The dialog is closed before branching, so both success and failure dismiss it.
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                application.setLoginUser(result.data);
                // HttpApi sends the token with every call
                TPreferences.getInstance().setStringData("token", result.data.token);
                // read by LoadingActivity: a saved user goes straight to the main tabs next time
                TPreferences.getInstance().setStringData("first", "1");
                // Opened over another screen (the re-login dialog), the login goes back to it;
                // as the first screen of the app, it opens the main tabs.
                if (isTaskRoot()) {
                    Intent intent = new Intent(baseContext, MainTabActivity.class);
                    startActivity(intent);
                }
                // finish runs in both the root and non-root cases, so the login screen never stays
                // on the stack after a successful sign-in.
                finish();
            } else {
                // the platform's reason, e.g. a wrong password
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops an in-flight login when the screen is destroyed.
        AsyncTaskUtil.cancelTask(loginTask);
    }
}
