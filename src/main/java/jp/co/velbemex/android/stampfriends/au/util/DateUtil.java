package jp.co.velbemex.android.stampfriends.au.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * The current time in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd" gives "2024-05-01".
	 * Digits are always ASCII, since the text goes into file names and back into parse.
	 */
	public static String getDateCurrent(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/**
	 * Both dates are "yyyy-MM-dd"; true when date is an earlier day than other. A date that does not
	 * parse gives false.
	 */
	public static boolean checkDateBeforeDate(String date, String other) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			return format.parse(date).before(format.parse(other));
		} catch (ParseException e) {
			return false;
		}
	}
}
