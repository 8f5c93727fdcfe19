/*
 * Runs the screen for adding or editing one medication reminder. findView reads the intent extras
 * into a single AddMedicineRemindVo, decides which controls can be used, and draws the reminder
 * time rows. Click handlers, dialog callbacks, onActivityResult and onNewIntent all write into
 * that same object, which is the state the page shares. sure() checks the required fields, works
 * out the end date, and compares the object with the snapshot taken when the page opened. It then
 * starts SubmitDataTask, which sends the map from addPara and, on success, posts an event and
 * opens the medicine service list.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.recharge.AppointChangePatientActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.cardmanage.UserInfoVo;
import com.dallavan.community.pub.model.medicineservice.AddMedicineRemindVo;
import com.dallavan.community.pub.model.medicineservice.DrugVo;
import com.dallavan.community.pub.model.medicineservice.MedicineRemindListVo;
import com.dallavan.community.pub.model.medicineservice.RecipeMedicineVo;
import com.dallavan.community.pub.model.medicineservice.RecipeVo;
import com.dallavan.community.pub.util.BitmapUtil;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.util.ToastSingle;
import com.dallavan.community.pub.view.ChooseEatMedicineTimesDialog;
import com.dallavan.community.pub.view.SetEatMecineTimesDialog;
import com.dallavan.community.pub.view.WheelMedicineReminderDialog;
import com.selverio.android.common.utils.DateFormatUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加用药提醒页面
 */
public class AddMedicationReminderActivity extends BaseActivity implements
        View.OnClickListener {
    // 头像
    RoundImageView ivAvatar;
    View vLine;
    // 使用者姓名
    TextView tvName;
    // 药品名称
    EditText etMedicineName;
    // 药品说明
    TextView tvMedicineExplain;
    // 每天服用次数
    TextView tvTimes;
    // 重复
    ImageView ivRepeat;
    // 重复
    TextView tvRepeat;
    // 选择重复
    RelativeLayout rlRepeat;

    // 选择次数
    RelativeLayout rlTimes;
    // 选择次数图标
    ImageView ivTimes;

    // 提醒时间
    LinearLayout llRemindTime;

    // 开始时间
    ImageView ivStartDate;
    // 开始时间
    TextView tvStartDate;
    // 开始时间布局
    RelativeLayout rlStartDate;

    // 提醒天数图标
    ImageView ivRemindDays;
    // 提醒天数
    TextView tvRemindDays;
    // 提醒天数
    RelativeLayout rlRemindDays;
    // 提醒开关
    CheckBox cbIfRemind;
    // 从药品库选择
    Button btnDrugStorage;
    // 从处方选择
    Button btnRecipeStorage;
    // 确认
    TextView tvSure;

    // 前一次传递进来的数据
    private AddMedicineRemindVo addMedicineRemindVoIntentLast;
    // 药品信息
    private DrugVo drugStorageVo;
    // 处方
    RecipeVo recipeVo;
    // 处方药品
    RecipeMedicineVo recipeMedicineVo;
    /**
     * Set from the person picked in onActivityResult and copied into addMedicineRemindVo.mpiId at
     * the same time.
     */
    private String mpiId;
    /**
     * The last person picked through the avatar. It is null until the first pick and is passed
     * back to the chooser as its "userInfo" extra.
     */
    private UserInfoVo userInfoVo;

    /**
     * The working reminder that every dialog and result callback edits. addPara reads it to build
     * the request, so any field the server needs must end up here, not only in a view.
     */
    private AddMedicineRemindVo addMedicineRemindVo;
    /**
     * Started from sure() once the input passes every check; it runs on a fresh instance each
     * time.
     */
    private SubmitDataTask submitDataTask;
    private LayoutInflater layoutInflater;
    /**
     * Chooses the owner key in addPara: when empty the request carries uId from loginUser,
     * otherwise fId with this value.
     */
    private String fid;// 注意，如果是登陆用户，值为空；如果是家庭用户，就是家庭用户的id
    // 用药周期
    private List<String> eatMedicineCycle;
    // 每天服用次数
    private List<String> customEatMedicineTimes;

    /**
     * One field is shared by the repeat-cycle picker and the remind-days picker; each click builds
     * a new dialog and stores it here.
     */
    private WheelMedicineReminderDialog wheelDialogMedicineCycle;
    private ChooseEatMedicineTimesDialog chooseEatMedicineTimesDialog;
    private WheelMain wheelMain;
    /**
     * Built when the custom-times choice is made and filled from the rows already on screen.
     */
    private SetEatMecineTimesDialog setEatMecineTimesDialog;

    /**
     * Parses beginDate in showBirthdayPicker; the same yyyy-MM-dd pattern is what onDateSet writes
     * back.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The last chosen start date as "yyyy-MM-dd". It is seeded once in showBirthdayPicker and then
     * kept, so later pickers reopen on it.
     */
    private String beginDate;
    /**
     * Read from the launching intent and replaced by onNewIntent. addPara sends "2" when it is
     * empty and "1" otherwise.
     */
    private String source;

    /**
     * 从处方进来的数据
     */
    private String key;
    /**
     * Prescription date key from onNewIntent, sent as prescriptionIdDate with key when a recipe
     * drug was chosen.
     */
    private String keyDate;
    // 记录上次输入药品的名字
    private String lastMedicineName;
    // 修改后的药品名字
    private String nowMedicineName;

    /**
     * findView looks up every view in activity_add_medication_reminder, so it must run after
     * setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_medication_reminder);
        findView();
    }

    @Override
    public void findView() {
        // Runs before anything below touches actionBar.
        findActionBar();
        // A ready AddMedicineRemindVo may arrive directly, or a list row may arrive as "item" and
        // be converted just below.
        addMedicineRemindVo = (AddMedicineRemindVo) getIntent()
                .getSerializableExtra("AddMedicineRemindVo");
        MedicineRemindListVo medicineRemindListVo = (MedicineRemindListVo) getIntent()
                .getSerializableExtra("item");
        source = getIntent().getStringExtra(
                "source");
        // A list item passed as "item" replaces any "AddMedicineRemindVo" extra and gives the
        // reminder's fid. A person picked later (onActivityResult) replaces it.
        if (medicineRemindListVo != null) {
            // 代表这一项为转化的数据
            addMedicineRemindVo = new AddMedicineRemindVo();
            addMedicineRemindVo.cloneMedicineRemindListVo(medicineRemindListVo);
            fid = medicineRemindListVo.fId;// 代表家庭的fid
        }
        // Same title for adding and editing; the mode shows only through which controls are
        // enabled.
        actionBar.setTitle("用药提醒");
        tvSure = (TextView) findViewById(R.id.tvSure);
        // The back icon calls back(), so leaving by the action bar goes through the base class.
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
        layoutInflater = LayoutInflater.from(baseContext);
        ivAvatar = (RoundImageView) findViewById(R.id.ivAvatar);
        vLine = (View) findViewById(R.id.vLine);
        tvName = (TextView) findViewById(R.id.tvName);
        etMedicineName = (EditText) findViewById(R.id.etMedicineName);
        tvMedicineExplain = (TextView) findViewById(R.id.tvMedicineExplain);
        ivRepeat = (ImageView) findViewById(R.id.ivRepeat);
        tvRepeat = (TextView) findViewById(R.id.tvRepeat);
        rlRepeat = (RelativeLayout) findViewById(R.id.rlRepeat);

        ivTimes = (ImageView) findViewById(R.id.ivTimes);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        rlTimes = (RelativeLayout) findViewById(R.id.rlTimes);
        llRemindTime = (LinearLayout) findViewById(R.id.llRemindTime);

        ivStartDate = (ImageView) findViewById(R.id.ivStartDate);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        rlStartDate = (RelativeLayout) findViewById(R.id.rlStartDate);

        ivRemindDays = (ImageView) findViewById(R.id.ivRemindDays);
        tvRemindDays = (TextView) findViewById(R.id.tvRemindDays);
        rlRemindDays = (RelativeLayout) findViewById(R.id.rlRemindDays);
        cbIfRemind = (CheckBox) findViewById(R.id.cbIfRemind);
        // New reminders start with notification on; the prefill below may switch it off for a
        // stored reminder.
        cbIfRemind.setChecked(true);
        btnDrugStorage = (Button) findViewById(R.id.btnDrugStorage);
        btnRecipeStorage = (Button) findViewById(R.id.btnRecipeStorage);

        ivAvatar.setOnClickListener(this);
        rlRepeat.setOnClickListener(this);
        rlTimes.setOnClickListener(this);
        rlStartDate.setOnClickListener(this);
        rlRemindDays.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        btnDrugStorage.setOnClickListener(this);
        btnRecipeStorage.setOnClickListener(this);
        tvMedicineExplain.setOnClickListener(this);
        // A passed reminder picks the mode: remindId "0" is a new record with preset data,
        // anything else is an existing reminder shown read-only until "修改" is pressed.
        if (addMedicineRemindVo != null) {
            if (TextUtils.equals(addMedicineRemindVo.remindId, "0")) {
                // 新添加
                cbIfRemind.setClickable(true);
                // The name comes from the passed data here and cannot be typed; the recipe button
                // stays usable to replace it.
                etMedicineName.setEnabled(false);
                btnDrugStorage.setVisibility(View.GONE);
                tvSure.setVisibility(View.VISIBLE);
            } else {
                // Read-only mode: every input is made unclickable and the submit text is hidden
                // until the edit action unlocks them.
                btnDrugStorage.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.GONE);
                // 修改状态
                ivAvatar.setClickable(false);
                tvName.setClickable(false);
                btnDrugStorage.setClickable(false);
                btnRecipeStorage.setClickable(false);
                etMedicineName.setClickable(false);
                rlRepeat.setClickable(false);
                rlTimes.setClickable(false);
                rlStartDate.setClickable(false);
                rlRemindDays.setClickable(false);
                cbIfRemind.setClickable(false);
                etMedicineName.setEnabled(false);
                // The "修改" action unlocks the form. The start date, repeat, times and days rows
                // become clickable again, and the name field only when there is no drug code.
                actionBar.setRefreshTextView("修改", new BsoftActionBar.Action() {

                    @Override
                    public void performAction(View view) {
                        // The action is replaced with an empty one at once, so pressing the slot
                        // again does nothing and the unlock happens only once.
                        actionBar.setRefreshTextView("",
                                new BsoftActionBar.Action() {

                                    @Override
                                    public int getDrawable() {
                                        return 0;
                                    }

                                    @Override
                                    public void performAction(View view) {

                                    }
                                });
                        tvSure.setVisibility(View.VISIBLE);
                        ivAvatar.setClickable(true);
                        tvName.setClickable(true);
                        btnDrugStorage.setClickable(true);
                        btnRecipeStorage.setClickable(true);
                        etMedicineName.setClickable(true);
                        if (TextUtils
                                .isEmpty(addMedicineRemindVo.drugCode)) {
                            // 没有药品编码，允许修改药品名称
                            etMedicineName.setEnabled(true);
                        } else {
                            // 有药品编码，不允许修改药品名称
                            etMedicineName.setEnabled(false);
                        }

                        rlRepeat.setClickable(true);
                        rlTimes.setClickable(true);
                        rlStartDate.setClickable(true);
                        rlRemindDays.setClickable(true);
                        cbIfRemind.setClickable(true);

                        // Only these three views get the click effect; the other unlocked controls
                        // keep their look.
                        addClickEffect(ivAvatar);
                        addClickEffect(rlRepeat);
                        addClickEffect(rlTimes);
                    }

                    @Override
                    public int getDrawable() {
                        return 0;
                    }

                });
            }
            // A snapshot taken before any change. sure() compares it with the working object to
            // detect edits, and its non-null value also marks edit mode in addPara and
            // onPostExecute.
            addMedicineRemindVoIntentLast = addMedicineRemindVo.clone();
        } else {
            // With no extras the page starts empty, so sure() must see every field filled by the
            // dialogs.
            addMedicineRemindVo = new AddMedicineRemindVo();
        }
        // The seven cycle labels in order: position plus one is the interval in days, and
        // rlRemindDays depends on that order to offer only multiples.
        eatMedicineCycle = new ArrayList<String>();
        customEatMedicineTimes = new ArrayList<String>();
        eatMedicineCycle.add("每1天");
        eatMedicineCycle.add("每2天");
        eatMedicineCycle.add("每3天");
        eatMedicineCycle.add("每4天");
        eatMedicineCycle.add("每5天");
        eatMedicineCycle.add("每6天");
        eatMedicineCycle.add("每7天");

        /**
         * 已经带有药品编码，药品不能修改，所以要隐藏药品库按钮
         */
        if (addMedicineRemindVo != null
                && !TextUtils.isEmpty(addMedicineRemindVo.drugCode)) {
            // A drug code means the name came from the drug library. A DrugVo holding only name
            // and id is rebuilt so the explanation link can open the drug detail page, and the
            // name is remembered for the text watcher.
            lastMedicineName = addMedicineRemindVo.drugName;
            drugStorageVo = new DrugVo();
            drugStorageVo.medicationName = addMedicineRemindVo.drugName;
            drugStorageVo.medicationId = addMedicineRemindVo.drugCode;
            btnDrugStorage.setVisibility(View.GONE);
            etMedicineName.setEnabled(false);
            tvMedicineExplain.setVisibility(View.VISIBLE);
        } else {
            tvMedicineExplain.setVisibility(View.GONE);
        }

        // Keeps the explanation link tied to the chosen drug: it is shown only while the typed
        // text still equals lastMedicineName.
        etMedicineName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // When no name was ever picked from the library, the watcher leaves the link as it
                // is.
                if (!TextUtils.isEmpty(lastMedicineName)) {
                    // 代表是携带药品名称过来的，此时判断药品是否一致，如果不一致，就不显示药品说明
                    String medincineName = s.toString();
                    if (TextUtils.equals(medincineName, lastMedicineName)) {
                        tvMedicineExplain.setVisibility(View.VISIBLE);
                    } else {
                        tvMedicineExplain.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // No snapshot means nothing to prefill beyond the person's name. The rest of this block
        // restores a stored reminder into the views.
        if (addMedicineRemindVoIntentLast == null) {
            tvName.setText(addMedicineRemindVo.personName);
            cbIfRemind.setChecked(true);
        } else {
            // The avatar file name from the snapshot is appended to the server's upload path;
            // avatar_none is the image passed for when loading fails.
            BitmapUtil.showNetWorkImage(baseContext, ivAvatar,
                    HttpApi.url + "upload/" + addMedicineRemindVoIntentLast.avatar,
                    R.drawable.avatar_none);
            tvName.setText(addMedicineRemindVo.personName);
            etMedicineName.setText(addMedicineRemindVo.drugName);
            // The stored interval is turned back into its label through ModelCache, the same cache
            // rlRepeat uses when storing a choice.
            if (!TextUtils.isEmpty(addMedicineRemindVo.repeatInterval)) {
                tvRepeat.setText(ModelCache.getInstance()
                        .getRepeatDaysStr(addMedicineRemindVo.repeatInterval));
            }
            if (!TextUtils.isEmpty(addMedicineRemindVo.frequencyType)) {
                tvTimes.setText(ModelCache.getInstance().getEveryDayTimesStr(
                        addMedicineRemindVo.frequencyType));
            }

            // Stored start dates can hold "date time". Only the date part is shown when the text
            // splits into exactly two pieces on a space.
            if (!TextUtils.isEmpty(addMedicineRemindVo.startDate)) {
                if (addMedicineRemindVo.startDate.split(" ") != null
                        && addMedicineRemindVo.startDate.split(" ").length == 2) {
                    tvStartDate.setText(addMedicineRemindVo.startDate
                            .split(" ")[0]);
                } else {
                    tvStartDate.setText(addMedicineRemindVo.startDate);
                }
            }
            if (!TextUtils.isEmpty(addMedicineRemindVo.days)) {
                tvRemindDays.setText(addMedicineRemindVo.days + "天");
            }

            // Only the exact value "0" unchecks the box; any other value, null included, leaves
            // notification on.
            if (TextUtils.equals("0", addMedicineRemindVo.remind)) {
                cbIfRemind.setChecked(false);
            } else {
                cbIfRemind.setChecked(true);
            }

            // Rows are rebuilt only when a count is stored. Without a frequency type the method
            // returns here, so the useId check at its end is skipped.
            if (!TextUtils.isEmpty(addMedicineRemindVo.remindCount)) {
                if (TextUtils.isEmpty(addMedicineRemindVo.frequencyType)) {
                    return;
                }
                // frequencyType is parsed as an integer and lowered by one to match the times
                // dialog index, e.g. "03" gives 3 and index 2, the same index that wrote "03" in
                // onClick.
                int index = Integer
                        .parseInt(addMedicineRemindVo.frequencyType) - 1;

                // Index 0 is the single morning reminder and always shows 08:00, whatever
                // remindTime holds.
                if (index == 0) {
                    llRemindTime.setTag(null);
                    llRemindTime.removeAllViews();
                    View viewMedicineRedmineTimeInit = LayoutInflater.from(
                            baseContext).inflate(R.layout.item_medicine_remind,
                            null);
                    TextView tvMedicineRemind = (TextView) viewMedicineRedmineTimeInit
                            .findViewById(R.id.tvMedicineRemind);
                    tvMedicineRemind.setText("08:00");
                    llRemindTime.addView(viewMedicineRedmineTimeInit);
                    return;
                } else if (index == 1) {
                    // Index 1 is the single evening reminder, always shown as 20:00.
                    llRemindTime.setTag(null);
                    llRemindTime.removeAllViews();
                    View viewMedicineRedmineTimeInit = LayoutInflater.from(
                            baseContext).inflate(R.layout.item_medicine_remind,
                            null);
                    TextView tvMedicineRemind = (TextView) viewMedicineRedmineTimeInit
                            .findViewById(R.id.tvMedicineRemind);
                    tvMedicineRemind.setText("20:00");
                    llRemindTime.addView(viewMedicineRedmineTimeInit);
                    return;
                } else if (index == 5) {
                    // 自定义次数
                    List<String> selectItem = new ArrayList<String>();
                    // Index 5 is the custom case: one row per comma-separated entry of remindTime,
                    // in stored order; a null remindTime leaves the rows unchanged.
                    if (addMedicineRemindVo.remindTime != null) {
                        String[] time = addMedicineRemindVo.remindTime
                                .split(",");
                        llRemindTime.removeAllViews();
                        for (int i = 0; i < time.length; i++) {
                            View viewMedicineRedmineTimeS = LayoutInflater
                                    .from(baseContext)
                                    .inflate(
                                            R.layout.item_medicine_remind,
                                            null);
                            TextView tvMedicineRemind = (TextView) viewMedicineRedmineTimeS
                                    .findViewById(R.id.tvMedicineRemind);
                            tvMedicineRemind.setText(time[i]);
                            llRemindTime.addView(viewMedicineRedmineTimeS);
                        }
                    }

                    // The tag marks the rows as custom so the times dialog keeps them and can
                    // reopen with them preselected.
                    llRemindTime.setTag("自定义次数");
                    return;
                } else {
                    // Indexes 2 to 4 draw the fixed schedule, e.g. index 3 gives rows 08:00, 12:00
                    // and 14:00.
                    llRemindTime.removeAllViews();
                    llRemindTime.setTag(null);
                    for (int i = 1; i <= index; i++) {
                        View viewMedicineRedmineTimeInit = LayoutInflater.from(
                                baseContext).inflate(R.layout.item_medicine_remind,
                                null);
                        TextView tvMedicineRemind = (TextView) viewMedicineRedmineTimeInit
                                .findViewById(R.id.tvMedicineRemind);
                        // The label is set on each pass, so the one left showing is the one for
                        // the last row drawn.
                        if (i == 1) {
                            tvMedicineRemind.setText("08:00");
                        } else if (i == 2) {
                            tvMedicineRemind.setText("12:00");
                            tvTimes.setText("一天两次");
                        } else if (i == 3) {
                            tvMedicineRemind.setText("14:00");
                            tvTimes.setText("一天三次");
                        } else if (i == 4) {
                            tvMedicineRemind.setText("20:00");
                            tvTimes.setText("一天四次");
                        }
                        llRemindTime.addView(viewMedicineRedmineTimeInit);
                    }
                }
            }

        }
        // A stored useId other than 0 locks the avatar, so the reminder's owner cannot be changed.
        if (addMedicineRemindVo == null
                || addMedicineRemindVo.useId == 0) {
            // 其他的时候都能改
        } else {
            ivAvatar.setClickable(false);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Opens the person chooser with request code 1; the result comes back in
            // onActivityResult.
            case R.id.ivAvatar:
                // 更换就诊人
                Intent intentCp = new Intent(baseContext, AppointChangePatientActivity.class);
                intentCp.putExtra("userInfo", userInfoVo);
                startActivityForResult(intentCp, 1);
                break;
            // Drug library and recipe both use request code 2, so onActivityResult treats either
            // result as carrying a "DrugVo" extra.
            case R.id.btnDrugStorage:
                // 从药品库选择
                intent = new Intent(this, YpkSearchMoreMedicineAcitivty.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 2);
                break;
            case R.id.btnRecipeStorage:
                // 从处方选择
                intent = new Intent(this, RecipeActivity.class);
                intent.putExtra("source", "1");
                // The recipe list is searched by the reminder person's id card, falling back to
                // the logged-in user's when none is set.
                if (TextUtils.isEmpty(addMedicineRemindVo.idcard)) {
                    intent.putExtra("idcard", loginUser.idcard);
                } else {
                    intent.putExtra("idcard", addMedicineRemindVo.idcard);
                }

                startActivityForResult(intent, 2);
                break;
            // Nothing happens until a drug has been picked or rebuilt from a drug code.
            case R.id.tvMedicineExplain:
                // 查看药品说明
                if (drugStorageVo != null) {
                    intent = new Intent(this, NewDrugDetailActivity.class);
                    intent.putExtra("vo", drugStorageVo);
                    startActivity(intent);
                }
                break;
            // The dialog opens on the current label, and sure stores the label for display and its
            // converted value for the request.
            case R.id.rlRepeat:
                // 选择重复周期
                wheelDialogMedicineCycle = new WheelMedicineReminderDialog(this,
                        eatMedicineCycle, tvRepeat.getText().toString());
                wheelDialogMedicineCycle
                        .setSureOrCancel(new WheelMedicineReminderDialog.SureOrCancel() {
                            @Override
                            public void sure(String string) {
                                tvRepeat.setText(string);
                                // The label is converted through ModelCache before it is stored,
                                // so repeatInterval holds the value form, not the text.
                                addMedicineRemindVo.repeatInterval = ModelCache
                                        .getInstance().getRepeatDaysStr(string);

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                wheelDialogMedicineCycle.showDialog();

                break;
            // The times dialog returns an index: 0 morning, 1 evening, 2 to 4 two to four fixed
            // times, 5 custom. frequencyType is stored as "0" followed by index plus one.
            case R.id.rlTimes:
                chooseEatMedicineTimesDialog = new ChooseEatMedicineTimesDialog(
                        baseContext, tvTimes.getText().toString());
                chooseEatMedicineTimesDialog
                        .setSureOrCancel(new ChooseEatMedicineTimesDialog.SureOrCancel() {
                            @Override
                            public void sure(int index) {
                                // Under the custom tag the existing rows are kept so that index 5
                                // below can read them back and prefill the dialog. Choosing index 5
                                // also keeps them until the custom times are confirmed. In every
                                // other case the rows are cleared first.
                                if (index == 5 || (llRemindTime.getTag() != null
                                        && TextUtils.equals("自定义次数",
                                        llRemindTime.getTag()
                                                .toString()))) {

                                } else {
                                    llRemindTime.removeAllViews();
                                }
                                // Each fixed choice sets the label, row, remindCount,
                                // frequencyType and remindTime together, so the request and the
                                // screen agree.
                                if (index == 0) {
                                    llRemindTime.setTag(null);
                                    llRemindTime.removeAllViews();
                                    View viewMedicineRedmineTime = LayoutInflater
                                            .from(baseContext)
                                            .inflate(
                                                    R.layout.item_medicine_remind,
                                                    null);
                                    TextView tvMedicineRemind = (TextView) viewMedicineRedmineTime
                                            .findViewById(R.id.tvMedicineRemind);
                                    tvMedicineRemind.setText("08:00");
                                    llRemindTime.addView(viewMedicineRedmineTime);
                                    tvTimes.setText("早上一次");
                                    // Morning-only: one reminder at 08:00 with frequencyType "01".
                                    addMedicineRemindVo.remindCount = "1";
                                    addMedicineRemindVo.frequencyType = "01";
                                    addMedicineRemindVo.remindTime = "08:00";
                                } else if (index == 1) {
                                    // Evening-only: one reminder at 20:00 with frequencyType "02".
                                    llRemindTime.setTag(null);
                                    llRemindTime.removeAllViews();
                                    View viewMedicineRedmineTime = LayoutInflater
                                            .from(baseContext)
                                            .inflate(
                                                    R.layout.item_medicine_remind,
                                                    null);
                                    TextView tvMedicineRemind = (TextView) viewMedicineRedmineTime
                                            .findViewById(R.id.tvMedicineRemind);
                                    tvMedicineRemind.setText("20:00");
                                    llRemindTime.addView(viewMedicineRedmineTime);
                                    tvTimes.setText("晚上一次");
                                    addMedicineRemindVo.remindCount = "1";
                                    addMedicineRemindVo.frequencyType = "02";
                                    addMedicineRemindVo.remindTime = "20:00";
                                } else if (index == 5) {
                                    // Collects the custom times currently on screen, in display order,
                                    // as the starting selection for the custom-times dialog.
                                    List<String> selectItem = new ArrayList<String>();
                                    for (int i = 0; "自定义次数".equals(llRemindTime.getTag())
                                            && i < llRemindTime.getChildCount(); i++) {
                                        selectItem.add((
                                                (TextView) llRemindTime
                                                        .getChildAt(i)
                                                        .findViewById(
                                                                R.id.tvMedicineRemind))
                                                .getText().toString());
                                    }
                                    // The dialog opens with the current custom times as its
                                    // selection; it is empty when the rows were not custom.
                                    setEatMecineTimesDialog = new SetEatMecineTimesDialog(
                                            baseContext, selectItem, 0);
                                    setEatMecineTimesDialog
                                            .setSureOrCancel(new SetEatMecineTimesDialog.SureOrCancel() {
                                                @Override
                                                public void sure(
                                                        List<String> timesList) {
                                                    // Only confirming replaces the rows and resets
                                                    // remindTime; cancelling leaves the previous
                                                    // schedule untouched.
                                                    llRemindTime.removeAllViews();
                                                    addMedicineRemindVo.remindTime = "";
                                                    for (int i = 0; i < timesList
                                                            .size(); i++) {
                                                        View viewMedicineRedmineTime = LayoutInflater
                                                                .from(baseContext)
                                                                .inflate(
                                                                        R.layout.item_medicine_remind,
                                                                        null);
                                                        TextView tvMedicineRemind = (TextView) viewMedicineRedmineTime
                                                                .findViewById(R.id.tvMedicineRemind);
                                                        tvMedicineRemind
                                                                .setText(timesList
                                                                        .get(i));

                                                        // The times are joined with commas and no trailing
                                                        // comma, e.g. 07:00 and 19:00 give "07:00,19:00",
                                                        // the form findView splits on reload.
                                                        if (i == timesList
                                                                .size() - 1) {
                                                            addMedicineRemindVo.remindTime += timesList
                                                                    .get(i);
                                                        } else {
                                                            addMedicineRemindVo.remindTime += timesList
                                                                    .get(i)
                                                                    + ",";
                                                        }
                                                        llRemindTime
                                                                .addView(viewMedicineRedmineTime);
                                                    }
                                                    // The count is the list size with "0" in front, e.g.
                                                    // three times gives "03".
                                                    addMedicineRemindVo.remindCount = "0"
                                                            + timesList.size();
                                                    llRemindTime.setTag("自定义次数");
                                                    tvTimes.setText("自定义次数");
                                                    // The custom tag and the frequencyType "06" are set
                                                    // together, and findView maps "06" back to index 5.
                                                    addMedicineRemindVo.frequencyType = "06";
                                                }

                                                @Override
                                                public void cancel() {
                                                }

                                            });
                                    setEatMecineTimesDialog.showDialog();
                                } else {
                                    // Fixed two-to-four schedules. Each pass overwrites the count,
                                    // type and time list, so the values left are those for i equal
                                    // to index, e.g. index 4 ends with "4", "05" and all four
                                    // times.
                                    llRemindTime.removeAllViews();
                                    llRemindTime.setTag(null);
                                    for (int i = 1; i <= index; i++) {
                                        View viewMedicineRedmineTime = LayoutInflater
                                                .from(baseContext)
                                                .inflate(
                                                        R.layout.item_medicine_remind,
                                                        null);
                                        TextView tvMedicineRemind = (TextView) viewMedicineRedmineTime
                                                .findViewById(R.id.tvMedicineRemind);
                                        if (i == 1) {
                                            tvMedicineRemind.setText("08:00");
                                        } else if (i == 2) {
                                            tvMedicineRemind.setText("12:00");
                                            tvTimes.setText("一天两次");
                                            addMedicineRemindVo.remindCount = "2";
                                            addMedicineRemindVo.frequencyType = "03";
                                            addMedicineRemindVo.remindTime = "08:00,12:00";
                                        } else if (i == 3) {
                                            tvMedicineRemind.setText("14:00");
                                            tvTimes.setText("一天三次");
                                            addMedicineRemindVo.remindCount = "3";
                                            addMedicineRemindVo.frequencyType = "04";
                                            addMedicineRemindVo.remindTime = "08:00,12:00,14:00";
                                        } else if (i == 4) {
                                            tvMedicineRemind.setText("20:00");
                                            tvTimes.setText("一天四次");
                                            addMedicineRemindVo.remindCount = "4";
                                            addMedicineRemindVo.frequencyType = "05";
                                            addMedicineRemindVo.remindTime = "08:00,12:00,14:00,20:00";
                                        }
                                        llRemindTime
                                                .addView(viewMedicineRedmineTime);
                                    }
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        });

                chooseEatMedicineTimesDialog.showDialog();

                break;
            // Despite the method name, this opens the start date picker.
            case R.id.rlStartDate:
                showBirthdayPicker();
                break;
            // The days choice depends on the repeat cycle, so it is refused while the repeat row
            // still shows its prompt text.
            case R.id.rlRemindDays:
                // 如果没有选择周期
                if (TextUtils.equals("请选择提醒周期", tvRepeat.getText()
                        .toString())) {
                    ToastSingle.showToast(
                            baseContext.getApplicationContext(), "请先选择重复周期");
                } else {
                    // The label's list position plus one is the cycle length, e.g. "每3天" sits at
                    // position 2 and gives 3.
                    int index = eatMedicineCycle.indexOf(tvRepeat.getText()
                            .toString()) + 1;
                    List<String> remindDays = new ArrayList<String>();
                    // Offers every multiple of the cycle from 1 to 30, e.g. a 7-day cycle gives 7,
                    // 14, 21 and 28 days.
                    for (int i = 1; i < 31; i++) {
                        if (i % index == 0) {
                            remindDays.add(i + "天");
                        }
                    }

                    wheelDialogMedicineCycle = new WheelMedicineReminderDialog(
                            this, remindDays,
                            tvRemindDays.getText().toString());
                    wheelDialogMedicineCycle
                            .setSureOrCancel(new WheelMedicineReminderDialog.SureOrCancel() {
                                @Override
                                public void sure(String string) {
                                    tvRemindDays.setText(string);
                                    // The "天" suffix is cut off, e.g. "21天" is stored as "21".
                                    addMedicineRemindVo.days = string
                                            .split("天")[0];
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                    wheelDialogMedicineCycle.showDialog();
                }

                break;
            case R.id.tvSure:
                sure();
                break;
        }
    }

    /**
     * 点击提交
     */
    private void sure() {
        // Checks run in a fixed order and only the first missing item is reported, so the user
        // fixes one field per press.
        if (TextUtils.isEmpty(etMedicineName.getText().toString())) {
            ToastSingle.showToast(baseContext.getApplicationContext(),
                    "请选择或者输入药品名称");
        } else {
            // The typed name is copied in before the other checks, so it is kept even when a later
            // check stops submission.
            addMedicineRemindVo.drugName = etMedicineName.getText().toString();
            if (TextUtils.isEmpty(addMedicineRemindVo.repeatInterval)) {
                ToastSingle.showToast(baseContext.getApplicationContext(),
                        "请选择提醒周期");
            } else if (TextUtils.isEmpty(addMedicineRemindVo.remindCount)) {
                ToastSingle.showToast(baseContext.getApplicationContext(),
                        "请选择用药次数");
            } else if (TextUtils.isEmpty(addMedicineRemindVo.startDate)) {
                ToastSingle.showToast(baseContext.getApplicationContext(),
                        "请选择用药开始时间");
            } else if (TextUtils.isEmpty(addMedicineRemindVo.days)) {
                ToastSingle.showToast(baseContext.getApplicationContext(),
                        "请选择提醒天数");
            } else {
                // 计算出结束时间
                addMedicineRemindVo.endDate = DateUtil.getDateFromDate(
                        addMedicineRemindVo.startDate,
                        Integer.parseInt(addMedicineRemindVo.days) - 1);
                // remindTime holds the comma-separated times. Its last entry becomes the time of
                // day of the end.
                String[] times = addMedicineRemindVo.remindTime.split(",");
                // The end is the start date moved forward by days minus one, and only the date
                // part is kept. It is then joined with the last reminder time, e.g. a last time of
                // 20:00 gives "<date> 20:00:00".
                addMedicineRemindVo.endDate = addMedicineRemindVo.endDate
                        .split(" ")[0]
                        + " "
                        + times[times.length - 1]
                        + ":00";
                // 判断结束期是否已经过期
                if (DateUtil.getDateTime(addMedicineRemindVo.endDate,
                        DateUtil.format) - System.currentTimeMillis() <= 0) {
                    ToastSingle.showToast(baseContext.getApplicationContext(),
                            "您提交的用药提醒已过期");
                } else {
                    /**
                     * 判断是否做了修改
                     */

                    if (cbIfRemind.isChecked()) {
                        addMedicineRemindVo.remind = "1";
                    } else {
                        addMedicineRemindVo.remind = "0";
                    }
                    // remind is set before the comparison below, so toggling the checkbox alone
                    // counts as a change.
                    if (addMedicineRemindVoIntentLast != null) {
                        // 代表是修改
                        if (addMedicineRemindVoIntentLast
                                .equals(addMedicineRemindVo)) {
                            ToastSingle.showToast(
                                    baseContext.getApplicationContext(),
                                    "您还未修改用药提醒信息");
                        } else {
                            // createTime is stamped only when a request is about to be sent.
                            addMedicineRemindVo.createTime = DateFormatUtils
                                    .formatDate(new Date());
                            submitDataTask = new SubmitDataTask();
                            submitDataTask.execute();
                        }
                    } else {
                        // 代表是添加
                        addMedicineRemindVo.createTime = DateFormatUtils
                                .formatDate(new Date());
                        submitDataTask = new SubmitDataTask();
                        submitDataTask.execute();
                    }
                }
            }

        }
    }

    /**
     * The start date picker. It opens on the last chosen date, else the stored start date, else
     * today, and writes the result into both the view and addMedicineRemindVo.
     */
    private void showBirthdayPicker() {
        View timepickerview = LayoutInflater.from(baseContext).inflate(
                R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // beginDate is seeded only once, so a later open keeps the date picked earlier rather than
        // the stored one.
        if (TextUtils.isEmpty(beginDate)) {
            if (addMedicineRemindVo == null
                    || TextUtils.isEmpty(addMedicineRemindVo.startDate)) {
                beginDate = DateFormatUtils.formatDate(new Date());
            } else {
                beginDate = addMedicineRemindVo.startDate;
            }
        }
        // A text that fails the yyyy-MM-dd check, or fails to parse, leaves the calendar on today.
        if (JudgeDate.isDate(beginDate, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(beginDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These fields seed the dialog and are updated on every pick, so reopening starts on the
        // last choice.
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is 0-based, so values up to 8 are padded, e.g. 2 gives "03"
                        // and 9 gives "10"; days up to 9 get a leading zero too.
                        String mm = monthOfYear <= 8 ? "0" + (monthOfYear + 1)
                                : String.valueOf(monthOfYear + 1);
                        String dd = dayOfMonth <= 9 ? "0" + dayOfMonth : String
                                .valueOf(dayOfMonth);
                        tvStartDate.setText((new StringBuilder()
                                .append(year).append("-").append(mm)
                                .append("-").append(dd)));
                        // The padded text read back from the view becomes both beginDate and
                        // startDate, so both stay in the same format.
                        beginDate = tvStartDate.getText().toString();
                        addMedicineRemindVo.startDate = beginDate;
                        m_year = year;
                        m_month = monthOfYear;
                        m_day = dayOfMonth;
                    }
                }, m_year, m_month, m_day);
        dp.getDatePicker().setMaxDate(
                new Date().getTime() + new Date().getTime());
        dp.getDatePicker().setMinDate(0);
        dp.show();
    }

    /**
     * The year, 0-based month and day last shown or picked in the start date dialog.
     */
    public int m_year;
    public int m_month;
    public int m_day;

    /**
     * 接收从处方选择的药品
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A recipe pick arrives as a new intent to this instance and replaces the prescription
        // extras and source. A missing extra becomes null.
        recipeMedicineVo = (RecipeMedicineVo) intent
                .getSerializableExtra("RecipeMedicineVo");
        recipeVo = (RecipeVo) intent.getSerializableExtra("RecipeVo");
        key = intent.getStringExtra("key");
        keyDate = intent.getStringExtra("keyDate");
        source = intent.getStringExtra("source");
        // Only the drug code and name are taken into the reminder. Because recipeMedicineVo is now
        // set, addPara also sends the prescription and patient fields, which read recipeVo.
        if (recipeMedicineVo != null) {
            addMedicineRemindVo.drugCode = recipeMedicineVo.ypbm;
            addMedicineRemindVo.drugName = recipeMedicineVo.ypmc;
            etMedicineName.setText(addMedicineRemindVo.drugName);
            tvName.setText(addMedicineRemindVo.personName);
        }
    }

    /**
     * Builds a one-element list holding the request map. SubmitDataTask serialises it and strips
     * the enclosing brackets so the server receives a single object.
     */
    private List<Object> addPara() {
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        // An edit sends the snapshot's id; anything else sends 0.
        if (addMedicineRemindVoIntentLast != null) {
            map.put("remindId", addMedicineRemindVoIntentLast.remindId);
        } else {
            map.put("remindId", 0);
        }
        // Owner key: the logged-in user's id when fid is empty, otherwise the family member id.
        if (TextUtils.isEmpty(fid)) {
            map.put("uId", loginUser.id);
        } else {
            map.put("fId", fid);
        }
        if (recipeMedicineVo != null) {
            // 代表是从处方过来的数据
            map.put("remindId", 0);
            map.put("prescriptionId", key);
            map.put("prescriptionIdDate", keyDate);
            // recipeVo and its patient must be present whenever recipeMedicineVo is, since they
            // are read here without a check.
            map.put("hosCode", recipeVo.hosCode);
            Map<String, Object> mapChild = new HashMap<String, Object>();
            mapChild.put("key", recipeVo.patient.key);
            mapChild.put("keyDate", recipeVo.patient.keyDate);
            mapChild.put("appMedId", recipeVo.patient.appMedId);
            mapChild.put("patientNo", recipeVo.patient.patientNo);
            mapChild.put("weight", recipeVo.patient.weight);
            mapChild.put("birthday", recipeVo.patient.birthday);
            mapChild.put("sex", recipeVo.patient.sex);
            mapChild.put("pregnancy", recipeVo.patient.pregnancy);
            mapChild.put("breastFeeding", recipeVo.patient.breastFeeding);
            mapChild.put("timeOfPreg", recipeVo.patient.timeOfPreg);
            map.put("patient", mapChild);
        }
        // source "2" when none was passed in, "1" when any value was.
        if (TextUtils.isEmpty(source)) {
            map.put("source", "2");
        } else {
            map.put("source", "1");
        }
        // These fields come straight from the working object, so a value a dialog never set is
        // sent as null.
        map.put("drugCode", addMedicineRemindVo.drugCode);
        map.put("drugName", addMedicineRemindVo.drugName);
        map.put("repeatInterval", addMedicineRemindVo.repeatInterval);
        map.put("remindCount", addMedicineRemindVo.remindCount);
        map.put("frequencyType", addMedicineRemindVo.frequencyType);
        map.put("days", addMedicineRemindVo.days);
        map.put("remindTime", addMedicineRemindVo.remindTime);

        map.put("startDate", addMedicineRemindVo.startDate);
        map.put("endDate", addMedicineRemindVo.endDate);
        map.put("personName", addMedicineRemindVo.personName);
        map.put("createTime", addMedicineRemindVo.createTime);
        map.put("remind", addMedicineRemindVo.remind);
        // The map is the single element of the list.
        list.add(map);

        return list;
    }

    /**
     * Handles the person chooser (code 1) and the drug pickers (code 2). A result with no data
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            if (requestCode == 1) {
                // 切换就诊人
                UserInfoVo userVo = (FamilyVo) data
                        .getSerializableExtra("data");
                // The chosen person fills the name, mpiId, userId and idcard of the reminder; the
                // idcard also feeds the next recipe search.
                if (userVo != null) {
                    userInfoVo = userVo;
                    tvName.setText(userVo.personName);
                    mpiId = userVo.mpiId;
                    addMedicineRemindVo.mpiId = mpiId;
                    addMedicineRemindVo.personName = userVo.personName;
                    addMedicineRemindVo.userId = userVo.uid;
                    addMedicineRemindVo.idcard = userVo.idcard;
                    // fid is cleared for the logged-in user and taken from the chosen family member.
                    if (TextUtils.isEmpty(userVo.fid)) {
                        fid = null;
                    } else {
                        fid = userVo.fid;
                    }
                    // The avatar is reloaded from the new person's file name under the server
                    // upload path.
                    BitmapUtil
                            .showNetWorkImage(baseContext, ivAvatar, HttpApi.url + "upload/"
                                            + userInfoVo.avatar,
                                    R.drawable.avatar_none);

                }
            } else if (requestCode == 2) {
                // 选择药品
                drugStorageVo = (DrugVo) data
                        .getSerializableExtra("DrugVo");
                // The picked drug sets both code and name. lastMedicineName is also set, so the
                // text watcher keeps the explanation link only while the name is unchanged.
                addMedicineRemindVo.drugCode = drugStorageVo.medicationId;
                addMedicineRemindVo.drugName = drugStorageVo.medicationName;
                etMedicineName.setText(drugStorageVo.medicationName);
                lastMedicineName = drugStorageVo.medicationName;
                tvMedicineExplain.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Trims the text and removes one pair of enclosing brackets, e.g. "[{...}]" becomes "{...}".
     * Any other text is returned trimmed.
     */
    private String unwrapArray(String json) {
        json = json.trim();
        if (json.startsWith("[") && json.endsWith("]")) {
            return json.substring(1, json.length() - 1);
        }
        return json;
    }

    /**
     * Sends the reminder on a background thread and shows a loading dialog around the call.
     */
    class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            // The one-element list from addPara is turned into JSON and unwrapped to a single
            // object, then sent as "FamilyMedication" together with the user's sn.
            return HttpApi.getInstance().parserData(
                    NullModel.class,
                    "auth/prescriptionManage/saveMedDrugRemind",
                    new BsoftNameValuePair("FamilyMedication", unwrapArray(HttpApi
                            .getRequestJson(addPara()))),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // statue 1 is success; the add and edit branches show the same message and post the
            // same event.
            if (result.statue == 1) {
                if (addMedicineRemindVoIntentLast != null) {
                    ToastSingle.showToast(
                            AddMedicationReminderActivity.this
                                    .getApplicationContext(), "用药提醒提交成功");
                    // A MedicineRemindEvent on the default EventBus lets subscribers react to the
                    // saved reminder.
                    EventBus medicineRemindEvnetBus = EventBus.getDefault();
                    MedicineRemindEvent medicineRemindEvent = new MedicineRemindEvent();
                    medicineRemindEvnetBus.post(medicineRemindEvent);
                } else {
                    ToastSingle.showToast(
                            AddMedicationReminderActivity.this
                                    .getApplicationContext(), "用药提醒提交成功");
                    EventBus medicineRemindEvnetBus = EventBus.getDefault();
                    MedicineRemindEvent medicineRemindEvent = new MedicineRemindEvent();
                    medicineRemindEvnetBus.post(medicineRemindEvent);
                }
                // After success the medicine service screen is started and this page is finished,
                // so back does not return to the form.
                Intent intent = new Intent(baseContext,
                        MedicineServiceActivity.class);
                startActivity(intent);
                finish();
            } else {
                // On failure the page stays open with the form as it was, so the user can press
                // submit again.
                if (addMedicineRemindVoIntentLast != null) {
                    ToastSingle.showToast(
                            AddMedicationReminderActivity.this
                                    .getApplicationContext(), "用药提醒提交失败");
                } else {
                    ToastSingle.showToast(
                            AddMedicationReminderActivity.this
                                    .getApplicationContext(), "用药提醒提交失败");
                }
            }
        }
    }
}
