/*
 * Converts a QuestionSetNewVo into QuestionVo objects with body-package OptionVo options, and
 * keeps the result in questions. The constructor starts an empty list and mapping appends to it,
 * so calling mapping twice on one object keeps both batches.
 */
package com.dallavan.community.pub.model.body;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题集对象
 */
public class QuestionSetVo extends AbsBaseVoSerializ {
    public List<QuestionVo> questions;

    /**
     * Starting with an empty list lets mapping add to it without a null check.
     */
    public QuestionSetVo(){
        this.questions = new ArrayList<>();
    }
    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {
    }

    /**
     * Walks the questions in input order and each question's options in order, then returns this
     * so the call can be chained. An empty list adds nothing, and a null set, question list or
     * option list throws NullPointerException.
     */
    public QuestionSetVo mapping(QuestionSetNewVo questionSetNewVo){
        List<QuestionNewVo> questions = questionSetNewVo.questions;
        for(int i=0; i<questions.size(); i++){
            QuestionNewVo questionNewVo = questions.get(i);
            QuestionVo questionVo = new QuestionVo();
            // The target has no field for sex or wtlx, so only plsx, wtxh and wtmc carry over;
            // plsx lands in fileId.
            questionVo.fileId = questionNewVo.plsx;
            questionVo.questionId = questionNewVo.wtxh;
            questionVo.question = questionNewVo.wtmc;
            questionVo.options = new ArrayList<>();
            List<QuestionNewVo.OptionVo> options = questionNewVo.options;
            for(int j=0; j<options.size(); j++){
                QuestionNewVo.OptionVo optionNewVo = options.get(j);
                // This is the top-level body OptionVo, not the inner QuestionNewVo.OptionVo;
                // inverseScore has no counterpart here and is dropped.
                OptionVo optionVo = new OptionVo();
                optionVo.option = optionNewVo.optionNr;
                optionVo.optionId =  optionNewVo.optionId;
                optionVo.order =  optionNewVo.optionOrder;
                optionVo.score =  optionNewVo.score;
                questionVo.options.add(optionVo);
            }
            this.questions.add(questionVo);
        }
        return this;
    }
}
