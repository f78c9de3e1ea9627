/*
 * Static helpers shared across screens: connectivity checks, toast and log shortcuts, input
 * checks, MD5 request signatures, money and decimal string formatting, date formatting from
 * seconds, and the expected-earnings calculation. None of them keeps state, so each call stands
 * alone.
 */
package com.rd.bld.tools;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.rd.bld.vo.BaseParam;

/**
 * 工具类
 */
public class AppTools {

	/** 密码：8-16位字母、数字、符号(.~!@#$%^&*?)，不能全为同一类 */
	private static final String PWD_REGEX = "^(?![0-9]+$)(?![a-zA-Z]+$)(?![.~!@#$%^&*?]+$)[a-zA-Z0-9.~!@#$%^&*?]{8,16}$";

	/**
	 * 判断网络是否可用
	 */
	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void getToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void debug(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null" before it reaches Log.d.
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * JSON中是否有该字段
	 */
	public static boolean checkJson(JSONObject object, String key) {
		return object != null && object.has(key);
	}

	/**
	 * 校验密码格式
	 */
	public static boolean checkPwd(String pwd) {
		// The lookaheads reject a string made only of digits, only of letters or only of the
		// listed symbols, so "12345678" fails and "abc12345" passes. The length must be 8 to 16.
		return pwd != null && pwd.matches(PWD_REGEX);
	}

	/**
	 * 字符串不为null且不为空
	 */
	public static boolean checkStringNoNull(String str) {
		// Whitespace-only input counts as empty here, unlike StringUtil.isNotEmpty.
		return str != null && !str.trim().equals("");
	}

	/**
	 * 未登录请求的签名：md5(appkey + ts)
	 */
	public static String httpPermission(long ts) {
		return md5(BaseParam.AILC_APPKEY + ts);
	}

	/**
	 * 登录后请求的签名：md5(appkey + ts + oauth_token + uid)
	 */
	public static String httpPermissionWithToken(long ts, String oauthToken, String uid) {
		// String concatenation appends a null oauthToken or uid as the text "null".
		return md5(BaseParam.AILC_APPKEY + ts + oauthToken + uid);
	}

	private static String md5(String text) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte is masked to 0-255 and written as two lowercase hex digits, giving 32
				// characters. If MD5 or UTF-8 is unavailable, the method returns an empty string
				// instead of throwing.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 金额显示：整数部分每三位加逗号，小数部分不变，如 12345.50 → 12,345.50
	 */
	public static String textMoney(String money) {
		if (money == null) {
			return "0";
		}
		String str = money.trim();
		String sign = "";
		if (str.startsWith("-")) {
			sign = "-";
			str = str.substring(1);
		}
		int point = str.indexOf('.');
		String integer = point < 0 ? str : str.substring(0, point);
		String decimal = point < 0 ? "" : str.substring(point);
		// An integer part that is not all digits, as in "abc" or ".5", returns the input
		// unchanged.
		if (!integer.matches("\\d+")) {
			return money;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < integer.length(); i++) {
			// A comma goes before each index whose remaining length is a multiple of three:
			// "1234567" (length 7) gets commas at indexes 1 and 4, giving 1,234,567.
			if (i > 0 && (integer.length() - i) % 3 == 0) {
				sb.append(',');
			}
			sb.append(integer.charAt(i));
		}
		return sign + sb + decimal;
	}

	/**
	 * 补全小数点：空或"."为0，".5"为0.5，"5."为5.0
	 */
	public static String pointTo0(String str) {
		if (str == null) {
			return "0";
		}
		String s = str.trim();
		if (s.equals("") || s.equals(".")) {
			return "0";
		}
		if (s.startsWith(".")) {
			s = "0" + s;
		}
		if (s.endsWith(".")) {
			s = s + "0";
		}
		return s;
	}

	/**
	 * 去掉小数末尾的0，如 12.50 → 12.5，10.00 → 10
	 */
	public static String zero_suppression(String str) {
		// Without this guard a whole number would lose its trailing zeros too, turning "100" into
		// "1".
		if (str == null || str.indexOf('.') < 0) {
			return str;
		}
		String s = str.replaceAll("0+$", "");
		if (s.endsWith(".")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/** yyyy-MM-dd HH:mm，参数为秒 */
	public static String timestampToDate(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** yyyy-MM-dd */
	public static String timestampToDate3(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** MM-dd */
	public static String timestampToDate5(long time) {
		return format("MM-dd", time);
	}

	/** HH:mm */
	public static String timestampToTime(long time) {
		return format("HH:mm", time);
	}

	/** yyyy年 */
	public static String timestampToYear(long time) {
		return format("yyyy年", time);
	}

	private static String format(String pattern, long seconds) {
		// The input is in seconds, hence the factor of 1000. A fresh SimpleDateFormat each call
		// avoids sharing a non-thread-safe formatter, and it uses the default time zone.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	/**
	 * 预期收益（元，两位小数）= 利息 + 奖励
	 * 
	 * @param apr 年利率(%)
	 * @param time 期限，isDay为true时为天数，否则为月数
	 * @param money 投资金额
	 * @param type 0等额本息，2月月付息到期还本，3利随本清（到期一次还本付息）
	 * @param isDay 是否天标：按天计息，年按360天
	 * @param award 奖励金额
	 */
	public static double calculate(String apr, String time, String money, int type, boolean isDay, double award) {
		// A non-numeric apr, money or time throws NumberFormatException to the caller.
		double rate = Double.valueOf(apr) / 100;
		double amount = Double.valueOf(money);
		int term = Integer.valueOf(time);
		double interest;
		if (isDay) {
			// Day loans: 10000 at 12% for 30 days gives 10000 × 0.12 / 360 × 30 = 100.
			interest = amount * rate / 360 * term;
		} else if (type == 0 && rate > 0 && term > 0) {
			// 等额本息：每月还款额 = 本金×月利率×(1+月利率)^n / ((1+月利率)^n - 1)
			double monthRate = rate / 12;
			// Example: 10000 at 12% for 12 months gives monthRate 0.01, pow about 1.126825,
			// monthPay about 888.49 and interest about 661.85. The rate and term checks keep pow -
			// 1 from being zero.
			double pow = Math.pow(1 + monthRate, term);
			double monthPay = amount * monthRate * pow / (pow - 1);
			interest = monthPay * term - amount;
		} else {
			// Other types, and a zero rate or term, use simple monthly interest: 10000 at 12% for
			// 12 months gives 1200.
			interest = amount * rate / 12 * term;
		}
		// The award is added before rounding half-up to two decimals.
		return new BigDecimal(interest + award).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
