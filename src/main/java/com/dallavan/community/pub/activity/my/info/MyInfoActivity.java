/*
 * Profile editor for the logged-in user. setView copies loginUser into the fields. The sex row
 * opens MyInfoSexActivity, whose answer comes back as a broadcast that broadcastReceiver turns
 * into sexcode. save checks the input in order and starts SaveTask, which posts to
 * auth/ainfo/update. On success the task writes the same values into loginUser, stores it through
 * the application, broadcasts the new name and reloads the fields. The receiver is registered in
 * onCreate and unregistered in onDestroy, which also cancels a running save.
 */
package com.dallavan.community.pub.activity.my.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;

/**
 * 个人信息：显示登录用户的信息，补全后保存到平台（auth/ainfo/update）和本地的登录用户。
 * The real name and the ID card number are required: appointments, reports, the health file and
 * vaccinations send the user here while either is missing.
 */
public class MyInfoActivity extends BaseActivity {
    private TextView tvUsername, tvSex;
    private EditText etRealname, etIdcard, etMobile;
    /**
     * 0 while unset, 1 for male and 2 for female, as setSexText reads it.
     */
    private int sexcode;
    private SaveTask saveTask;

    /**
     * MyInfoSexActivity answers with index 3 and the sex code as value.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.community.pub.my.info".equals(intent.getAction())
                    && intent.getIntExtra("index", 0) == 3) {
                String value = intent.getStringExtra("value");
                if (!StringUtil.isEmpty(value)) {
                    // parseInt throws on a non-numeric value; MyInfoSexActivity only sends "1" or
                    // "2".
                    sexcode = Integer.parseInt(value);
                    setSexText();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo);
        findView();
        // setView must follow findView, because it fills the views that findView looks up.
        setView();
        IntentFilter filter = new IntentFilter("com.dallavan.community.pub.my.info");
        // Android 13 added the export flag for receivers registered at runtime. Here the receiver
        // is not exported, so only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("个人信息");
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
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        etRealname = (EditText) findViewById(R.id.et_realname);
        etIdcard = (EditText) findViewById(R.id.et_idcard);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        findViewById(R.id.rl_sex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, MyInfoSexActivity.class);
                // An unset sex (0) opens the picker with male ticked.
                intent.putExtra("sex", sexcode == 2 ? 2 : 1);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void setView() {
        tvUsername.setText(loginUser.username);
        etRealname.setText(loginUser.realname);
        etIdcard.setText(loginUser.idcard);
        etMobile.setText(loginUser.mobile);
        sexcode = loginUser.sexcode;
        setSexText();
    }

    private void setSexText() {
        tvSex.setText(sexcode == 1 ? "男" : sexcode == 2 ? "女" : "请选择");
    }

    /**
     * Refuses an empty name or ID number, an ID number that fails the check and a bad mobile
     * number, each with its message; otherwise saves.
     */
    private void save() {
        String realname = etRealname.getText().toString().trim();
        // Upper-cased before both checking and saving, so a trailing lowercase x is checked and
        // sent as X.
        String idcard = etIdcard.getText().toString().trim().toUpperCase();
        String mobile = etMobile.getText().toString().trim();
        if (StringUtil.isEmpty(realname)) {
            etRealname.requestFocus();
            Toast.makeText(baseContext, "真实姓名为空，请输入", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(idcard)) {
            etIdcard.requestFocus();
            Toast.makeText(baseContext, "证件号码为空，请输入", Toast.LENGTH_SHORT).show();
            return;
        }
        // IDCardValidate returns an error message, and an empty result means the number passed.
        String idcardError = IDCard.IDCardValidate(idcard);
        if (!StringUtil.isEmpty(idcardError)) {
            etIdcard.requestFocus();
            Toast.makeText(baseContext, idcardError, Toast.LENGTH_SHORT).show();
            return;
        }
        // The mobile number is optional: only a non-empty one is checked.
        if (!StringUtil.isEmpty(mobile) && !StringUtil.isMobilPhoneNumber(mobile)) {
            etMobile.requestFocus();
            Toast.makeText(baseContext, "手机号不合法", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no sex chosen yet, the ID number tells it.
        if (sexcode == 0) {
            // Any label other than 男 maps to 2. The derived sex is shown on screen before the
            // request starts.
            sexcode = "男".equals(IDCard.getSex(idcard)) ? 1 : 2;
            setSexText();
        }
        // An earlier save still in progress is cancelled before the new one starts.
        AsyncTaskUtil.cancelTask(saveTask);
        // The values are captured now, so edits made while the request runs do not change what is
        // sent or later written into loginUser.
        saveTask = new SaveTask(realname, idcard, mobile, sexcode);
        saveTask.execute();
    }

    private class SaveTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        private final String realname, idcard, mobile;
        private final int sex;

        SaveTask(String realname, String idcard, String mobile, int sex) {
            this.realname = realname;
            this.idcard = idcard;
            this.mobile = mobile;
            this.sex = sex;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute closes it.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(NullModel.class, "auth/ainfo/update",
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn),
                    new BsoftNameValuePair("realname", realname),
                    new BsoftNameValuePair("sexcode", String.valueOf(sex)),
                    new BsoftNameValuePair("idcard", idcard),
                    new BsoftNameValuePair("mobile", mobile));
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Only statue 1 counts as success, and loginUser is changed only then, so a failed
            // save leaves the stored user as it was.
            if (result != null && result.statue == 1) {
                // The saved fields go into the login user, which AppApplication keeps on disk.
                loginUser.realname = realname;
                loginUser.idcard = idcard;
                loginUser.mobile = mobile;
                loginUser.sexcode = sex;
                application.setLoginUser(loginUser);
                // The My tab shows the new name.
                Intent intent = new Intent("com.dallavan.community.pub.my.name");
                intent.setPackage(getPackageName());
                intent.putExtra("name", realname);
                sendBroadcast(intent);
                // Reloading from the updated loginUser shows the values as they were saved:
                // trimmed, and with the ID number upper-cased.
                setView();
                Toast.makeText(baseContext, "保存成功", Toast.LENGTH_SHORT).show();
            } else if (result != null && !StringUtil.isEmpty(result.message)) {
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(saveTask);
        unregisterReceiver(broadcastReceiver);
    }
}
