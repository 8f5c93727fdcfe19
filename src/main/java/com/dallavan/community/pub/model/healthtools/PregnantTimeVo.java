/*
 * Plain holder for one prenatal check, with every value, the week and the date included, kept as
 * an unparsed string.
 */
package com.dallavan.community.pub.model.healthtools;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 一次产检：第几次、孕周、日期（yyyy-MM-dd）、检查内容
 */
public class PregnantTimeVo extends BaseVo {
	private static final long serialVersionUID = 1L;
	public String num;
	public String week;
	public String time;
	public String info;
}
