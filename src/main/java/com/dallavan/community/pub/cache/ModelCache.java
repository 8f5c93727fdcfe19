/*
 * Holds fixed code-to-label dictionaries (relations, sex, card and document types, nationality,
 * hospital grade, report type, reminder repeat and daily frequency) and turns stored codes back
 * into Chinese display labels. Most lists are built lazily on first request and kept in fields, so
 * one ModelCache instance shares them for the life of the process. The string lookups build a
 * probe ChoiceItem from the code, find it with indexOf in the matching list and return its
 * itemName, or an empty string when nothing matches. Hospital grades exist three times, as
 * ChoiceItem list, DictionaryVo list and switch, which must be edited together.
 */
package com.dallavan.community.pub.cache;

import android.content.Context;

import com.app.tanklib.AppContext;
import com.app.tanklib.model.ChoiceItem;
import com.dallavan.community.pub.model.DictionaryVo;
import com.dallavan.community.pub.model.DynamicShow;

import java.util.ArrayList;

/**
 * 数据字典缓存
 */
public class ModelCache{

	/**
	 * Each list stays null until its getter first fills it; later calls return that same instance,
	 * so any change a caller makes to a returned list persists in the cache.
	 */
	ArrayList<ChoiceItem> cardTypeList;
	ArrayList<ChoiceItem> sexList;
	ArrayList<ChoiceItem> recordTypeList;
	ArrayList<ChoiceItem> hosLevelList;
	ArrayList<ChoiceItem> repeatDaysList;
	ArrayList<ChoiceItem> everyDayTimesList;
	ArrayList<ChoiceItem> myCardTypeList;
	ArrayList<ChoiceItem> nationalityList;
	ArrayList<ChoiceItem> relationList;
	ArrayList<ChoiceItem> familyRelationList;
	ArrayList<DictionaryVo> mHospRankList;
	ArrayList<DynamicShow> dynamicList;

	/**
	 * Asks the current Context for a system service under a custom name, then falls back to the
	 * application context, and throws IllegalStateException when neither returns one; an object of
	 * another type there would fail the cast with ClassCastException.
	 */
	public static ModelCache getInstance()  {
		Context localContext = AppContext.getContext();
        ModelCache cache = (ModelCache)localContext.getSystemService("com.dallavan.app.service.modelcache");
        if (cache == null)
        	cache = (ModelCache)localContext.getApplicationContext().getSystemService("com.dallavan.app.service.modelcache");
        if (cache == null)
        	throw new IllegalStateException("cache not available");
        return cache;
	}

	public String getCardTypeStr(final String index){
		if(null != index){
			// indexOf depends on ChoiceItem equality matching the single-argument probe against
			// the stored two-argument items.
			int _index = this.getCardTypeList().indexOf(new ChoiceItem(index));
			if(-1 != _index)
				return this.getCardTypeList().get(_index).itemName;
		}
		return "";
	}

	/**
	 * Unlike the family relation list, this one includes code 0 for the person themselves.
	 */
	public ArrayList<ChoiceItem> getRelationList(){
		if(null == relationList){
			relationList = new ArrayList<>();
			relationList.add(new ChoiceItem("0", "本人"));
			relationList.add(new ChoiceItem("1", "配偶"));
			relationList.add(new ChoiceItem("2", "子"));
			relationList.add(new ChoiceItem("3", "女"));
			relationList.add(new ChoiceItem("4", "孙"));
			relationList.add(new ChoiceItem("5", "父母"));
			relationList.add(new ChoiceItem("6", "祖辈"));
			relationList.add(new ChoiceItem("7", "兄弟姐妹"));
			relationList.add(new ChoiceItem("88", "其他"));
			relationList.add(new ChoiceItem("99", "非亲属"));
		}
		return relationList;
	}

	/**
	 * Has no code 0 entry, which is why getFamilyRelationName maps 0 before searching.
	 */
	public ArrayList<ChoiceItem> getFamilyRelationList() {
		if (familyRelationList == null) {
			familyRelationList = new ArrayList<>();
			familyRelationList.add(new ChoiceItem("1", "配偶"));
			familyRelationList.add(new ChoiceItem("2", "子"));
			familyRelationList.add(new ChoiceItem("3", "女"));
			familyRelationList.add(new ChoiceItem("4", "孙"));
			familyRelationList.add(new ChoiceItem("5", "父母"));
			familyRelationList.add(new ChoiceItem("6", "祖辈"));
			familyRelationList.add(new ChoiceItem("7", "兄弟姐妹"));
			familyRelationList.add(new ChoiceItem("88", "其他"));
			familyRelationList.add(new ChoiceItem("99", "非亲属"));
			// Repeats each pair with the arguments swapped, so if ChoiceItem equality compares the
			// first argument, looking up a label such as 配偶 yields its code 1 as itemName.
			familyRelationList.add(new ChoiceItem("配偶", "1"));
			familyRelationList.add(new ChoiceItem("子", "2"));
			familyRelationList.add(new ChoiceItem("女", "3"));
			familyRelationList.add(new ChoiceItem("孙", "4"));
			familyRelationList.add(new ChoiceItem("父母", "5"));
			familyRelationList.add(new ChoiceItem("祖辈", "6"));
			familyRelationList.add(new ChoiceItem("兄弟姐妹", "7"));
			familyRelationList.add(new ChoiceItem("其他", "88"));
			familyRelationList.add(new ChoiceItem("非亲属", "99"));
		}
		return familyRelationList;
	}

	/**
	 * Builds a fresh list on every call, without the swapped entries or code 0, so callers may
	 * modify it without affecting the cached list.
	 */
	public ArrayList<ChoiceItem> getFamilyRelationList1() {
		ArrayList<ChoiceItem>  familyRelationList = new ArrayList<>();
		familyRelationList.add(new ChoiceItem("1", "配偶"));
		familyRelationList.add(new ChoiceItem("2", "子"));
		familyRelationList.add(new ChoiceItem("3", "女"));
		familyRelationList.add(new ChoiceItem("4", "孙"));
		familyRelationList.add(new ChoiceItem("5", "父母"));
		familyRelationList.add(new ChoiceItem("6", "祖辈"));
		familyRelationList.add(new ChoiceItem("7", "兄弟姐妹"));
		familyRelationList.add(new ChoiceItem("88", "其他"));
		familyRelationList.add(new ChoiceItem("99", "非亲属"));
		return familyRelationList;
	}

	public ArrayList<ChoiceItem> getSexList(){
		if(null == sexList){
			sexList = new ArrayList<>();
			sexList.add(new ChoiceItem("1", "男"));
			sexList.add(new ChoiceItem("2", "女"));
		}
		return sexList;
	}

	public ArrayList<ChoiceItem> getHosLevelList(){
		if(null == hosLevelList){
			hosLevelList = new ArrayList<>();
			hosLevelList.add(new ChoiceItem("0", "全部"));
			hosLevelList.add(new ChoiceItem("1", "三级医院"));
			hosLevelList.add(new ChoiceItem("2", "三甲医院"));
			hosLevelList.add(new ChoiceItem("3", "三乙医院"));
			hosLevelList.add(new ChoiceItem("4", "三丙医院"));
			hosLevelList.add(new ChoiceItem("5", "二级医院"));
			hosLevelList.add(new ChoiceItem("6", "一级医院"));
			hosLevelList.add(new ChoiceItem("7", "二级甲等"));
			hosLevelList.add(new ChoiceItem("8", "一级甲等"));
		}
		return hosLevelList;
	}

	public ArrayList<ChoiceItem> getCardTypeList(){
		if(null == cardTypeList){
			cardTypeList = new ArrayList<>();
			cardTypeList.add(new ChoiceItem("1", "医保卡"));
			cardTypeList.add(new ChoiceItem("2", "就诊卡"));
		}
		return cardTypeList;
	}

	/**
	 * Returns a new list per call; an unknown or null nationality type gives an empty list because
	 * the equals checks are made on the literal.
	 */
	public ArrayList<ChoiceItem> getMyCardTypeList(String NationalityType){
		ArrayList<ChoiceItem> myCardTypeList = new ArrayList<>();
		if ("01".equals(NationalityType)) {
			myCardTypeList.add(new ChoiceItem("01", "居民身份证"));
			myCardTypeList.add(new ChoiceItem("04", "军官证"));
			myCardTypeList.add(new ChoiceItem("11", "出生证明"));
		} else if ("02".equals(NationalityType)) {
			myCardTypeList.add(new ChoiceItem("06", "港澳居民来往内地通行证"));
		} else if ("03".equals(NationalityType)) {
			myCardTypeList.add(new ChoiceItem("07", "台湾居民来往内地通行证"));
		} else if ("04".equals(NationalityType)) {
			myCardTypeList.add(new ChoiceItem("03", "护照"));
		}
		return myCardTypeList;
	}

	/**
	 * Tries the per-nationality lists in order 01 to 04 and returns the first label found, so a
	 * code present in several lists takes the earliest one; code 04 gives 军官证 from list 01, while
	 * code 03 is found only in list 04 and gives 护照.
	 */
	public String getMyCardTypeStr1(final String index){
		String [] s = {"01", "02", "03", "04"};
		String s1 = s[0];
		String result = "";
		for (int i = 0; i < s.length; i++) {
			s1 = s[i];
			// The list is rebuilt here and again for get, since getMyCardTypeList(String) never
			// caches.
			int _index = this.getMyCardTypeList(s1).indexOf(new ChoiceItem(index));
			if(-1 != _index){
				result = this.getMyCardTypeList(s1).get(_index).itemName;
				break;
			}
		}
		return result;
	}

	/**
	 * No null check on list, so a null list throws NullPointerException; a missing code returns an
	 * empty string.
	 */
	public String getDisplayName(final String index,ArrayList<ChoiceItem> list){
		int _index = list.indexOf(new ChoiceItem(index));
		return -1!=_index? list.get(_index).itemName:"";
	}

	public String getFamilyRelationName(String index) {
		// Code 0 must be handled here because getFamilyRelationList has no entry for it.
		return "0".equals(index) ? "本人" : getDisplayName(index,getFamilyRelationList());
	}

	public String getRelationName(String index) {
		// Gives the same result as the list lookup would, since getRelationList already maps 0 to
		// 本人.
		return "0".equals(index) ? "本人" : getDisplayName(index,getRelationList());
	}

	/**
	 * Uses the four-entry cached list with short labels, so code 04 returns an empty string here
	 * but 军官证 from getMyCardTypeStr1.
	 */
	public String getMyCardTypeStr(final String index){
		int _index = this.getMyCardTypeList().indexOf(new ChoiceItem(index));
		return -1!=_index? this.getMyCardTypeList().get(_index).itemName:"";
	}

	public String getNationalityStr(final String index){
		int _index = this.getNationalityList().indexOf(new ChoiceItem(index));
		return -1!=_index? this.getNationalityList().get(_index).itemName:"";
	}

	/**
	 * Nationality codes here are 1, 2, 3 and 9, not the two-digit 01 to 04 that
	 * getMyCardTypeList(String) accepts.
	 */
	public ArrayList<ChoiceItem> getNationalityList(){
		if(null == nationalityList){
			nationalityList = new ArrayList<>();
			nationalityList.add(new ChoiceItem("1", "中国大陆"));
			nationalityList.add(new ChoiceItem("2", "中国港澳"));
			nationalityList.add(new ChoiceItem("3", "中国台湾"));
			nationalityList.add(new ChoiceItem("9", "海外同胞"));
		}
		return nationalityList;
	}
	/**
	 * Assigns the field, which the String overload shadows with a local of the same name.
	 */
	public ArrayList<ChoiceItem> getMyCardTypeList(){
		if(null == myCardTypeList){
			myCardTypeList = new ArrayList<>();
			myCardTypeList.add(new ChoiceItem("01", "身份证"));
			myCardTypeList.add(new ChoiceItem("03", "护照"));
			myCardTypeList.add(new ChoiceItem("06", "港澳通行证"));
			myCardTypeList.add(new ChoiceItem("07", "台湾通行证"));
		}
		return myCardTypeList;
	}

	public ArrayList<ChoiceItem> getRecordTypeList(){
		if(null == recordTypeList){
			recordTypeList = new ArrayList<>();
			recordTypeList.add(new ChoiceItem("1", "检验报告"));
			recordTypeList.add(new ChoiceItem("2", "检查报告"));
		}
		return recordTypeList;
	}

	/**
	 * Same codes and titles as getHospRankList's ChoiceItem counterpart getHosLevelList, but
	 * stored as DictionaryVo with an int iid.
	 */
	public ArrayList<DictionaryVo> getHospRankList(){
		if(null == mHospRankList){
			mHospRankList = new ArrayList<>();
			DictionaryVo vo = new DictionaryVo();
			vo.iid=0;
			vo.title="全部";
			mHospRankList.add(vo);
			DictionaryVo vo1 = new DictionaryVo();
			vo1.iid=1;
			vo1.title="三级医院";
			mHospRankList.add(vo1);
			DictionaryVo vo2 = new DictionaryVo();
			vo2.iid=2;
			vo2.title="三甲医院";
			mHospRankList.add(vo2);
			DictionaryVo vo3 = new DictionaryVo();
			vo3.iid=3;
			vo3.title="三乙医院";
			mHospRankList.add(vo3);
			DictionaryVo vo4 = new DictionaryVo();
			vo4.iid=4;
			vo4.title="三丙医院";
			mHospRankList.add(vo4);
			DictionaryVo vo5 = new DictionaryVo();
			vo5.iid=5;
			vo5.title="二级医院";
			mHospRankList.add(vo5);

			DictionaryVo vo6 = new DictionaryVo();
			vo6.iid=6;
			vo6.title="一级医院";
			mHospRankList.add(vo6);

			DictionaryVo vo7 = new DictionaryVo();
			vo7.iid=7;
			vo7.title="二级甲等";
			mHospRankList.add(vo7);

			DictionaryVo vo8 = new DictionaryVo();
			vo8.iid=8;
			vo8.title="一级甲等";
			mHospRankList.add(vo8);
		}
		return this.mHospRankList;
	}


	/**
	 * Any code outside 0 to 8, for example 9 or -1, falls through every case and returns an empty
	 * string.
	 */
	public String getHospRankStr(final int hospRankCode){
		String result = "";
		switch (hospRankCode) {
			case 0:
				result = "全部";
				break;
			case 1:
				result = "三级医院";
				break;
			case 2:
				result = "三甲医院";
				break;
			case 3:
				result = "三乙医院";
				break;
			case 4:
				result = "三丙医院";
				break;
			case 5:
				result = "二级医院";
				break;
			case 6:
				result = "一级医院";
				break;
			case 7:
				result = "二级甲等";
				break;
			case 8:
				result = "一级甲等";
				break;
		}
		return result;
	}

	public String getRepeatDaysStr(final String index){
		if(null != index){
			int _index = this.getRepeatDaysList().indexOf(new ChoiceItem(index));
			if(-1 != _index)
				return this.getRepeatDaysList().get(_index).itemName;
		}
		return "";
	}

	/**
	 * Holds fourteen entries: codes 1 to 7 with labels, then the same pairs swapped so a label can
	 * also be matched.
	 */
	public ArrayList<ChoiceItem> getRepeatDaysList(){
		if(null == repeatDaysList){
			repeatDaysList = new ArrayList<>();
			repeatDaysList.add(new ChoiceItem("1", "每1天"));
			repeatDaysList.add(new ChoiceItem("2", "每2天"));
			repeatDaysList.add(new ChoiceItem("3", "每3天"));
			repeatDaysList.add(new ChoiceItem("4", "每4天"));
			repeatDaysList.add(new ChoiceItem("5", "每5天"));
			repeatDaysList.add(new ChoiceItem("6", "每6天"));
			repeatDaysList.add(new ChoiceItem("7", "每7天"));

			repeatDaysList.add(new ChoiceItem("每1天", "1"));
			repeatDaysList.add(new ChoiceItem("每2天", "2"));
			repeatDaysList.add(new ChoiceItem("每3天", "3"));
			repeatDaysList.add(new ChoiceItem("每4天", "4"));
			repeatDaysList.add(new ChoiceItem("每5天", "5"));
			repeatDaysList.add(new ChoiceItem("每6天", "6"));
			repeatDaysList.add(new ChoiceItem("每7天", "7"));
		}
		return repeatDaysList;
	}

	/**
	 * Like the repeat-days list, the second block swaps each pair so both 01 and 早上一次 can be
	 * looked up.
	 */
	public ArrayList<ChoiceItem> getEveryDayTimesList() {
		if (null == everyDayTimesList) {
			everyDayTimesList = new ArrayList<>();
			everyDayTimesList.add(new ChoiceItem("01", "早上一次"));
			everyDayTimesList.add(new ChoiceItem("02", "晚上一次"));
			everyDayTimesList.add(new ChoiceItem("03", "一天两次"));
			everyDayTimesList.add(new ChoiceItem("04", "一天三次"));
			everyDayTimesList.add(new ChoiceItem("05", "一天四次"));
			everyDayTimesList.add(new ChoiceItem("06", "自定义次数"));

			everyDayTimesList.add(new ChoiceItem("早上一次", "01"));
			everyDayTimesList.add(new ChoiceItem("晚上一次", "02"));
			everyDayTimesList.add(new ChoiceItem("一天两次", "03"));
			everyDayTimesList.add(new ChoiceItem("一天三次", "04"));
			everyDayTimesList.add(new ChoiceItem("一天四次", "05"));
			everyDayTimesList.add(new ChoiceItem("自定义次数", "06"));
		}
		return everyDayTimesList;
	}

	/**
	 * A null index skips the lookup and returns an empty string; an unmatched code likewise
	 * returns an empty string.
	 */
	public String getEveryDayTimesStr(final String index){
		if(null != index){
			int _index = this.getEveryDayTimesList().indexOf(new ChoiceItem(index));
			if(-1 != _index)
				return this.getEveryDayTimesList().get(_index).itemName;
		}
		return "";
	}
}
