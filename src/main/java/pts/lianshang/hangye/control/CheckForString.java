/*
 * Regex checks on strings; Pattern.matches requires the whole string to match.
 */
package pts.lianshang.hangye.control;

import java.util.regex.Pattern;

public class CheckForString {

	public static boolean isWebURL(String url) {
		return Pattern.matches("^(https?://|www\\.)[\\w.-]+(:\\d+)?(/\\S*)?$", url);
	}

	// 仅限英文或数字
	public static boolean isContainEnOrNum(String str) {
		return Pattern.matches("^[A-Za-z0-9]+$", str);
	}

	// 手机号
	public static boolean isMobileNo(String mobile) {
		// Exactly 11 digits: a 1, then 3 to 9, then nine more.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}
}
