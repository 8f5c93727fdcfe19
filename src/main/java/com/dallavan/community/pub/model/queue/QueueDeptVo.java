/*
 * Node in a department tree for queue calling, with ids, names, a sort number and a child list of
 * the same type, so departments can nest. Neither JSON method parses or produces anything.
 */
package com.dallavan.community.pub.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONObject;

public class QueueDeptVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	/**
	 * 叫号器编号
	 */
	public String PBID;
	/**
	 * 科室名
	 */
	public String deptname;
	/**
	 * 机构编号
	 */
	public long orgid;
	/**
	 * 排队Id
	 */
	public String queueId;
	/**
	 * 父级ID
	 */
	public long pid;
	/**
	 * 科室编号
	 */
	public String deptcode;
	/**
	 * 子级列表
	 */
	public List<QueueDeptVo> child;
	/**
	 * 排序编号
	 */
	public int sort;
	@Override
	public void buideJson(JSONObject job) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
