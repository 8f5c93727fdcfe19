/*
 * Holds app-wide constants: server URLs, permission request codes, action strings, and code values
 * for payment, trade, charge, self-service and chat item states. Most URL fields are built from
 * HttpApiUrl, so changing that one base moves HttpUrl, HTTP_URL, the avatar URL and the vaccine
 * URL together. Each action string is only a text key, and any match on it needs the exact same
 * characters. Several code groups reuse the same short strings, so a value only has meaning
 * together with the group it came from.
 */
package com.dallavan.community.pub;

public class Constants {
	/**
	 * This field is static but not final, so any code can reassign it at runtime. It is written
	 * out in full rather than built from HttpApiUrl, so changing the base does not change it.
	 */
	public static String Alipay_notify="http://203.0.113.10:8082/api/alipay/notify";
	public static final String TAG = "rance";
	/**
	 * The base ends with a slash, so relative paths are simply appended to it. For example,
	 * HTTP_AVATAR_URL is this base followed by "upload/".
	 */
	public static final String HttpApiUrl = "http://203.0.113.10:8082/api/";
	/**
	 * HttpUrl and HTTP_URL are plain aliases of HttpApiUrl. Constants.HttpUrl is a separate field
	 * from BuildConfig.HttpUrl and holds a different base, so the class name must be written out
	 * wherever it is used.
	 */
	public static final String HttpUrl = HttpApiUrl;
	public static final String HTTP_URL = HttpApiUrl;
	/**
	 * Both derived URLs are compile-time constants, so their values are fixed when this class
	 * compiles.
	 */
	public static final String HTTP_AVATAR_URL = HttpApiUrl + "upload/";
	public static final String VACCINE_URL = HttpApiUrl + "vaccination/map.html";

	/**
	 * These request codes tell permission results apart, so they must stay different from each
	 * other. They are currently 7, 11, 12 and 13.
	 */
	public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE2 = 7;
	public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 11;
	public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 12;
	public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 13;

	/**
	 * A few actions use a prefix that differs from the rest. Matching depends on the full text
	 * only, so the prefix itself carries no meaning.
	 */
	public static final String REFRESH_CONSULATION_HISLIST = "com.dallavan.hcn.pub.activity.consultation.refresh";
	public static final String CLOSE_ACTION = "com.dallavan.community.pub.close.action";// 关闭当前界面
	public static final String BACK_ACTION = "com.dallavan.community.pub.Back";// 关闭当前界面
	public static final String Logout_ACTION = "com.dallavan.community.pub.logout.action";// 注销
	public static final String HomeUpdate_ACTION = "com.dallavan.community.pub.home.update";// 首页更新
	public static final String HomeMyInfo_ACTION = "com.dallavan.community.pub.home.myinfo";// 首页-我的诊疗 - 切换人员
	public static final String HomeRecord_ACTION = "com.dallavan.community.pub.home.record";// 首页-我的诊疗 - 切换档案
	public static final String MessageCount_ACTION = "com.dallavan.community.pub.message.count";// 消息
	public static final String MessageCountClear_ACTION = "com.dallavan.community.pub.message.count.clear";// 消息
																										// -
																										// 清楚消息
	public static final String HomeMessageCount_ACTION = "com.dallavan.community.pub.message.homecount";// 首页-消息
	public static final String MessageHome_ACTION = "com.dallavan.community.pub.message.home";// 首页-消息
	public static final String PushHome_ACTION = "com.dallavan.community.pub.push.home";// 首页-百姓卡相关
	/**
	 * This path has no leading slash. Appended to HttpApiUrl, which ends in one, it yields exactly
	 * one separator.
	 */
	public static final String REQUEST_URL = "ChiPhysique/getTcmQuestions";
	/** 消息推送 */
	public static final String PushMessage_ACTION = "com.dallavan.community.pub.push.message";// 消息
																							// -
																							// 推送

	/** 动态（问答）评论 */
	public static final String Dynamic_comment_ACTION = "com.dallavan.community.pub.dynamic.comment";// 消息

	/** 报告查看 */
	public static final String ReportRead_ACTION = "com.dallavan.community.pub.app.report.read";// 报告查看

	/** 个人信息 */
	public static final String MyInfoCardType_ACTION = "com.dallavan.mhealthp.my.info.idcardtype";// 证件类型
	public static final String MyInfoNationality_ACTION = "com.dallavan.community.pub.my.info.nationality";// 民族
	public static final String MyInfo_ACTION = "com.dallavan.community.pub.my.info";// 个人信息
	public static final String MyInfo_settingACTION = "com.dallavan.hcn.pub.info.setting.action";// 个人信息设置
	public static final String Name_ACTION = "com.dallavan.community.pub.my.name";// 个人信息-姓名

	/** 联系人 */
	public static final String MyContactsEdit_ACTION = "com.dallavan.community.pub.my.contacts.edit";// 联系人编辑
	public static final String MyContactsAdd_ACTION = "com.dallavan.community.pub.my.contacts.add";// 联系人添加
	public static final String MyContactsDel_ACTION = "com.dallavan.community.pub.my.contacts.del";// 联系人删除
	public static final String MyContacts_ACTION = "com.dallavan.community.pub.my.contacts";// 联系人

	/** 百姓卡 */
	public static final String MyCardEdit_ACTION = "com.dallavan.community.pub.my.card.edit";// 百姓卡编辑
	public static final String MyCardAdd_ACTION = "com.dallavan.community.pub.my.card.add";// 百姓卡添加
	public static final String MyCardDel_ACTION = "com.dallavan.community.pub.my.card.del";// 百姓卡删除
	public static final String MyCard_ACTION = "com.dallavan.community.pub.my.card";// 百姓卡
	public static final String MyCardAddHos_ACTION = "com.dallavan.community.pub.my.card.add.hos";//添加百姓卡医院
	public static final String MyCardAddCardType_ACTION = "com.dallavan.community.pub.my.card.add.cardtype";//添加百姓卡类型
	public static final String MyCardAddCity_ACTION= "com.dallavan.community.pub.my.card.add.city";//添加百姓卡城市
	/** 家人 */
	public static final String MyFamilyAdd_ACTION = "com.dallavan.community.pub.my.family.add";// 新增家人
	public static final String MyFamilyEdit_ACTION = "com.dallavan.community.pub.my.family.edit";// 编辑家人
	public static final String MyFamilyActivate_ACTION = "com.dallavan.community.pub.my.family.activate";// 家人激活
	public static final String MyFamilyCardType_ACTION = "com.dallavan.community.pub.my.family.cardtype";// 家人证件类型
	public static final String MyFamilyAddRelation_ACTION = "com.dallavan.community.pub.my.family.add.relation";// 家人关系
	public static final String MyFamilyAddressHos_ACTION = "com.dallavan.community.pub.my.family.address.hos";// 家人所在医院
	public static final String MyFamilyAddressCity_ACTION = "com.dallavan.community.pub.my.family.address.city";// 家人所在城市
	public static final String MyFamilyAddNationality_ACTION = "com.dallavan.community.pub.my.family.add.nationality";// -民族
	public static final String MyFamilyAddSex_ACTION = "com.dallavan.community.pub.my.family.add.sex";// -性别

	/** 文档管理 */
	public static final String MyRecordHos_ACTION = "com.dallavan.community.pub.my.record.hos";// 医院
	public static final String MyRecordDept_ACTION = "com.dallavan.community.pub.my.record.dept";// 科室
	public static final String MyRecord_ACTION = "com.dallavan.community.pub.my.record";// 文档管理
	public static final String RealTimeRecordHos_ACTION = "com.dallavan.community.pub.realtime.record.hos";// 实时就诊清单-医院
	public static final String RealTimeRecordType_ACTION = "com.dallavan.community.pub.realtime.record.type";// 实时就诊清单-类型

	/** 地址信息 */
	public static final String MyAddress_ACTION = "com.dallavan.community.pub.my.address";// 地址信息

	/** 信息认证 */
	public static final String MyInfo_Auth_ACTION = "com.dallavan.mhealthp.my.auth";// 信息认证
	public static final String MyInfo_CardList_ACTION = "com.dallavan.mhealthp.my.cardlist";// 信息认证 - 卡列表

	/** 社区首页-申请 */
	public static final String Appoint_ACTION = "com.dallavan.community.pub.app.appoint";// 申请
	public static final String PubAppoint_Confirm_ACTION = "com.dallavan.community.pub.pubappoint.confirm";// 公卫申请-预约确认
	public static final String ACTION_ADD_HEALTHREMIND = "com.dallavan.community.pub.action.add.healthremind";// 公卫申请-添加模板或提醒
	public static final String ImmunityTake_ACTION = "com.dallavan.community.pub.app.immunity.take";// 选择领取签证 - 国产或进口

	/** 选择医院 */
	public static final String HOME_LATESTREGINFO_SUCCESS = "com.dallavan.hcn.pub.fragment.gettodayappointtask.success";
	public static final String SeekRegion_ACTION = "com.dallavan.community.pub.app.seek.region";// 所在城区
	public static final String SeekCity_ACTION = "com.dallavan.community.pub.app.seek.city";// 所在城市
	public static final String SeekHos_ACTION = "com.dallavan.community.pub.app.seek.hos";// 所在医院
	public static final String SeekLevel_ACTION = "com.dallavan.community.pub.app.seek.level";// 所在级别

	/** Header */
	public static final String Header_ACTION = "com.dallavan.community.pub.action.header";

	/** 二维码识别 */
	public static final int CHOOSE_HOSP_IMMUNITY_NUM = 1;// 请扫身份证 - 编辑
	public static final int CHOOSE_HOSP_IMMUNITY_MY = 2;// 选择我的档案 - 编辑
	/** 在线支付 */
	public static final String PAY_STATE_SUCCESS = "1";
	public static final String PAY_STATE_FAIL = "0";
	public static final String PAY_STATE_DEAL = "2";// 支付中
	public static final String HAD_EXECUTE = "1";
	public static final String NO_EXECUTE = "2";
	public static final String CANCEL = "4";
	public static final String REFUND = "3";
	/**
	 * Payment methods are zero-padded two-digit strings, so "01" will not match "1". "99" marks
	 * that no method was chosen.
	 */
	public static final String PAY_METHOD_NULL = "99";
	public static final String PAY_METHOD_LIVE = "01";
	public static final String PAY_ZHONGFU ="06";
	// 充值
	public static final String PAY_METHOD_ALIPAY = "02";
	public static final String PAY_METHOD_WEIXIN = "03";
	public static final String PAY_METHOD_BANK = "04";
	// 收费类别
	public static final String TRADE_TYPE_HOSPITAL = "01";// 挂号
	public static final String TRADE_TYPE_DIAGNOSIS = "02";// 诊间
	public static final String TRADE_TYPE_APPOINT = "03"; // 预约
	public static final String TRADE_TYPE_TODAY_APPOINT = "04";// 当日预约

	// 聊天内容格式
	public static final int CHAT_ITEM_TYPE_LEFT = 1;// 左 文本
	public static final int CHAT_ITEM_TYPE_RIGHT = 2;// 右 文本

	public static final int CHAT_ITEM_SENDING = 3;// 3.发送中
	public static final int CHAT_ITEM_SEND_ERROR = 4;// 4.失败
	public static final int CHAT_ITEM_SEND_SUCCESS = 5;// 5.成功

	// 收费类别
	public static final String CHARGE_REGISTER_REMARK = "11";// 自助 -挂号
	public static final String CHARGE_MEDICAL = "12";// 自助 -医技项目
	public static final String CHARGE_EXAMINATION = "13";// 自助 -检查
	public static final String CHARGE_BECOME_MEDICINE = "22";// 自助 -成药
	public static final String CHARGE_CHINESEHERBAL_MEDICINE = "23";// 自助 -草药
	public static final String CHARGE_CHECKOUT_MEDICINE = "31";// 自助 -取药
	public static final String CHARGE_EXAMINE_MEDICINE = "41";//自助 -检验
	public static final String CHARGE_CURE_MEDICINE ="51";
	public static final String CHARGE_SURGERY_MEDICINE = "61";
	public static final String CHARGE_WESTERN_MEDICINE = "21";
	public static final String SERVICE_ORDER_SIGN = "0101";// 自助 -预约签到
	public static final String SERVICE_QUEUE_CALL = "0102";// 自助 -排队叫号
	public static final String SERVICE_CHARGE_PAY = "0103";// 自助 -交费
	public static final String SERVICE_REPORT_QUERY = "0104";// 自助 -报告查询
	public static final String SERVICE_SATISFY_APPRAISE = "0105";// 自助 -满意度测评
	public static final String SERVICE_HEALTH_TEST = "0106";// 自助 -健康检测
	public static final String SERVICE_SIGN_TAKE = "0107";// 自助 -签单取药
	public static final String SERVICE_PAYMENT = "0108";// 自助 -挂号缴费
	public static final String SERVICE_HEALTH_CARD = "0109";// 自助 -健康卡
	public static final String SERVICE_BED = "0110";// 自助病床使用情况
}
