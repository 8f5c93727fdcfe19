/*
 * Runs a body-constitution questionnaire. Questions are fetched in the background for the sex
 * passed in the intent, then kept if they match that sex or are marked for everyone, and shown one
 * at a time. showResult redraws the current question, its option rows, the counters, the progress
 * bar and the previous/next/submit buttons, using the shared index field as the position. Tapping
 * an option stores an AnswerVo in answerMap keyed by question id and moves on; next and submit
 * wait until the current question has an entry. On submit the answers become a
 * question-id-to-option-id JSON string, which is posted, and the returned scores go to
 * BodyTestResultActivity.
 */
package com.dallavan.community.pub.activity.app.healthtool.body;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;
import com.dallavan.community.pub.api.HttpApi;
import com.dallavan.community.pub.model.body.AnswerVo;
import com.dallavan.community.pub.model.body.BodyTestResultVo;
import com.dallavan.community.pub.model.body.OptionVo;
import com.dallavan.community.pub.model.body.QuestionSetNewVo;
import com.dallavan.community.pub.model.body.QuestionSetVo;
import com.dallavan.community.pub.model.body.QuestionVo;
import com.dallavan.community.pub.model.body.ScoreVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BodyTestActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_current, tv_all, tv_question_name, tv_leftnum;
	private LinearLayout ll_question, ll_content;
	private Button btn_pre, btn_next, btn_submit;
	private ImageView iv_bg,iv_move,iv_progress;
	
	private List<QuestionVo> questionList = new ArrayList<QuestionVo>();
	private GetDataTask task;
	private SubmitDataTask submitTask;
	/**
	 * onClick and the option click handlers change this before passing it to showResult, so it
	 * always names the question on screen.
	 */
	public int index = 0;//显示题的index
	/**
	 * Keyed by question id. A null value is stored when a drag cancels a selection, and it counts
	 * as unanswered in the next and submit checks.
	 */
	public HashMap<Integer, AnswerVo> answerMap = new HashMap<Integer, AnswerVo>();
	/**
	 * For each option checkbox image, counts ACTION_MOVE events since the last release or
	 * drag-cancel of that option.
	 */
	public HashMap<View, Integer> moveMap = new HashMap<View, Integer>();
	
	private int sex = 0;
	/**
	 * Checkbox image of the option last released, so that a press on a different option can reset
	 * its look.
	 */
	private View lastView;
	private int totalNum;//进度条总数，比题目数多一个
	
	private int[] locationBg = new int[2]; 
	private int leftMarginM;//左间距
	private int progressMW;//移动进度条宽度
	private int progressBgW;//进度条背景宽度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_test);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("中医体质辨识");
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
		tv_current = (TextView)findViewById(R.id.tv_current_num);
		tv_all = (TextView)findViewById(R.id.tv_all_num);
		tv_question_name = (TextView)findViewById(R.id.tv_question_name);
		tv_leftnum = (TextView)findViewById(R.id.tv_leftnum);
		ll_question = (LinearLayout)findViewById(R.id.ll_question);
		ll_content = (LinearLayout)findViewById(R.id.ll_content);
		btn_pre = (Button)findViewById(R.id.btn_pre);
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		iv_bg = (ImageView)findViewById(R.id.iv_bg);
		iv_move = (ImageView)findViewById(R.id.iv_move);
		iv_progress = (ImageView)findViewById(R.id.iv_progress);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_progress.getLocationInWindow(locationBg);//获取屏幕点坐标
		
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
        
        // These are measured with unspecified specs before layout, so they are only first
        // estimates: progressBgW is replaced just below, and progressMW is read again after
        // layout.
        iv_bg.measure(w, h);  
        progressBgW = iv_bg.getMeasuredWidth(); 
        iv_move.measure(w, h);  
        progressMW = iv_move.getMeasuredWidth(); 
        // The full bar width is the screen width minus 50dp on each side; for example, 1080px at
        // density 3 gives 1080 - 150*2 = 780px.
        progressBgW = getResources().getDisplayMetrics().widthPixels - Math.round(TypedValue.applyDimension(
        	      TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())) * 2;
        leftMarginM = Math.round(TypedValue.applyDimension(
        	      TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
        
        ViewTreeObserver mViewTreeObserver = iv_move.getViewTreeObserver();

        //布局完成后获取移动进度条的实际宽度
        mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call means the marker width is read once
                // after the first layout pass.
                iv_move.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                progressMW = iv_move.getMeasuredWidth();
            }
        });
	}
	
	/**
	 * 更新前后进度条
	 * @param progressPro 进度
	 */
	private void refreshProgress(int progressPro) {

		RelativeLayout.LayoutParams lpP = (RelativeLayout.LayoutParams)iv_progress.getLayoutParams();
		// Each step is progressBgW/totalNum wide. With 780px, 10 questions (totalNum 11) and
		// progressPro 2, the filled width is 780/11*2 ≈ 141px.
		lpP.width = (int)(((float)progressBgW / (float)totalNum) * (float)progressPro);
		iv_progress.setLayoutParams(lpP);
		
		RelativeLayout.LayoutParams lpM = (RelativeLayout.LayoutParams)iv_move.getLayoutParams();
		// Centres the moving marker on the end of the filled part: the 40dp offset plus the filled
		// width, minus half the marker width.
		lpM.leftMargin = leftMarginM + lpP.width - progressMW/2;
		iv_move.setLayoutParams(lpM); 

	}
	
	private void initData() {
		ll_content.setVisibility(View.GONE);
		// Defaults to 0 when the intent carries no sex. The same value filters the questions and
		// is sent as questionType in both requests.
		sex = getIntent().getIntExtra("sex", 0);
		task = new GetDataTask();
		task.execute();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:
			// Relies on showResult hiding this button while index is 0.
			index--;
			showResult(index);
			break;
		case R.id.btn_next:
			// Advances only when answerMap holds a non-null answer for the question on screen.
			if( answerMap.get(questionList.get(index).questionId) != null) {
				index++;
				showResult(index);
			}else {
				Toast.makeText(baseContext, "请先选择答案", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_submit:
			// Checks only the question on screen before starting the upload task.
			if( answerMap.get(questionList.get(index).questionId) != null) {
				submitTask = new SubmitDataTask();
				submitTask.execute();
			}else {
				Toast.makeText(baseContext, "请先选择答案", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * 将答题结果转化成JSON格式的字符串
	 * @return
	 */
	private String caculateResult() {
		JSONObject jsonResult = new JSONObject();
		// 以题目id为key，选项id为value
		JSONObject jsonNum = new JSONObject();
		// 以体质id为key，累计该体质的得分
		Map<String, Integer> scoreMap = new HashMap<String, Integer>();

		try {
			// Walks questionList in order and puts each question id with its chosen option id into
			// jsonNum, giving for example {"12":45,"13":48}.
			for (int i=0; i < questionList.size(); i++) {
				int questionId = questionList.get(i).questionId;
				int optionId = answerMap.get(questionId).optionId;
			
				for(int j=2;j<11;j++){
					if(answerMap.get(questionId).fileId==j){
						if(scoreMap.get(String.valueOf(j))!=null){
							int preScore=scoreMap.get(String.valueOf(j));
							int newScore=preScore+answerMap.get(questionId).score;
							scoreMap.put(String.valueOf(j), newScore);
						}else
							scoreMap.put(String.valueOf(j), answerMap.get(questionId).score);
					}
				}
				jsonNum.put(String.valueOf(questionId), optionId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This string is sent as the num parameter by SubmitDataTask.
		return jsonNum.toString();
	}
	
	/**
	 * 根据性别筛选题目
	 * @param list
	 */
	public void filter(List<QuestionVo> list) {
		// Clearing first keeps a repeated load from appending duplicates.
		questionList.clear();
		for (int i = 0; i < list.size(); i++) {
			QuestionVo vo = list.get(i);
			// Keeps questions tagged with the selected sex or with 0, which apply to everyone. Any
			// other tag is dropped.
			if (vo.sex==sex) {
				questionList.add(vo);
			}else if (vo.sex == 0) {
				questionList.add(vo);
			}
		}
		// If no question survives, the content area stays hidden and nothing is drawn.
		if(questionList != null && questionList.size() > 0) {
			ll_content.setVisibility(View.VISIBLE);
			//设置进度条前总数多一个
			totalNum = questionList.size()+1;
			showResult(index);
		}
	}
	
	/**
	 * 更新界面显示
	 * @param currentIndex
	 */
	public void showResult(final int currentIndex) {
		ll_question.removeAllViews();
		tv_current.setText("第" + String.valueOf(currentIndex+1) + "题/");
		tv_all.setText("共" + questionList.size() + "题");
		// Passes currentIndex+2. With 10 questions, the first shows 2/11 of the bar and the last
		// (index 9) shows 11/11, which is also when the completion text appears.
		refreshProgress(currentIndex+1+1);
		if(currentIndex+1+1 == totalNum){
			tv_leftnum.setText("答题完成，提交查看答案吧！");
		}else{
			// The count excludes the current question: index 3 of 10 gives 10-3-1 = 6.
			tv_leftnum.setText("剩余" + String.valueOf(questionList.size() - currentIndex-1) + "题，加油！");
		}
		// The first of several questions shows only next; a middle one shows previous and next;
		// the last shows submit, plus previous unless it is also the first. A single question
		// therefore shows submit alone.
		if (currentIndex== 0 && questionList.size() > 1) {
			btn_pre.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.GONE);
		} else if (currentIndex > 0 && currentIndex < questionList.size()-1) {
			btn_pre.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.GONE);
		} else if (currentIndex == questionList.size() - 1) {
			btn_pre.setVisibility(currentIndex > 0 ? View.VISIBLE : View.GONE);
			btn_next.setVisibility(View.GONE);
			btn_submit.setVisibility(View.VISIBLE);
		}
		// Reads the field index rather than currentIndex; every caller passes index, so the two
		// match.
		final QuestionVo questionVo = questionList.get(index);
		tv_question_name.setText("\t" + "(" + String.valueOf(currentIndex+1) + ")\t" + questionVo.question);
		final List<OptionVo> optionVos = questionVo.options;
		for (int i = 0; i < optionVos.size(); i++) {
			final OptionVo optionVo = optionVos.get(i);
			View questionView = LayoutInflater.from(baseContext).inflate(R.layout.layout_body_test_question_item, null);
			final ImageView iv_qustion = (ImageView) questionView.findViewById(R.id.cb_question);
			final TextView tv_question_content = (TextView) questionView.findViewById(R.id.tv_question_content);

			// When a question is revisited, the option already stored as its answer is drawn
			// checked.
			if(answerMap.get(questionVo.questionId) != null && answerMap.get(questionVo.questionId).optionId == optionVo.optionId) {
				iv_qustion.setBackgroundResource(R.drawable.btn_checked_n);
				tv_question_content.setTextColor(getResources().getColor(R.color.black));
			}else {
				iv_qustion.setBackgroundResource(R.drawable.btn_checked_p);
				tv_question_content.setTextColor(getResources().getColor(R.color.gray));
			}
			tv_question_content.setText(optionVo.option);
			// Each redraw registers the new option images with a move count of zero.
			moveMap.put(iv_qustion, 0);
			questionView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// On press, the previously released option is reset and this one is drawn
						// checked. Tag true marks it as selectable by the click that follows.
						if(lastView != null && !lastView.equals(v)){
							lastView.setBackgroundResource(R.drawable.btn_checked_p);
	                		lastView.setTag(false);
	                		iv_qustion.setBackgroundResource(R.drawable.btn_checked_n);
        					tv_question_content.setTextColor(getResources().getColor(R.color.black));
        					iv_qustion.setTag(true);
						}else{
							iv_qustion.setBackgroundResource(R.drawable.btn_checked_n);
							tv_question_content.setTextColor(getResources().getColor(R.color.black_text));
        					iv_qustion.setTag(true);
						}
						break;
					case MotionEvent.ACTION_UP:
						// On release, this option is remembered and its move count restarts.
						lastView = iv_qustion;
						moveMap.put(iv_qustion, 0);
						break;
					case MotionEvent.ACTION_MOVE:
						// 滑动超过一定次数则取消选中
						moveMap.put(iv_qustion, moveMap.get(iv_qustion)+1);
						if(moveMap.get(iv_qustion)>7){
							moveMap.put(iv_qustion, 0);
							iv_qustion.setBackgroundResource(R.drawable.btn_checked_p);
	                		tv_question_content.setTextColor(getResources().getColor(R.color.gray_text));
        					iv_qustion.setTag(false);
        					
        					answerMap.put(questionVo.questionId, null);
						}
						break;
					default:
						break;
					}
					// Returning false leaves the event unconsumed, so the click listener below
					// still runs after a tap.
					return false;
				}
			});
			questionView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView imageView = (ImageView) v.findViewById(R.id.cb_question);
					// A null tag counts as selectable; only the explicit false set by the move
					// handler blocks the answer.
					if(!Boolean.FALSE.equals(imageView.getTag())){
						AnswerVo vo = new AnswerVo();
	                    vo.fileId = questionVo.fileId;
	                    vo.qustionId = questionVo.questionId;
	                    vo.optionId = optionVo.optionId;
	                    vo.score = optionVo.score;
	                    answerMap.put(vo.qustionId, vo);
	                    // Before the last question it advances and redraws, clearing lastView
	                    // because the old option views are gone. On the last question it redraws
	                    // in place, so the choice shows checked and submit stays available.
	                    if(currentIndex < questionList.size()- 1) {

		                    index++;
		                    showResult(index);
		                    lastView = null;
						}else{
	                    	showResult(index);
	                    }
					}else{
						// A click that follows a drag-cancel clears the answer, so next and submit
						// stay blocked.
						answerMap.put(questionVo.questionId, null);
					}
				}
			});

			ll_question.addView(questionView);
		}
	}

	
	/**
	 * 处理得分情况
	 * @param list
	 */
	public void dealResut(List<ScoreVo> list) {
		List<BodyTestResultVo> resultList = new ArrayList<BodyTestResultVo>();
		for (int i = 0; i < list.size(); i++) {
			BodyTestResultVo vo = new BodyTestResultVo();
			// Each ScoreVo becomes a BodyTestResultVo: fileId becomes the string physiqueType,
			// score becomes exchangeCore and state becomes identifyResult.
			vo.physiqueType = String.valueOf(list.get(i).fileId);
			vo.exchangeCore = list.get(i).score;
			vo.identifyResult = list.get(i).state;
			resultList.add(vo);
		}
		Intent intent = new Intent(baseContext, BodyTestResultActivity.class);
		intent.putExtra("type", 2);//type=2传进来的是类型为BodyTestResultVo的集合
		// The cast holds because ArrayList implements Serializable.
		intent.putExtra("list", (Serializable)resultList);
		startActivity(intent);
		back();
	}
	
	
	class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<List<ScoreVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<List<ScoreVo>> doInBackground(Void... params) {
			// Runs on a worker thread, so caculateResult builds the answer JSON from answerMap off
			// the UI thread.
			return HttpApi.getInstance().parserArray(ScoreVo.class, "ChiPhysique/getTcmResults", 
					new BsoftNameValuePair("userId", loginUser.id),
					new BsoftNameValuePair("doctorRecordFlag", "0"),
					new BsoftNameValuePair("num", caculateResult()),
					new BsoftNameValuePair("questionType", String.valueOf(sex)));
		}

		@Override
		protected void onPostExecute(ResultModel<List<ScoreVo>> resultModel) {
			super.onPostExecute(resultModel);
			// Status 1 means success; a success with a null list does nothing. Any other status
			// shows the server's message.
			if (resultModel.statue == 1) {
				if (resultModel.list != null) {
					dealResut(resultModel.list);
				}
			} else {
				Toast.makeText(baseContext, resultModel.message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class GetDataTask extends AsyncTask<Void, Void, ResultModel<QuestionSetNewVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<QuestionSetNewVo> doInBackground(Void... params) {
			//获取所以体质数据
			return HttpApi.getInstance().parserData(QuestionSetNewVo.class, "ChiPhysique/getTcmQuestions",
					new BsoftNameValuePair("questionType", String.valueOf(sex)));
		}

		@Override
		protected void onPostExecute(ResultModel<QuestionSetNewVo> resultModel) {
			super.onPostExecute(resultModel);
			if (resultModel.statue == 1) {
				if (resultModel.data != null) {
					if (resultModel.data.questions != null) {
						// The response is converted with QuestionSetVo.mapping before filtering. A
						// failed status, missing data and missing questions all show the same
						// empty-content toast.
						QuestionSetVo questionSetVo = new QuestionSetVo();
						filter(questionSetVo.mapping(resultModel.data).questions);
					}else {
						Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
