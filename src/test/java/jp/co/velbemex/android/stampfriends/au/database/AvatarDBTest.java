package jp.co.velbemex.android.stampfriends.au.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarPart;

@RunWith(RobolectricTestRunner.class)
public class AvatarDBTest {

	/**
	 * Deleting a stamp takes its part rows with it (ON DELETE CASCADE), and afterwards the editor can
	 * still keep unsaved work in the rows of avatar -1, which has no TB_AVATAR row.
	 */
	@Test
	public void deleteCascadesAndUnsavedRowsCanStillBeWritten() {
		Context context = TestSupport.device();
		AvatarDB avatars = new AvatarDB(context);
		AvatarPartDB parts = new AvatarPartDB(context);
		int id = avatars.insert(new Avatar(0, "a.png", "b.png", "c.png", "d.png", "e.png", "f.png", "g.png"));
		parts.insert(new AvatarPart(1020, id));

		assertTrue(avatars.delete(id));
		assertEquals(0, parts.selectAll(id).size());
		assertTrue(parts.insert(new AvatarPart(1020, -1)));
		assertEquals(1, parts.selectAll(-1).size());
	}
}
