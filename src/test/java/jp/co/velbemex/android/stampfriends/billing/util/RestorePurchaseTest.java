/*
 * Puts one purchase in IabHelper's static inventory and opens the shop. It checks that the set is
 * stored as purchased in ImageTypeDB, that the "no load ads" flag is on, and that a second shop
 * shows the set unlocked. The inventory map is static, so emptyStore clears it after each test.
 */
package jp.co.velbemex.android.stampfriends.billing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.activity.ItemPurchase;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;

@RunWith(RobolectricTestRunner.class)
public class RestorePurchaseTest {

	@After
	public void emptyStore() {
		IabHelper.mInventory.mPurchaseMap.clear();
	}

	/** A set the store account owns is unlocked when the shop queries the inventory, and ads go off. */
	@Test
	public void ownedSetIsUnlockedAtStart() {
		TestSupport.device();
		AppConstant.MODE_SCREEN = 0;
		Purchase owned = new Purchase("jp.co.velbemex.android.stampfriends.outside", "");
		IabHelper.mInventory.mPurchaseMap.put(owned.getSku(), owned);
		// The shop reads the inventory while it starts, which is what sets the purchase flag.
		ItemPurchase shop = Robolectric.buildActivity(ItemPurchase.class).setup().get();
		TestSupport.await(() -> true);
		assertTrue(new ImageTypeDB(shop).selectByName("jp.co.velbemex.android.stampfriends.outside").getIsPurchase());
		assertTrue(((GlobalVariable) shop.getApplication()).getBoolean("no load ads"));

		// A second shop is built because the first one's layout was drawn before the purchase was
		// stored.
		ItemPurchase again = Robolectric.buildActivity(ItemPurchase.class).setup().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.imgIsPurchased).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.imgLockPurchase).getVisibility());
	}
}
