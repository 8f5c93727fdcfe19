/*
 * Searches common questions by keyword and lists the matching question titles; tapping a row opens
 * QuestionDetailActivity for that item. Submitting from the search field stores the text in
 * keyString and runs SearchTask, which posts the keyword and the logged-in user's sn and, on
 * success, fills CommonQuestionAdapter with the returned wtlist. The int field type is shared
 * state: a search sets it to 1, while an edit, a new submit or a back press flips it to 0. So
 * after a search, the first back press only resets type and a second one closes the screen.
 */
package com.dallavan.community.pub.activity.app.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.chat.QuestionChildVo;
import com.dallavan.community.pub.model.chat.QuestionVo;
import com.dallavan.community.pub.util.CommonAdapter;
import com.dallavan.community.pub.util.MultiItemTypeAdapter;
import com.dallavan.community.pub.util.RecyclerViewUtil;
import com.dallavan.community.pub.util.ToastSingle;
import com.dallavan.community.pub.util.ViewHolder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class CommonQuestionActivity extends BaseActivity {
    ImageView iv_back;
    EditText edt_appoint_search;
    ImageView iv_clear;
    SwipeMenuRecyclerView recycler;
    CommonQuestionAdapter commonQuestionAdapter;
    InputMethodManager imm;
    SearchTask searchTask;


    /**
     * Only 0 and 1 are ever stored here: goDocotorSearch sets 1 and toggleView swaps the two
     * values, so type is 1 from a search until the next edit, submit or back press.
     */
    int type = 0; // 0后台数据 1关键搜索
    /**
     * Holds the last non-empty submitted text, which goDocotorSearch passes to SearchTask as its
     * single parameter.
     */
    String keyString = ""; //关键字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_question);
        // All view lookup and listener setup happens in initId; findView is left empty on this
        // screen.
        initId();
    }

    @Override
    public void findView() {

    }

    private void initId() {
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        edt_appoint_search = (EditText) findViewById(R.id.edt_appoint_search);
        recycler = (SwipeMenuRecyclerView) findViewById(R.id.recycler);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_appoint_search.setText("");
            }
        });
        // Asks for the soft keyboard on the search field as the screen opens, so the user can type
        // at once.
        imm.showSoftInput(edt_appoint_search, 2);
        imm.toggleSoftInput(2, 1);
        edt_appoint_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit after a search drops type back to 0, including the clear icon's
                // setText(""). Example: search "cold" sets type 1, then typing one more letter
                // sets it to 0, so back then closes the screen.
                if (type == 1) {
                    toggleView();
                }
                // The clear icon is shown only while the field holds text, and it hides again once
                // the field becomes empty.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    hideView();
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_appoint_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hidekybroad();
                String key = edt_appoint_search.getText().toString();
                // On a resubmit this resets type to 0 before goDocotorSearch sets it to 1 again.
                // With empty text no search runs, so type ends at 0.
                if (type == 1) {
                    toggleView();
                }
                if (!TextUtils.isEmpty(key)) {
                    keyString = key;
                    goDocotorSearch(false);
                }
                // Returning true consumes every editor action, even with empty text, where the
                // only effect is hiding the keyboard and resetting type.
                return true;
            }
        });
        // The adapter starts without a list; rows appear only after a successful search calls
        // setDatas.
        commonQuestionAdapter = new CommonQuestionAdapter(this, R.layout.item_common_question, null);
        recycler.setAdapter(commonQuestionAdapter);

        RecyclerViewUtil.initLinearV(CommonQuestionActivity.this, recycler, R.color.divider2bg, R.dimen.dp0_6,
                R.dimen.dp0, R.dimen.dp0);
        // Rows forward their clicks to this listener, so it must be registered before any row can
        // be tapped.
        commonQuestionAdapter.setOnItemClickListener(adapterListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the search held in searchTask when the screen is destroyed; only the most recently
        // started task is referenced here.
        AsyncTaskUtil.cancelTask(searchTask);
    }

    /**
     * 根据关键字返回查询结果
     */
    private void goDocotorSearch(boolean isAttation) {
        type = 1;
        // An AsyncTask instance can run only once, so each search creates a new one and replaces
        // the earlier reference.
        searchTask = new SearchTask();
        searchTask.execute(keyString);
    }

    //关键字搜索AsyncTask
    private class SearchTask extends AsyncTask<String, Void, ResultModel<QuestionVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<QuestionVo> doInBackground(String... params) {

            // Runs on the background thread and blocks until the server answers, sending the
            // keyword together with the logged-in user's sn.
            return HttpApi.getInstance().parserData(QuestionVo.class, "auth/Advisory/getZXHDWTList",
                    new BsoftNameValuePair("keyword", params[0]),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<QuestionVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result gets a short toast. A non-success status opens a dialog whose confirm
            // button dismisses it and closes the screen.
            if (result != null) {
                if (result.statue == 1 && result.data != null) {
                    // An empty or missing wtlist only shows a toast, so the rows from the previous
                    // search stay on screen.
                    if (result.data.wtlist != null && result.data.wtlist.size() > 0) {
                        commonQuestionAdapter.setDatas(result.data.wtlist);
                    } else {
                        ToastSingle.showToast(baseContext, "搜索结果为空");
                    }
                } else {
                    showDialog("", result.message, "", "", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    }, null);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 切换后台数据和关键字搜索数据视图
     */
    public void toggleView(){
        // Swaps type between 0 and 1 and does nothing else to the views.
        if(type==0){
            type = 1;
        }else{
            type = 0;
        }
    }

    /**
     * 隐藏键盘
     */
    @Override
    public void hidekybroad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // If no view has focus, there is no window token to use, so the keyboard is left as it is.
        View view = getCurrentFocus();
        if (imm.isActive() && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void onBackPressed() {
        // After a search, this back press only resets type and the screen stays open. The next
        // back press hides the keyboard and leaves the screen.
        if (type == 1) {
            toggleView();
        } else {
            hidekybroad();
            super.onBackPressed();
        }
    }


    MultiItemTypeAdapter.OnItemClickListener adapterListener = new MultiItemTypeAdapter.OnItemClickListener<QuestionChildVo>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<QuestionChildVo> datas, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, QuestionChildVo questionChildVo, int position, int tPos) {
            // Passes the tapped item under the key "QuestionChildVo", which QuestionDetailActivity
            // reads back with getSerializableExtra.
            Intent intent=new Intent(CommonQuestionActivity.this,QuestionDetailActivity.class);
            intent.putExtra("QuestionChildVo",questionChildVo);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<QuestionChildVo> datas, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };



    static class CommonQuestionAdapter extends CommonAdapter<QuestionChildVo> {
        Context mcontext;

        public CommonQuestionAdapter(Context context, int layoutId, List<QuestionChildVo> datas) {
            super(layoutId, datas);
            mcontext = context;
        }

        @Override
        protected void convert(final ViewHolder holder, final QuestionChildVo questionChildVo, final int position) {
            TextView tvKind = holder.getView(R.id.tvKind);
            tvKind.setText(questionChildVo.questionname);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards every row tap to the adapter's item listener with the row's
                    // bind-time position and a fixed tPos of 0.
                    mOnItemClickListener.onItemViewClick(v, holder, questionChildVo, position, 0);
                }
            });


        }
    }
}
