/*
 * Shows the full detail of one record that TransferTreamentActivity passes in under the "vo"
 * extra. onCreate sets the layout, then findView sets up the action bar, reads the record, looks
 * up each view and fills it from the record's fields.
 */
package com.dallavan.community.pub.activity.app.transformer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.model.transfertreament.TransferTreamentVo;

public class TransferTreamentDetailActivity extends BaseActivity {
    TextView tvName, tvIdcard, tvDiseaseName, tvChangeHosDate, tvLanuchOrg, tvAuthoriseOrg, tvDutyDoc;
    ImageView ivStatus;
    TransferTreamentVo transferTreamentVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_treament);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("转诊详情");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The record must be present under "vo" as TransferTreamentActivity puts it, because every
        // field below is read from it directly.
        transferTreamentVo = (TransferTreamentVo) getIntent().getSerializableExtra("vo");
        tvName = (TextView) findViewById(R.id.tvName);
        tvIdcard = (TextView) findViewById(R.id.tvIdcard);
        tvDiseaseName = (TextView) findViewById(R.id.tvDiseaseName);
        tvChangeHosDate = (TextView) findViewById(R.id.tvChangeHosDate);
        tvLanuchOrg = (TextView) findViewById(R.id.tvLanuchOrg);
        tvAuthoriseOrg = (TextView) findViewById(R.id.tvAuthoriseOrg);
        tvDutyDoc = (TextView) findViewById(R.id.tvDutyDoc);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);
        // Only the patient name and the idCard get a label prefix; the remaining fields are shown
        // as raw values.
        tvName.setText("患者姓名：" + transferTreamentVo.brxm);
        tvIdcard.setText("身份证号：" + transferTreamentVo.idCard);
        tvDiseaseName.setText(transferTreamentVo.jbmc);
        tvChangeHosDate.setText(transferTreamentVo.zyrq);
        tvLanuchOrg.setText(transferTreamentVo.yymc);
        tvAuthoriseOrg.setText(transferTreamentVo.zyyljgmc);
        tvDutyDoc.setText(transferTreamentVo.ysxm);
        // This is the same rule as the list row: only status "1" shows has_passed, and null or any
        // other value shows no_passed.
        if (TextUtils.equals(transferTreamentVo.status, "1")) {
            //转诊成功
            ivStatus.setImageResource(R.drawable.has_passed);
        } else {
            ivStatus.setImageResource(R.drawable.no_passed);
        }
    }
}
