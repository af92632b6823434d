/*
 * Counts the whole days, capped at 3, from a saved calendar date to today. The saved dates are
 * read through StampPreference for three separate uses: a general one, a home one and a rottery
 * one. Each public method builds both dates, then passes them to daysBetween and clamps the result
 * to 0 through 3. Only getBetWeenDay also writes today back as its new saved date.
 */
package jp.co.velbemex.android.stampfriends.au.util;

import android.content.Context;

import java.util.Calendar;

public class BetWeenDayUtil {
	/**
	 * Created by the first getInstance call and kept for the life of the process; its context
	 * serves every preference read and write.
	 */
	private static BetWeenDayUtil mInstance;
	private Context context;

	private BetWeenDayUtil(Context context) {
		this.context = context;
	}

	/**
	 * Only the first caller's context is stored; any later argument is ignored.
	 */
	public static BetWeenDayUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new BetWeenDayUtil(context);
		}
		return mInstance;
	}

	public int getBetWeenDay() {
		int countDay = 0;

		Calendar calOriginal = Calendar.getInstance();
		Calendar calCurrent = Calendar.getInstance();
		int yearCurrent;
		int monthCurrent;
		int dayCurrent;
		// ---lấy năm,tháng,ngày hiện tại
		Calendar c = Calendar.getInstance();
		yearCurrent = c.get(Calendar.YEAR);
		monthCurrent = c.get(Calendar.MONTH);
		dayCurrent = c.get(Calendar.DAY_OF_MONTH);

		// --ngày lần đầu run app
		if (StampPreference.getInstance(context).isOriginalYear() == 0
				&& StampPreference.getInstance(context).isOriginalMonth() == 0
				&& StampPreference.getInstance(context).isOriginalDate() == 0) {
			// A saved year, month and day that are all zero mean no date is stored yet, so today
			// is used and the count comes out 0.
			calOriginal.set(yearCurrent, monthCurrent, dayCurrent);

		} else {
			calOriginal.set(StampPreference.getInstance(context)
					.isOriginalYear(), StampPreference.getInstance(context)
					.isOriginalMonth(), StampPreference.getInstance(context)
					.isOriginalDate());

		}

		calCurrent.set(yearCurrent, monthCurrent, dayCurrent);

		countDay = daysBetween(calOriginal, calCurrent);
		// Today overwrites the saved date only after the count is taken, so a second call on the
		// same day returns 0.
		StampPreference.getInstance(context).setOriginalDate(dayCurrent);
		StampPreference.getInstance(context).setOriginalMonth(monthCurrent);
		StampPreference.getInstance(context).setOriginalYear(yearCurrent);

		// The count is clamped to 0 through 3; a gap of 5 days returns 3.
		if (countDay < 0) {
			countDay = 0;
		}

		if (countDay > 3) {

			countDay = 3;
		}

		return countDay;
	}

	/**
	 * A later year of day1 leaves the result at 0. Across years, only the days left in day1's year
	 * and day2's day of year are added, whatever the year gap.
	 */
	private int daysBetween(Calendar day1, Calendar day2) {
		int dayBetWeen = 0;
		Calendar dayOne = (Calendar) day1.clone(), dayTwo = (Calendar) day2
				.clone();

		if (dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR)) {
			dayBetWeen = dayTwo.get(Calendar.DAY_OF_YEAR)
					- dayOne.get(Calendar.DAY_OF_YEAR);
		} else {
			// --tính chênh lệch ngày ở năm khác
			if (dayTwo.get(Calendar.YEAR) > dayOne.get(Calendar.YEAR)) {
				// Take 30 December in a 365-day year, which is day 364. That leaves 1 day, and
				// with 2 January (day 2) the result is 3.
				int tempDays = dayOne.getActualMaximum(Calendar.DAY_OF_YEAR)
						- dayOne.get(Calendar.DAY_OF_YEAR);
				dayBetWeen = dayTwo.get(Calendar.DAY_OF_YEAR) + tempDays;
			}
		}
		return dayBetWeen;
	}

	// ------------------------------------ trong home

	public int getBetWeenDayHome() {
		int countDay = 0;

		Calendar calOriginal = Calendar.getInstance();
		Calendar calCurrent = Calendar.getInstance();
		int yearCurrent;
		int monthCurrent;
		int dayCurrent;
		// ---lấy năm,tháng,ngày hiện tại
		Calendar c = Calendar.getInstance();
		yearCurrent = c.get(Calendar.YEAR);
		monthCurrent = c.get(Calendar.MONTH);
		dayCurrent = c.get(Calendar.DAY_OF_MONTH);

		// Unlike getBetWeenDay, the home date is only read here and never updated, so repeated
		// calls keep counting from the same saved day.
		calOriginal.set(StampPreference.getInstance(context)
				.isOriginalYearInHome(), StampPreference
				.getInstance(context).isOriginalMonthInHome(),
				StampPreference.getInstance(context).isOriginalDateInHome());

		calCurrent.set(yearCurrent, monthCurrent, dayCurrent);

		countDay = daysBetween(calOriginal, calCurrent);

		if (countDay < 0) {
			countDay = 0;
		}

		if (countDay > 3) {
			countDay = 3;
		}
		return countDay;
	}

	// ------------------------------------ trong rottery
	public int getBetWeenDayRottery() {
		int countDay = 0;

		Calendar calOriginal = Calendar.getInstance();
		Calendar calCurrent = Calendar.getInstance();
		int yearCurrent;
		int monthCurrent;
		int dayCurrent;
		// ---lấy năm,tháng,ngày hiện tại
		Calendar c = Calendar.getInstance();
		yearCurrent = c.get(Calendar.YEAR);
		monthCurrent = c.get(Calendar.MONTH);
		dayCurrent = c.get(Calendar.DAY_OF_MONTH);

		// As in the home method, the rottery date is read but not saved back.
		calOriginal.set(StampPreference.getInstance(context)
				.isOriginalYearInRottery(), StampPreference
				.getInstance(context).isOriginalMonthInRottery(), StampPreference
				.getInstance(context).isOriginalDateInRottery());

		calCurrent.set(yearCurrent, monthCurrent, dayCurrent);

		countDay = daysBetween(calOriginal, calCurrent);

		if (countDay < 0) {
			countDay = 0;
		}

		if (countDay > 3) {
			countDay = 3;
		}
		return countDay;
	}
}
