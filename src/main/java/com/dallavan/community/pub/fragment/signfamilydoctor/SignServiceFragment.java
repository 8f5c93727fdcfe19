/*
 * Shows signing details for whichever hospital arrives as a HospVo EventBus event. Each event,
 * delivered on the main thread, starts a request for that hospital's code. The reply is flattened
 * into one mixed list: the jtyslist doctor entries first, then the itemlist entries, then one
 * added row that holds the hospital title and bzxx. A single adapter and layout draws both kinds
 * of entry by toggling rlTop and rlBottom. Only doctor rows respond to taps, by opening
 * SignDoctorDetailActivity.
 */
package com.dallavan.community.pub.fragment.signfamilydoctor;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.signfamilydoctor.SignDoctorDetailActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.BaseFragment;
import com.dallavan.community.pub.model.HospVo;
import com.dallavan.community.pub.model.signdoctor.SignServiceItemListVo;
import com.dallavan.community.pub.model.signdoctor.SignServiceJtysListVo;
import com.dallavan.community.pub.model.signdoctor.SignServiceVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Des:已签约服务
 */

public class SignServiceFragment extends BaseFragment {
    private View mView;
    private MyDoctorAdapter myDoctorAdapter;
    private GetTask getTask;
    /**
     * The task fills this list and the adapter displays it. The same instance is reused for every
     * response and cleared before each refill.
     */
    private List<Object> objectList;
    private SwipeMenuRecyclerView recyclerview;
    /**
     * Set in refresh and read in onPostExecute as the title of the added last row.
     */
    private String orgName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_doctor, container, false);
        // initIDListener runs before registration, so objectList and the adapter already exist
        // when the first HospVo event can arrive.
        initIDListener();
        // Pairs with the unregister in onDestroyView. Data arrives only through HospVo events.
        EventBus.getDefault().register(this);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initIDListener() {
        recyclerview = (SwipeMenuRecyclerView) mView.findViewById(R.id.recyclerview);
        myDoctorAdapter = new MyDoctorAdapter(getActivity(), R.layout.item_sign_service, null);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.white, R.dimen.dp0, R.dimen.dp0, R.dimen.dp0);
        myDoctorAdapter.setOnItemClickListener(adapterListener);
        recyclerview.setAdapter(myDoctorAdapter);
        // Created here once. setDatas later receives this same instance every time.
        objectList = new ArrayList<>();
    }

    /**
     * Only doctor rows call this listener, so the item is always a SignServiceJtysListVo.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<SignServiceJtysListVo>() {

        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<SignServiceJtysListVo> datas, int position) {

        }

        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<SignServiceJtysListVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, SignServiceJtysListVo item, int position, int tPos) {
            Intent intent = new Intent(baseContext, SignDoctorDetailActivity.class);
            // The doctor entry travels under the key "vo". Its type must match a putExtra
            // overload, which means it must be Serializable or Parcelable.
            intent.putExtra("vo", item);
            startActivity(intent);
        }
    };

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this); // 解注册
    }

    /**
     * Runs on the main thread. Each event starts a fresh GetTask and overwrites the getTask field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HospVo hospVo) {
        getTask = new GetTask();
        // params[0] in doInBackground is hospVo.code. orgName is assigned after execute, but
        // onPostExecute is posted to this same main thread and cannot run until refresh returns,
        // so it sees the new title.
        getTask.execute(hospVo.code);
        orgName = hospVo.title;
    }

    private class GetTask extends AsyncTask<String, Void, ResultModel<SignServiceVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<SignServiceVo> doInBackground(String... params) {
            return HttpApi.getInstance().parserData
                    (SignServiceVo.class, "auth/signDoctor/getQYInfo", new BsoftNameValuePair("orgId", params[0]), new BsoftNameValuePair("sn", loginUser.sn)
                    );
        }

        @Override
        protected void onPostExecute(ResultModel<SignServiceVo> result) {
            super.onPostExecute(result);
            // A null result or any statue other than 1 gives the error view. A statue of 1 with
            // null data hides the list and shows the empty view. Otherwise the rows are rebuilt.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        recyclerview.setVisibility(View.VISIBLE);
                        // The clear is needed because the list instance is reused; without it,
                        // rows from the previous hospital would remain.
                        objectList.clear();
                        for (SignServiceJtysListVo signServiceJtysListVo : result.data.jtyslist) {
                            objectList.add(signServiceJtysListVo);
                        }
                        // Only the first itemlist entry is marked. For three entries, the flags
                        // come out true, false, false.
                        boolean isFirst = true;
                        for (SignServiceItemListVo signServiceItemListVo : result.data.itemlist) {
                            signServiceItemListVo.isFirst = isFirst;
                            isFirst = false;
                            objectList.add(signServiceItemListVo);
                        }
                        // This row is always appended, so a successful response shows at least one
                        // row even when both lists are empty. Its isFirst is false, so it never
                        // shows vLine2.
                        SignServiceItemListVo signServiceItemListVo = new SignServiceItemListVo();
                        signServiceItemListVo.isFirst = false;
                        signServiceItemListVo.itemName = orgName;
                        signServiceItemListVo.description = result.data.bzxx;
                        objectList.add(signServiceItemListVo);
                        myDoctorAdapter.setDatas(objectList);
                    } else {
                        recyclerview.setVisibility(View.GONE);
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
        }
    }

    class MyDoctorAdapter extends CommonAdapter<Object> {
        Context mcontext;

        public MyDoctorAdapter(Context context, int layoutId, List<Object> datas) {
            super(layoutId, datas);
            mcontext = context;
        }

        /**
         * Views are recycled between rows of both kinds, so every bind first resets the two lines
         * and then sets each view the branch uses.
         */
        @Override
        protected void convert(final ViewHolder holder, final Object object, final int position) {
            RoundImageView header = holder.getView(R.id.header);

            TextView tvDocName = holder.getView(R.id.tvDocName);
            TextView tvDocLevel = holder.getView(R.id.tvDocLevel);
            TextView tvHosAndDept = holder.getView(R.id.tvHosAndDept);
            TextView tvServiceDate = holder.getView(R.id.tvServiceDate);
            TextView tvContactNum = holder.getView(R.id.tvContactNum);
            TextView tvIntroduceDoc = holder.getView(R.id.tvIntroduceDoc);
            TextView tvGoodAtArea = holder.getView(R.id.tvGoodAtArea);

            TextView tvChangeHos = holder.getView(R.id.tvChangeHos);
            TextView tvChangeHosDate = holder.getView(R.id.tvChangeHosDate);
            RelativeLayout rlTop = holder.getView(R.id.rlTop);
            RelativeLayout rlBottom = holder.getView(R.id.rlBottom);
            View vLine1 = holder.getView(R.id.vLine1);
            View vLine2 = holder.getView(R.id.vLine2);
            // These are the defaults. Without this reset, a recycled view would keep the line
            // state of the row it last showed.
            vLine1.setVisibility(View.VISIBLE);
            vLine2.setVisibility(View.GONE);

            // Doctor rows show only rlTop and fill the name, ksmc and yymc.
            if (object instanceof SignServiceJtysListVo) {
                rlTop.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.GONE);
                tvDocName.setText(((SignServiceJtysListVo) object).doctorName);
                tvDocLevel.setText(((SignServiceJtysListVo) object).ksmc);
                tvHosAndDept.setText(((SignServiceJtysListVo) object).yymc);

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click passes the untyped object. This branch only runs for
                        // SignServiceJtysListVo, which matches the listener's item type.
                        mOnItemClickListener.onItemViewClick(v, holder, object, position, 0);
                    }
                });
            } else if (object instanceof SignServiceItemListVo) {
                // Item rows hide vLine1 and show vLine2 only when isFirst is set, so vLine2
                // appears on the first itemlist row alone.
                vLine1.setVisibility(View.GONE);
                if (((SignServiceItemListVo) object).isFirst) {
                    vLine2.setVisibility(View.VISIBLE);
                }
                rlTop.setVisibility(View.GONE);
                rlBottom.setVisibility(View.VISIBLE);
                tvChangeHos.setText(((SignServiceItemListVo) object).itemName);
                tvChangeHosDate.setText(((SignServiceItemListVo) object).description);

                // The empty listener replaces any doctor-row listener left on a recycled view, so
                // tapping an item row does nothing.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

        }
    }
}
