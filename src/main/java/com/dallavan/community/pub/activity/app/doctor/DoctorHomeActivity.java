/*
 * Hosts a doctor's home page as a tabbed fragment screen. onCreate reads three optional intent
 * extras: a DoctorVo under "vo", a numeric "id" and a FamilyVo. It wires the back button and fills
 * the header section only if the DoctorVo is present. setDoctor can supply the doctor later and
 * refresh the header. The public getters return what the intent provided or setDoctor stored.
 */
package com.dallavan.community.pub.activity.app.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.hosptial.HosptialHomeActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.doctor.AppointFragment;
import com.dallavan.community.pub.fragment.doctor.DoingFragment;
import com.dallavan.community.pub.fragment.doctor.InfoFragment;
import com.dallavan.community.pub.fragment.doctor.NewsFragment;
import com.dallavan.community.pub.model.DoctorVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;

import java.util.List;

public class DoctorHomeActivity extends IndicatorFragmentActivity {
    DoctorVo vo;
    long id;
    RoundImageView header;
    /**
     * Holds the doctor's header image URL and is emptied in onDestroy.
     */
    IndexUrlCache urlCache=new IndexUrlCache(2);
    FamilyVo familyVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vo = (DoctorVo) getIntent().getSerializableExtra("vo");
        // Defaults to 0 when absent. It is kept apart from vo, so getDoctorId works even when no
        // DoctorVo was passed.
        id = getIntent().getLongExtra("id", 0);
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        findView();
    }

    void findView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a DoctorVo the header fields stay blank until setDoctor is called.
        if (vo != null)
            setView();
    }

    void setView() {
        // The header view is looked up on every call, so setView also works when setDoctor calls
        // it after onCreate.
        header = (RoundImageView) findViewById(R.id.header);
        ((TextView) findViewById(R.id.name)).setText(vo.name);
        ((TextView) findViewById(R.id.deptname)).setText(vo.deptname);
        ((TextView) findViewById(R.id.professionaltitle)).setText(vo.professionaltitle);
        ((TextView) findViewById(R.id.orgname)).setText(vo.orgname);
        findViewById(R.id.orgname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orgid must hold a decimal long, or Long.parseLong throws when the organisation
                // name is tapped.
                startActivity(new Intent(DoctorHomeActivity.this, HosptialHomeActivity.class).putExtra("id", Long.parseLong(vo.orgid)));
            }
        });
        // A non-empty header path loads the size-2 image with the sex-based default as fallback.
        // Otherwise the default resource for vo.sexcode is shown directly.
        if (!StringUtil.isEmpty(vo.header)) {
            header.setImageUrl(HttpApi.getImageUrl(vo.header, 2), 2, HttpApi.getDefaultDoctorHeader(vo.sexcode));
            urlCache.add(1,HttpApi.getImageUrl(vo.header, 2));
        } else {
            header.setImageResource(HttpApi.getDefaultDoctorHeader(vo.sexcode));
        }
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo(0, "医生简介", InfoFragment.class));
        tabs.add(new TabInfo(1, "预约挂号", AppointFragment.class));
        tabs.add(new TabInfo(2, "健康资讯", NewsFragment.class));
        tabs.add(new TabInfo(3, "活动信息", DoingFragment.class));
        // Registers four tabs with ids 0 to 3 and returns the inherited index field, not a fixed
        // number.
        return index;
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.doc_home;
    }

    public DoctorVo getDoctor() {
        return vo;
    }

    /**
     * This replaces the doctor and immediately redraws the header. It relies on the layout already
     * being set, so it needs onCreate to have run.
     */
    public void setDoctor(DoctorVo vo) {
        this.vo = vo;
        setView();
    }

    public long getDoctorId() {
        return id;
    }

    public FamilyVo getFamilyVo() {
        return familyVo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after the base teardown, this releases every URL the header recorded in urlCache.
        urlCache.cleanAll();
    }
}
