package com.app.tanklib.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Checks of the mainland resident ID number: 15 digits (the old form: yyMMdd birth, no check
 * digit) or 18 (17 digits, then a check digit 0-9 or X by ISO 7064 MOD 11-2), a known province
 * code first, then a real birth date not in the future.
 */
public class IDCard {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	private static final int[] PROVINCES = { 11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37, 41, 42,
			43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91 };

	/** "" for a valid number, else the reason it is not one. */
	public static String IDCardValidate(String id) {
		if (id == null) {
			return "请输入身份证号码";
		}
		id = id.trim();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码应为15位或18位";
		}
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!body.matches("\\d+")) {
			return "身份证号码15位应全为数字，18位除最后一位外应全为数字";
		}
		if (!isProvince(Integer.parseInt(id.substring(0, 2)))) {
			return "身份证号码的地区编码不正确";
		}
		int year;
		int month;
		int day;
		if (id.length() == 18) {
			year = Integer.parseInt(id.substring(6, 10));
			month = Integer.parseInt(id.substring(10, 12));
			day = Integer.parseInt(id.substring(12, 14));
		} else {
			year = 1900 + Integer.parseInt(id.substring(6, 8));
			month = Integer.parseInt(id.substring(8, 10));
			day = Integer.parseInt(id.substring(10, 12));
		}
		if (month < 1 || month > 12) {
			return "身份证号码的出生月份不正确";
		}
		Calendar birth = new GregorianCalendar(year, month - 1, 1);
		if (day < 1 || day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return "身份证号码的出生日期不正确";
		}
		birth.set(Calendar.DAY_OF_MONTH, day);
		if (year < 1900 || birth.after(Calendar.getInstance())) {
			return "身份证号码的出生日期不在有效范围内";
		}
		if (id.length() == 18 && Character.toUpperCase(id.charAt(17)) != checkCode(body)) {
			return "身份证号码的校验码不正确";
		}
		return "";
	}

	private static boolean isProvince(int code) {
		for (int province : PROVINCES) {
			if (province == code) {
				return true;
			}
		}
		return false;
	}

	private static char checkCode(String first17) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11];
	}

	/** 男 or 女 from the sequence digit (odd for men), "" when the number is too short. */
	public static String getSex(String id) {
		if (id == null) {
			return "";
		}
		id = id.trim();
		int index = id.length() == 18 ? 16 : id.length() == 15 ? 14 : -1;
		if (index < 0 || !Character.isDigit(id.charAt(index))) {
			return "";
		}
		return (id.charAt(index) - '0') % 2 == 1 ? "男" : "女";
	}

	/** The birth date as yyyy-MM-dd, "" when the number is neither 15 nor 18 long. */
	public static String getBirthDay(String id) {
		if (id == null) {
			return "";
		}
		id = id.trim();
		if (id.length() == 18) {
			return id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
		}
		if (id.length() == 15) {
			return "19" + id.substring(6, 8) + "-" + id.substring(8, 10) + "-" + id.substring(10, 12);
		}
		return "";
	}
}
