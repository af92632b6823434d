/*
 * Tests the egg lottery, which spends one star per draw and shows the prize in a dialog. Stars and
 * the day-based refill are read from StampPreference and BetWeenDayUtil, and points from
 * PointReward, so each test checks those stores after the draw. Each test starts from a fresh
 * device set up before it.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.util.BetWeenDayUtil;
import jp.co.velbemex.android.stampfriends.au.util.StampPreference;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

@RunWith(RobolectricTestRunner.class)
public class RotteryActivityTest {

	private Application app;

	@Before
	public void freshApp() {
		app = TestSupport.device();
	}

	/** An egg spends a star and pays a point prize (no lottery part is stored) through the prize dialog. */
	@Test
	public void drawSpendsStarAndPaysPoints() {
		// A fresh install starts with three stars.
		RotteryActivity rottery = Robolectric.buildActivity(RotteryActivity.class).setup().get();
		rottery.findViewById(R.id.img_egg_2).performClick();

		// One draw leaves two stars and hides the third star image.
		assertEquals(2, StampPreference.getInstance(rottery).isStarCount());
		assertEquals(View.INVISIBLE, rottery.findViewById(R.id.img_rottery_star_3).getVisibility());
		int points = PointReward.getInstance(rottery).getCurrentPoint();
		assertTrue(points > 0);
		Dialog prize = ShadowDialog.getLatestDialog();
		// The prize dialog title is the points won followed by the point unit string.
		assertEquals(points + rottery.getString(R.string.title_point),
				((TextView) prize.findViewById(R.id.txt_dialog_rottery_title)).getText().toString());
	}

	/** With no star the draw gives nothing and says there is no star yet. */
	@Test
	public void noStarShowsNotStartDialog() {
		// Setting zero stars before start makes every star image hidden.
		StampPreference.getInstance(app).setStarCount(0);
		RotteryActivity rottery = Robolectric.buildActivity(RotteryActivity.class).setup().get();
		assertEquals(View.INVISIBLE, rottery.findViewById(R.id.img_rottery_star_1).getVisibility());
		rottery.findViewById(R.id.img_egg_1).performClick();

		// With no star the draw awards no points and shows the "not start" alert.
		assertEquals(0, PointReward.getInstance(rottery).getCurrentPoint());
		assertEquals(rottery.getString(R.string.dialog_not_start_content), shadowMessage());
	}

	/**
	 * Message of the most recent alert dialog, as recorded by Robolectric.
	 */
	private static String shadowMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Stars come back one a day, at most 3 are counted, and closing the last star's prize turns the intro off. */
	@Test
	public void starsCountDaysUpToThreeAndLastStarTurnsIntroOff() {
		StampPreference pref = StampPreference.getInstance(app);
		// Sets a start day long before today, so many days have passed.
		pref.setOriginalYear(2000);
		pref.setOriginalMonth(0);
		pref.setOriginalDate(1);
		// The days passed are capped at 3; an immediate second call returns 0, because the first
		// call already counted them.
		assertEquals(3, BetWeenDayUtil.getInstance(app).getBetWeenDay());
		assertEquals(0, BetWeenDayUtil.getInstance(app).getBetWeenDay());
		// Reading back caps a stored count of 5 at 3.
		pref.setStarCount(5);
		assertEquals(3, pref.isStarCount());

		pref.setStarCount(1);
		RotteryActivity rottery = Robolectric.buildActivity(RotteryActivity.class).setup().get();
		// With one star, this draw spends the last one.
		rottery.findViewById(R.id.img_egg_3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_rottery_close).performClick();
		// Closing the prize of the last star turns the intro dialog off, and the no-star alert is
		// shown.
		assertFalse(pref.isShowDialog());
		assertEquals(rottery.getString(R.string.dialog_not_start_content), shadowMessage());
	}
}
