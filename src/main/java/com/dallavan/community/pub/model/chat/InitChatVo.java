/*
 * Groups a patient id and a doctor id with the list of InitChatChildVo records exchanged in that
 * chat.
 */
package com.dallavan.community.pub.model.chat;

import com.dallavan.community.pub.model.base.BaseVo;

import java.util.List;

public class InitChatVo extends BaseVo {
	/**
	 * 患者ID
	 */
	public String patientid;
	/**
	 * 医生ID
	 */
	public String doctorid;
	/**
	 * 聊天记录集合
	 */
	public List<InitChatChildVo> records;
}
