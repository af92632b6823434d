package jp.co.velbemex.android.stampfriends.au.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.velbemex.android.stampfriends.TestSupport;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;

/**
 * The part lookups the editor rests on, on the shipped database: a mode's own parts per tab, common
 * parts in every mode, and parts found by id and by image name.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePartDBTest {

	@After
	public void normalMode() {
		AppConstant.MODE_SCREEN = 0;
	}

	private static List<String> images(List<ImagePart> parts) {
		List<String> names = new ArrayList<String>();
		for (ImagePart p : parts) names.add(p.getPartImage());
		return names;
	}

	@Test
	public void eachScreenModeKeepsItsOwnPartsAndCommonPartsStay() {
		ImagePartDB db = new ImagePartDB(TestSupport.device());
		// Hair ガーリー (C_ID 23) has parts of the normal, _kira_ and _toon_ sets.
		assertEquals(List.of("item_hair_g_01.png", "item_hair_g_02.png"), images(db.selectAll(23, false)));
		AppConstant.MODE_SCREEN = 1;
		assertEquals(List.of("item_hair_g_kira_02.png", "item_hair_g_kira_04.png"), images(db.selectAll(23, false)));
		// Hair ナチュラル has no _kira_ part, so its tab row is left out in that mode.
		assertFalse(db.isHaveItem(25, 5));
		// Balloons (type 13) are common: the same in every mode.
		assertEquals(2, db.selectAll(61, true).size());
		assertTrue(db.isHaveItem(61, 13));
	}

	@Test
	public void partsAreFoundByIdAndByImageName() {
		ImagePartDB db = new ImagePartDB(TestSupport.device());
		assertEquals("item_eye_normal_cu_kira_03.png", db.select("item_eye_normal_cu_kira_03.png").getPartImage());
		assertEquals(1357, db.select(1357).getId());
		assertNull(db.select(999999));
		assertNull(db.select("item_s_eye_normal_cu_kira_03.png"));
	}
}
