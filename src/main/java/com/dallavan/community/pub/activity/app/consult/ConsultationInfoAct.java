/*
 * Shows the message thread of one consultation and lets the user send text, voice and image
 * messages or end the consultation. onCreate reads the ConsultationBean from the intent, builds
 * the views and starts a ChatTask for the first page; pull-down and pull-up run further ChatTasks
 * with consultRecordId_old and consultRecordId_new as cursors. Each outgoing message is added to
 * the adapter at once with state 1, and a SendTask posts it and sets that row to 0 or 2. After a
 * load or a successful send, a Timer posts message 1 to the handler after what is left of
 * TIP_TIME, and the handler reloads the latest page. OperateUser and its name and picture come
 * from the first page and are read by every send and by EndTask.
 */
package com.dallavan.community.pub.activity.app.consult;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.common.ImageActivity;
import com.dallavan.community.pub.adapter.RecordMessageAdapter;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.api.HttpApi3;
import com.dallavan.community.pub.model.consultation.ConsultationBean;
import com.dallavan.community.pub.model.consultation.ConsultationEndBean;
import com.dallavan.community.pub.model.consultation.ConsultationInfoVo;
import com.dallavan.community.pub.model.consultation.ConsultationListVo;
import com.dallavan.community.pub.model.consultation.FamilymenberVo;
import com.dallavan.community.pub.model.consultation.QuerySignInfoVo;
import com.dallavan.community.pub.model.photo.ImageUpdataBean;
import com.dallavan.community.pub.model.photo.PhotoBean;
import com.dallavan.community.pub.util.MessageVoiceUtils;
import com.dallavan.community.pub.util.MultiPhotoPicker;
import com.dallavan.community.pub.util.PasteEditText;
import com.dallavan.community.pub.util.PhotoPicker;
import com.dallavan.community.pub.util.ScreenSizeUtil;
import com.hyphenate.util.PathUtil;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.ImageUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.android.common.view.OnListItemPartClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 会诊list信息
 */
public class ConsultationInfoAct extends BaseActivity implements View.OnClickListener, MessageVoiceUtils.HandleAdapter {
    /**
     * Pull-to-refresh list set to BOTH modes in findView: pulling down loads older rows and
     * pulling up loads newer rows.
     */
    private PullToRefreshListView listView;
    /**
     * Rows of the page most recently returned by ChatTask, replaced on every successful load.
     */
    List<ConsultationListVo> messages;
    /**
     * Static handle to the live screen, set in onCreate and set back to null in onDestroy.
     */
    public static ConsultationInfoAct activityInstance = null;
    //会诊详情
    ConsultationBean consultationBean;
    /**
     * Holds the rows shown; sendText, the voice callback, SendTask, ChatTask and clearTip all add
     * to or change its rows.
     */
    private RecordMessageAdapter adapter;

    private LinearLayout bar_bottom;
    /**
     * rel_begin and bar_bottom are shown while the consultation is open, rel_end and rel_endtime
     * once it has ended (status "08" in setdata, or after EndTask succeeds).
     */
    private RelativeLayout rel_begin, rel_end, rel_endtime;
    private TextView tv_endtime;


    /**
     * Id of the oldest loaded row, set from the first row of the initial page and of each history
     * page; pull-down passes it as the cursor.
     */
    Long consultRecordId_old;
    /**
     * Id of the newest loaded row, set from the last row of newer pages and from each successful
     * send; pull-up passes it as the cursor.
     */
    Long consultRecordId_new;
    /**
     * Stored from extData on every successful page load.
     */
    private String teamId;
    /**
     * Read from the "gotype" extra, 0 when absent; with 1 the family and docInfoBean extras are
     * read and back finishes the screen without a broadcast.
     */
    int gotype;
    /**
     * Sender identity taken from the first row of the initial page; it stays null until that load
     * succeeds, and every request map reads it as it is.
     */
    private String OperateUser;
    //消息来源人名称
    private String OperateUserName;
    private String OperateUserPicture;
    /**
     * Built in initRecord; its playback is stopped in onDestroy.
     */
    MessageVoiceUtils mVoiceUtils;


    //1 拍照，2 相册
    int phototype;

    /**
     * Its text decides whether btnMore or buttonSend is visible, through the TextWatcher in
     * findView and again in setModeKeyboard.
     */
    private PasteEditText mEditTextContent;
    private View buttonSetModeKeyboard;
    private RelativeLayout edittext_layout;
    private View buttonSetModeVoice;
    private View buttonSend;
    private LinearLayout buttonPressToSpeak;
    private Button btnMore;
    private LinearLayout more;
    private ImageView btn_picture, btn_take_photo;
    private LinearLayout btnContainer;
    private LinearLayout emojiIconContainer;
    private View iv_emoticons_normal;
    private View iv_emoticons_checked;

    /**
     * 5 * 60 * 1000 = 300000 ms; ChatTask compares the age of the newest "041" row against it, and
     * the timers wait for it or for what is left of it.
     */
    private final long TIP_TIME = 5 * 60 * 1000;
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread; MyTimerTask sends what 1 from the Timer thread, and the reload therefore starts its
     * AsyncTask from the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A countdown set by a task that returned after onDestroy reloads nothing.
                    if (getSupportFragmentManager().isDestroyed()) {
                        break;
                    }
                    // Passing -1 asks for the latest page, so the result goes through the same
                    // initial-load branch of ChatTask.onPostExecute as the first load does.
                    chatTask = new ChatTask();
                    chatTask.execute(-1l, true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 开启定时任务
     */
    MyTimerTask mTimerTask;
    /**
     * At most one countdown is kept: each reschedule cancels the old task and timer and makes a
     * new Timer, because a cancelled java.util.Timer cannot schedule again.
     */
    Timer mTimer;

    /**
     * Cache for getView, keyed by view id.
     */
    private SparseArray<View> mViewCache = new SparseArray<>();

    /**
     * Filled only when gotype is 1.
     */
    FamilymenberVo family;

    /**
     * Filled only when gotype is 1; put into a bundle when leaving through back.
     */
    QuerySignInfoVo.DocInfoBean docInfoBean;
    /**
     * 结束咨询任务
     */
    EndTask endTask;
    /**
     * 发送消息任务
     */
    SendTask sendTask;
    /**
     * 消息列表数据
     */
    ChatTask chatTask;

    /**
     * The order matters: initIntent must run before findView and setdata, which read
     * consultationBean.status and gotype; the views must exist before initAdapter; the adapter
     * must exist before ChatTask posts rows into it and before initRecord hands it the voice
     * utils.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_info);
        // Runtime permission requests exist only from Android M on; on older versions
        // showPermission is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showPermission();
        }
        PathUtil.getInstance().initDirs(null, "pub", baseContext);
        activityInstance = this;
        initIntent();
        findView();
        setdata();
        initAdapter();
        chatTask = new ChatTask();
        chatTask.execute(-1l, true);
        initRecord();
    }

    /**
     * Without extras an empty ConsultationBean is used, so later reads of its fields never hit a
     * null bean. getIntExtra falls back to 0, so gotype can only be 1 when extras exist, and the
     * second getExtras() call below then returns them.
     */
    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            consultationBean = (ConsultationBean) bundle.getSerializable("consultionbean");
        } else {
            consultationBean = new ConsultationBean();
        }
        this.gotype = getIntent().getIntExtra("gotype", 0);
        if (gotype == 1) {
            family = (FamilymenberVo) getIntent().getExtras().getSerializable("family");
            docInfoBean = (QuerySignInfoVo.DocInfoBean) getIntent().getExtras().getSerializable("docInfoBean");
        }
    }

    /**
     * With gotype 1 the screen just finishes; otherwise an Intent with no action is broadcast
     * before the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (gotype == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("docInfoBean", docInfoBean);
            finish();
        } else {
            Intent intent = new Intent();
            sendBroadcast(intent);
            super.onBackPressed();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("咨询详情");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                // Mirrors onBackPressed, but the non-gotype-1 path ends through back() instead of
                // super.onBackPressed().
                if (gotype == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("docInfoBean", docInfoBean);
                    finish();
                } else {
                    Intent intent = new Intent();
                    sendBroadcast(intent);
                    back();
                }
            }
        });
        // The end action is offered only for status "01" or "02"; after a successful EndTask it is
        // hidden again with actionShow(false).
        if (this.consultationBean != null && ("01".equals(this.consultationBean.status) || "02".equals(this.consultationBean.status))) {
            this.actionBar.setRefreshTextView("结束咨询", new BsoftActionBar.Action() {
                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public void performAction(View view) {
                    // EndTask runs only when the confirm button of this dialog is pressed; the
                    // cancel button has no listener.
                    showDialogConsulation("结束此次咨询？", "确定已得到回复结束此次咨询", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            endTask = new EndTask();
                            endTask.execute();
                        }
                    }, null);
                }
            });
        }
        listView = (PullToRefreshListView) getView(R.id.list);
        // BOTH lets the list raise both refresh callbacks wired in initAdapter.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        rel_end = (RelativeLayout) getView(R.id.rel_end);
        rel_begin = (RelativeLayout) getView(R.id.rel_begin);
        rel_endtime = (RelativeLayout) getView(R.id.rel_endtime);
        bar_bottom = (LinearLayout) getView(R.id.bar_bottom);
        tv_endtime = (TextView) getView(R.id.tv_endtime);

        mEditTextContent = (PasteEditText) getView(R.id.et_sendmessage);
        edittext_layout = (RelativeLayout) getView(R.id.edittext_layout);
        buttonSetModeVoice = getView(R.id.btn_set_mode_voice);
        buttonSetModeKeyboard = getView(R.id.btn_set_mode_keyboard);
        buttonPressToSpeak = (LinearLayout) getView(R.id.btn_press_to_speak);
        btnContainer = (LinearLayout) getView(R.id.ll_btn_container);
        buttonSend = getView(R.id.btn_send);
        btnMore = (Button) getView(R.id.btn_more);
        btn_take_photo = (ImageView) getView(R.id.btn_take_photo);
        btn_picture = (ImageView) getView(R.id.btn_picture);
        iv_emoticons_normal = getView(R.id.iv_emoticons_normal);
        iv_emoticons_checked = getView(R.id.iv_emoticons_checked);

        addClickEffect(buttonSetModeVoice);
        addClickEffect(buttonSetModeKeyboard);
        addClickEffect(btnMore);
        addClickEffect(btn_take_photo);
        addClickEffect(btn_picture);

        more = (LinearLayout) getView(R.id.more);
        // Looked up with findViewById, so this view does not go into mViewCache.
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);

        edittext_layout.setBackgroundResource(R.drawable.edit_bg_normal);

        // Swaps the input's background between active and normal as focus moves.
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edittext_layout.setBackgroundResource(R.drawable.edit_bg_active);
                } else {
                    edittext_layout.setBackgroundResource(R.drawable.edit_bg_normal);
                }
            }
        });

        // A tap on the input closes the more panel, the emoji panel and the button container and
        // resets the emoji icons to their normal state.
        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext_layout.setBackgroundResource(R.drawable.edit_bg_active);
                more.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
            }
        });
        // Non-empty text hides btnMore and shows buttonSend; clearing the text swaps them back.
        // For example, typing "a" shows send, and sendText's setText("") brings back btnMore.
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A lookup goes to findViewById only on a cache miss; a null result is not cached, so a
        // missing id is searched again on every call. The unchecked cast fails with
        // ClassCastException where the caller assigns a mismatched type.
        View v = mViewCache.get(viewId);
        if (v == null) {
            v = findViewById(viewId);
            if (v != null) mViewCache.put(viewId, v);
        }
        return (T) v;
    }

    /**
     * Status "08" shows the ended layout with the bean's endTime and endUserName; any other
     * status, or a bean without a status, shows the input bar.
     */
    private void setdata() {
        if (this.consultationBean != null && "08".equals(this.consultationBean.status)) {
            rel_begin.setVisibility(View.GONE);
            bar_bottom.setVisibility(View.GONE);
            rel_end.setVisibility(View.VISIBLE);
            rel_endtime.setVisibility(View.VISIBLE);
            tv_endtime.setText(this.consultationBean.endTime + " " + this.consultationBean.endUserName
                    + "结束此次咨询");
        } else {
            rel_begin.setVisibility(View.VISIBLE);
            bar_bottom.setVisibility(View.VISIBLE);
            rel_end.setVisibility(View.GONE);
            rel_endtime.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hiddenKeybord() {
        // The keyboard is hidden only when some view has focus, using that view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen && imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The adapter starts with a null list; rows come from ChatTask and from the send paths.
     */
    protected void initAdapter() {
        adapter = new RecordMessageAdapter(ConsultationInfoAct.this, null, consultationBean, gotype);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down asks for rows before the oldest id with loadHistory true; if nothing
                // has loaded yet the id is null, which doInBackground turns into -1, giving an
                // initial load.
                chatTask = new ChatTask();
                chatTask.execute(consultRecordId_old, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for rows after the newest id with loadHistory false, and a null id
                // likewise gives an initial load.
                chatTask = new ChatTask();
                chatTask.execute(consultRecordId_new, false);
            }
        });
        listView.setOnScrollListener(new ListScrollListener());
        adapter.refreshSelectLast();
        // Returning false leaves the touch to the list, so it still scrolls after the keyboard and
        // panels are hidden.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenKeybord();
                more.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                return false;
            }
        });
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object obj, final int state) {
                final ConsultationListVo bean = (ConsultationListVo) adapter.getItem(state);
                // A tap on msg_status offers a resend; a tap on any other part opens the image
                // named by the clicked row.
                if (view.getId() == R.id.msg_status) {
                    showDialog(null, "确定重发该信息?", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // State 1 marks the row as sending again before the task starts. Rows
                            // of type "02" or "03" are resent only when they hold a file path, and
                            // rows of type "01" always are.
                            bean.state = 1;
                            if ("03".equals(bean.getContentType()) || "02".equals(bean.getContentType())) {
                                final String path = bean.getVoiceImageFile();
                                if (!StringUtil.isEmpty(path)) {
                                    sendTask = new SendTask();
                                    sendTask.execute(bean, state);
                                }
                            } else if ("01".equals(bean.getContentType())) {
                                sendTask = new SendTask();
                                sendTask.execute(bean, state);
                            }
                            // Redraws the list at the row so its new state shows at once.
                            adapter.refreshSeekTo(state);
                        }
                    }, null);
                } else {
                    ConsultationListVo vo = (ConsultationListVo) obj;
                    showImage(view, vo.getVoiceImageFile());
                }
            }

        });
    }

    /**
     * The recorder is named by the serviceRecordId as text; its callback gets the file path in obj
     * and the duration in what.
     */
    private void initRecord() {
        mVoiceUtils = new MessageVoiceUtils(this).setChatName(consultationBean.serviceRecordId + "")
                .setRecordListener(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String audio = msg.obj.toString();
                        int time = msg.what;
                        LogCat.w("录音文件=" + audio + "时长=" + time);
                        // Builds a "02" row with the same sender and target fields as sendText and
                        // state 1, so it shows as sending before the upload starts.
                        final ConsultationListVo bean = new ConsultationListVo();
                        bean.setServiceRecordId(consultationBean.serviceRecordId);
                        bean.setContentType("02");
                        bean.setVoiceImageFile(audio);
                        bean.setOperaterType("041");
                        bean.setOperateUserName(OperateUserName);
                        bean.setOperateUserPicture(OperateUserPicture);
                        bean.setOperateUser(OperateUser);
                        bean.setOperateTime(TimeUtil.getNowDay1());
                        bean.setTargetType("031");
                        bean.setTargetUser(consultationBean.targetId);
                        bean.setState(1);
                        adapter.addItem(bean);
                        // Index of the row just added, read straight after addItem. SendTask is
                        // also given the row itself and updates that row when the send returns.
                        final int position = adapter.getCount() - 1;
                        adapter.refreshSelectLast();
                        // The audio file is uploaded first; SendTask is started only from the
                        // upload callback.
                        uploadAudio(bean, position);
                        return false;
                    }
                }).build();
        adapter.setVoiceUtils(mVoiceUtils);
    }

    /**
     * On what 1, msg.obj is the bean describing the uploaded file and becomes params[0] of
     * SendTask, while mBean, the row on screen, goes as params[2] so that SendTask updates that
     * row. Any other result only redraws the list.
     */
    public void uploadAudio(final ConsultationListVo mBean, final int position) {
        mVoiceUtils.uploadAudio(mBean, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    ConsultationListVo bean = (ConsultationListVo) msg.obj;
                    sendTask = new SendTask();
                    sendTask.execute(bean, position, mBean);
                } else {
                    adapter.refresh();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // sendText does nothing for an empty string, so a tap with an empty box sends
                // nothing.
                String s = mEditTextContent.getText().toString();
                sendText(s, "01");
                break;
            case R.id.btn_take_photo:
                phototype = 1;
                // Without the camera permission, request code 7 is used, and
                // onRequestPermissionsResult reopens the camera through phototype 1.
                if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    String photoPath = "alidao/.temp/images";
                    String savePath = PhotoPicker.mkdir(photoPath);
                    if (TextUtils.isEmpty(savePath)) {
                        return;
                    }
                    // The file name comes from the current time plus ".jpeg" in the folder made by
                    // PhotoPicker.mkdir; an empty folder path stops here.
                    String cameraName = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmms") + ".jpeg";
                    PhotoPicker.openCameraPicker(this, savePath, cameraName);
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions((Activity) this, perms, 7);
                }

                break;
            case R.id.btn_picture:
                phototype = 2;
                // The album button checks the same CAMERA permission and request code 7, and
                // phototype 2 makes the grant open the multi-photo picker.
                if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    MultiPhotoPicker.getInstance((Activity) baseContext).openMultiPhotoPicker("照片", 4);
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions((Activity) this, perms, 7);
                }
                break;
            case R.id.btn_set_mode_voice:
                setModeVoice(view);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request asks for one permission, so only index 0 is read. showPermission asks for
        // one permission at a time, and the next is asked when a result arrives. A cancelled
        // request comes back with empty arrays.
        if (grantResults.length == 0) {
        } else if (requestCode == 7) {
            // phototype, set in onClick, chooses which picker a grant for code 7 reopens.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (phototype) {
                    case 1:
                        String photoPath = "alidao/.temp/images";
                        String savePath = PhotoPicker.mkdir(photoPath);
                        if (TextUtils.isEmpty(savePath))
                            return;
                        String cameraName = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmms") + ".jpeg";
                        PhotoPicker.openCameraPicker(this, savePath, cameraName);
                        break;
                    case 2:
                        MultiPhotoPicker.getInstance((Activity) baseContext).openMultiPhotoPicker("照片", 4);
                        break;
                }
            } else {
                Toast.makeText(this, "关闭相机权限会影响照相，相册功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 11) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "关闭录音权限会影响语音功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
            // Whether audio was granted or not, the chain goes on: requestStoragePermission(11)
            // asks for WRITE if it is missing, otherwise READ. With nothing granted the sequence
            // is 11, then 12, then 13.
            requestStoragePermission(11);
        } else if (requestCode == 12) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
            // After WRITE, requestStoragePermission(12) skips the WRITE check and asks only for
            // READ if it is missing.
            requestStoragePermission(12);
        } else if (requestCode == 13) {
            // Code 13 is the last step, so no further request follows.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4099 is taken whatever the result code, while 4098 needs RESULT_OK; PhotoPicker
        // resolves the picked path from the request code and data, and a thumbnail at quality 1 is
        // uploaded.
        if (requestCode == 4099 || (requestCode == 4098 && resultCode == RESULT_OK)) {

            String newPath = ImageUtils.getThumbnails(PhotoPicker.getPickerImagePath(this, requestCode, data), "", 1);
            if (!TextUtils.isEmpty(newPath)) {
                UploadImage uploadImage = new UploadImage();
                uploadImage.execute(newPath);
            }


        } else if (requestCode == 4137 && resultCode == RESULT_OK) {

            // The multi-picker returns its choice in "selectedPhoto"; a missing or empty list ends
            // here.
            List<PhotoBean> mDataList = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
            if (mDataList == null || mDataList.size() == 0) {
                return;
            }
            // inJustDecodeBounds reads only the image size, and BitmapFactory sets outWidth to -1
            // when a file cannot be decoded, so the reused options object skips such files. A file
            // larger than the screen in either dimension gets quality 0, otherwise 1; for example,
            // 4000x3000 on a 1080x1920 screen gives 0.
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            int Quality;
            for (PhotoBean photoBean : mDataList) {
                BitmapFactory.decodeFile(photoBean.imagePath, option);
                if (option.outWidth <= 0) {
                    continue;
                }
                if (option.outHeight > ScreenSizeUtil.getScreenHeight(baseContext) || option.outWidth > ScreenSizeUtil.getScreenWidth(baseContext)) {
                    Quality = 0;
                } else {
                    Quality = 1;
                }
                photoBean.imagePath = ImageUtils.getThumbnails(photoBean.imagePath, "", Quality);
                UploadImage uploadImage = new UploadImage();
                // Each photo gets its own UploadImage, so several selected photos make several
                // messages.
                uploadImage.execute(photoBean.imagePath);
            }
        }
    }


    /**
     * The row is added with state 1 and its index taken before the network call, then SendTask
     * updates it. The input box is cleared for every type, including "03" sends started by
     * UploadImage.
     */
    public void sendText(String content, String type) {
        if (content.length() > 0) {
            ConsultationListVo bean = new ConsultationListVo();
            bean.setServiceRecordId(consultationBean.serviceRecordId);
            bean.setContentType(type);
            // Text goes into content for type "01"; any other type carries its value in
            // voiceImageFile.
            if ("01".equals(type)) {
                bean.setContent(content);
            } else {
                bean.setVoiceImageFile(content);
            }
            bean.setOperaterType("041");
            bean.setOperateUserName(OperateUserName);
            bean.setOperateUserPicture(OperateUserPicture);
            bean.setOperateUser(OperateUser);
            bean.setOperateTime(TimeUtil.getNowDay1());
            bean.setTargetType("031");
            bean.setTargetUser(consultationBean.targetId);
            bean.setState(1);
            adapter.addItem(bean);
            final int position = adapter.getCount() - 1;
            adapter.refreshSelectLast();
            mEditTextContent.setText("");
            sendTask = new SendTask();
            sendTask.execute(bean, position);
        }
    }

    /**
     * The full address is HttpApi.url + "upload/" + the file name; SendTask strips this same
     * prefix before sending.
     */
    public void showImage(View view, String img_url) {
        Intent intent_img_show = new Intent(baseContext,
                ImageActivity.class);
        intent_img_show.putExtra("key1", HttpApi.url + "upload/" + img_url);
        intent_img_show.putExtra("key3", 0);
        startActivity(intent_img_show);
    }

    /**
     * Switches to voice input: the edit box and send button go away and press-to-speak shows; view
     * is the voice-mode button, which hides itself.
     */
    public void setModeVoice(View view) {
        hiddenKeybord();
        edittext_layout.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Switches back to typing and shows send or more from the current text, as the TextWatcher
     * does.
     */
    public void setModeKeyboard(View view) {
        edittext_layout.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        mEditTextContent.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A hidden panel is opened with the buttons; an open panel showing emoji switches back to the
     * buttons; an open panel showing the buttons is closed.
     */
    public void toggleMore(View view) {
        if (more.getVisibility() == View.GONE) {
            hiddenKeybord();
            more.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
        } else {
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }

        }

    }
    /**
     * Scrolls to the last row and closes the more panel if it is open.
     */
    public void editClick(View v) {
        listView.getRefreshableView().setSelection(listView.getRefreshableView().getCount() - 1);
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Cancelling the timer and removing pending what-1 messages stops a reload from being queued
     * after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activityInstance = null;
        mVoiceUtils.stopPlay();
        if (mTimer != null) {
            mTimer.cancel();
        }
        handler.removeMessages(1);
    }

    /**
     * Callback from MessageVoiceUtils.HandleAdapter, passed on to the adapter's stopAnmin.
     */
    @Override
    public void stopAnim() {
        adapter.stopAnmin();
    }

    /**
     * Toggles the soft keyboard rather than only showing it.
     */
    private void openkeybord() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    /**
     * True for null or for a list of size 0.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Asks for the first missing of RECORD_AUDIO (11), WRITE (12) and READ (13) external storage.
     * onRequestPermissionsResult asks for the next one through requestStoragePermission.
     */
    private void showPermission() {
        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions((Activity) this, perms, 11);
        } else if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions((Activity) this, perms, 12);
        } else if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions((Activity) this, perms, 13);
        }
    }

    /**
     * Only when previous is 11 is WRITE checked first; for any other value only READ is checked.
     * For example, previous 12 with READ missing asks code 13, and with READ granted nothing is
     * asked.
     */
    private void requestStoragePermission(int previous) {
        if (previous == 11 && ContextCompat.checkSelfPermission(baseContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
        } else if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
        }
    }

    /**
     * 结束咨询 任务
     */
    private class EndTask extends AsyncTask<String, Void, ResultModel<ConsultationEndBean>> {

        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Sends eId = serviceRecordId and mpiId = OperateUser to endConsult.
         */
        @Override

        protected ResultModel<ConsultationEndBean> doInBackground(String... params) {
            List<Object> parms = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("eId", consultationBean.serviceRecordId);
            map.put("mpiId", OperateUser);
            parms.add(map);
            return HttpApi3.parserData(ConsultationEndBean.class, "consult", "consult.consultRecordService", "endConsult", parms);
        }

        @Override

        protected void onPostExecute(ResultModel<ConsultationEndBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    ConsultationEndBean bean = result.data;
                    actionBar.actionShow(false);
                    rel_begin.setVisibility(View.GONE);
                    bar_bottom.setVisibility(View.GONE);
                    rel_end.setVisibility(View.VISIBLE);
                    rel_endtime.setVisibility(View.VISIBLE);
                    tv_endtime.setText(bean.endTime + " " + OperateUserName + "结束此次咨询");
                    Intent intent = new Intent();
                    intent.setAction("com.dallavan.hcn.pub.activity.consultation.refresh");
                    sendBroadcast(intent);
                } else {
                    result.showToast(baseContext);
                }

            } else {
                Toast.makeText(baseContext, "结束咨询失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 发送消息
     */
    private class SendTask extends AsyncTask<Object, Void, ResultModel<ConsultationListVo>> {

        /**
         * Stored from params[1]; onPostExecute finds its row through row, not through this index.
         */
        int position;
        /**
         * The row on screen to update: params[2] when given (the voice path, where params[0] is
         * the upload result), otherwise params[0]. For example, sendText passes (bean, position),
         * length 2, so row is bean; uploadAudio passes (uploaded, position, mBean), so row is
         * mBean.
         */
        ConsultationListVo row;

        @Override

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override

        protected ResultModel<ConsultationListVo> doInBackground(Object... params) {
            ConsultationListVo bean = (ConsultationListVo) params[0];
            position = (int) params[1];
            row = (ConsultationListVo) params[params.length > 2 ? 2 : 0];

            List<Object> parms = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            if ("01".equals(bean.getContentType())) {
                // Text is trimmed and line breaks removed, so "hi\nthere " is sent as "hithere".
                map.put("content", bean.getContent().trim().replaceAll("\n", ""));
            } else {
                // The URL prefix is removed so only the stored name is sent; a value without the
                // prefix, such as a fileId, goes unchanged.
                map.put("voiceImageFile", bean.getVoiceImageFile().replace(HttpApi.url + "upload/", ""));
            }
            map.put("contentType", bean.getContentType());
            map.put("operateUser", OperateUser);
            map.put("operaterType", "041");
            map.put("operateUserName", OperateUserName);
            map.put("serviceRecordId", consultationBean.serviceRecordId);
            map.put("targetType", "031");
            map.put("targetUser", consultationBean.targetId);
            parms.add(map);
            return HttpApi3.parserData(ConsultationListVo.class, "consult", "consult.consultRecordService", "sendRecord", parms);
        }

        @Override

        protected void onPostExecute(ResultModel<ConsultationListVo> result) {
            super.onPostExecute(result);
            // The row is the one saved in doInBackground. State becomes 0
            // on success and 2 on failure, and 2 is what offers a resend through msg_status.
            ConsultationListVo bean = row;
            if (result != null) {
                if (result.statue == 1) {
                    ConsultationListVo message = result.data;
                    if (message != null) {
                        // The sent message becomes the newest cursor, so a later pull-up starts
                        // after it.
                        consultRecordId_new = message.consultRecordId;
                        bean.setConsultRecordId(message.consultRecordId);
                        bean.state = 0;
                        bean.setOperateTime(message.operateTime);
                        // A successful send removes the local "051" row and restarts the countdown
                        // from the full TIP_TIME.
                        clearTip();
                        if (mTimerTask != null) {
                            mTimerTask.cancel();
                        }
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mTimer = new Timer();
                        mTimerTask = new MyTimerTask();
                        mTimer.schedule(mTimerTask, TIP_TIME);
                    } else {
                        bean.state = 2;
                    }
                } else {
                    bean.state = 2;
                }

            } else {
                // Only a null result shows a toast; a non-1 status or missing data marks the row 2
                // without one.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                bean.state = 2;
            }
            adapter.refresh();
        }
    }

    /**
     * 列表数据
     */
    private class ChatTask extends AsyncTask<Object, Void, ResultModel<ConsultationInfoVo>> {

        /**
         * -1 stands for a first-page load with no cursor; ChatTask's onPostExecute branches on it.
         */
        Long consultRecordId;
        boolean loadHistory;

        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling the pending countdown stops a second reload while this one runs;
            // onPostExecute schedules a new one when the newest row qualifies.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
        }

        @Override

        protected ResultModel<ConsultationInfoVo> doInBackground(Object... params) {
            // A null cursor, as from a pull before any page has loaded, is treated as -1.
            consultRecordId = params[0] == null ? -1L : (Long) params[0];
            loadHistory = (boolean) params[1];
            List<Object> parms = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            // The cursor and direction are sent only for cursor loads; every load asks for 20 rows
            // of this serviceRecordId.
            if (consultRecordId != -1) {
                map.put("consultRecordId", consultRecordId);
                map.put("loadHistory", loadHistory);
            }
            map.put("serviceRecordId", consultationBean.serviceRecordId);
            map.put("pageSize", 20);
            parms.add(map);
            return HttpApi3.parserData(ConsultationInfoVo.class, "consult", "consult.consultRecordService", "getRecords", parms);
        }

        @Override

        protected void onPostExecute(ResultModel<ConsultationInfoVo> result) {
            super.onPostExecute(result);
            // Ends the pull indicator whether the request succeeded or failed.
            listView.onRefreshComplete();
            if (result != null) {
                if (result.statue == 1) {
                    teamId = result.data.extData.teamId;
                    messages = result.data.rows;
                    if (!isEmpty(messages)) {
                        if (consultRecordId != -1) {
                            if (loadHistory) {
                                // A history page is inserted at index 0 and its first row becomes
                                // the new oldest cursor.
                                consultRecordId_old = messages.get(0).consultRecordId;
                                adapter.insertItems(messages, 0);
                                adapter.refreshSeekTo(0);
                            } else {
                                // A newer page is appended and its last row becomes the new newest
                                // cursor.
                                consultRecordId_new = messages.get(messages.size() - 1).consultRecordId;
                                adapter.insertItems(messages, adapter.getCount());
                                adapter.refreshSeekTo(adapter.getCount());
                            }
                        } else {
                            // On the initial load both cursors come from the ends of the page and
                            // the rows are added with addItems.
                            consultRecordId_old = messages.get(0).consultRecordId;
                            consultRecordId_new = messages.get(messages.size() - 1).consultRecordId;
                            adapter.addItems(messages);
                            adapter.refreshSeekTo(adapter.getCount());
                            // The sender identity comes from the first row: its operate fields
                            // when its operaterType is "041", otherwise its target fields.
                            if ("041".equals(messages.get(0).operaterType)) {
                                OperateUser = messages.get(0).operateUser;
                                OperateUserName = messages.get(0).operateUserName;
                                OperateUserPicture = messages.get(0).operateUserPicture;
                            } else {
                                OperateUser = messages.get(0).targetUser;
                                OperateUserName = messages.get(0).targetUserName;
                                OperateUserPicture = messages.get(0).targetUserPicture;
                            }

                        }
                        // Reminder check on the newest row: the last row of the page just loaded,
                        // or the list's last row after a history page. A row with
                        // operaterType "041" that is older than TIP_TIME gets a local "051" row
                        // appended. A younger one gets a timer for the time that is left. For
                        // example, a message sent 2 minutes ago gives dff = 120000 ms, so the
                        // timer fires after 300000 - 120000 = 180000 ms. A time that fails to
                        // parse is logged and no reminder is set.
                        if (messages.size() > 0) {
                            // After a history load the newest row is the adapter's last row, not
                            // the page's last row, since the page went in at the top.
                            ConsultationListVo lastVo = consultRecordId != -1 && loadHistory
                                    ? (ConsultationListVo) adapter.getItem(adapter.getCount() - 1)
                                    : messages.get(messages.size() - 1);
                            SimpleDateFormat formatter = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            if (lastVo == null) {
                                return;
                            }
                            try {
                                if (!StringUtils.isEmpty(lastVo.getOperateTime())) {
                                    Date date = formatter.parse(lastVo.getOperateTime());
                                    long dff = System.currentTimeMillis() - date.getTime();
                                    if (lastVo.getOperaterType().equals("041")) {
                                        if (dff > TIP_TIME) {
                                            // The "051" row is local only and never sent; clearTip
                                            // removes it after the next successful send.
                                            ConsultationListVo bean = new ConsultationListVo();
                                            bean.setContentType("01");
                                            bean.setOperaterType("051");
                                            adapter.addItem(bean);
                                        } else {
                                            if (mTimerTask != null) {
                                                mTimerTask.cancel();
                                            }
                                            if (mTimer != null) {
                                                mTimer.cancel();
                                            }
                                            mTimer = new Timer();
                                            mTimerTask = new MyTimerTask();
                                            mTimer.schedule(mTimerTask, TIP_TIME - dff);
                                        }
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * onPostExecute turns a result with statue 1 into a "03" message whose value is the result's
     * fileId, sent through sendText.
     */
    class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {

            if (params[0] != null && params[0] != "") {
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null && result.statue == 1) {
                ImageUpdataBean bean = result.data;
                sendText(bean.fileId + "", "03");
            }
        }

    }

    /**
     * Scans the whole list and keeps the last "051" row found, then removes that one row and
     * notifies the adapter; with no such row nothing changes.
     */
    private void clearTip() {
        List<ConsultationListVo> list = adapter.getAllList();
        if (list != null) {
            ConsultationListVo bean = null;
            for (ConsultationListVo vo : list) {
                if ("051".equals(vo.getOperaterType())) {
                    bean = vo;
                }
            }
            if (bean != null) {
                list.remove(bean);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 列表滑动状态
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {

        /**
         * Only a touch-driven scroll hides the keyboard; fling and idle states do nothing.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    hiddenKeybord();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * run is called on the Timer's own thread, so it only sends what 1 to handler, which does the
     * reload on the main thread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

}
