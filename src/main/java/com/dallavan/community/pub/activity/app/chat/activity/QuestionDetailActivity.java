/*
 * Shows one question's text and answer and lets the user rate whether it solved their problem. The
 * question comes from the intent extra "QuestionChildVo". Its sbxh, with the user's sn, keys both
 * GetQuestionDetailTask, started in initId, and JudgeQuestionTask, started by the yes and no
 * buttons. When a request fails, the screen shows a dialog that closes it on confirm, or a short
 * toast if no result came back.
 */
package com.dallavan.community.pub.activity.app.chat.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.appoint.AppointSuccessVo;
import com.dallavan.community.pub.model.chat.QuestionChildVo;
import com.dallavan.community.pub.model.chat.QuestionDetailVo;
import com.dallavan.community.pub.util.ToastSingle;

public class QuestionDetailActivity extends BaseActivity {
    TextView tvQuestion;
    TextView tvReason;
    TextView tvSolve;
    TextView tvYes;
    TextView tvNo;
    QuestionChildVo questionChildVo;
    GetQuestionDetailTask getQuestionDetailTask;
    JudgeQuestionTask judgeQuestionTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        // findView sets up the action bar before initId binds the content views and starts
        // loading.
        findView();
        initId();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) means onPostExecute of the detail task is skipped, so setView is not called
        // on a destroyed screen.
        if (getQuestionDetailTask != null) {
            getQuestionDetailTask.cancel(true);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("问题详情");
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
    }

    private void initId() {
        tvQuestion = (TextView) findViewById(R.id.tvQuestion);
        tvReason = (TextView) findViewById(R.id.tvReason);
        tvSolve = (TextView) findViewById(R.id.tvSolve);
        tvYes = (TextView) findViewById(R.id.tvYes);
        tvNo = (TextView) findViewById(R.id.tvNo);
        // This must be read before the detail task starts, because doInBackground reads
        // questionChildVo.sbxh.
        questionChildVo = (QuestionChildVo) getIntent().getSerializableExtra("QuestionChildVo");
        getQuestionDetailTask = new GetQuestionDetailTask();
        getQuestionDetailTask.execute();
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask runs only once, so each tap makes a new task, and repeated taps
                // send repeated ratings. "1" marks the question as solved.
                judgeQuestionTask = new JudgeQuestionTask();
                judgeQuestionTask.execute("1");
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" sends the not-solved rating for the same sbxh.
                judgeQuestionTask = new JudgeQuestionTask();
                judgeQuestionTask.execute("0");
            }
        });
    }

    //设置详情页
    public void setView(QuestionDetailVo questionDetailVo) {
        // Only the question name and the answer are filled in from the detail result.
        tvQuestion.setText(questionDetailVo.questionname);
        tvSolve.setText(questionDetailVo.answer);
    }

    //获取详情页数据
    private class GetQuestionDetailTask extends AsyncTask<String, Void, ResultModel<QuestionDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<QuestionDetailVo> doInBackground(String... params) {

            // Sends the question's sbxh and the user's sn; the params passed to execute are not
            // used.
            return HttpApi.getInstance().parserData(QuestionDetailVo.class, "auth/Advisory/getZXHDWTDetail",
                    new BsoftNameValuePair("sbxh", questionChildVo.sbxh),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<QuestionDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // On success the text views are filled. Otherwise the server message appears in a
                // dialog that closes the screen on confirm.
                if (result.statue == 1 && result.data != null) {
                    setView(result.data);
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

    //评价是否解决问题
    private class JudgeQuestionTask extends AsyncTask<String, Void, ResultModel<QuestionDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<QuestionDetailVo> doInBackground(String... params) {
            // params[0] is the status string chosen by the button, "1" or "0", sent along with
            // sbxh and sn.
            return HttpApi.getInstance().parserData(AppointSuccessVo.class, "auth/Advisory/setZXHDWTstatus",
                    new BsoftNameValuePair("sbxh", questionChildVo.sbxh),
                    new BsoftNameValuePair("status", params[0]),
                    new BsoftNameValuePair("sn", loginUser.sn));
        }

        @Override
        protected void onPostExecute(ResultModel<QuestionDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // The rating is left to reach the platform; its result is dropped once the screen is
            // gone.
            if (getSupportFragmentManager().isDestroyed()) {
                return;
            }
            if (result != null) {
                if (result.statue == 1 && result.data != null) {
                    // Success only shows a toast; the screen stays open, so the user can rate
                    // again.
                    ToastSingle.showToast(baseContext, "评价成功");
                } else {
                    // On a failed rating, the server message is shown and confirming the dialog
                    // leaves the detail screen.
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
}
