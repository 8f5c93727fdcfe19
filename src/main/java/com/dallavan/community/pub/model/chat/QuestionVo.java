/*
 * Wraps a list of QuestionChildVo entries together with a count string.
 */
package com.dallavan.community.pub.model.chat;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

public class QuestionVo extends BaseVo {
	/**
	 * 问题集合
	 */
	public List<QuestionChildVo> wtlist;
	/**
	 * 个数
	 */
	public String cnt;
}
