/*
 * Push message payload parsed from JSON. buideJson copies title, description, type and kinds when
 * present, and getKinds derives a category number from the prefix of type.
 */
package com.dallavan.community.pub.model.push;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInfoVo extends AbsBaseVoSerializ {
	
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 主要描述信息
	 */
	public String description;
	/**
	 * 类型
	 */
	public String type;
	/**
	 * 获取另一个信息
	 */
	public int kinds;
	
	/**
	 * Json字段  未登录的状态：
	 */
	public int login =0;
	
	@Override
	public void buideJson(JSONObject job) throws JSONException {
		// Each key is read only when present and non-null; a wrongly typed value throws inside the
		// try, is printed, and skips the remaining keys, leaving them at their defaults.
		try {
			if(!job.isNull("title")){
				title = job.getString("title");
			}
			if(!job.isNull("description")){
				description=job.getString("description");
			}
			if(!job.isNull("type")){
				type=job.getString("type");
			}
			if(!job.isNull("kinds")){
				kinds=job.getInt("kinds");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * Maps the prefixes 01 to 07 of type to 1 through 7, so a type starting 03 gives 3, and any
	 * other prefix gives 0; the kinds field is not consulted.
	 */
	public int getKinds(){
		if(type.startsWith("01")){//检验
			return 1;
		}else if(type.startsWith("02")){//检查
			return 2;
		}else if(type.startsWith("03")){//费用
			return 3;
		}else if(type.startsWith("04")){//预约成功
			return 4;
		}else if(type.startsWith("05")){//就诊通知
			return 5;
		}else if(type.startsWith("06")){//就诊信息
			return 6;
		}else if(type.startsWith("07")){//收费通知
			return 7;
		}
		return 0;
	}
}
