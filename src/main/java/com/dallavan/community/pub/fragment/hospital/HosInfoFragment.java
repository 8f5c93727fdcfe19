/*
 * Shows a hospital's introduction, read as HTML from the HosVo held by the HosTabActivity host.
 * onActivityCreated starts a GetDataTask at once when the host has no HosVo, and otherwise renders
 * it. startHint repeats that check until isLoaded is set, and does not start a second task while
 * one is pending or running. A successful fetch is stored on the host with setHosVo before setView
 * reads it back, which also lets HosGuideFragment get the data without its own request.
 */
package com.dallavan.community.pub.fragment.hospital;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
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
 * 医院介绍（HosTabActivity 的第一个页签）。宿主没有医院信息时按 id 取回，并交给宿主显示表头。
 */
public class HosInfoFragment extends BaseFragment {
    GetDataTask task;
    TextView introduce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.hos_info, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        introduce = (TextView) mainView.findViewById(R.id.introduce);
        // Fetching here, and not only in startHint, starts the request as soon as the views exist;
        // isLoaded is left unset either way.
        if (((HosTabActivity) getActivity()).getHosVo() == null) {
            task = new GetDataTask();
            task.execute();
        } else {
            setView();
        }
    }

    @Override
    public void startHint() {
        if (!isLoaded) {
            if (((HosTabActivity) getActivity()).getHosVo() != null) {
                setView();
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

    /**
     * Reads the host's HosVo instead of taking one, so it must only be called once getHosVo is
     * non-null. A non-empty introduce goes through Html.fromHtml, so its tags become styling
     * rather than visible text.
     */
    void setView() {
        HosVo vo = ((HosTabActivity) getActivity()).getHosVo();
        if (!StringUtil.isEmpty(vo.introduce)) {
            introduce.setText(Html.fromHtml(vo.introduce));
        } else {
            introduce.setText("暂无");
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<HosVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading and failure messages reuse the introduce view itself.
            introduce.setText("加载医院数据中...");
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
            if (result != null && result.statue == 1 && result.data != null) {
                ((HosTabActivity) getActivity()).setHosVo(result.data);
                // isLoaded is not set here; the next startHint finds the stored HosVo, renders it
                // again and sets isLoaded then.
                setView();
            } else {
                // A null result gets no toast, only 加载失败, while a statue other than 1 also shows
                // the result's toast. The next startHint retries, since isLoaded is still false.
                if (result != null && result.statue != 1) {
                    result.showToast(baseContext);
                }
                introduce.setText("加载失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }
}
