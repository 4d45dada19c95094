/*
 * Static checks for form input: the first digit run in text, 15- or 18-character ID numbers
 * (province prefix, birth date, weighted check character), passenger names with a toast on
 * failure, e-mail syntax, and the seat types allowed for a train code. Only the name check needs a
 * Context.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.content.Context;

import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputValidator {
	/**
	 * isValidIdCard reads only the keys, which are the two-digit prefixes an ID number may start
	 * with.
	 */
	static final HashMap<Integer, String> provinceNames = new HashMap<Integer, String>();

	/**
	 * Indexed by the weighted digit sum modulo 11: a sum of 123 gives 2, which holds 'X'.
	 */
	static final int[] idCheckCodes = { '1', '0', 'X', '9', '8', '7', '6', '5',
			'4', '3', '2' };

	static final int[] idWeights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10,
			5, 8, 4, 2 };

	static {
		provinceNames.put(11, "北京");
		provinceNames.put(12, "天津");
		provinceNames.put(13, "河北");
		provinceNames.put(14, "山西");
		provinceNames.put(15, "内蒙古");
		provinceNames.put(21, "辽宁");
		provinceNames.put(22, "吉林");
		provinceNames.put(23, "黑龙江");
		provinceNames.put(31, "上海");
		provinceNames.put(32, "江苏");
		provinceNames.put(33, "浙江");
		provinceNames.put(34, "安徽");
		provinceNames.put(35, "福建");
		provinceNames.put(36, "江西");
		provinceNames.put(37, "山东");
		provinceNames.put(41, "河南");
		provinceNames.put(42, "湖北");
		provinceNames.put(43, "湖南");
		provinceNames.put(44, "广东");
		provinceNames.put(45, "广西");
		provinceNames.put(46, "海南");
		provinceNames.put(50, "重庆");
		provinceNames.put(51, "四川");
		provinceNames.put(52, "贵州");
		provinceNames.put(53, "云南");
		provinceNames.put(54, "西藏");
		provinceNames.put(61, "陕西");
		provinceNames.put(62, "甘肃");
		provinceNames.put(63, "青海");
		provinceNames.put(64, "宁夏");
		provinceNames.put(65, "新疆");
		provinceNames.put(71, "台湾");
		provinceNames.put(81, "香港");
		provinceNames.put(82, "澳门");
		provinceNames.put(91, "国外");
	}

	public static String extractFirstNumber(String text) {
		// Leading non-digits yield an empty first element, hence the length test: "ab12c3" gives
		// "12", and text without digits gives null.
		String[] digitRuns = text.split("\\D+");
		for (String candidate : digitRuns) {
			if (candidate.length() > 0) {
				return candidate;
			}
		}
		return null;
	}

	public static boolean isValidIdCard(String idCard) {
		if (idCard == null)
			return false;
		idCard = idCard.toUpperCase();
		if (idCard.length() != 15 && idCard.length() != 18)
			return false;
		char[] idChars = idCard.toCharArray();
		int sum = 0;
		// Weights every character but the last; a final 'X' ends the loop, and any other non-digit
		// rejects the number.
		for (int i = 0; i < idChars.length; ++i) {
			if (i == idChars.length - 1 && idChars[i] == 'X')
				break;
			if (idChars[i] < '0' || idChars[i] > '9')
				return false;
			if (i < idChars.length - 1)
				sum += (idChars[i] - '0') * idWeights[i];
		}
		if (!provinceNames.containsKey(Integer.parseInt(idCard.substring(0, 2))))
			return false;
		// A 15-character number's two-digit year is read as 19xx; years run from 1900 to the
		// current year, and days are only checked against 1 to 31.
		int year = Integer.parseInt(idCard.length() == 15 ? "19"
				+ idCard.substring(6, 8) : idCard.substring(6, 10));
		if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR))
			return false;
		int month = Integer.parseInt(idCard.length() == 15 ? idCard.substring(
				8, 10) : idCard.substring(10, 12));
		if (month <= 0 || month > 12)
			return false;
		int day = Integer.parseInt(idCard.length() == 15 ? idCard.substring(10,
				12) : idCard.substring(12, 14));
		if (day <= 0 || day > 31)
			return false;
		// 15-character numbers have no check character and pass here.
		if (idCard.length() == 15)
			return true;
		return idChars[idChars.length - 1] == idCheckCodes[sum % 11];
	}

	public static String validateChineseName(Context context, String chineseName) {
		// null is not caught here and throws at matches.
		if ("".equals(chineseName)) {
			ViewFactory.getView(context).showToast("请至少填写一项中英文名");
			return null;
		}

		// Either 2 to 10 characters in the range 一-龥, or 2 to 50 letters, spaces or slashes that
		// start and end with a letter.
		String nameRegex = "(^[一-龥]{2,10}$)|(^[a-zA-Z][a-zA-Z\\s\\/]{0,48}[a-zA-Z]$)";
		if (!chineseName.matches(nameRegex)) {
			ViewFactory.getView(context).showToast(
					"中文姓名应为2-10个中文字符\n" + "英文姓名应为2-50个英文字符");
			return null;
		}
		return chineseName;
	}

	// Returns true when the address is empty or does not match the e-mail pattern.
	public static boolean isInvalidEmail(String email) {
		// Only this test trims; the pattern sees the untrimmed text, so surrounding spaces fail.
		if ("".equals(email.trim())) {
			return true;
		}
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher matcher = pattern.matcher(email);
		return !matcher.matches();
	}

	public static boolean isSeatTypeAllowed(String trainCode, String type) {
		// Throws on an empty trainCode. Codes starting with D or d accept only the six listed
		// types; other codes reject just three.
		String trainCodeType = trainCode.substring(0, 1);
		if (trainCodeType.equalsIgnoreCase("D")) {
			if (!"一等座".equals(type) && !"二等座".equals(type) && !"软卧上".equals(type)
					&& !"软卧下".equals(type) && !"无座".equals(type)
					&& !"高级软卧".equals(type)) {
				return false;
			}
		} else {
			if ("一等座".equals(type)) {
				return false;
			} else if ("二等座".equals(type)) {
				return false;
			} else if ("高级软卧".equals(type)) {
				return false;
			}
		}
		return true;
	}

}
