/*
 * Menu screen for medicine services: onClick opens a separate screen for each of the five entries,
 * and the search box sends a keyword to the family medicine chest search. The back action closes
 * this screen with finish.
 */
package com.dallavan.community.pub.activity.app.medicineservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.util.LocalDataUtil;

/**
 * 用药服务首页：我的处方、家庭药箱、用药提醒、药品查询、添加用药提醒，以及搜索家庭药箱。
 */
public class MedicineServiceActivity extends BaseActivity implements View.OnClickListener {
    private EditText edt_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_service);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("用药服务");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_recipe).setOnClickListener(this);
        findViewById(R.id.tv_family_medicine).setOnClickListener(this);
        findViewById(R.id.tv_medicine_remind).setOnClickListener(this);
        findViewById(R.id.tv_find_medicine).setOnClickListener(this);
        findViewById(R.id.tv_add_remind).setOnClickListener(this);
        edt_search = (EditText) findViewById(R.id.edt_search);
        // 搜索家庭药箱：关键字记入家庭药箱的搜索历史（第 9 组），在搜索页立即搜索
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden on any editor action, even when nothing is searched.
                hidekybroad();
                String keyWords = edt_search.getText().toString();
                // An empty keyword only hides the keyboard; nothing is stored or opened.
                if (!TextUtils.isEmpty(keyWords)) {
                    LocalDataUtil.getInstance().addToKeyHistory(keyWords, baseContext, 9);
                    Intent intent = new Intent(baseContext, JtyxSearchMoreMedicineAcitivty.class);
                    // The keyword travels in "mark1", alongside the "mark" flag.
                    intent.putExtra("mark", true);
                    intent.putExtra("mark1", keyWords);
                    startActivity(intent);
                }
                // Returning true consumes every action id, not only search.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_recipe:
                intent = new Intent(baseContext, RecipeActivity.class);
                // The prescription list receives the signed-in user's idcard.
                intent.putExtra("idcard", loginUser.idcard);
                startActivity(intent);
                break;
            case R.id.tv_family_medicine:
                startActivity(new Intent(baseContext, FamilyMedicineActivity.class));
                break;
            case R.id.tv_medicine_remind:
                startActivity(new Intent(baseContext, MedicineRemindListActivity.class));
                break;
            case R.id.tv_find_medicine:
                intent = new Intent(baseContext, YpkSearchMoreMedicineAcitivty.class);
                // The medicine lookup screen is opened with type 1.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_add_remind:
                startActivity(new Intent(baseContext, AddMedicationReminderActivity.class));
                break;
        }
    }
}
