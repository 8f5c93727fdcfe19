/*
 * Hosts a hospital screen with two tabs, hospital introduction and in-hospital navigation, under a
 * header showing the hospital's name and address. onCreate reads a serialized HosVo from the "vo"
 * extra and a long from the "id" extra, which defaults to 0. The header is filled only when vo is
 * present, and setHosVo lets it be filled later. getHosVo and getHosId expose those two values to
 * other code.
 */
package com.dallavan.community.pub.activity.app.hosptial;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.fragment.hospital.HosGuideFragment;
import com.dallavan.community.pub.fragment.hospital.HosInfoFragment;
import com.dallavan.community.pub.model.account.LoginUser;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.List;

public class HosTabActivity extends IndicatorFragmentActivity {

    HosVo vo;
    long id;
    private TextView tvTitle;
    private TextView tvAddress;
    public AppApplication application;
    public LoginUser loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vo = (HosVo) getIntent().getSerializableExtra("vo");
        id = getIntent().getLongExtra("id", 0L);
        application = (AppApplication) this.getApplication();
        loginUser = ((AppApplication) this.getApplication()).getLoginUser();
        // findView looks up views without calling setContentView itself. It relies on the layout
        // already being in place once super.onCreate returns.
        findView();
    }

    void findView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.title);
        tvAddress = (TextView) findViewById(R.id.address);
        if (vo != null) {
            setView();
        }
    }

    void setView() {
        findViewById(R.id.addressLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        // An empty title or address is replaced with placeholder text instead of being left blank.
        if (!StringUtil.isEmpty(vo.title)) {
            tvTitle.setText(vo.title);
        } else {
            tvTitle.setText("暂无名称");
        }
        if (!StringUtil.isEmpty(vo.address)) {
            tvAddress.setText(vo.address);
        } else {
            tvAddress.setText("暂无地址");
        }
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        // Tab ids 0 and 1 pair each label with the fragment class that the base activity shows for
        // it.
        tabs.add(new TabInfo(0, "医院介绍", HosInfoFragment.class));
        tabs.add(new TabInfo(1, "院内导航", HosGuideFragment.class));
        return 0;
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.hos_home_tab;
    }

    public HosVo getHosVo() {
        return vo;
    }

    public void setHosVo(HosVo vo) {
        // setView dereferences vo, so this method must be given a non-null HosVo.
        this.vo = vo;
        setView();
    }

    public long getHosId() {
        return id;
    }
}
