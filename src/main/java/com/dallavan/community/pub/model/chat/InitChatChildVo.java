/*
 * Holds one chat record between two parties: the send time, the sender and receiver ids and names,
 * a message type and the content, all kept as strings.
 */
package com.dallavan.community.pub.model.chat;

import com.dallavan.community.pub.model.base.BaseVo;

public class InitChatChildVo extends BaseVo {
	/**
	 * 发送时间
	 */
	public String sendtime;
	/**
	 * 接收编号
	 */
	public String receiveid;
	/**
	 * 发送编号
	 */
	public String sendid;
	/**
	 * 接收人姓名
	 */
	public String receivename;
	/**
	 * 发送人姓名
	 */
	public String sendname;
	/**
	 * 消息类型
	 */
	public String type;
	/**
	 * 消息内容
	 */
	public String content;
}
