/*
 * Builds a two-tab hospital page, introduction and departments/doctors, on top of
 * IndicatorFragmentActivity. It keeps the hospital id and an optional HosVo from the intent,
 * exposes both through getters, and fills the header title and address only when a HosVo is
 * present. The header can also be filled later through setHosVo.
 */
package com.dallavan.community.pub.activity.app.hosptial;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.fragment.hospital.DocListFragment;
import com.dallavan.community.pub.fragment.hospital.InfoFragment;
import com.dallavan.community.pub.model.my.HosVo;

import java.util.List;

public class HosptialHomeTabActivity extends IndicatorFragmentActivity {
    /**
     * Defaults to 0 when the extra is missing; the detail screen sends it as a long to avoid that.
     */
    long id;
    HosVo vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vo = (HosVo) getIntent().getSerializableExtra("vo");
        id = getIntent().getLongExtra("id", 0);
        findView();
    }

    void findView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // When no record is passed, the header stays empty until setHosVo supplies one.
        if (vo != null)
            setView();
    }

    void setView() {
        findViewById(R.id.addressLayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        ((TextView) findViewById(R.id.title)).setText(vo.title);
        ((TextView) findViewById(R.id.address)).setText(vo.address);
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        // Tab ids 0 and 1 match the order the tabs are added in.
        tabs.add(new TabInfo(0, "医院介绍", InfoFragment.class));
        tabs.add(new TabInfo(1, "科室医生", DocListFragment.class));
        return 0;
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.hos_home_tab;
    }

    public HosVo getHosVo() {
        return vo;
    }

    /**
     * Stores the record and redraws the header at once, so it must only be called after onCreate
     * has laid out the views.
     */
    public void setHosVo(HosVo vo) {
        this.vo = vo;
        setView();
    }

    public long getHosId() {
        return id;
    }
}
