/*
 * Shows a hospital's introduction as HTML-rendered text in one TextView, using the HosVo cached on
 * the hosting HosptialHomeTabActivity. On activity creation it binds the view, then either renders
 * the cached HosVo at once or, when none is cached, runs GetDataTask to fetch it from
 * "auth/hos/detail" with the hospital id and the logged-in user's id and sn. A successful fetch
 * stores the result back on the activity before rendering it, so later readers of getHosVo see it;
 * every failure leaves "加载失败" in the text view.
 */
package com.dallavan.community.pub.fragment.hospital;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.hosptial.HosptialHomeTabActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.BaseFragment;
import com.dallavan.community.pub.model.my.HosVo;

/**
 * 医院信息
 * <p/>
 */
public class InfoFragment extends BaseFragment {
    GetDataTask task;


    TextView introduce;

    public InfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.hos_info, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView has to run before either branch, because both setClick and
        // GetDataTask.onPreExecute write to introduce.
        findView();
        // The host must be a HosptialHomeTabActivity, or this cast throws ClassCastException.
        if (((HosptialHomeTabActivity) getActivity()).getHosVo() == null) {
            task = new GetDataTask();
            task.execute();
        } else {
            setClick();
        }
    }

    @Override
    public void startHint() {
        if (!isLoaded) {
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    void findView() {
        introduce = (TextView) mainView.findViewById(R.id.introduce);
    }

    void setClick() {
        // Html.fromHtml turns the introduce markup into styled text; both callers reach this only
        // once getHosVo is non-null.
        introduce.setText(Html.fromHtml(((HosptialHomeTabActivity)getActivity()).getHosVo().introduce));
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<HosVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            introduce.setText("加载医院数据中...");
        }

        @Override
        protected ResultModel<HosVo> doInBackground(Void... params) {
            ResultModel<HosVo> result = null;

            result = HttpApi.getInstance().parserData(HosVo.class, "auth/hos/detail",
                    new BsoftNameValuePair("oid", String.valueOf(((HosptialHomeTabActivity)getActivity()).getHosId())),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<HosVo> result) {
            super.onPostExecute(result);

            // A null result, a statue other than 1 (whose message toast comes from showToast) and
            // a statue of 1 with null data each end in the same failure text.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        ((HosptialHomeTabActivity)getActivity()).setHosVo(result.data);
                        setClick();
                    } else {
                        Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
                        introduce.setText("加载失败");
                    }
                } else {
                    result.showToast(baseContext);
                    introduce.setText("加载失败");
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
                introduce.setText("加载失败");
            }
        }
    }
}
