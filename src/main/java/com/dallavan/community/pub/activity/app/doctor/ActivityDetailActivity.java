/*
 * Shows the details of one community activity passed in through the launching intent under "vo".
 * onCreate sets the layout, creates the inherited URL cache, and reads the ActivityVo. Only when
 * that object is present does it run findView, which wires the action bar and looks up the text
 * and image views, and then setView, which fills them. Order matters: setView uses every view
 * field that findView assigns.
 */
package com.dallavan.community.pub.activity.app.doctor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.bitmap.view.ProgressImageView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.ActivityVo;
import com.dallavan.community.pub.util.DateUtil;

public class ActivityDetailActivity extends BaseActivity {
    ActivityVo vo;
    ProgressImageView progressImageView;

    TextView
            title,
            content,
            pay,
            address,
            linkman,
            linkphone,
            createtime,
            time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // The cache must exist before setView runs, because setView records the banner URL into
        // it.
        urlMap = new IndexUrlCache(1);
        vo = (ActivityVo) getIntent().getSerializableExtra("vo");
        // With no "vo" extra, neither findView nor setView runs. The layout then stays as
        // inflated, with an empty title bar and blank fields.
        if (vo != null) {
            findView();
            setView();
        }
    }

    void setView() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner spans the full screen width at a 2:1 ratio. For example, a 1080-pixel-wide
        // screen gives a 1080×540 image.
        param.width = AppApplication.getWidthPixels();
        param.height = param.width / 2;
        // This detaches the previously shown drawable's callback before the view is resized and
        // reset for the new image.
        if (progressImageView.getImageView() != null)
            progressImageView.getImageView().getDrawable().setCallback(null);
        progressImageView.setLatout(param);
        progressImageView.mIgImageView.resertStates();
        if (!StringUtil.isEmpty(vo.imgurl)) {
            progressImageView.setImageUrl(HttpApi.getImageUrl(vo.imgurl, 4));
            // The same size-4 URL that was just loaded is stored under key -1, so the activity's
            // cache tracks it.
            urlMap.add(-1, HttpApi.getImageUrl(vo.imgurl, 4));
        }
        title.setText(vo.title);
        createtime.setText(DateUtil.getDateTime(vo.createdate) + "  发布");
        address.setText(vo.address);
        // Start and end times are both formatted to the minute and joined by 至, for example
        // "2020-01-01 09:00至2020-01-01 11:00".
        time.setText(DateUtil.getDateTime("yyyy-MM-dd HH:mm", vo.stime) + "至" + DateUtil.getDateTime("yyyy-MM-dd HH:mm", vo.etime));
        linkman.setText(vo.linkman);
        linkphone.setText(vo.linkphone);
        pay.setText(vo.pay);
        content.setText(vo.content);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void findView() {
        // findActionBar must run first because it supplies the actionBar field used on the next
        // lines. The back action then calls back().
        findActionBar();
        actionBar.setTitle("活动详情");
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
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        pay = (TextView) findViewById(R.id.pay);
        address = (TextView) findViewById(R.id.address);
        linkman = (TextView) findViewById(R.id.linkman);
        linkphone = (TextView) findViewById(R.id.linkphone);
        createtime = (TextView) findViewById(R.id.createtime);
        time = (TextView) findViewById(R.id.time);
        progressImageView = (ProgressImageView) findViewById(R.id.progressImageView);
    }
}
