package jp.co.velbemex.android.stampfriends.rewards;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import jp.co.velbemex.android.stampfriends.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PointRewardTest {

	private SharedPreferences prefs;
	private PointReward reward;

	@Before
	public void freshApp() {
		ReflectionHelpers.setStaticField(PointReward.class, "instance", null);
		ReflectionHelpers.setStaticField(PointReward.class, "mGlobalVariable", null);
		prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.device());
		reward = PointReward.getInstance(TestSupport.device());
	}

	/** First start of a version gives 10 and counts as today's start; a later day's start gives 1, once. */
	@Test
	public void startUpRewardsNewVersionThenDaily() {
		reward.updatePointWhenAppStartup();
		assertEquals(10, reward.getCurrentPoint());
		reward.updatePointWhenAppStartup();
		assertEquals(10, reward.getCurrentPoint());

		prefs.edit().putString("action_type_2", "2000-01-01").commit();
		reward.updatePointWhenAppStartup();
		reward.updatePointWhenAppStartup();
		assertEquals(11, reward.getCurrentPoint());

		prefs.edit().putString("lastest_version", "0.9").commit();
		reward.updatePointWhenAppStartup();
		assertEquals(21, reward.getCurrentPoint());
	}

	/** Share and ad wall pay once a day, review once, the lottery without limit and apart from LINE's day. */
	@Test
	public void actionRewardsKeepTheirLimits() {
		reward.updatePoint("action_type_6", 1);
		reward.updatePoint("action_type_6", 1);
		reward.updatePoint("action_type_7", 1);
		reward.updatePoint("action_type_7", 1);
		assertEquals(2, reward.getCurrentPoint());

		reward.updatePointWhenUserReviewApp();
		reward.updatePointWhenUserReviewApp();
		assertEquals(7, reward.getCurrentPoint());

		reward.updatePointRottery(30);
		reward.updatePointRottery(30);
		reward.updatePointWhenShareLine();
		reward.updatePointWhenShareLine();
		assertEquals(69, reward.getCurrentPoint());
	}
}
