/*
 * Lists this hospital's doctors from auth/hos/doctors and opens DoctorHomeActivity for the tapped
 * one. Two filters go into every request: deptid, picked in the spinner, and keyword, taken from
 * the search box by the button or the keyboard's search action. A change to either reloads and
 * keeps the other. setDepts builds the spinner's choices once from the first unfiltered result,
 * and every load hands the previous task to AsyncTaskUtil before starting a new one.
 */
package com.dallavan.community.pub.fragment.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.app.doctor.DoctorHomeActivity;
import com.dallavan.community.pub.activity.app.hosptial.HosptialHomeTabActivity;
import com.dallavan.community.pub.adapter.base.BaseAdapter;
import com.dallavan.community.pub.adapter.base.ViewHolder;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.fragment.base.BaseFragment;
import com.dallavan.community.pub.model.DoctorVo;

import java.util.ArrayList;

/**
 * 科室医生（HosptialHomeTabActivity 的第二个页签）：本院医生列表，可按科室筛选、按姓名搜索，
 * 点医生进入医生主页。第一次切到本页时加载；科室选项取自第一次（不带条件）加载的医生。
 */
public class DocListFragment extends BaseFragment {
    ListView listView;
    Spinner deptSpinner;
    EditText searchEdit;
    DoctorAdapter adapter;
    GetDataTask task;

    /**
     * 科室选项：第 0 项是“全部科室”，其后与 deptIds 一一对应
     */
    ArrayList<String> deptIds = new ArrayList<String>();
    ArrayList<String> deptNames = new ArrayList<String>();
    /**
     * An empty deptid or keyword means no filter, and both are always sent, as empty strings when
     * unset.
     */
    String deptid = "";
    String keyword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.hos_doclist, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView must run before setClick, which attaches listeners to the views and adapter
        // that findView creates.
        findView();
        setClick();
    }

    @Override
    public void startHint() {
        // The first load waits until the tab is first shown. After that, only the filters, search
        // and the retry button reload.
        if (!isLoaded) {
            loadData();
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    void findView() {
        listView = (ListView) mainView.findViewById(R.id.listView);
        deptSpinner = (Spinner) mainView.findViewById(R.id.dept_spinner);
        searchEdit = (EditText) mainView.findViewById(R.id.et_search);
        adapter = new DoctorAdapter(baseContext, R.layout.doc_list_item);
        listView.setAdapter(adapter);
        mEmptyLayout = new EmptyLayout(getActivity(), listView);
        mEmptyLayout.setEmptyMessage("没有找到相关医生", 0);
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // This is the fixed first option, and selecting position 0 sets deptid to empty.
        deptNames.add("全部科室");
        deptSpinner.setAdapter(new ArrayAdapter<String>(baseContext, android.R.layout.simple_spinner_item, deptNames));
    }

    void setClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, DoctorHomeActivity.class);
                intent.putExtra("vo", adapter.getItem(position));
                startActivity(intent);
            }
        });
        deptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its first item when it is laid out: only a change of
                // department reloads.
                String selected = position == 0 ? "" : deptIds.get(position - 1);
                // Reselecting the department already in use does nothing, which includes position
                // 0 while deptid is still empty.
                if (!selected.equals(deptid)) {
                    deptid = selected;
                    loadData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mainView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so the
                // editor handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    void search() {
        // The trimmed text becomes the keyword, so an empty box clears it and reloads with only
        // the department filter.
        keyword = searchEdit.getText().toString().trim();
        loadData();
    }

    void loadData() {
        // Only the newest task is kept in task, for later cancellation and for onDestroy.
        AsyncTaskUtil.cancelTask(task);
        task = new GetDataTask();
        task.execute();
    }

    /**
     * 第一次不带条件加载时，把医生所在的科室收作筛选选项
     */
    void setDepts(ArrayList<DoctorVo> list) {
        // Runs only while no options have been collected and the result came from a load with no
        // department and no keyword, so a filtered result never narrows the choices. It is reached
        // only from a successful non-empty result, so an empty or failed first load leaves just
        // 全部科室 until a later unfiltered load returns rows.
        if (!deptIds.isEmpty() || !StringUtil.isEmpty(deptid) || !StringUtil.isEmpty(keyword)) {
            return;
        }
        for (DoctorVo vo : list) {
            // Doctors without a department id are skipped and repeats are dropped, keeping
            // first-seen order. For example, ids A, B, A give deptIds [A, B] and labels 全部科室, A's
            // name, B's name, so position 2 selects B.
            if (!StringUtil.isEmpty(vo.deptid) && !deptIds.contains(vo.deptid)) {
                deptIds.add(vo.deptid);
                deptNames.add(vo.deptname);
            }
        }
        ((ArrayAdapter<?>) deptSpinner.getAdapter()).notifyDataSetChanged();
    }

    class DoctorAdapter extends BaseAdapter<DoctorVo> {

        DoctorAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            RoundImageView header = ViewHolder.get(convertView, R.id.header);
            TextView name = ViewHolder.get(convertView, R.id.name);
            TextView professionaltitle = ViewHolder.get(convertView, R.id.professionaltitle);
            TextView deptname = ViewHolder.get(convertView, R.id.deptname);
            TextView expert = ViewHolder.get(convertView, R.id.expert);

            DoctorVo vo = getItem(position);
            // Called on every bind, before either branch sets the picture for this doctor.
            header.resertStates();
            if (!StringUtil.isEmpty(vo.header)) {
                // With a header path, the image is loaded from HttpApi.getImageUrl and the
                // sex-based default picture is also passed. Without a path, the default resource
                // is shown directly.
                header.setImageUrl(HttpApi.getImageUrl(vo.header, 2), 2, HttpApi.getDefaultDoctorHeader(vo.sexcode));
            } else {
                header.setImageResource(HttpApi.getDefaultDoctorHeader(vo.sexcode));
            }
            name.setText(vo.name);
            professionaltitle.setText(vo.professionaltitle);
            deptname.setText(vo.deptname);
            // An empty specialty leaves the line blank instead of showing the bare prefix.
            expert.setText(StringUtil.isEmpty(vo.expert) ? "" : "擅长：" + vo.expert);
        }
    }

    /**
     * 取本院医生，带上当前的科室和搜索词
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DoctorVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            adapter.set(null);
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DoctorVo>> doInBackground(Void... params) {
            // Reads the hospital id from HosptialHomeTabActivity on the worker thread and sends
            // the current deptid and keyword with the user's id and sn.
            return HttpApi.getInstance().parserArray(DoctorVo.class, "auth/hos/doctors",
                    new BsoftNameValuePair("oid", String.valueOf(((HosptialHomeTabActivity) getActivity()).getHosId())),
                    new BsoftNameValuePair("deptid", deptid),
                    new BsoftNameValuePair("keyword", keyword),
                    new BsoftNameValuePair("id", loginUser.id),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DoctorVo>> result) {
            super.onPostExecute(result);
            // statue 1 with rows first collects department options and then shows the rows. statue
            // 1 without rows shows 没有找到相关医生. A null result or any other statue shows the error
            // view.
            if (result != null && result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    setDepts(result.list);
                    adapter.set(result.list);
                    mEmptyLayout.showNoror();
                } else {
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request still running is cancelled along with the fragment.
        AsyncTaskUtil.cancelTask(task);
    }
}
