/*
 * Checks PointReward's limits by calling each award twice and reading the running total after each
 * group of calls.
 */
package jp.co.velbemex.android.stampfriends.rewards;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.velbemex.android.stampfriends.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PointRewardTest {

	private SharedPreferences prefs;
	private PointReward reward;

	@Before
	public void freshApp() {
		Context app = TestSupport.device();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		reward = PointReward.getInstance(app);
	}

	/** Share and ad wall pay once a day, review once, the lottery without limit and apart from LINE's day. */
	@Test
	public void actionRewardsKeepTheirLimits() {
		reward.updatePoint("action_type_6", 1);
		reward.updatePoint("action_type_6", 1);
		reward.updatePoint("action_type_7", 1);
		reward.updatePoint("action_type_7", 1);
		// Action types 6 and 7 each pay 1 only once: 1 + 1 = 2.
		assertEquals(2, reward.getCurrentPoint());

		reward.updatePointWhenUserReviewApp();
		reward.updatePointWhenUserReviewApp();
		// The review pays 5 only once: 2 + 5 = 7.
		assertEquals(7, reward.getCurrentPoint());

		reward.updatePointRottery(30);
		reward.updatePointRottery(30);
		reward.updatePointWhenShareLine();
		reward.updatePointWhenShareLine();
		// Both lottery calls pay 30, giving 7 + 60 = 67, and the two LINE shares together add the
		// last 2.
		assertEquals(69, reward.getCurrentPoint());
	}
}
