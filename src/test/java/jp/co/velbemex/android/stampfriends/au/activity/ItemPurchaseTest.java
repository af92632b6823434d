/*
 * Opens the item shop in mode 0, pages to the twelfth of its 13 sets and tries to buy it. The
 * purchase attempt reaches billing, which answers that the item is not available. The shop shows
 * that as a toast and keeps the set locked, both on screen and in the image type table.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;

@RunWith(RobolectricTestRunner.class)
public class ItemPurchaseTest {

	/** The shop pages through the 13 sets of mode 0; the unpaid store leaves the chosen set locked. */
	@Test
	public void pagesSetsAndUnpaidBuyStaysLocked() {
		TestSupport.device();
		// Static mode read by the shop on start; mode 0 gives 13 sets.
		AppConstant.MODE_SCREEN = 0;
		ItemPurchase shop = Robolectric.buildActivity(ItemPurchase.class).setup().get();
		TestSupport.await(() -> true);
		ViewGroup pages = (ViewGroup) shop.findViewById(R.id.layoutPageIndicator);
		assertEquals(13, pages.getChildCount());
		// Each indicator child selects its page; index 11 is the twelfth set, whose caption is
		// checked.
		pages.getChildAt(11).performClick();
		assertEquals("エフェクトセット", ((TextView) shop.findViewById(R.id.tvCaption)).getText().toString());

		shop.findViewById(R.id.imgLockPurchase).performClick();
		TestSupport.await(() -> true);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // billing was ready: no "not ready" notice
		assertEquals("Google Play: this item is not available.", ShadowToast.getTextOfLatestToast()); // the store said no
		assertEquals(View.VISIBLE, shop.findViewById(R.id.imgLockPurchase).getVisibility());
		// The set stays marked unpaid in the image type table.
		assertFalse(new ImageTypeDB(shop).selectByName("jp.co.velbemex.android.stampfriends.comicism").getIsPurchase());
	}
}
