/*
 * Carries one medication reminder record as public string fields, and classifies its start/end
 * period against a point in time. getState parses startDate and endDate with the pattern
 * yyyy-MM-dd HH:mm:ss. It returns "0", "1" or "2", or an empty string when either bound is empty
 * or any string fails to parse. The static getGapCount counts whole calendar days between two
 * dates, after cutting both back to midnight.
 */
package com.dallavan.community.pub.model.medicineservice;

import com.app.tanklib.util.StringUtil;
import com.dallavan.community.pub.model.base.BaseVo;
import com.dallavan.community.pub.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 提醒对象
 *
 */
public class MedicineRemindListVo extends BaseVo implements Comparable<MedicineRemindListVo> {
	public static final String TIME_TYPE1 = "0";
	public static final String TIME_TYPE2 = "1";
	public static final String TIME_TYPE3 = "2";

	public int useId;
	public String userId;// 提醒：用户id
	public String drugCode;// 提醒：药品编码
	public String drugName;// 提醒：药品名称
	public String days;// 提醒：天数
	public String prescriptionId;// 提醒：处方编号
	public String remindId;// 提醒：提醒id
	public String mpiId;// 提醒：主索引
	public String status;// 提醒：状态
	public String remind;// 提醒：是否提醒
	public String lastModifyUser;// 提醒：最后更新人员
	public String lastModifyDt;// 提醒：最后更新时间
	public String source;// 提醒：用药方式 0自主添加 1注入药方 2用药提醒
	public String createTime;// 提醒：创建时间
	public String personName;// 提醒：用户名
	public String isDate;// 用：根据时间
	public String frequencyType;// 提醒：类型 0按次 1按天 2按周
	public String repeatInterval;// 提醒：时间间隔 0一次 1三次 2五次
	public String remindTime;// 提醒：提醒时间
	public String startDate;// 提醒：周期开始时间
	public String endDate;// 提醒：周期结束时间
	public String avatar;// 提醒：头像URL
	public String manufacturer;// 提醒：生产厂家
	public String idcard;// 提醒：身份证号
	public String uId;// 提醒：uId
	public String fId;// 提醒：fId
	public String remindCount;// 提醒：提醒次数

	/**
	 * 根据给定时间（为空时取当前时间）判断提醒周期状态：
	 * "0" 未开始，"1" 进行中，"2" 已结束，无周期时返回空串
	 */
	public String getState(String createTime) {

		// Stays empty unless both period bounds are non-empty and parse; a ParseException,
		// including one from createTime, returns it still empty.
		String STATE = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date currentTime;
			if (!StringUtil.isEmpty(createTime)) {
				currentTime = sdf.parse(createTime);
			} else {
				// With no time given, the current time is formatted and parsed back through
				// DateUtil using the same pattern as the bounds.
				Date date = new Date(System.currentTimeMillis());
				currentTime = DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss",
						DateUtil.getTimeByDate("yyyy-MM-dd HH:mm:ss", date));
			}
			if (!StringUtil.isEmpty(startDate) && !StringUtil.isEmpty(endDate)) {
				Date beginTime = sdf.parse(startDate);
				Date endTime = sdf.parse(endDate);
				// Both bounds are inclusive. With bounds 08:00 and 20:00 on the same day, 20:00
				// gives "1", 07:59 gives "0" and 20:01 gives "2".
				if (currentTime.getTime() <= endTime.getTime()
						&& currentTime.getTime() >= beginTime.getTime())
					STATE = "1";
				else if (currentTime.getTime() < beginTime.getTime())
					STATE = "0";
				else if (currentTime.getTime() > endTime.getTime())
					STATE = "2";
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return STATE;
	}

	/**
	 * Both dates are cut back to midnight in the default time zone, so only calendar days count.
	 * The result is negative when endDate is before startDate. Example: 23:00 one day to 01:00 the
	 * next gives 1, not 0.
	 */
	public static int getGapCount(Date startDate, Date endDate) {
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime()
				.getTime()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * Every pair compares as equal, so a stable sort such as Collections.sort leaves a list of
	 * these in its input order.
	 */
	@Override
	public int compareTo(MedicineRemindListVo another) {
		return 0;
	}
}
