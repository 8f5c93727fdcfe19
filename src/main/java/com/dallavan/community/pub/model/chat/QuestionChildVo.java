/*
 * Carries one entry of a question list: sbxh, the question name, a type code and type name, bz,
 * and a view count kept as a string.
 */
package com.dallavan.community.pub.model.chat;

import com.dallavan.community.pub.model.base.BaseVo;

public class QuestionChildVo extends BaseVo {
	/**
	 * 序号
	 */
	public String sbxh;
	/**
	 * 问题名
	 */
	public String questionname;
	/**
	 * 类型
	 */
	public String type;
	/**
	 * 备注
	 */
	public String bz;
	/**
	 * 类型名
	 */
	public String typename;
	/**
	 * 浏览数
	 */
	public String viewcount;
}
