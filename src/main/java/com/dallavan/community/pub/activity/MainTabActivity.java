/*
 * Hosts four tab fragments in one container and switches between them with hide and show rather
 * than replace, so each fragment keeps its state. onCreate reuses fragments restored by their
 * tags, or creates new ones without adding them. onResume shows the first tab once the activity
 * has started, and showTab adds each fragment on first use and moves the user-visible hint. A
 * broadcast keeps the unread badge on the message tab current. The avatar flow runs from
 * showCamera through onActivityResult, which saves the picture, to UploadTask, which posts it and
 * announces the new header when the upload succeeds.
 */
package com.dallavan.community.pub.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.IndexBaseFragment;
import com.dallavan.community.pub.fragment.index.HomeFragment;
import com.dallavan.community.pub.fragment.index.MessageFragment;
import com.dallavan.community.pub.fragment.index.MyFragment;
import com.dallavan.community.pub.fragment.index.ServiceFragment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 主界面：首页、服务、消息、我的 四个标签
 */
public class MainTabActivity extends BaseActivity {
    /**
     * Request codes that tell the two picture sources apart in onActivityResult.
     */
    static final int CAMERA = 1;
    static final int PHOTO = 2;

    /** the tab views, in bar order: 首页, 服务, 消息, 我的 */
    final int[] tabIds = {R.id.tab_home, R.id.tab_service, R.id.tab_message, R.id.tab_my};
    /**
     * Slot i holds the fragment for tabIds[i]; once added, that fragment is tagged "tab" + i.
     */
    IndexBaseFragment[] fragments = new IndexBaseFragment[4];
    /** the tab shown, -1 before the first */
    int current = -1;
    TextView messageCountView;
    UploadTask uploadTask;

    /**
     * The fragment of each tab, in bar order.
     */
    IndexBaseFragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ServiceFragment();
            case 2:
                return new MessageFragment();
            case 3:
                return new MyFragment();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After re-creation the FragmentManager may still hold the earlier fragments under
            // these tags; reusing them avoids adding duplicates.
            IndexBaseFragment restored = (IndexBaseFragment) fm.findFragmentByTag("tab" + i);
            if (restored != null) {
                // Hidden so that nothing shows before showTab picks the tab.
                ft.hide(restored);
                fragments[i] = restored;
            } else {
                // New fragments are only created here; showTab adds each one the first time it is
                // opened.
                fragments[i] = newTab(i);
            }
        }
        ft.commitAllowingStateLoss();
        findView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.community.pub.message.homecount");
        // Registered here and unregistered in onDestroy. The two calls must stay matched, since
        // unregistering a receiver that is not registered throws.
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void findView() {
        messageCountView = (TextView) findViewById(R.id.tab_message_count);
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        setMessageCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first tab is shown once the activity has started, because a tab's startHint uses
        // the views its fragment makes in onActivityCreated.
        if (current == -1) {
            // current starts at -1 in every new instance, so this also opens a tab after
            // re-creation; later resumes leave the shown tab alone.
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i] != null) {
                    showTab(i);
                    break;
                }
            }
        }
    }

    /**
     * Shows the tab's fragment and hides the one shown before. The hints follow the switch, after
     * the fragment is created: IndexBaseFragment drops any hint that comes before.
     */
    void showTab(int index) {
        IndexBaseFragment fragment = fragments[index];
        if (fragment == null) {
            Toast.makeText(baseContext, "开发中...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Selecting the tab already shown does nothing.
        if (index == current) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (current != -1) {
            ft.hide(fragments[current]);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            // Added under its tag so that onCreate can find it after re-creation.
            ft.add(R.id.realtabcontent, fragment, "tab" + index);
        }
        ft.commitAllowingStateLoss();
        // Runs the transaction at once, so the fragment's views exist before the hint below
        // reaches it.
        fm.executePendingTransactions();
        if (current != -1) {
            // The old tab loses its hint and selected look before the new tab gains them.
            fragments[current].setUserVisibleHint(false);
            findViewById(tabIds[current]).setSelected(false);
        }
        current = index;
        findViewById(tabIds[index]).setSelected(true);
        fragment.setUserVisibleHint(true);
    }

    void setMessageCount() {
        if (AppApplication.messageCount > 0) {
            messageCountView.setVisibility(View.VISIBLE);
            // Counts above 99 show as 99+, e.g. 150; zero or less hides the badge.
            messageCountView.setText(AppApplication.messageCount > 99 ? "99+" : String.valueOf(AppApplication.messageCount));
        } else {
            messageCountView.setVisibility(View.GONE);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.community.pub.message.homecount".equals(intent.getAction())) {
                setMessageCount();
            }
        }
    };

    /**
     * 设置头像：拍照或从相册选
     */
    public void showCamera() {
        ArrayList<String> items = new ArrayList<String>();
        items.add("拍照");
        items.add("从相册选择");
        showListDialog("设置头像", items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 0 is taken as the first item, the camera; any other tag opens the gallery.
                if ((Integer) v.getTag() == 0) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO);
                }
            }
        });
    }

    /**
     * The picture is saved where MyFragment reloads the header from, then uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result saves and uploads nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            if (requestCode == CAMERA && data.getExtras() != null) {
                // When no output file is given, the camera returns a small bitmap in the data
                // extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == PHOTO && data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            // A picture that cannot be read ends here with no message.
            if (bitmap == null) {
                return;
            }
            // Overwrites the same file each time, as a JPEG at quality 90.
            FileOutputStream out = new FileOutputStream(getHeaderPath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast("头像保存失败");
            return;
        }
        uploadTask = new UploadTask();
        uploadTask.execute();
    }

    String getHeaderPath() {
        // The file name is appended to getStoreDir's value as is, with no separator added.
        return application.getStoreDir() + "headerView.jpg";
    }

    private class UploadTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            // Posts the saved file with the login user's id and sn, off the main thread.
            return HttpApi.getInstance().postHeader(getHeaderPath(),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // statue 1 is the success case: the new header value is stored on the login user and
            // saved, and the broadcast lets other screens reload it. Any other value shows the
            // result's own toast.
            if (result.statue == 1) {
                loginUser.header = result.data;
                application.setLoginUser(loginUser);
                sendBroadcast(new Intent("com.dallavan.community.pub.action.header"));
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(uploadTask);
        unregisterReceiver(broadcastReceiver);
    }
}
