/*
 * Runs a two-page form for adding a family member: the first page takes nationality, certificate
 * type and certificate number, and the second takes name, sex, birthday, phone and relation. Most
 * rows open an editor or picker screen, whose results come back as broadcasts that
 * broadcastReceiver writes into both the row's TextView and the shared familyVo. The step field
 * selects which page, indicator and validation rules apply. Next and submit validate the displayed
 * texts and then run StepTask, whose result either animates the marker forward to page two or, on
 * submit, sends familyVo to the server and closes.
 */
package com.dallavan.community.pub.activity.my.myfamily;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.common.DicActivity;
import com.dallavan.community.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.event.my.myfamily.MyFamilyEvent;
import com.dallavan.community.pub.model.cardmanage.CertificateVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MyFamilyAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Clickable rows of the form; setContent and the nationality handler toggle their enabled
     * state, which decides whether a tap opens an editor.
     */
    RelativeLayout rl_nationalitychoose,rl_idcard_no,rl_idcard_type,rl_personname,rl_sexchoose
            ,rl_birthday_choose,rl_phone_no,rl_relation_choose,rl_address;
    /**
     * The placeholder texts these views show ("请填写" / "请选择") double as form state: validateData
     * checks the displayed text, not familyVo, to decide whether a field is still missing.
     */
    TextView tv_nationality,tv_idcard_no,tv_idcard_type,tv_personname,tv_sex,tv_birthday,tv_phone,tv_next,tv_submit,tv_relationship,tv_address;
    LinearLayout layout1,layout2;
    ProgressDialog progressDialog;
    LayoutInflater mInflater;
    boolean isExisted;
    View mainView;
    WheelMain wheelMain;
    /**
     * Initial date for the birthday dialog, filled from sTime or today in showBirthdayPicker;
     * m_month is zero-based as in Calendar.
     */
    public int m_day;
    public int m_month;
    public int m_year;
    /**
     * Parses sTime back into a Calendar for the birthday dialog; the pattern matches the strings
     * onDateSet writes.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Last known birthday string, shared by the certificate-number autofill, setData and the date
     * dialog so the dialog opens on the current value.
     */
    String sTime = "";
    /**
     * pp is the marker that slides between the step indicators p1 and p2; the right* arrows are
     * shown only while their row is editable.
     */
    ImageView p1,p2,pp,right1,right3,right4,right5;
    TextView t1,t2;
    /**
     * nationalityResult starts as an empty object so initData can fill its fields in place;
     * cardTypeResult is set in initData and relationShipResult stays null until a relation is
     * picked.
     */
    ChoiceItem nationalityResult=new ChoiceItem(),cardTypeResult,relationShipResult;

    /**
     * The task last started by next or submit; submit cancels it before starting a new one and
     * onDestroy cancels it too.
     */
    StepTask stepTask;
    /**
     * Collects every edited value and is what submit sends; a step-0 result that carries data
     * replaces it entirely.
     */
    FamilyVo familyVo=new FamilyVo();
    /**
     * 0 is the certificate page and 1 the personal page; only the end of the forward animation
     * increments it and only the end of the back animation decrements it.
     */
    int step=0;
    /**
     * Pixel offsets for the marker animation. With a 1080-pixel screen and a 40-pixel marker, next
     * gives fromx 250 (1080/4-20) and tox 790 (1080*3/4-20).
     */
    float fromx=0;
    float tox=0;
    /**
     * Single entry point for the results of the editor and picker screens; it dispatches on the
     * action and, for the settings action, on the "index" extra.
     */
    private BroadcastReceiver broadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Text editors reply here, with index 1 for name, 2 for certificate number, 3 for sex
            // and 5 for phone.
            if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
                String value = intent.getStringExtra("value");
                int index = intent.getIntExtra("index", 0);
                switch (index) {
                    case 1:
                        // An empty reply restores the placeholder and stores "", so validateData
                        // treats the field as missing again.
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_personname.setText("请填写");
                        } else {
                            tv_personname.setText(value);
                        }
                        familyVo.personName = value;
                        // Passes the new name on to other listeners within this app only, because
                        // setPackage restricts delivery to this package.
                        Intent inte = new Intent("com.dallavan.community.pub.my.name");
                        inte.setPackage(getPackageName());
                        inte.putExtra("name",value);
                        sendBroadcast(inte);
                        break;
                    case 2:
                        // Autofill below needs both choices; if either is null the reply is
                        // dropped and nothing is stored.
                        if (nationalityResult == null || cardTypeResult == null) {
                            return;
                        }
                        // The certificate is created on first use so the number can be stored even
                        // before a nationality reply arrived.
                        if(familyVo.certificate==null){
                            familyVo.certificate= new CertificateVo();
                        }
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_idcard_no.setText("请填写");
                        } else {
                            tv_idcard_no.setText(value);

                            // Sex and birthday are filled in from the number only for mainland
                            // China ("01" from initData, "1" from the nationality picker) with card
                            // type "01". For other combinations the user enters them by hand on
                            // step 1.
                            if (("01".equals(nationalityResult.index) || "1".equals(nationalityResult.index))
                                    && "01".equals(cardTypeResult.index)) {
                                // getSex returns display text, which is mapped to the stored code
                                // "1" or "2"; any other text leaves familyVo.sex as it was.
                                tv_sex.setText(IDCard.getSex(value));
                                if ("男".equals(tv_sex.getText().toString())) {
                                    familyVo.sex = "1";
                                } else if ("女".equals(tv_sex.getText().toString())) {
                                    familyVo.sex = "2";
                                }

                                sTime = IDCard.getBirthDay(value);
                                tv_birthday.setText(sTime);
                                familyVo.dob = sTime;
                            }
                        }
                        // Stored even when empty, so clearing the number also clears it in
                        // familyVo.
                        familyVo.certificate.certificateNo=value;
                        break;
                    case 3:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_sex.setText("请选择");
                        } else {
                            // "1" shows male and any other number shows female; a non-numeric
                            // value makes Integer.valueOf throw NumberFormatException.
                            tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
                        }
                        familyVo.sex = value;
                        break;
                    case 5:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_phone.setText("请填写");
                        } else {
                            tv_phone.setText(value);
                        }
                        familyVo.phoneNo = value;
                        break;
                }
            }else if ("com.dallavan.community.pub.my.info.nationality".equals(intent.getAction())) {
                // A null picker result leaves the display and familyVo unchanged.
                nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationalityResult!=null) {
                    tv_nationality.setText(nationalityResult.itemName);
                    if(familyVo.certificate==null){
                        familyVo.certificate= new CertificateVo();
                    }
                    familyVo.certificate.source=nationalityResult.index;
                    familyVo.certificate.sourceText=nationalityResult.itemName;
                    familyVo.nationality=nationalityResult.index;
                    // Any nationality change resets the number row to its placeholder, so step 0
                    // will not validate until a number is entered again for the new document type.
                    tv_idcard_no.setText("请填写");
                    //修改证件类型
                    if ("1".equals(nationalityResult.index)) {
                        tv_idcard_type.setText("居民身份证");
                        cardTypeResult = new ChoiceItem("01", "居民身份证");
                        familyVo.certificate.certificateType="01";
                        familyVo.certificate.certificateTypeText="居民身份证";
                        findViewById(R.id.right10).setVisibility(View.VISIBLE);
                        rl_idcard_type.setEnabled(true);
                    } else {
                        if ("2".equals(nationalityResult.index)) {
                            tv_idcard_type.setText("港澳居民来往内地通行证");
                            cardTypeResult = new ChoiceItem("06", "港澳居民来往内地通行证");
                            familyVo.certificate.certificateType="06";
                            familyVo.certificate.certificateTypeText="港澳居民来往内地通行证";
                        } else if ("3".equals(nationalityResult.index)) {
                            tv_idcard_type.setText("台湾居民来往内地通行证");
                            cardTypeResult = new ChoiceItem("07", "台湾居民来往内地通行证");
                            familyVo.certificate.certificateTypeText="台湾居民来往内地通行证";
                            familyVo.certificate.certificateType="07";
                        }else if ("4".equals(nationalityResult.index)) {
                            tv_idcard_type.setText("护照");
                            cardTypeResult = new ChoiceItem("03", "护照");
                            familyVo.certificate.certificateType="03";
                            familyVo.certificate.certificateTypeText="护照";
                        }
                        // Hiding the right10 arrow together with disabling the row shows that the
                        // type cannot be changed for this nationality.
                        findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                        rl_idcard_type.setEnabled(false);
                    }
                }

            }else if ("com.dallavan.mhealthp.my.info.idcardtype".equals(intent.getAction())) {
                // Only the type code is copied into the certificate, not its text; the number
                // display is reset because a number typed for the old type may not fit the new
                // one.
                cardTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_idcard_type.setText(cardTypeResult.itemName);
                familyVo.certificate.certificateType=cardTypeResult.index;
                tv_idcard_no.setText("请填写");
            }else if ("com.dallavan.community.pub.my.family.add.relation".equals(intent.getAction())) {
                relationShipResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_relationship.setText(relationShipResult.itemName);
                // Only the relation code is kept in familyVo; the name is shown in the row.
                familyVo.relation=relationShipResult.index;
            }else if ("com.dallavan.community.pub.my.info".equals(intent.getAction())) {
                // Sex replies on this action are handled the same way as index 3 of the settings
                // action.
                String value = intent.getStringExtra("value");
                int index = intent.getIntExtra("index", 0);
                switch (index) {
                    case 3:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_sex.setText("请选择");
                        } else {
                            tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
                        }
                        familyVo.sex = value;
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before setClick, changeText, changeStatue and initData because they
        // all use the views it looks up; step is still 0 here, so the step-0 page and indicators
        // are drawn.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_add);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();
        changeText();
        changeStatue();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hcn.pub.info.setting.action");
        intentFilter.addAction("com.dallavan.community.pub.my.info.nationality");
        intentFilter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
        intentFilter.addAction("com.dallavan.community.pub.my.info");
        intentFilter.addAction("com.dallavan.community.pub.my.family.add.relation");
        // On API 33 and later the receiver must be registered with an export flag;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver,intentFilter);
        }
    }

    void setClick(){
        rl_nationalitychoose.setOnClickListener(this);
        rl_idcard_no.setOnClickListener(this);
        rl_idcard_type.setOnClickListener(this);
        rl_personname.setOnClickListener(this);
        rl_sexchoose.setOnClickListener(this);
        rl_birthday_choose.setOnClickListener(this);
        rl_phone_no.setOnClickListener(this);
        rl_relation_choose.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }
    /**
     * Preselects China with card type "01". Nationality uses code "01" here, while the nationality
     * picker reports mainland as "1", which is why the autofill and type-row checks accept both
     * codes.
     */
    public void initData() {
        tv_idcard_type.setText("居民身份证");
        cardTypeResult=new ChoiceItem("01","居民身份证");
        nationalityResult.index="01";
        nationalityResult.itemName="中国";
        familyVo.certificate=new CertificateVo();
        familyVo.certificate.source=nationalityResult.index;
        familyVo.certificate.sourceText=nationalityResult.itemName;
        familyVo.certificate.certificateType="01";
        familyVo.certificate.certificateTypeText="居民身份证";
        // Shows the arrow and enables the type row so the certificate type can be changed for the
        // default nationality.
        findViewById(R.id.right10).setVisibility(View.VISIBLE);
        tv_nationality.setText(nationalityResult.itemName);
        rl_idcard_type.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        fromx=0;
        tox=0;
        switch (step) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                fromx= AppApplication.getWidthPixels()/4-pp.getWidth()/2;
                tox=AppApplication.getWidthPixels()*3/4-pp.getWidth()/2;
                startAnimationBack();
                break;
        }
    }

    /**
     * With null, all four personal rows get their placeholder and become editable. Otherwise each
     * non-empty field is shown grey and locked, so server-known values cannot be edited, and each
     * empty field stays editable. personName, sex, dob and phoneNo must be non-null here because
     * equals is called on them.
     */
    public void setData(FamilyVo user) {
        if(user==null){
            setContent(tv_personname, "请填写", right1, rl_personname, true);
            setContent(tv_sex, "请选择", right3, rl_sexchoose, true);
            setContent(tv_birthday, "请选择", right4, rl_birthday_choose, true);
            setContent(tv_phone, "请填写", right5, rl_phone_no, true);
        }else {
            if (user.personName.equals("")) {
                setContent(tv_personname, "请填写", right1, rl_personname, true);
            } else {
                setContent(tv_personname, user.personName, right1, rl_personname, false);
            }

            if (user.sex.equals("")) {
                setContent(tv_sex, "请选择", right3, rl_sexchoose, true);
            } else {
                setContent(tv_sex, user.getSexValue(), right3, rl_sexchoose, false);
            }
            if (user.dob.equals("")) {
                setContent(tv_birthday, "请选择", right4, rl_birthday_choose, true);
            } else {
                String date = user.dob;
                // Cuts a date-time down to its date: "1990-05-01 00:00:00" becomes "1990-05-01".
                // Strings shorter than 10 characters are kept as they are.
                if (date.length() > 9) {
                    user.dob=date.substring(0, 10);
                }
                sTime=user.dob;
                setContent(tv_birthday, user.dob, right4, rl_birthday_choose, false);
            }

            if (user.phoneNo.equals("")) {
                setContent(tv_phone, "请填写", right5, rl_phone_no, true);
            } else {
                setContent(tv_phone, user.phoneNo, right5, rl_phone_no, false);
            }
        }
    }


    /**
     * isNull true means the field still needs input: the arrow is shown, the text is black and the
     * row is enabled. False shows grey text, hides the arrow and disables the row so taps do
     * nothing.
     */
    public void setContent(final TextView tv,String content,final  ImageView iv,RelativeLayout rl,Boolean isNull){
        tv.setText(content);
        if(isNull){
            iv.setVisibility(View.VISIBLE);
            tv.setTextColor(getResources().getColor(R.color.black_text));
            rl.setEnabled(true);
        }else {
            iv.setVisibility(View.INVISIBLE);
            tv.setTextColor(getResources().getColor(R.color.gray_text));
            rl.setEnabled(false);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("家庭成员添加");
        // Routes the action bar back button through onBackPressed, so it follows the same step
        // logic as the hardware back key.
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                onBackPressed();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        rl_nationalitychoose=(RelativeLayout) findViewById(R.id.rl_nationalitychoose);
        tv_nationality=(TextView) findViewById(R.id.tv_nationality);

        rl_idcard_type=(RelativeLayout) findViewById(R.id.rl_idcard_type);
        tv_idcard_type=(TextView) findViewById(R.id.tv_idcard_type);

        rl_idcard_no=(RelativeLayout) findViewById(R.id.rl_idcard_no);
        tv_idcard_no=(TextView) findViewById(R.id.tv_idcard_no);

        rl_personname=(RelativeLayout) findViewById(R.id.rl_personname);
        tv_personname=(TextView) findViewById(R.id.tv_personname);

        rl_sexchoose=(RelativeLayout) findViewById(R.id.rl_sexchoose);
        tv_sex=(TextView) findViewById(R.id.tv_sex);

        tv_birthday=(TextView) findViewById(R.id.tv_birthday);
        rl_birthday_choose=(RelativeLayout) findViewById(R.id.rl_birthday_choose);

        rl_phone_no=(RelativeLayout) findViewById(R.id.rl_phone_no);
        tv_phone=(TextView) findViewById(R.id.tv_phone);

        tv_next=(TextView) findViewById(R.id.tv_next);
        tv_submit=(TextView) findViewById(R.id.tv_submit);

        rl_relation_choose=(RelativeLayout) findViewById(R.id.rl_relation_choose);
        tv_relationship=(TextView) findViewById(R.id.tv_relationship);

        layout1=(LinearLayout) findViewById(R.id.layout1);
        layout2=(LinearLayout) findViewById(R.id.layout2);
        mainView=(View) findViewById(R.id.mainView);
        p1=(ImageView) findViewById(R.id.p1);
        p2=(ImageView) findViewById(R.id.p2);
        pp=(ImageView) findViewById(R.id.pp);
        t1=(TextView) findViewById(R.id.t1);
        t2=(TextView) findViewById(R.id.t2);

        right1=(ImageView) findViewById(R.id.right1);
        right3=(ImageView) findViewById(R.id.right3);
        right4=(ImageView) findViewById(R.id.right4);
        right5=(ImageView) findViewById(R.id.right5);

    }

    /**
     * Slides the marker from fromx to tox over 600 ms. At the start it marks the current step's
     * indicator as passed, and at the end it advances to the next page.
     */
    void startAnimation(){
        TranslateAnimation tranAnim = new TranslateAnimation(
                fromx, tox, 0.0f, 0.0f);
        tranAnim.setDuration(600);
        pp.startAnimation(tranAnim);
        tranAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                pp.setVisibility(View.VISIBLE);
                switch (step) {
                    case 0:
                        p1.setImageResource(R.drawable.pwd_q2);
                        break;
                    case 1:
                        p2.setImageResource(R.drawable.pwd_q2);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // step must be incremented before setView, changeText and changeStatue, since each
                // of them switches on step.
                step++;
                setView();
                pp.setVisibility(View.GONE);
                changeText();
                changeStatue();
            }
        });
    }

    /**
     * Fills sex and birthday from a certificate number the same way the index-2 reply does; an
     * empty number changes nothing.
     */
    private void setByIdcard(String Idcard){
        if(!StringUtil.isEmpty(Idcard)){
            tv_sex.setText(IDCard.getSex(Idcard));
            if ("男".equals(tv_sex.getText().toString())) {
                familyVo.sex="1";
            } else if ("女".equals(tv_sex.getText().toString())) {
                familyVo.sex="2";
            }

            sTime=IDCard.getBirthDay(Idcard);
            tv_birthday.setText(sTime);
            familyVo.dob=sTime;
        }
    }

    /**
     * Plays the forward slide in reverse, from tox to fromx, and resets the current indicator at
     * the start. At the end it decrements step: -1 closes the screen through back(), and 0 resets
     * the personal rows with setData(null) and redraws page one.
     */
    void startAnimationBack(){
        TranslateAnimation tranAnim = new TranslateAnimation(
                tox, fromx, 0.0f, 0.0f);
        tranAnim.setDuration(600);
        pp.startAnimation(tranAnim);
        tranAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                pp.setVisibility(View.VISIBLE);
                switch (step) {
                    case 0:
                        p1.setImageResource(R.drawable.pwd_q1);
                        break;
                    case 1:
                        p2.setImageResource(R.drawable.pwd_q1);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                step--;
                switch (step) {
                    case -1:
                        pp.setVisibility(View.GONE);
                        back();
                        break;
                    case 0:
                        pp.setVisibility(View.GONE);
                        // setData(null) resets only the displayed rows; familyVo keeps the values
                        // entered on page two, and the relation row is not touched.
                        setData(null);
                        setView();
                        changeText();
                        changeStatue();
                        break;
                }
            }
        });
    }

    /**
     * layout1 holds the certificate page and layout2 the personal page; exactly one of them is
     * visible for steps 0 and 1.
     */
    void setView(){
        switch (step) {
            case 0:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                break;
            case 1:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);

                break;
        }
    }
    /**
     * The title of the current step gets the pwdtest1 color and the other title gets pwdtest2.
     */
    void changeText(){
        switch (step) {
            case 0:
                t1.setTextColor(getResources().getColor(R.color.pwdtest1));
                t2.setTextColor(getResources().getColor(R.color.pwdtest2));
                break;
            case 1:
                t1.setTextColor(getResources().getColor(R.color.pwdtest2));
                t2.setTextColor(getResources().getColor(R.color.pwdtest1));
                break;
        }

    }
    /**
     * p1 and p2 use pwd_q3 for the current step, pwd_q2 for a passed step and pwd_q1 for a step
     * not yet reached.
     */
    void changeStatue(){
        switch (step) {
            case 0:
                p1.setImageResource(R.drawable.pwd_q3);
                p2.setImageResource(R.drawable.pwd_q1);
                break;
            case 1:
                p1.setImageResource(R.drawable.pwd_q2);
                p2.setImageResource(R.drawable.pwd_q3);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the outstanding task so its completion does not act on a destroyed screen.
        AsyncTaskUtil.cancelTask(stepTask);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            // Setting the field to null makes unregistering happen at most once.
            broadcastReceiver = null;
        }
    }

    /**
     * Checks the fields of the given page in order and toasts only the first missing one. Step 0
     * checks nationality, type and number; step 1 checks name, sex, birthday, phone and relation.
     * A name made only of spaces counts as missing. Any other step value passes.
     */
    private boolean validateData(int step) {
        switch (step) {
            case 0:
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请选择国籍/地区", Toast.LENGTH_SHORT).show();
                    return false;
                } else if ("请选择".equals(tv_idcard_type.getText().toString())) {
                    Toast.makeText(baseContext, "请选择证件类型", Toast.LENGTH_SHORT).show();
                    return false;
                } else if ("请填写".equals(tv_idcard_no.getText().toString())) {
                    Toast.makeText(baseContext, "请填写对应证件号", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case 1:
                if (StringUtil.isEmpty(tv_personname.getText().toString().trim()) || "请填写".equals(tv_personname.getText().toString())) {
                    Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
                    return false;
                } else if ("请选择".equals(tv_sex.getText().toString())) {
                    Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
                    return false;
                } else if ("请选择".equals(tv_birthday.getText().toString())) {
                    Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
                    return false;
                } else if ("请填写".equals(tv_phone.getText().toString())) {
                    Toast.makeText(baseContext, "请填写手机号", Toast.LENGTH_SHORT).show();
                    return false;
                } else if ("请选择".equals(tv_relationship.getText().toString())) {
                    Toast.makeText(baseContext, "请选择关系类型", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_nationalitychoose:
                // Each picker gets its list, the current choice and the action to broadcast the
                // answer on; that action must match one in the receiver's filter, or the reply is
                // lost.
                Intent it = new Intent(baseContext, DicActivity.class);
                it.putExtra("title", "国籍/地区");
                it.putExtra("data", ModelCache.getInstance().getNationalityList());
                it.putExtra("result", nationalityResult);
                it.putExtra("action", "com.dallavan.community.pub.my.info.nationality");
                startActivity(it);
                break;
            case R.id.rl_idcard_type:
                // The type picker opens only for mainland China ("01" or "1" as source). For other
                // nationalities the row is already disabled, and a tap does nothing.
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                } else if(familyVo.certificate!=null && ("01".equals(familyVo.certificate.source) || "1".equals(familyVo.certificate.source))){
                    it = new Intent(baseContext, DicActivity.class);
                    it.putExtra("title", "证件类型");
                    it.putExtra("data", ModelCache.getInstance().getMyCardTypeList("01"));
                    it.putExtra("result", cardTypeResult);
                    it.putExtra("action", "com.dallavan.mhealthp.my.info.idcardtype");
                    startActivity(it);
                }
                break;
            case R.id.rl_idcard_no:
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                } else if ("请选择".equals(tv_idcard_type.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择证件类型!", Toast.LENGTH_SHORT).show();
                } else{
                    // Index 2 tags the reply so the receiver handles it as the certificate number;
                    // the current number is passed only when one was entered.
                    Intent intent1 = new Intent(baseContext, MyInfoSettingActivity.class);
                    intent1.putExtra("index",2);
                    intent1.putExtra("nationality", nationalityResult.index);
                    intent1.putExtra("cardtype", cardTypeResult.index);
                    intent1.putExtra("type", tv_idcard_type.getText().toString());
                    if(!"请填写".equals(tv_idcard_no.getText().toString())) {
                        intent1.putExtra("value", tv_idcard_no.getText().toString());
                    }
                    startActivity(intent1);
                }
                break;
            case R.id.tv_next:
                // The offsets are set after execute() but are still in time, because
                // onPostExecute, and so startAnimation, runs later on the UI thread after this
                // click handler returns.
                fromx=0;
                tox=0;
                if(validateData(step)){
                    stepTask = new StepTask();
                    stepTask.execute();
                    fromx= AppApplication.getWidthPixels()/4-pp.getWidth()/2;
                    tox=AppApplication.getWidthPixels()*3/4-pp.getWidth()/2;
                }
                break;

            case R.id.rl_personname:
                Intent  intent = new Intent(baseContext, MyInfoSettingActivity.class);
                intent.putExtra("index",1);
                if (!StringUtil.isEmpty(familyVo.personName)) {
                    intent.putExtra("value", familyVo.personName);
                }
                startActivity(intent);
                break;
            case R.id.rl_sexchoose:
                Intent in = new Intent(baseContext, MyInfoSexActivity.class);
                // The sex editor receives the stored code as an int and defaults to 1 when no sex
                // is set; a non-numeric code makes parseInt throw.
                if(!StringUtil.isEmpty(familyVo.sex)){
                    in.putExtra("sex", Integer.parseInt(familyVo.sex));
                }else{
                    in.putExtra("sex", 1);
                }
                startActivity(in);
                break;
            case R.id.rl_birthday_choose:
                showBirthdayPicker();
                break;
            case R.id.rl_phone_no:
                Intent intent2 = new Intent(baseContext, MyInfoSettingActivity.class);
                intent2.putExtra("index",5);
                if (!StringUtil.isEmpty(familyVo.phoneNo)) {
                    intent2.putExtra("value", familyVo.phoneNo);
                }
                startActivity(intent2);
                break;
            case R.id.rl_relation_choose:
                Intent it2 = new Intent(baseContext, DicActivity.class);
                it2.putExtra("title", "关系选择");
                it2.putExtra("data", ModelCache.getInstance().getFamilyRelationList1());
                it2.putExtra("result", relationShipResult);
                it2.putExtra("action", "com.dallavan.community.pub.my.family.add.relation");
                startActivity(it2);
                break;
            // Submit passes familyVo as the task parameter, which doInBackground reads as
            // params[0] on step 1. With a 1080-pixel screen and a 40-pixel marker the offsets
            // become 790 and 1330 (1080*5/4-20).
            case R.id.tv_submit:
                fromx=0;
                tox=0;
                if(validateData(step)){
                    AsyncTaskUtil.cancelTask(stepTask);
                    stepTask = new StepTask();
                    stepTask.execute(familyVo);
                    fromx= AppApplication.getWidthPixels()*3/4-pp.getWidth()/2;
                    tox=AppApplication.getWidthPixels()*5/4-pp.getWidth()/2;
                }
                break;
        }

    }

    /**
     * The dialog opens on sTime when it parses as yyyy-MM-dd and otherwise on today; a parse
     * failure also falls back to today. The maximum date is set to now, so no future birthday can
     * be picked.
     */
    private void showBirthdayPicker(){
        View timepickerview = mInflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview,false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String mm,dd;
                // DatePicker months are zero-based, so month 4 with day 7 of 1990 becomes
                // "1990-05-07" after the increment and zero padding. m_month is stored back
                // zero-based.
                monthOfYear++;
                mm= monthOfYear<=9?("0"+monthOfYear):String.valueOf(monthOfYear);
                dd= dayOfMonth<=9?("0"+dayOfMonth):String.valueOf(dayOfMonth);
                // If DateUtil.check rejects the date, the row, sTime and familyVo are all left
                // unchanged.
                if(DateUtil.check(year+"-"+mm+"-"+dd)){
                    tv_birthday.setText(year + "-" + mm + "-" + dd);
                    sTime=tv_birthday.getText().toString();
                    familyVo.dob=sTime;
                    m_year=year;
                    m_month=monthOfYear-1;
                    m_day=dayOfMonth;
                }
            }
        }, m_year, m_month, m_day);
        dp.getDatePicker().setMaxDate(new Date().getTime());
        dp.show();
    }

    /**
     * One task type serves both steps: doInBackground reads step when it runs, so step must not
     * change between execute and completion.
     */
    class StepTask extends AsyncTask<FamilyVo, Object, ResultModel<FamilyVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built lazily at 80% of the screen width; onPostExecute sets it to
            // null, so each run builds a new one.
            if (progressDialog == null) {
                progressDialog= new ProgressDialog(baseContext);
                progressDialog.build(false, AppApplication.getWidthPixels()*80/100);
                progressDialog.message("处理中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<FamilyVo> doInBackground(FamilyVo... params) {
            ResultModel user = null;
            switch (step) {
                // Step 0 does not contact the server; it returns a result with statue 1 and no
                // data, so onPostExecute advances to page two and keeps the current familyVo.
                case 0:
                    ArrayList<Object> parms = new ArrayList<Object>();
                    parms.add(getCheckParams(familyVo));

                    //模拟数据返回
                    user = new ResultModel<FamilyVo>();
                    user.statue=1;
                    break;
                case 1:
                    // Posts the collected fields together with the logged-in user's id and sn to
                    // "auth/family/add". vo.certificate must be non-null; initData creates it
                    // before any submit can happen.
                    FamilyVo vo=params[0];
                    user = HttpApi.getInstance().parserData(NullModel.class,"auth/family/add",
                            new BsoftNameValuePair("realname",vo.personName),
                            new BsoftNameValuePair("uid",loginUser.id),
                            new BsoftNameValuePair("sexcode",vo.sex),
                            new BsoftNameValuePair("birthdate",vo.dob),
                            new BsoftNameValuePair("mobile",vo.phoneNo),
                            new BsoftNameValuePair("avatar",vo.avatar),
                            new BsoftNameValuePair("relation",vo.relation),
                            new BsoftNameValuePair("idcard",vo.certificate.certificateNo),
                            new BsoftNameValuePair("cardtype",vo.certificate.certificateType),
                            new BsoftNameValuePair("nationality",vo.certificate.source),
                            new BsoftNameValuePair("sn",loginUser.sn));
                    break;
            }
            return user;
        }

        /**
         * Returns a two-element list: a map of the member's fields, with the certificate as a
         * nested map when one exists, followed by the relation code.
         */
        private ArrayList<Object> getParms(FamilyVo family) {
            ArrayList<Object> parms=new ArrayList<Object>();
            HashMap<String, Object> maps=new HashMap<String, Object>();
            maps.put("personName",family.personName);
            maps.put("mpiId",family.mpiId);
            maps.put("sex",family.sex);
            maps.put("dob",family.dob);
            maps.put("phoneNo",family.phoneNo);
            maps.put("avatar",family.avatar);
            maps.put("nationality",family.nationality);
            if(family.certificate!=null){
                maps.put("certificate",getCheckParams(family));
            }
            parms.add(maps);
            parms.add(family.relation);
            return parms;
        }

        /**
         * Returns an empty map when there is no certificate; otherwise it holds the number, the
         * type and the source.
         */
        private HashMap<String, String> getCheckParams(FamilyVo family) {
            HashMap<String,String> maps=new HashMap<String, String>();
            if(family.certificate!=null){
                maps.put("certificateNo",family.certificate.certificateNo);
                maps.put("certificateType",family.certificate.certificateType);
                maps.put("source",family.certificate.source);
            }
            return maps;
        }

        @Override
        protected void onPostExecute(ResultModel<FamilyVo> result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (result != null) {
                if (result.statue == 1) {
                    switch (step) {
                        case 0:
                            if (result.data!=null) {
                                // A server record replaces familyVo, and setData locks the
                                // page-two rows it already fills.
                                familyVo = result.data;
                                setData(result.data);
                            }
                            startAnimation();
                            break;
                        case 1:
                            // Posts MyFamilyEvent so subscribers know a member was added, then
                            // closes this screen.
                            EventBus.getDefault().post(new MyFamilyEvent());
                            back();
                            break;
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
