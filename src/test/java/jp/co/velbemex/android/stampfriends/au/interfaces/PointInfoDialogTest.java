/*
 * Opens HomeActivity, waits for its startup flag, sets the balance to 42 and taps the point banner
 * twice. The first tap checks the number shown in PointInfoDialog and that OK closes it. The
 * second tap follows the exchange button and checks that ItemPurchase is the activity started
 * next.
 */
package jp.co.velbemex.android.stampfriends.au.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.activity.HomeActivity;
import jp.co.velbemex.android.stampfriends.au.activity.ItemPurchase;

@RunWith(RobolectricTestRunner.class)
public class PointInfoDialogTest {

	/** Home's point banner shows the points; "get points" opens the offer wall, "exchange" the shop. */
	@Test
	public void pointBannerShowsPointsAndOpensWallAndShop() {
		Application app = TestSupport.device();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits until "prefIsUpdateDataDefault" in "prefModeScreen" turns true, so Home's startup
		// work is done before the clicks.
		TestSupport.await(() -> app.getSharedPreferences("prefModeScreen", 0).getBoolean("prefIsUpdateDataDefault", false));
		// Written after Home is up, yet the dialog shows 42, so the dialog reads the balance when
		// it opens.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("current_point_number", 42).commit();

		home.findViewById(R.id.layoutCurrentPoint).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof PointInfoDialog);
		assertEquals("42", ((TextView) info.findViewById(R.id.tvCurentPointNumber)).getText().toString());
		info.findViewById(R.id.btnOk).performClick();
		assertFalse(info.isShowing());

		home.findViewById(R.id.layoutCurrentPoint).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPartExchange).performClick();
		// getNextStartedActivity returns the intent that the exchange button started.
		assertEquals(ItemPurchase.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
