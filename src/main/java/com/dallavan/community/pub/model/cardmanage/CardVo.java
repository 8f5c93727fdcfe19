/*
 * Reads a clinic card from JSON and turns it into a MyCardVo. buideJson fills cardNo, id,
 * cardType, source and their text fields, and a field keeps its previous value when its key is
 * missing or null. buideJson does not set cardnum or addTime.
 */
package com.dallavan.community.pub.model.cardmanage;

import com.dallavan.community.pub.model.base.BaseVo;
import com.dallavan.community.pub.model.my.MyCardVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊卡
 */
public class CardVo extends BaseVo {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as an empty string, so it is never null even when the JSON has no cardType.
	 */
	public String cardType = "";//卡类型,1:串码、2:IC卡
	public String cardTypeText;
	public String addTime;
	public String source;
	public String sourceText;
	public String id;
	public String cardnum;
	
	@Override
	public JSONObject toJson() {
		return null;
	}
	@Override
	public void buideJson(JSONObject job) {
		// A JSONException is printed and swallowed, so keys read before it keep their new values
		// and the rest stay unchanged.
		try {
			if(!job.isNull("cardNo")){
				cardNo = job.getString("cardNo");
			}
			if(!job.isNull("id")){
				id = job.getString("id");
			}
			if(!job.isNull("cardType")){
				cardType = job.getString("cardType");
			}
			if(!job.isNull("cardTypeText")){
				cardTypeText = job.getString("cardTypeText");
			}
			if(!job.isNull("source")){
				source = job.getString("source");
			}
			if(!job.isNull("sourceText")){
				sourceText = job.getString("sourceText");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads cardnum, or cardNo as filled by buideJson when cardnum is unset, and id; belong and belongName
	 * are the same for every card.
	 */
	public MyCardVo transformation(){
		MyCardVo vo = new MyCardVo();
		vo.cardNum=cardnum != null ? cardnum : cardNo;
		vo.id=id;
		vo.belong="3";
		vo.belongName="滨江";
		return vo;
	}

	/**
	 * Filled from the "cardNo" key by buideJson, and used by transformation when cardnum is null.
	 */
	public String cardNo;
	
}
