/*
 * Shows a hospital's address, traffic, telephone and registration phone from the HosVo held by the
 * HosTabActivity host, and fetches it from auth/hos/detail when the host has none.
 * onActivityCreated binds the four TextViews and fills them if the host already has a HosVo. Until
 * isLoaded is set, startHint either fills them from the host or starts a GetDataTask. A successful
 * fetch is stored back on the host with setHosVo, so HosInfoFragment, which reads the same
 * getHosVo, can reuse it. onDestroy cancels the task.
 */
package com.dallavan.community.pub.fragment.hospital;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.hosptial.HosTabActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.BaseFragment;
import com.dallavan.community.pub.model.my.HosVo;

/**
 * 院内导航（HosTabActivity 的第二个页签）：医院的地址、交通和电话。
 * 宿主的医院信息通常由医院介绍页签取回；切到本页时仍没有，就自己取。
 */
public class HosGuideFragment extends BaseFragment {
    GetDataTask task;
    TextView address, traffic, telephone, regPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.hos_guide, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        address = (TextView) mainView.findViewById(R.id.address);
        traffic = (TextView) mainView.findViewById(R.id.traffic);
        telephone = (TextView) mainView.findViewById(R.id.telephone);
        regPhone = (TextView) mainView.findViewById(R.id.regPhone);
        // Fills the fields without setting isLoaded, so the first startHint fills them again from
        // the same HosVo and only then marks the page loaded.
        if (((HosTabActivity) getActivity()).getHosVo() != null) {
            setView(((HosTabActivity) getActivity()).getHosVo());
        }
    }

    @Override
    public void startHint() {
        if (!isLoaded) {
            HosVo vo = ((HosTabActivity) getActivity()).getHosVo();
            if (vo != null) {
                setView(vo);
                isLoaded = true;
            } else if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
                task = new GetDataTask();
                task.execute();
            }
        }
    }

    @Override
    public void endHint() {

    }

    void setView(HosVo vo) {
        address.setText(textOf(vo.address));
        traffic.setText(textOf(vo.traffic));
        telephone.setText(textOf(vo.telephone));
        regPhone.setText(textOf(vo.regPhone));
    }

    /**
     * Values that StringUtil.isEmpty reports as empty show 暂无 instead of a blank field.
     */
    private String textOf(String text) {
        return StringUtil.isEmpty(text) ? "暂无" : text;
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<HosVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the traffic field shows the loading text; the other three keep what they had.
            traffic.setText("加载医院数据中...");
        }

        @Override
        protected ResultModel<HosVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(HosVo.class, "auth/hos/detail",
                    new BsoftNameValuePair("oid", String.valueOf(((HosTabActivity) getActivity()).getHosId())),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<HosVo> result) {
            super.onPostExecute(result);
            // Success needs statue 1 and non-null data. The HosVo is stored on the host first, so
            // later getHosVo calls here or in the other tab skip the request.
            if (result != null && result.statue == 1 && result.data != null) {
                ((HosTabActivity) getActivity()).setHosVo(result.data);
                setView(result.data);
                isLoaded = true;
            } else {
                // A null result only shows 加载失败; a result whose statue is not 1 also shows its own
                // toast. isLoaded stays false, so the next startHint fetches again.
                if (result != null && result.statue != 1) {
                    result.showToast(baseContext);
                }
                traffic.setText("加载失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // task is still null here if no fetch was ever started.
        AsyncTaskUtil.cancelTask(task);
    }
}
