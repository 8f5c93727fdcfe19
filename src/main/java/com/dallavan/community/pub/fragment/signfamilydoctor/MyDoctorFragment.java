/*
 * Shows the signed-in user's doctors as a vertical list. When the view is created, the fragment
 * builds the list and its adapter, then starts one background request using the user's idcard and
 * sn. The result either fills the adapter or switches to the empty or error view. A tapped row
 * goes through adapterListener.onItemViewClick, which opens SignDoctorDetailActivity with that
 * row's item.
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
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.signfamilydoctor.SignDoctorDetailActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.BaseFragment;
import com.dallavan.community.pub.model.signdoctor.MyAllDoctorVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 *我的家医
 */

public class MyDoctorFragment extends BaseFragment {
    private View mView;
    private MyDoctorAdapter myDoctorAdapter;
    GetTask getTask;
    private SwipeMenuRecyclerView recyclerview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager, which
        // adds the returned view itself.
        mView = inflater.inflate(R.layout.fragment_my_doctor, container, false);
        initIDListener();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The adapter and click listener are set up before the task starts, so onPostExecute always
     * has an adapter to fill. Each call of onCreateView starts a new request.
     */
    private void initIDListener() {
        recyclerview = (SwipeMenuRecyclerView) mView.findViewById(R.id.recyclerview);
        // The adapter starts with null data, so it shows no rows until setDatas runs after a
        // successful response.
        myDoctorAdapter = new MyDoctorAdapter(getActivity(), R.layout.item_my_doctor, null);
        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp10, R.dimen.dp0, R.dimen.dp0);
        myDoctorAdapter.setOnItemClickListener(adapterListener);
        recyclerview.setAdapter(myDoctorAdapter);
        getTask = new GetTask();
        getTask.execute();
    }

    /**
     * Of these callbacks, only onItemViewClick acts. MyDoctorAdapter.convert calls it from the
     * row's own click listener, always with tPos 0.
     */
    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<MyAllDoctorVo>() {

        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MyAllDoctorVo> datas, int position) {

        }

        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MyAllDoctorVo> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MyAllDoctorVo item, int position, int tPos) {
            Intent intent = new Intent(baseContext, SignDoctorDetailActivity.class);
            // The item travels under the key "vo". MyAllDoctorVo must match a putExtra overload,
            // which means it must be Serializable or Parcelable.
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

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread, so only the first two touch views.
     */
    private class GetTask extends AsyncTask<Void, Void, ResultModel<ArrayList<MyAllDoctorVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<MyAllDoctorVo>> doInBackground(Void... params) {
            // The request posts idCard and sn from loginUser and parses the reply as a list of
            // MyAllDoctorVo.
            return HttpApi.getInstance().parserArray
                    (MyAllDoctorVo.class, "auth/signDoctor/getQkDoctorList", new BsoftNameValuePair("idCard", loginUser.idcard), new BsoftNameValuePair("sn", loginUser.sn)
                    );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<MyAllDoctorVo>> result) {
            super.onPostExecute(result);
            // There are three outcomes. A null result or any statue other than 1 gives the error
            // view. A statue of 1 with a null or empty list gives the empty view. Any other result
            // hands the list to the adapter.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        myDoctorAdapter.setDatas(result.list);
                    } else {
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

    class MyDoctorAdapter extends CommonAdapter<MyAllDoctorVo> {
        Context mcontext;

        public MyDoctorAdapter(Context context, int layoutId, List<MyAllDoctorVo> datas) {
            super(layoutId, datas);
            mcontext = context;
        }

        @Override
        protected void convert(final ViewHolder holder, final MyAllDoctorVo costVo, final int position) {
            RoundImageView header = holder.getView(R.id.header);
            TextView tvDocName = holder.getView(R.id.tvDocName);
            TextView tvDocLevel = holder.getView(R.id.tvDocLevel);
            TextView tvHosAndDept = holder.getView(R.id.tvHosAndDept);
            TextView tvServiceDate = holder.getView(R.id.tvServiceDate);
            TextView tvContactNum = holder.getView(R.id.tvContactNum);
            TextView tvIntroduceDoc = holder.getView(R.id.tvIntroduceDoc);
            TextView tvGoodAtArea = holder.getView(R.id.tvGoodAtArea);
            tvDocName.setText(costVo.doctorName);
            tvHosAndDept.setText(costVo.orgName);
            // The start and end are joined with "至" between them; for example, qytime "A" and
            // endtime "B" show "A至B". If either field is null, Java string concatenation shows the
            // text "null" in its place.
            tvServiceDate.setText(costVo.qytime + "至" + costVo.endtime);
            tvContactNum.setText(costVo.lxhm);
            tvIntroduceDoc.setText(costVo.ysjj);
            tvGoodAtArea.setText(costVo.sc);
            // The listener is replaced on every bind, so a recycled view always reports the item
            // and position it currently shows.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemViewClick(v, holder, costVo, position, 0);
                }
            });
        }
    }
}
