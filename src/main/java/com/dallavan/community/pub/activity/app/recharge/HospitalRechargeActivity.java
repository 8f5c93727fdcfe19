/*
 * Lets the user pick a patient, look up their current inpatient record and go on to pay an
 * inpatient prepayment. Patients come from two sources: up to three locally saved earlier records
 * shown as chips, and a family-member grid loaded from the server. Choosing either one cancels any
 * running lookup and starts a GetHospitalDetailTask keyed by ID card number. Its result passes
 * through setData, which fills the form and sets isCanClick, and that flag gates both the history
 * action and the submit button. A FamilyVo received on EventBus is added to the front of the grid
 * and looked up the same way.
 */
package com.dallavan.community.pub.activity.app.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.queue.QueueActivity;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.cardmanage.FamilyVo;
import com.dallavan.community.pub.model.my.HosVo;
import com.dallavan.community.pub.model.recharge.ReChargePersonDetailVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.LocalDataUtil;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ToastSingle;
import com.dallavan.community.pub.util.ViewHolder;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc ：住院预缴金
 */
public class HospitalRechargeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes matched in onActivityResult, which reads data only when the result code is
     * RESULT_OK; REQUEST_ORG is sent when ll_org is tapped.
     */
    public static final int REQUEST_FAMILY = 2;
    public static final int REQUEST_ORG = 1;
    private EditText et_name;
    private EditText et_hospital;
    private Button btn_submit;
    private EditText et_idcard;
    private LinearLayout ll_org;
    private LinearLayout ll_family;
    private TextView tv_org;
    /**
     * Institution returned by QueueActivity; only its fullName is shown, and a later lookup result
     * replaces that label in setData.
     */
    private HosVo hosVo;
    public FamilyVo familyVo;
    private FamilyAdapter familyAdapter;
    private SwipeMenuRecyclerView recyclerview;
    /**
     * Kept apart from the grid's adapter data: the grid methods below read and replace the
     * adapter's own list, and only onActivityResult changes this field.
     */
    public List<FamilyVo> familyVoList = new ArrayList<>();
    private TextView tvPerson1,tvPerson2,tvPerson3,tvChooseHistory;
    private View lastView;
    /**
     * Record from the latest successful lookup, with its name overwritten in setData; this is the
     * object handed to RechargePayActivity on submit.
     */
    private ReChargePersonDetailVo personDetailVoToCharge;
    /**
     * Records saved locally under the key reChargePersonDetailVo; only the last three are shown as
     * chips.
     */
    public List<ReChargePersonDetailVo> reChargePersonDetailVoArrayList;
    /**
     * At most one lookup is tracked: each new selection cancels the task held here before
     * replacing it, and GetFamilyTask treats null as "nothing chosen yet".
     */
    private GetHospitalDetailTask getHospitalDetailTask;
    private GetFamilyTask getFamilyTask;
    private String zyh;//住院号；
    private boolean isCanClick;//判断是否已获取到住院信息，获取到才能点击提交和历史记录按钮；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_recharge);
        // findView must run before initData, because initData writes to the chip views that
        // findView binds.
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院预缴金");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        // The history action needs a finished lookup and opens RechargeHistoryActivity with the
        // current zyh.
        actionBar.setRefreshTextView("历史", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                if (!isCanClick){
                    ToastSingle.showToast(baseContext,"暂无信息此功能不可用");
                } else {
                    Intent intent = new Intent(baseContext,RechargeHistoryActivity.class);
                    intent.putExtra("zyh",zyh);
                    startActivity(intent);
                }
            }
        });
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_hospital = (EditText) findViewById(R.id.et_hospital);
        ll_family = (LinearLayout) findViewById(R.id.ll_family);
        ll_org = (LinearLayout) findViewById(R.id.ll_org);
        tv_org = (TextView) findViewById(R.id.tv_org);
        tvPerson1 = (TextView) findViewById(R.id.tvPerson1);
        tvPerson2 = (TextView) findViewById(R.id.tvPerson2);
        tvPerson3 = (TextView) findViewById(R.id.tvPerson3);
        tvPerson1.setVisibility(View.GONE);
        tvPerson2.setVisibility(View.GONE);
        tvPerson3.setVisibility(View.GONE);

        tvChooseHistory = (TextView) findViewById(R.id.tvChooseHistory);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        recyclerview = (SwipeMenuRecyclerView) findViewById(R.id.recyclerview);
        btn_submit.setOnClickListener(this);
        ll_org.setOnClickListener(this);
        // The adapter starts without data and GetFamilyTask fills it later; the grid uses four
        // columns, which fits the at most four tiles that the grid code builds.
        familyAdapter = new FamilyAdapter(this, R.layout.layout_appoint_changepatient_item, null);
        RecyclerViewUtil.initGrid(baseContext, recyclerview, 4, R.color.white, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        familyAdapter.setOnItemClickListener(adapterListener);
        recyclerview.setAdapter(familyAdapter);
        // The family list loads in the background; its result is applied on the main thread only
        // after onCreate returns, by which time initData has set up the chips.
        getFamilyTask = new GetFamilyTask();
        getFamilyTask.execute();
    }

    private void initData() {
        // Paired with the unregister call in onDestroy; setPatient receives FamilyVo events only
        // while this registration lasts.
        EventBus.getDefault().register(this);
        reChargePersonDetailVoArrayList = LocalDataUtil.getInstance().getListFromLocal("reChargePersonDetailVo",ReChargePersonDetailVo.class);
        if (reChargePersonDetailVoArrayList != null && reChargePersonDetailVoArrayList.size() > 0){
            // Walks from the last (newest) entry backwards so that the newest lands on tvPerson1.
            // For example, with five saved entries a..e, tvPerson1 shows e, tvPerson2 shows d and
            // tvPerson3 shows c, while a and b are not shown. With fewer than three entries the
            // unused chips stay GONE, as findView left them, and every shown chip starts
            // unselected.
            for (int i = reChargePersonDetailVoArrayList.size()-1 ; i>=0 ; i--) {
                if (i == reChargePersonDetailVoArrayList.size() - 1) {
                    setTextClick(tvPerson1, reChargePersonDetailVoArrayList.get(i), false);
                    tvPerson1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setClick(R.id.tvPerson1);
                        }
                    });
                }
                if (i == reChargePersonDetailVoArrayList.size() - 2) {
                    setTextClick(tvPerson2, reChargePersonDetailVoArrayList.get(i), false);
                    tvPerson2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setClick(R.id.tvPerson2);
                        }
                    });
                }
                if (i == reChargePersonDetailVoArrayList.size() - 3) {
                    setTextClick(tvPerson3, reChargePersonDetailVoArrayList.get(i), false);
                    tvPerson3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setClick(R.id.tvPerson3);
                        }
                    });
                }
            }
        }else {
            // With no saved records, the chip area and its label are hidden.
            ll_family.setVisibility(View.GONE);
            tvChooseHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the tapped chip, cancels any running lookup and starts a new one with the chip's
     * saved name and sfzh. It then clears the family grid's selection so that only one source
     * looks chosen. A chip without a tag returns early and leaves the grid selection unchanged.
     */
    private void setClick(int id)
    {
        switch (id){
            case R.id.tvPerson1:
                setTextStatus(true,tvPerson1);
                setTextStatus(false,tvPerson2);
                setTextStatus(false,tvPerson3);

                //判断点击下的时候去掉右侧选中的
                AsyncTaskUtil.cancelTask(getHospitalDetailTask);
                if (tvPerson1.getTag() == null) return;
                getHospitalDetailTask = new GetHospitalDetailTask(((ReChargePersonDetailVo) tvPerson1.getTag()).name);
                getHospitalDetailTask.execute(((ReChargePersonDetailVo)tvPerson1.getTag()).sfzh);
                break;
            case R.id.tvPerson2:
                setTextStatus(false,tvPerson1);
                setTextStatus(true,tvPerson2);
                setTextStatus(false,tvPerson3);

                //判断点击下的时候去掉右侧选中的
                AsyncTaskUtil.cancelTask(getHospitalDetailTask);
                if (tvPerson2.getTag() == null) return;
                getHospitalDetailTask = new GetHospitalDetailTask(((ReChargePersonDetailVo) tvPerson2.getTag()).name);
                getHospitalDetailTask.execute(((ReChargePersonDetailVo)tvPerson2.getTag()).sfzh);
                break;
            case R.id.tvPerson3:
                setTextStatus(false,tvPerson1);
                setTextStatus(false,tvPerson2);
                setTextStatus(true,tvPerson3);

                //判断点击下的时候去掉右侧选中的
                AsyncTaskUtil.cancelTask(getHospitalDetailTask);
                if (tvPerson3.getTag() == null) return;
                getHospitalDetailTask = new GetHospitalDetailTask(((ReChargePersonDetailVo) tvPerson3.getTag()).name);
                getHospitalDetailTask.execute(((ReChargePersonDetailVo)tvPerson3.getTag()).sfzh);
                break;
        }
        List<FamilyVo> familyVoList = familyAdapter.getDatas();
        for (FamilyVo vo : familyVoList) {
            vo.isChoosed = false;
        }
        familyAdapter.setDatas(familyVoList);
    }

    /**
     * Binds a saved record to a chip; the tag keeps the whole record so setClick can read name and
     * sfzh later.
     */
    public void setTextClick(TextView textView, ReChargePersonDetailVo personDetailVo, boolean isSelected){
        textView.setText(personDetailVo.name);
        textView.setTag(personDetailVo);
        textView.setVisibility(View.VISIBLE);
        setTextStatus(isSelected,textView);
    }

    public void setTextStatus(boolean isSelected,TextView view){
        if (isSelected){
            view.setTextColor(getResources().getColor(R.color.white));
            view.setBackgroundResource(R.drawable.corner_colorprimary8dp);
        }else {
            view.setTextColor(getResources().getColor(R.color.black_text));
            view.setBackgroundResource(R.drawable.stroke_gray8dp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submit works only after a lookup has filled every required field; it passes the
                // looked-up record to RechargePayActivity under the key vo.
                if (!isCanClick) {
                    ToastSingle.showToast(baseContext, "暂无信息此功能不可用");
                } else {
                    Intent intent = new Intent(baseContext, RechargePayActivity.class);
                    intent.putExtra("vo",personDetailVoToCharge);
                    startActivity(intent);
                }
                break;
            case R.id.ll_org:
                Intent intent = new Intent(baseContext, QueueActivity.class);// 医疗机构
                // The chosen institution comes back in onActivityResult under REQUEST_ORG.
                startActivityForResult(intent, REQUEST_ORG);
                break;
        }
    }

    /**
     * Applies a lookup result: stores it for payment, takes its zyh for the history screen and
     * fills the form. isCanClick starts true and is cleared when brxm, brid or zyhm is empty, so
     * any one missing field disables both submit and history. An empty hosname only changes the
     * label text.
     */
    public void setData( ReChargePersonDetailVo vo, String name) {
        personDetailVoToCharge = vo;
        personDetailVoToCharge.name = name;//名字由调用方传入，接口不返回，需要单独设置
        zyh = personDetailVoToCharge.zyh;
        isCanClick = true;
        if (TextUtils.isEmpty(vo.brxm)){
            et_name.setText("未获取到姓名");
            isCanClick =false;
        }else {
            et_name.setText(vo.brxm);
        }
        if (TextUtils.isEmpty(vo.brid)){
            et_idcard.setText("未获取到姓名");
            isCanClick =false;
        }else {
            et_idcard.setText(vo.brid);
        }
        if (TextUtils.isEmpty(vo.zyhm)){
            et_hospital.setText("暂无住院号码");
            isCanClick =false;
        }else {
            et_hospital.setText(vo.zyhm);
        }
        if (TextUtils.isEmpty(vo.hosname)){
            tv_org.setText("暂无机构");
        }else {
            tv_org.setText(vo.hosname);
        }
    }

    /**
     * Shows the check mark only on the ll_family child at position, among the first three, and
     * fills the name from familyVo. The ID card field is cleared and refilled only when the
     * certificate type equals "01". ll_family must have at least three children, and a position
     * outside 0..2 hides all three marks.
     */
    private void setSelected(int position) {
        for (int i = 0; i < 3; i++) {
            ImageView headerImage = (ImageView) ll_family.getChildAt(i).findViewById(R.id.headerImage);
            if (i != position) {
                headerImage.setVisibility(View.GONE);
            } else {
                headerImage.setVisibility(View.VISIBLE);
            }
        }
        et_name.setText(familyVo.personName);
        et_idcard.setText("");
        if (familyVo.certificate.certificateType.equals("01")) {
            et_idcard.setText(familyVo.certificate.certificateNo);
        }

    }

    /**
     * Stops both background tasks and undoes the EventBus registration made in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        AsyncTaskUtil.cancelTask(getFamilyTask);
        if (getHospitalDetailTask != null) {
            AsyncTaskUtil.cancelTask(getHospitalDetailTask);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only the institution label changes here, and a later lookup result overwrites
                // it.
                case REQUEST_ORG:
                    hosVo = (HosVo) data.getSerializableExtra("hosVo");
                    tv_org.setText(hosVo.fullName);
                    break;
                case REQUEST_FAMILY:
                    familyVo = (FamilyVo) data.getSerializableExtra("data");
                    // Position defaults to -1 when the extra is absent; a position of 3 or more
                    // first moves that entry of the familyVoList field to the front.
                    int position = data.getIntExtra("position", -1);
                    if (position >= 3) {
                        familyVoList.add(0, familyVoList.remove(position));
                    }
                    setSelected(position);
                    break;
            }
        }
    }

    /**
     * Only taps on a tile's header do anything; plain item clicks and long clicks are ignored. The
     * 更多家庭成员 placeholder tile opens AppointChangePatientActivity instead of starting a lookup.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<FamilyVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<FamilyVo> datas, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, FamilyVo item, int position, int tPos) {
            switch (view.getId()) {
                case R.id.header:
                    if (TextUtils.equals("更多家庭成员", item.name)) {
                        Intent intent = new Intent(HospitalRechargeActivity.this,AppointChangePatientActivity.class);
                        startActivity(intent);
                    } else {
                        // For any other tile: marks this one as chosen (matched by object
                        // identity), cancels any lookup, clears the chips and looks up the tapped
                        // member by name and idcard.
                        List<FamilyVo> familyVoList = familyAdapter.getDatas();
                        for (FamilyVo vo : familyVoList) {
                            if (vo == item) {
                                vo.isChoosed = true;
                            } else {
                                vo.isChoosed = false;
                            }
                        }
                        familyAdapter.setDatas(familyVoList);
                        //判断点击下的时候去掉左侧选中的
                        if(getHospitalDetailTask != null){
                            AsyncTaskUtil.cancelTask(getHospitalDetailTask);
                        }
                        setTextStatus(false,tvPerson1);
                        setTextStatus(false,tvPerson2);
                        setTextStatus(false,tvPerson3);
                        //这个动作是点击右侧家庭成员，查询住院信息，需要把姓名传过去
                        getHospitalDetailTask = new GetHospitalDetailTask(item.name);
                        getHospitalDetailTask.execute(item.idcard);
                    }
                    break;
            }

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<FamilyVo> datas, int position) {
            return false;
        }
    };

    /**
     * Puts a member received over EventBus at the front of the grid, marks only that member as
     * chosen and looks them up. With four or more tiles the grid is rebuilt as received member,
     * the old first two and a new placeholder, so [A,B,C,more] becomes [X,A,B,more]. Otherwise the
     * old placeholder is dropped, X goes first and a placeholder is re-added, so [A,B,more]
     * becomes [X,A,B,more]. A member already in the grid is added again, not moved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPatient(FamilyVo familyVoBack) {
        FamilyVo familyVo = new FamilyVo();
        familyVo.name = "更多家庭成员";
        familyVoBack.isChoosed = true;
        List<FamilyVo> familyVoList = familyAdapter.getDatas();
        for (FamilyVo vo : familyVoList) {
            vo.isChoosed = false;
        }
        if (familyVoList != null && familyVoList.size() > 0) {
            if (familyVoList.size() >= 4) {//如果之前有四个人，就会有删除，不足4个就直接把更多家庭成员加到后面
                //如果大于等于4，把选中的添加到头部，再取原先的0，1
                List<FamilyVo> familyVos = new ArrayList<>();
                familyVos.add(familyVoBack);
                for (int i = 0; i < familyVoList.size(); i++) {
                    if (i == 2) {
                        break;
                    }
                    familyVos.add(familyVoList.get(i));
                }
                familyVos.add(familyVo);
                familyAdapter.setDatas(familyVos);
            } else {
                familyVoList.remove(familyVoList.size() - 1);
                familyVoList.add(0, familyVoBack);
                if (familyVoList.size()>=4){
                    for (int i = familyVoList.size()-1; i >= 2; i--) {
                        familyVoList.remove(i);
                    }
                }
                familyVoList.add(familyVo);
                familyAdapter.setDatas(familyVoList);
            }
        }
        //选择了家庭成员，查询住院信息，需要把姓名传过去
        AsyncTaskUtil.cancelTask(getHospitalDetailTask);
        getHospitalDetailTask = new GetHospitalDetailTask(familyVoBack.name);
        getHospitalDetailTask.execute(familyVoBack.idcard);
    }

    /**
     * Binds each tile's name, its check mark (from isChoosed) and its avatar. Header taps are
     * forwarded to the adapter's item click listener with -1 as the last argument, which is how
     * adapterListener receives them.
     */
    static class FamilyAdapter extends CommonAdapter<FamilyVo> {
        Context mcontext;

        public FamilyAdapter(Context context, int layoutId, List<FamilyVo> datas) {
            super(layoutId, datas);
            mcontext = context;
        }

        @Override
        protected void convert(final ViewHolder holder, final FamilyVo familyVo, final int position) {
            RoundImageView header = holder.getView(R.id.header);
            ImageView headerImage = holder.getView(R.id.headerImage);
            TextView name = holder.getView(R.id.name);
            name.setText(familyVo.name);
            header.resertStates();
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, familyVo, position, -1);
                }
            });
            if (familyVo.isChoosed) {
                headerImage.setVisibility(View.VISIBLE);
            } else {
                headerImage.setVisibility(View.GONE);
            }
            // The avatar URL is HttpApi.url plus upload/ plus the stored file name; avatar_none
            // shows while loading, on a failed load, and whenever avatar is empty.
            if (!StringUtil.isEmpty(familyVo.avatar)) {
                Picasso.with(mcontext).load(HttpApi.url + "upload/" + familyVo.avatar)
                        .placeholder(R.drawable.avatar_none).error(R.drawable.avatar_none).into(header);
            } else {
                header.setImageResource(R.drawable.avatar_none);
            }
        }
    }

    /**
     * Loads the signed-in user's family members, keyed by their sn.
     */
    private class GetFamilyTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            return HttpApi.getInstance().parserArray(FamilyVo.class, "auth/family/getFamilyMemberList", new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            // Status 1 means success. Any other status shows the server's message through
            // showToast, and a null result shows a generic load-failed toast.
            if (result != null) {
                if (result.statue == 1) {
                    FamilyVo familyVo = new FamilyVo();
                    familyVo.name = "更多家庭成员";
                    // Unless a person has already been chosen, the first member is preselected and
                    // its details are fetched at once. An empty list leaves the grid empty and starts
                    // no lookup.
                    if (result.list != null && result.list.size() > 0) {
                        // Skipped when a chip or tile was already chosen before the list arrived,
                        // so that earlier choice is not overridden.
                        if (getHospitalDetailTask == null) {
                            result.list.get(0).isChoosed = true;
                            et_name.setText(result.list.get(0).name);
                            et_idcard.setText(result.list.get(0).idcard);
                            //成功返回的是家庭成员，查询住院信息，需要把姓名传过去
                            getHospitalDetailTask = new GetHospitalDetailTask(result.list.get(0).name);
                            getHospitalDetailTask.execute(result.list.get(0).idcard);
                        }
                        // The grid keeps at most three members plus the placeholder. For example,
                        // six members keep the first three; two members keep both and add the
                        // placeholder, giving three tiles.
                        if (result.list.size() >= 4) {
                            List<FamilyVo> familyVos = new ArrayList<>();
                            for (int i = 0; i < result.list.size(); i++) {
                                if (i == 3) {
                                    break;
                                }
                                familyVos.add(result.list.get(i));
                            }
                            familyVos.add(familyVo);
                            familyAdapter.setDatas(familyVos);
                        } else {
                            result.list.add(familyVo);
                            familyAdapter.setDatas(result.list);
                        }
                    }

                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up the inpatient record for the ID card number passed to execute, together with the
     * user's sn. The name given at construction goes to setData together with the record. Only a
     * non-null record with status 1 reaches setData; any other outcome leaves the form as it was.
     */
    class GetHospitalDetailTask extends AsyncTask<String, Void, ResultModel<ReChargePersonDetailVo>> {

        private String name;

        public GetHospitalDetailTask(String name){
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title spinner is stopped at the end of onPostExecute, for success, error and
            // null results alike.
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<ReChargePersonDetailVo> doInBackground(String... params) {
            return HttpApi.getInstance().parserData(ReChargePersonDetailVo.class,
                    "auth/hospitalization/getZYBRinfo",
                    new BsoftNameValuePair("idCard", params[0]),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ReChargePersonDetailVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setData(result.data, name);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            actionBar.endTitleRefresh();
        }
    }
}
