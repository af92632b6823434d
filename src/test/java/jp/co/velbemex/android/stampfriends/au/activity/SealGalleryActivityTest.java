/*
 * Drives the stamp gallery under Robolectric in two setups. In the first, the gallery is opened by
 * a PICK_STAMP intent with storage granted, and it must hand back the file of the stamp that was
 * tapped. In the second, a plain file blocks the app's folder, and loading must end on the empty
 * view. Both tests poll with TestSupport.await because the grid and the empty view change only
 * after the screen's loading has run.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;

/** Job 14: another app picks a stamp; on an empty table the screen seeds the samples itself. */
@RunWith(RobolectricTestRunner.class)
public class SealGalleryActivityTest {

	@Test
	public void returnsTheTappedStampFile() {
		Application app = TestSupport.device(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The request carries only its action string, and the result intent checked below must
		// carry the same action back.
		Intent request = new Intent("PICK_STAMP");
		SealGalleryActivity activity = Robolectric.buildActivity(SealGalleryActivity.class, request).setup().get();
		GridView grid = activity.findViewById(R.id.gallery_grid_view);
		// Polling for more than one child ensures the cell at position 1 exists before it is
		// tapped.
		assertTrue(TestSupport.await(() -> grid.getChildCount() > 1));
		// Nine items are the eight seeded samples plus one more tile, so position 1 is the first
		// stamp.
		assertEquals(9, grid.getAdapter().getCount());

		GalleryActivityTest.press(grid.getChildAt(1).findViewById(R.id.gallery_item_avatar), true);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("PICK_STAMP", result.getAction());
		// The expected file is the uri of the table's first row, so the grid's cell at position 1
		// must map to that row.
		String path = new AvatarDB(app).selectAll().get(0).getUri();
		assertEquals(Uri.fromFile(new File(path)), result.getData());
		// The sample must also exist on storage, not only as a row in the table.
		assertTrue(new File(path).exists());
	}

	/** Storage refuses the app's folder, so no sample is made: the empty screen shows without the loading dialog. */
	@Test
	public void loadingEndsWithoutStamps() throws Exception {
		TestSupport.device(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Creating an ordinary file at the folder's path keeps a directory from being made there,
		// so no sample can be saved.
		File folder = new File(Environment.getExternalStorageDirectory() + AppConstant.FOLDERCHILD);
		// The parent must exist, or createNewFile throws an IOException instead of creating the
		// blocking file.
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		SealGalleryActivity activity = Robolectric.buildActivity(SealGalleryActivity.class).setup().get();
		assertTrue(TestSupport.await(() -> activity.findViewById(R.id.gallery_tv).getVisibility() == View.VISIBLE));
		// getLatestDialog must not be null, so a dialog was created, and it must already be closed
		// once loading has ended.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
