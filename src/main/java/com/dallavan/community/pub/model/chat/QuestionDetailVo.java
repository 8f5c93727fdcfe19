/*
 * Holds the detail of one question: its name and answer, plus view, useful and useless counts, all
 * kept as strings.
 */
package com.dallavan.community.pub.model.chat;

import com.dallavan.community.pub.model.base.BaseVo;

public class QuestionDetailVo extends BaseVo {
	/**
	 * 答案
	 */
	public String answer;
	/**
	 * 问题名
	 */
	public String questionname;
	/**
	 * 浏览次数
	 */
	public String viewcount;
	/**
	 * 有用
	 */
	public String usefulcount;
	/**
	 * 没用
	 */
	public String uselesscount;
}
