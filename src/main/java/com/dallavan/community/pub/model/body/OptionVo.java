/*
 * Serializable answer option with text, id, order and score, which QuestionSetVo.mapping fills.
 */
package com.dallavan.community.pub.model.body;

import java.io.Serializable;

public class OptionVo implements Serializable{
	public String option;

	public int optionId;

	public int order;
	public int score;
}
