package jp.co.velbemex.android.stampfriends.au.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.interfaces.WelcomeDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsWelcomeDialog() {
		TestSupport.device();
		Robolectric.buildActivity(ContractActivtiy.class).setup();
		assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof WelcomeDialog));
	}
}
