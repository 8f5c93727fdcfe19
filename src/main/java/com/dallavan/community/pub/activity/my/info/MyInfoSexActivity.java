/*
 * Sex picker that ticks the row matching the "sex" extra, with male used when the extra is absent.
 * A tap on either row sends the choice back and closes the screen.
 */
package com.dallavan.community.pub.activity.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 性别选择："sex" 为当前性别（1 男，2 女），选中的一项打勾。
 * The choice goes back in the "com.dallavan.community.pub.my.info" broadcast as index 3 with the
 * code ("1" or "2") as value, the way the info screens read it.
 */
public class MyInfoSexActivity extends BaseActivity implements View.OnClickListener {
    private View ivMale, ivFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_sex);
        findView();
        // A value other than 1 or 2 ticks neither row.
        int sex = getIntent().getIntExtra("sex", 1);
        ivMale.setVisibility(sex == 1 ? View.VISIBLE : View.INVISIBLE);
        ivFemale.setVisibility(sex == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("性别");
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
        ivMale = findViewById(R.id.iv_male);
        ivFemale = findViewById(R.id.iv_female);
        findViewById(R.id.rl_male).setOnClickListener(this);
        findViewById(R.id.rl_female).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("com.dallavan.community.pub.my.info");
        intent.setPackage(getPackageName());
        intent.putExtra("index", 3);
        // Only the two rows carry this listener, so any click that is not the male row means
        // female.
        intent.putExtra("value", v.getId() == R.id.rl_male ? "1" : "2");
        sendBroadcast(intent);
        // The broadcast is sent before back(). MyInfoActivity keeps its receiver registered until
        // its own onDestroy, so it still gets the broadcast.
        back();
    }
}
