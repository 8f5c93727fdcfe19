/*
 * Single-field editor reused for three profile values, chosen by the "index" extra: 1 for real
 * name, 2 for certificate number and 5 for phone number. setClick sets the title, hint and prefill
 * for the chosen index and wires the clear button, space filter and confirm action. On confirm,
 * the value is checked according to the index. If it passes, it is sent in a broadcast limited to
 * this app's package, with the index and value as extras, and the screen closes. Other indexes
 * skip validation and are sent as typed.
 */
package com.dallavan.community.pub.activity.my.myfamily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.util.FilterEmoji;
import com.dallavan.community.pub.util.FilterEmojiorNumber;

public class MyInfoSettingActivity extends BaseActivity {
    View mainView;
    EditText edit;
    ImageView clear;
    int index = 0;
    String value;
    String type;
    /**民族*/
    String nationality;
    /**证件类型*/
    String cardtype;
    private String certificateno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_setting);
        // All extras are read before setClick, which depends on index and certificateno. findView
        // must come first because setClick uses edit and actionBar.
        index = getIntent().getIntExtra("index", 0);
        value = getIntent().getStringExtra("value");
        type = getIntent().getStringExtra("type");
        certificateno=getIntent().getStringExtra("certificateno");
        findView();
        setClick();
        edit.requestFocus();
        // These watchers are added after the one in setClick, so both stay attached to the field.
        if(index==1){
            edit.addTextChangedListener(new FilterEmojiorNumber(edit,this));
        }else{
            edit.addTextChangedListener(new FilterEmoji(edit,this));
        }

    }

    void setClick() {
        switch (index) {
            case 1:
                actionBar.setTitle("真实姓名");
                edit.setHint("请输入真实姓名");
                break;
            case 2:
                actionBar.setTitle("证件号码");
                edit.setHint("请输入证件号码");
                nationality = getIntent().getStringExtra("nationality");
               cardtype = getIntent().getStringExtra("cardtype");
                // Prefills the current certificate number unless it is empty or still the
                // placeholder prompt. A non-empty value extra set below overwrites it.
                if(!TextUtils.isEmpty(certificateno) && !"请填写".equals(certificateno))
                {
                    edit.setText(certificateno);
                }
                break;
            case 5:
                actionBar.setTitle("手机号");
                edit.setHint("请输入手机号");
                edit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;

            default:
                break;
        }
        if(!StringUtil.isEmpty(value)){
            // The text is set before the watcher is attached, so the prefill does not change the
            // clear icon. Its starting visibility comes from the layout.
            edit.setText(value+"");
        }
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (edit.getText().toString().length() == 0) {
                    clear.setVisibility(View.INVISIBLE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }

            }
        });
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edit.setText("");
            }
        });
        mainView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                return false;
            }
        });

        /** 输入框不允许输入空格 */
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is dropped. Pasted text that
                // contains spaces passes, because the whole source is compared. setFilters
                // replaces any filters the field already had.
                return source.equals(" ") ? "" : null;
            }
        };
        edit.setFilters(new InputFilter[] {filter});

        actionBar.setRefreshTextView("确定", new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                switch (index) {
                    case 1://真实姓名
                        // The check uses the trimmed name, but the broadcast sends the untrimmed
                        // text.
                        String realName = edit.getText().toString().trim();
                        if (StringUtil.isEmpty(realName)) {
                            edit.requestFocus();
                            Toast.makeText(baseContext, "真实姓名为空，请输入", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        break;
                    case 2://证件号码
                        if (StringUtil.isEmpty(edit.getText().toString())) {
                            edit.requestFocus();
                            Toast.makeText(baseContext, "证件号码为空，请输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        else if("01".equals(cardtype)){
                                // IDCardValidate returns an error message, and an empty result
                                // means the number is valid; the message is shown as the toast.
                                String result=IDCard.IDCardValidate(edit.getText().toString());
                                if (!StringUtil.isEmpty(result)) {
                                    edit.requestFocus();
                                    Toast.makeText(baseContext, result, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                        }else
                        {
                            // Other certificate types only need at least 8 characters; for
                            // example, a 7-character number is rejected.
                            if(edit.getText().toString().length()<8){
                                Toast.makeText(baseContext, "证件号码至少为8位，请确认", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        break;

                    case 5://手机号
                        if(!StringUtil.isMobilPhoneNumber(edit.getText().toString())){
                            edit.requestFocus();
                            Toast.makeText(baseContext, "手机号不合法", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;

                    default:
                        break;
                }
                Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
                // Setting the package limits delivery to receivers inside this app.
                intent.setPackage(getPackageName());
                intent.putExtra("index", index);
                String value =edit.getText().toString();
                // Uppercasing depends on type, not on cardtype. For example, a trailing "x" in a
                // resident ID number is sent as "X".
                if("居民身份证".equals(type)){
                    value= value.toUpperCase();
                }
                intent.putExtra("value", value);
                sendBroadcast(intent);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                back();

            }

            @Override
            public int getDrawable() {
                // Returning 0 gives the confirm action no icon, so only its text label shows.
                return 0;
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        mainView = findViewById(R.id.mainView);

        edit = (EditText) findViewById(R.id.edit);

        clear = (ImageView) findViewById(R.id.clear);
    }

}
