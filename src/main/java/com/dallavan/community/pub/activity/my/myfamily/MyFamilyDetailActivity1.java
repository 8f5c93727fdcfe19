/*
 * Shows one family member's profile and a grid of service tiles built for that member. The member
 * arrives as the "vo" extra and is also stored in AppApplication.selectFamilyVo until onDestroy
 * clears it. setInfo draws the header and calls initModule, which filters the shared module list
 * and has setItemView turn each matching entry into a tile through createAppView; each tile's
 * Intent carries the member. An add or edit broadcast replaces the member and starts GetInfoTask,
 * which refetches the family list and calls setInfo again when it finds the same id, so the tiles
 * are rebuilt.
 */
package com.dallavan.community.pub.activity.my.myfamily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.appoint.AppointHistoryActivity;
import com.dallavan.community.pub.activity.app.appoint.AppointHosActivity;
import com.dallavan.community.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.community.pub.activity.app.report.ReportActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.activity.my.cardmanage.MyCardsActivity;
import com.dallavan.community.pub.activity.my.family.VaccineActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.cache.ModelCache;
import com.dallavan.community.pub.model.IndexVo;
import com.dallavan.community.pub.model.card.CardBaseRequestVo;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.util.BitmapUtil;
import com.dallavan.community.pub.util.CommonUtil;
import com.dallavan.community.pub.util.DateUtil;
import com.dallavan.community.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFamilyDetailActivity1 extends BaseActivity implements View.OnClickListener {
    private FamilyVo vo;
    private RoundImageView iv_header;
    private TextView tv_name;
    private TextView tv_relationship;
    private TextView tv_idnum;
    private RelativeLayout rl_info;
    private int position;
    private GetInfoTask getInfoTask;
    private GetCardTask getCardTask;
    private List<View> moduleView = new ArrayList<View>();
    private LinearLineWrapLayout appLayout;

    /**
     * Also registered for the activate action, but only add and edit are handled here; activate
     * broadcasts arrive and have no effect.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.community.pub.my.family.add".equals(intent.getAction()) || "com.dallavan.community.pub.my.family.edit".equals(intent.getAction())) {
                // The broadcast's copy is shown at once; if GetInfoTask later finds no entry with
                // the same id, this copy stays on screen. The avatar and tiles are not redrawn
                // until setInfo runs.
                vo = (FamilyVo) intent.getSerializableExtra("vo");
                tv_name.setText(vo.realname);
                tv_relationship.setText(ModelCache.getInstance().getRelationName(vo.relation));
                tv_idnum.setText(CommonUtil.getCardStr(vo.idcard));
                getInfoTask = new GetInfoTask();
                getInfoTask.execute();
            }
        }
    };
    private RelativeLayout rl_name_relationship;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_detail1);
        findView();
        // findView must run before initData, because initData writes into the text views it looks
        // up.
        initData();
        setInfo();
    }

    @Override public void findView() {
        findActionBar();
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override public void performAction(View view) {
                back();
            }
        });

        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_health_card = (TextView) findViewById(R.id.tv_health_card);
        tv_health_card.setOnClickListener(this);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        tv_idnum = (TextView) findViewById(R.id.tv_idnum);
        tv_idnum.setOnClickListener(this);
        rl_name_relationship = (RelativeLayout) findViewById(R.id.rl_name_relationship);
        rl_name_relationship.setOnClickListener(this);

        appLayout = (LinearLineWrapLayout) findViewById(R.id.appLayout);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
    }

    private void initData() {
        vo = (FamilyVo) getIntent().getSerializableExtra("vo");
        AppApplication.selectFamilyVo = vo;
        position = getIntent().getIntExtra("position", 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.community.pub.my.family.add");
        filter.addAction("com.dallavan.community.pub.my.family.edit");
        filter.addAction("com.dallavan.community.pub.my.family.activate");
        // Unregistered in onDestroy, which also nulls the field so the receiver is not
        // unregistered twice.
        registerReceiver(broadcastReceiver, filter);

        tv_name.setText(vo.realname);
        tv_relationship.setText(ModelCache.getInstance().getRelationName(vo.relation));
        tv_idnum.setText(CommonUtil.getCardStr(vo.idcard));
    }

    public void setInfo() {
        AppApplication.selectFamilyVo = vo;
        if (!StringUtil.isEmpty(vo.avatar)) {//有头像
            // The image URL is HttpApi.url + "upload/" + avatar, with avatar_none passed as the
            // fallback image.
            BitmapUtil.showNetWorkImage(baseContext, iv_header, HttpApi.url + "upload/" + vo.avatar, R.drawable.avatar_none);
        } else {//没有头像
            iv_header.setImageResource(R.drawable.avatar_none);
        }

        tv_name.setText(vo.realname);

        initModule();

    }

    public void initModule() {
        // Clearing both the list and the layout first lets setInfo run again after a refresh
        // without duplicating tiles.
        moduleView.clear();
        appLayout.removeAllViews();
        // Loads the module list from local storage on first use; if it is still null, no tiles are
        // added and the grid stays empty.
        if (AppApplication.moduleVoList == null) {
            AppApplication.moduleVoList = LocalDataUtil.getInstance().getModuleVoList();
        }
        if (AppApplication.moduleVoList != null) {
            LocalDataUtil.getInstance().getModuleVoList();

            List<IndexVo> list = AppApplication.moduleVoList;

            for (int j = 0; j < list.size(); j++) {
                IndexVo indexVo = list.get(j);
                // Entries with no properties are skipped, so only entries whose familyParentId is
                // "familyMain" can become tiles.
                if (indexVo == null || indexVo.properties == null)
                    continue;
                if ("familyMain".equals(indexVo.properties.familyParentId)) {
                    setItemView(indexVo);
                }
            }
        }
        // Tiles are added in module-list order.
        for (int i = 0; i < moduleView.size(); i++) {
            appLayout.addView(moduleView.get(i));
        }

    }

    public void setItemView(IndexVo indexVo) {
        // This placeholder is replaced whenever a tile is built. Ids that match no branch add
        // nothing.
        View view = new View(baseContext);
        // One third of the screen width, so three tiles fit in a row of the wrapping layout; for
        // example, 1080 px gives 360 px per tile.
        final int laywidth = (int) (AppApplication.getWidthPixels() / 3);

        if (indexVo.id.equals("cardManagement")) {//卡包管理
            Intent intentCarManager = new Intent(baseContext, MyCardsActivity.class);
            intentCarManager.putExtra("familyVo", vo);
            view = createAppView(indexVo, R.drawable.icon_card, intentCarManager, laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("regPrepare") || indexVo.id.equals("signIn")) {//不显示

        } else if (indexVo.id.equals("InterdiagnosisPayment")) {//缴费
            Intent intent_pay_type = new Intent(baseContext, PMPayTypeActivity.class);
            intent_pay_type.putExtra("familyVo", vo);
            view = createAppView(indexVo, R.drawable.icon_pay1, intent_pay_type, laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("reportQuery")) {//报告单查询
            if (vo != null) {
                int age = DateUtil.getAge(vo.dob);
                // Ages 15 through 59 get no report tile. For example, age 14 or 60 gets the tile.
                // If vo is null, no tile is added either.
                if (age > 14 && age < 60) {//成人不显示
                } else {//儿童及老人显示
                    view = createAppView(indexVo, R.drawable.icon_home6, new Intent(baseContext, ReportActivity.class), laywidth);
                    moduleView.add(view);
                }
            }
        } else if (indexVo.id.equals("queuing")) {//实时排队
            // Opens the same card screen as card management, but the extra "from" = "HomeFragment"
            // tells the two entry points apart.
            Intent intentCarManager = new Intent(baseContext, MyCardsActivity.class);
            intentCarManager.putExtra("familyVo", vo);
            intentCarManager.putExtra("from", "HomeFragment");
            view = createAppView(indexVo, R.drawable.queuecallnum, intentCarManager, laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("dateOfTheDay")) {//当日出诊
            Intent intent_date = new Intent(baseContext, AppointHosActivity.class);
            intent_date.putExtra("familyVo", vo);
            view = createAppView(indexVo, R.drawable.icon_guahao, intent_date, laywidth);
            moduleView.add(view);
        } else if (indexVo.id.equals("myRegistration")) {//我的约号
            Intent intent_my = new Intent(baseContext, AppointHistoryActivity.class);
            intent_my.putExtra("familyVo", vo);
            view = createAppView(indexVo, R.drawable.mynum, intent_my, laywidth);
            moduleView.add(view);

        } else if (indexVo.id.equals("vaccinePlan")) {//疫苗接种计划
            if (vo != null) {
                int age = DateUtil.getAge(vo.dob);
                // Shown for ages 0 to 6 inclusive. The member's personName is passed under the
                // "realname" key, together with the birth date.
                if (age <= 6) {//小于等于6岁
                    Intent intent = new Intent(baseContext, VaccineActivity.class);
                    intent.putExtra("realname", vo.personName);
                    intent.putExtra("birthdate", vo.dob);
                    view = createAppView(indexVo, R.drawable.icon_home_vaccine, intent, laywidth);
                    moduleView.add(view);
                }
            }
        } else if (indexVo.id.equals("medicalAppointment")) {//院前就诊预约
            // A null Intent sends taps to the fallback branch of the click listener in
            // createAppView.
            view = createAppView(indexVo, R.drawable.medical_appointment, null, laywidth);
            moduleView.add(view);
        }
    }

    /**
     * Inflates one tile, fixes its width, and sets its label from indexVo.name and its icon. The
     * click listener goes on whatever view addClickEffect returns.
     */
    private View createAppView(final IndexVo indexVo, int icon, final Intent intent, int laywidth) {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.home_app1, null);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(laywidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(parms);
        TextView txt = (TextView) view.findViewById(R.id.indexText);
        txt.setText(indexVo.name);
        TextView tv_auth = (TextView) view.findViewById(R.id.tv_auth);
        ImageView imgIndex = (ImageView) view.findViewById(R.id.index);
        imgIndex.setImageResource(icon);
        addClickEffect(view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The Intent is built when the tile is created, so it carries the member as of
                // that moment. After a refresh, initModule rebuilds the tiles with the new member.
                if (intent != null) {
                    startActivity(intent);
                } else {
                    if (indexVo.id.equals("medicalAppointment")) {//院前就诊预约
                        if (vo != null) {
                        }
                    } else {
                        // Any id that reaches this point with no Intent shows an in-development
                        // toast instead of navigating.
                        Toast.makeText(baseContext, "开发中...", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once this screen is gone, the booking and other screens are for the user again.
        AppApplication.selectFamilyVo = null;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    public String healthCard;
    private String healthcardNo;
    private TextView tv_health_card;
    private CardBaseRequestVo requestVo;

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_health_card:
                if (!"".equals(healthCard)) {
                }
                break;
            // Tapping the id number or the name/relationship row opens the edit screen with the
            // current member.
            case R.id.tv_idnum:
            case R.id.rl_name_relationship:
                Intent intent = new Intent(baseContext, MyFamilyEditActivity.class);
                intent.putExtra("vo", vo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Called by GetCardTask only when the returned health card number is non-empty.
     */
    public void setCardInfo() {
        tv_health_card.setVisibility(View.VISIBLE);
        tv_health_card.setOnClickListener(this);
    }


    /**
     * True only when a member is set and its mpiId is non-empty.
     */
    public boolean hasCompleteInfo() {
        if (vo != null && !StringUtil.isEmpty(vo.mpiId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Blocks the screen with a loading dialog from before the request until the result is handled.
     */
    class GetCardTask extends AsyncTask<Void, Object, ResultModel<String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {

            List<Object> data = new ArrayList<Object>();
            data.add(vo.mpiId);
            ResultModel<String> result = HttpApi.getInstance().parserData(FamilyVo.class, "hcn.person/getHealthCardNo", new BsoftNameValuePair("", ""));

            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 means success. Any other status shows the server's message through
                // showToast, and a null result is ignored silently.
                if (result.statue == 1) {
                    if (result.data != null) {
                        healthCard = result.data;
                        if (!healthCard.equals("")) {
                            setCardInfo();
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            }

        }

    }

    /**
     * Runs without a loading dialog. It fetches the logged-in user's whole family list by sn and
     * picks out the current member.
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            ResultModel<ArrayList<FamilyVo>> result = HttpApi.getInstance().parserArray(FamilyVo.class, "auth/family/list", new BsoftNameValuePair("sn", loginUser.sn));
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null) {
                        for (int i = 0; i < result.list.size(); i++) {
                            // Entries with an empty id are skipped. The first entry whose id
                            // equals the current one replaces vo and redraws the screen, and the
                            // loop stops there.
                            if (!TextUtils.isEmpty(result.list.get(i).id) && result.list.get(i).id.equals(vo.id)) {
                                vo = result.list.get(i);
                                setInfo();
                                return;
                            }
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }
}
