/*
 * Shows a hospital's name, address and introduction. It uses the HosVo passed as "vo" when
 * present. Otherwise it fetches the record for the "id" extra with GetDataTask, puts status text
 * in the introduction view while loading or on failure, and cancels the task when the activity is
 * destroyed.
 */
package com.dallavan.community.pub.activity.app.hosptial;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.my.HosVo;

public class HosptialHomeActivity extends BaseActivity {
    /**
     * Defaults to 0 when the extra is missing; it is only used when no "vo" extra is given.
     */
    long id;
    HosVo vo;
    GetDataTask task;
    TextView introduce;
    LinearLayout addressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hos_home);
        id = getIntent().getLongExtra("id", 0);
        vo = (HosVo) getIntent().getSerializableExtra("vo");
        findView();
        // A passed-in record skips the network entirely; only a missing record triggers the fetch.
        if (vo == null) {
            task = new GetDataTask();
            task.execute();
        } else {
            setView();
        }
    }


    @Override
    public void findView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
        introduce = (TextView) findViewById(R.id.introduce);
    }

    void setView() {
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        ((TextView) findViewById(R.id.title)).setText(vo.title);
        ((TextView) findViewById(R.id.address)).setText(vo.address);
        // An empty introduction shows the placeholder text instead of blank HTML.
        if (!StringUtil.isEmpty(vo.introduce))
            introduce.setText(Html.fromHtml(vo.introduce));
        else
            introduce.setText("暂无");
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<HosVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            introduce.setText("加载医院数据中...");
        }

        @Override
        protected ResultModel<HosVo> doInBackground(Void... voids) {
            // Unlike the detail screen's request, this one also sends the logged-in user's id
            // alongside sn.
            return HttpApi.getInstance().parserData(HosVo.class, "auth/hos/detail", new BsoftNameValuePair("oid", String.valueOf(id)), new BsoftNameValuePair("id", loginUser.id), new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<HosVo> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    if (resultModel.data != null) {
                        vo = resultModel.data;
                        setView();
                    } else
                        introduce.setText("加载失败");
                } else {
                    // A non-success status shows the server's own message as a toast before the
                    // failure text.
                    resultModel.showToast(baseContext);
                    introduce.setText("加载失败");
                }
            } else {
                introduce.setText("加载失败");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops onPostExecute from writing into views of a finished
        // activity.
        AsyncTaskUtil.cancelTask(task);
    }

}
