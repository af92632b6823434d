package jp.co.velbemex.android.stampfriends.au.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.util.CreateModeDataAsyncTask;
import jp.co.velbemex.android.stampfriends.au.util.TypeStatic;

/**
 * Data access for TB_IMAGEPART, the parts an avatar is built from. Each method opens and closes
 * the helper itself.
 */
public class ImagePartDB {

	protected static final String tbIMAGEPART     = "TB_IMAGEPART";
	protected static final String clPARTID         = "P_ID";
	protected static final String clCATID          = "C_ID";
	protected static final String clTHUMBNAIL      = "P_THUMBNAIL";
	protected static final String clIMAGE          = "P_IMAGE";
	protected static final String clITEM           = "P_ITEM";
	protected static final String clROOT           = "P_ROOT";

	private Context context;
	DatabaseHelper helper;
	public ImagePartDB(Context c) {
		context = c;
		helper = new DatabaseHelper(c);
	}

	/**
	 * Makes a new instance on every call: the class holds no state, so there is nothing to share.
	 */
	public static ImagePartDB getInstance(Context c) {
		return new ImagePartDB(c);
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public int insert(ImagePart part) {
		helper.open();
		int rs = helper.insert(tbIMAGEPART, values(part));
		helper.close();
		return rs;
	}

	/**
	 * Adds the default parts of screen mode 1 to 3. Each stem gives CreateModeDataAsyncTask.number[i] parts whose image is
	 * "item" + stem + the mode's tag + "01.png" and up, for example item_eye_normal_cu_kira_03.png,
	 * with the thumbnail "item_s..." of the same name. The category is the one TypeStatic reads
	 * from the name, and the root is "item" like the parts shipped in the database. Parts whose
	 * thumbnail is already stored are skipped, so a second run adds nothing. False when an insert
	 * fails.
	 */
	public boolean insertValue(int mode) {
		String tag = AppConstant.TYPE_PART[mode - 1];
		// Categories are read first, then the loop checks and inserts on one open helper.
		CategoryDB categoryDB = new CategoryDB(context);
		int[] catID = new int[CreateModeDataAsyncTask.nameOfItem.length];
		for (int i = 0; i < CreateModeDataAsyncTask.nameOfItem.length; i++) {
			catID[i] = TypeStatic.getCategoryId(categoryDB, "item_s" + CreateModeDataAsyncTask.nameOfItem[i] + tag + "01.png");
		}

		boolean rs = true;
		helper.open();
		for (int i = 0; i < CreateModeDataAsyncTask.nameOfItem.length; i++) {
			for (int n = 1; n <= CreateModeDataAsyncTask.number[i]; n++) {
				String thumbnail = String.format(Locale.US, "item_s%s%s%02d.png", CreateModeDataAsyncTask.nameOfItem[i], tag, n);
				Cursor cur = helper.query(tbIMAGEPART, new String[]{clPARTID}, clTHUMBNAIL + " = ?",
						new String[]{thumbnail}, null, null, null, null);
				boolean exist = cur.moveToNext();
				cur.close();
				if (!exist) {
					ImagePart part = new ImagePart(catID[i], thumbnail, thumbnail.replace("item_s", "item"),
							TypeStatic.getPartItem(thumbnail), "item");
					if (helper.insert(tbIMAGEPART, values(part)) == -1) {
						rs = false;
					}
				}
			}
		}
		helper.close();
		return rs;
	}

	private ContentValues values(ImagePart part) {
		ContentValues cv = new ContentValues();
		cv.put(clCATID, part.getCategoryID());
		cv.put(clTHUMBNAIL, part.getPartThumbnail());
		cv.put(clIMAGE, part.getPartImage());
		cv.put(clITEM, part.getPartItem());
		cv.put(clROOT, part.getRoot());
		return cv;
	}

	/**
	 * Removes the parts with this thumbnail name.
	 */
	public boolean delete(String thumbnail) {
		helper.open();
		boolean rs = helper.delete(tbIMAGEPART, clTHUMBNAIL + "=?", new String[]{thumbnail}, false);
		helper.close();
		return rs;
	}

	public boolean isExist(String thumbnail) {
		return !selectWhere(clTHUMBNAIL + " = ?", thumbnail).isEmpty();
	}

	/**
	 * Null when no part has this id.
	 */
	public ImagePart select(int partID) {
		List<ImagePart> listPart = selectWhere(clPARTID + " = ?", String.valueOf(partID));
		return listPart.isEmpty() ? null : listPart.get(0);
	}

	/**
	 * Looks a part up by its image name (not its thumbnail). Null when none matches.
	 */
	public ImagePart select(String partImage) {
		List<ImagePart> listPart = selectWhere(clIMAGE + " = ?", partImage);
		return listPart.isEmpty() ? null : listPart.get(0);
	}

	public List<ImagePart> selectAll() {
		return selectWhere(null, null);
	}

	/**
	 * The parts of a category in P_ID order. Common parts serve every screen mode; other parts are
	 * kept only when their image carries the tag of AppConstant.MODE_SCREEN ("_kira_" for 1,
	 * "_comi_" for 2, "_toon_" for 3, none of them for 0).
	 */
	public List<ImagePart> selectAll(int categoryID, boolean isCommonPart) {
		List<ImagePart> listPart = selectWhere(clCATID + " = ?", String.valueOf(categoryID));
		if (!isCommonPart) {
			for (Iterator<ImagePart> it = listPart.iterator(); it.hasNext();) {
				if (TypeStatic.getTypePart(it.next().getPartImage()) != AppConstant.MODE_SCREEN) {
					it.remove();
				}
			}
		}
		return listPart;
	}

	/**
	 * True when the category has a part to show in the current screen mode, judged as selectAll
	 * does for the type.
	 */
	public boolean isHaveItem(int categoryID, int typeID) {
		return !selectAll(categoryID, TypeStatic.isCommonPart(typeID)).isEmpty();
	}

	/**
	 * Rows matching selection with one argument (or all rows when selection is null), in P_ID
	 * order.
	 */
	private List<ImagePart> selectWhere(String selection, String arg) {
		helper.open();
		List<ImagePart> listPart = new ArrayList<ImagePart>();
		Cursor cur = helper.query(
				tbIMAGEPART,
				new String[]{clPARTID, clCATID, clTHUMBNAIL, clIMAGE, clITEM, clROOT},
				selection,
				selection == null ? null : new String[]{arg},
				null,
				null,
				clPARTID,
				null
		);

		while (cur.moveToNext()) {
			listPart.add(new ImagePart(cur.getInt(0), cur.getInt(1), cur.getString(2),
					cur.getString(3), cur.getInt(4), cur.getString(5)));
		}
		cur.close();

		helper.close();
		return listPart;
	}
}
