package com.dallavan.community.pub.model.chat;

import com.dallavan.community.pub.model.base.BaseVo;

/**
 * 描述：发处方返回的实体
 */
public class RecipeVo extends BaseVo {
	/**
	 * 医院名
	 */
	public String hospitalName;
	/**
	 * 处方id
	 */
	public String recipeId;
	/**
	 * 处方key
	 */
	public String key;
	/**
	 * 处方时间
	 */
	public String recipeTime;
	/**
	 * 医保id
	 */
	public String appMedId;
	/**
	 * 取药有效期
	 */
	public String keyDate;
}
