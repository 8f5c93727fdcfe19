/*
 * Fills the doctor page's specialty and introduction from the doctor held by DoctorHomeActivity,
 * once when the views are created and again each time the tab is shown. Empty fields read 暂无, and
 * the introduction is rendered from HTML.
 */
package com.dallavan.community.pub.fragment.doctor;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.fragment.base.BaseFragment;
import com.dallavan.community.pub.model.DoctorVo;

/**
 * 医生简介（DoctorHomeActivity 的第一个页签）：擅长和简介，取自宿主的医生。
 */
public class InfoFragment extends BaseFragment {
    TextView expert, introduce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.doc_info, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        expert = (TextView) mainView.findViewById(R.id.expert);
        introduce = (TextView) mainView.findViewById(R.id.introduce);
        setView();
    }

    @Override
    public void startHint() {
        // The host may have been given its doctor after this page was built.
        setView();
    }

    @Override
    public void endHint() {

    }

    void setView() {
        DoctorVo vo = ((DoctorHomeActivity) getActivity()).getDoctor();
        // startHint may arrive before onActivityCreated has found the views, or before the host
        // has a doctor. In either case nothing is set, and a later call fills the text.
        if (vo == null || expert == null) {
            return;
        }
        expert.setText(StringUtil.isEmpty(vo.expert) ? "暂无" : vo.expert);
        introduce.setText(StringUtil.isEmpty(vo.introduce) ? "暂无" : Html.fromHtml(vo.introduce));
    }
}
