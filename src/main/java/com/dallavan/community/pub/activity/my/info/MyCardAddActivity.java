/*
 * Form for adding a card or changing a card number, with the mode chosen by the intent's "vo" and
 * "familyVo" extras. In add mode the user picks a card type from ModelCache's list, with the first
 * one preselected, and types a number. In edit mode the type row is hidden and the number is
 * prefilled. Submitting starts SaveTask, which picks one of three platform endpoints by mode; on
 * success it broadcasts the returned card inside this package and finishes. onDestroy cancels a
 * running task.
 */
package com.dallavan.community.pub.activity.my.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.cardmanage.CardVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.my.MyCardVo;

import java.util.ArrayList;

/**
 * 添加卡（带 "vo" 时修改这张卡的卡号）。成功后以广播把卡交给卡管理列表。
 * familyVo 为空时是登录用户自己的卡，否则是这位家庭成员的卡。
 */
public class MyCardAddActivity extends BaseActivity {
    FamilyVo familyVo;
    /**
     * When set, the save edits this card's number by its id, and neither familyVo nor cardType is
     * sent.
     */
    MyCardVo vo;
    TextView tv_card_type;
    EditText et_cardnum;
    /**
     * The selected card type, set only in add mode; its index is sent as the cardType parameter.
     */
    ChoiceItem cardType;
    SaveTask saveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card_add);
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        // Both extras are read before findView, because the title and the visible rows depend on
        // vo.
        vo = (MyCardVo) getIntent().getSerializableExtra("vo");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(vo == null ? "添加卡" : "修改卡");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        et_cardnum = (EditText) findViewById(R.id.et_cardnum);
        if (vo != null) {
            et_cardnum.setText(vo.cardNum);
            findViewById(R.id.rl_card_type).setVisibility(View.GONE);
        } else {
            final ArrayList<ChoiceItem> types = ModelCache.getInstance().getCardTypeList();
            // types.get(0) throws on an empty list, so add mode needs ModelCache to hold at least
            // one card type.
            cardType = types.get(0);
            tv_card_type.setText(cardType.itemName);
            findViewById(R.id.rl_card_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The names are built from the same list at click time, so the dialog's
                    // position `which` maps straight back to types.
                    String[] names = new String[types.size()];
                    for (int i = 0; i < types.size(); i++) {
                        names[i] = types.get(i).itemName;
                    }
                    new android.app.AlertDialog.Builder(MyCardAddActivity.this).setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cardType = types.get(which);
                            tv_card_type.setText(cardType.itemName);
                        }
                    }).show();
                }
            });
        }
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so a number made only of spaces counts as empty and is
                // refused.
                String cardnum = et_cardnum.getText().toString().trim();
                if (TextUtils.isEmpty(cardnum)) {
                    Toast.makeText(baseContext, "请输入卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each tap starts a new task. saveTask keeps only the latest one, and that is the
                // task onDestroy cancels.
                saveTask = new SaveTask();
                saveTask.execute(cardnum);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(saveTask);
    }

    private class SaveTask extends AsyncTask<String, Void, ResultModel<CardVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The action bar's title spinner runs while the request is out; onPostExecute stops
            // it.
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<CardVo> doInBackground(String... params) {
            // Edit takes priority over family: when both extras are present, the family id is not
            // sent.
            if (vo != null) {
                return HttpApi.getInstance().parserData(CardVo.class, "auth/ainfo/card/edit",
                        new BsoftNameValuePair("cid", vo.id),
                        new BsoftNameValuePair("cardnum", params[0]),
                        new BsoftNameValuePair("sn", loginUser.sn));
            } else if (familyVo != null) {
                return HttpApi.getInstance().parserData(CardVo.class, "auth/family/card/add",
                        new BsoftNameValuePair("fid", familyVo.id),
                        new BsoftNameValuePair("cardType", cardType.index),
                        new BsoftNameValuePair("cardnum", params[0]),
                        new BsoftNameValuePair("sn", loginUser.sn));
            }
            return HttpApi.getInstance().parserData(CardVo.class, "auth/ainfo/card/add",
                    new BsoftNameValuePair("uid", loginUser.id),
                    new BsoftNameValuePair("cardType", cardType.index),
                    new BsoftNameValuePair("cardnum", params[0]),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<CardVo> result) {
            super.onPostExecute(result);
            actionBar.endTitleRefresh();
            // Success needs statue 1 and a card in data. A statue 1 reply without data falls
            // through to the next branch and shows the reply's own message.
            if (result != null && result.statue == 1 && result.data != null) {
                Toast.makeText(baseContext, "保存成功", Toast.LENGTH_SHORT).show();
                // Add and edit go out under different actions. setPackage limits delivery to
                // receivers in this app.
                Intent intent = new Intent(vo == null ? "com.dallavan.community.pub.my.card.add" : "com.dallavan.community.pub.my.card.edit");
                intent.setPackage(getPackageName());
                // The returned CardVo is put under the "familyVo" extra key.
                intent.putExtra("familyVo", result.data);
                sendBroadcast(intent);
                finish();
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
