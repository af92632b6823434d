/*
 * Drives the item shop's point exchange under Robolectric. Each test seeds the balance under
 * "current_point_number" in the default shared preferences, builds ItemPurchase, taps the exchange
 * button and then the dialog's exchange button. It then checks the balance, the set's purchase
 * flag in ImageTypeDB and which dialog came up last. AppConstant.MODE_SCREEN is static and
 * outlives a test, so each test sets it before the shop is built. The success case runs in screen
 * mode 1, after CreateModeDataAsyncTask has run in mode 0; the warning case runs in mode 0.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.activity.ItemPurchase;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.util.CreateModeDataAsyncTask;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

@RunWith(RobolectricTestRunner.class)
public class PointExchangeDialogTest {

	/**
	 * Set anew before each test by freshApp.
	 */
	private Application app;

	@Before
	public void freshApp() {
		app = TestSupport.device();
	}

	private ItemPurchase shopWithPoints(int points) {
		// commit() writes synchronously, so the balance is stored before the shop is built.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("current_point_number", points).commit();
		ActivityController<ItemPurchase> c = Robolectric.buildActivity(ItemPurchase.class).setup();
		// Sends the window-focus callback, which setup() does not include.
		c.windowFocusChanged(true);
		TestSupport.await(() -> true);
		return c.get();
	}

	private ItemPurchase shopInMode1WithPoints(int points) {
		// Mode 0's item sets of the other modes, made as Home makes them
		AppConstant.MODE_SCREEN = 0;
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// The task is built on a plain Activity, not on Home, with its own ImagePartDB and
		// ImageTypeDB.
		CreateModeDataAsyncTask task = new CreateModeDataAsyncTask(home, new ImagePartDB(home), new ImageTypeDB(home));
		// The preferences field is assigned directly and before execute(), so the task has it when
		// it runs.
		task.sharePre = home.getSharedPreferences(AppConstant.PREF_MODE_SCREEN, 0);
		task.execute();
		// Polls until the task reports FINISHED.
		TestSupport.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// Switched only after the task is done, so the data is made under mode 0 and the shop
		// opens in mode 1.
		AppConstant.MODE_SCREEN = 1;
		return shopWithPoints(points);
	}

	private String caption(ItemPurchase shop) {
		return ((TextView) shop.findViewById(R.id.tvCaption)).getText().toString();
	}

	/** 100 points unlock the chosen set; the success dialog returns to that same set (10-set mode). */
	@Test
	public void exchangeUnlocksChosenSetAndReturnsToIt() {
		// 130 points leave 30 after the 100-point exchange, as checked below.
		ItemPurchase shop = shopInMode1WithPoints(130);
		((ViewGroup) shop.findViewById(R.id.layoutPageIndicator)).getChildAt(9).performClick();
		assertEquals("追加エフェクトセット", caption(shop));
		shop.findViewById(R.id.btnPointExchange).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnExchange).performClick();

		assertEquals(30, PointReward.getInstance(shop).getCurrentPoint());
		// The set shown under that caption is the one stored as purchased.
		assertTrue(new ImageTypeDB(shop).selectByName("jp.co.velbemex.android.stampfriends.comicism.set").getIsPurchase());
		assertTrue(ShadowDialog.getLatestDialog() instanceof PointExSuccessDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The success dialog's OK starts a new shop intent, which is rebuilt here to show the same
		// set, now badged as purchased.
		Intent back = shadowOf(shop).getNextStartedActivity();
		ItemPurchase again = Robolectric.buildActivity(ItemPurchase.class, back).setup().get();
		assertEquals("追加エフェクトセット", caption(again));
		assertEquals(View.VISIBLE, again.findViewById(R.id.imgIsPurchased).getVisibility());
	}

	/** Below 100 points the not-enough dialog shows and nothing is spent or unlocked. */
	@Test
	public void belowHundredPointsWarnsAndUnlocksNothing() {
		// Reset explicitly because the other test may leave MODE_SCREEN at 1.
		AppConstant.MODE_SCREEN = 0;
		// 99 is one point short of the 100-point price.
		ItemPurchase shop = shopWithPoints(99);
		shop.findViewById(R.id.btnPointExchange).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnExchange).performClick();

		assertTrue(ShadowDialog.getLatestDialog() instanceof PointExWarningDialog);
		// The balance is unchanged, the set stays unpurchased and its lock icon stays visible.
		assertEquals(99, PointReward.getInstance(shop).getCurrentPoint());
		assertFalse(new ImageTypeDB(shop).selectByName("jp.co.velbemex.android.stampfriends.outside").getIsPurchase());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.imgLockPurchase).getVisibility());
	}
}
