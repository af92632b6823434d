/*
 * Stores and reads avatar rows in TB_AVATAR and maps them to Avatar objects. Each row holds an id
 * and seven image path columns. Every method opens the helper, runs one statement or query, closes
 * any cursor and then closes the helper, so no connection stays open between calls. Reads come in
 * four shapes: all rows, one row by id, one page of rows, and the avatars linked to a set of
 * contacts through ContactDB. getPage finds the page an avatar falls on from its position in the
 * full list.
 */
package jp.co.velbemex.android.stampfriends.au.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarContact;
import jp.co.velbemex.android.stampfriends.au.entities.Contact;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;

public class AvatarDB {

	protected static final String tbAvatar = "TB_AVATAR";
	protected static final String clID = "A_ID";
	protected static final String clURI = "A_IMGURI";
	protected static final String clURIRESIZE = "A_IMGURI_RESIZE";
	protected static final String clURIWIDGET = "A_IMGURI_WIDGET";
	protected static final String clURIWIDGETNONAME = "A_IMGURI_WIDGET_NONAME";
	protected static final String clURIWIDGETNOBALLOON = "A_IMGURI_WIDGET_NOBALLOON";
	protected static final String clURIWIDGETFULL = "A_IMGURI_WIDGET_FULL";
	protected static final String clURILINE = "A_IMGURI_LINE";

	/**
	 * Owned by this object alone and opened and closed inside each method rather than held open.
	 */
	DatabaseHelper helper;

	public AvatarDB(Context c) {
		helper = new DatabaseHelper(c);
	}

	/**
	 * Writes all seven path columns, nulls included, and lets the table assign A_ID. The helper's
	 * int result is returned unchanged, while the other DB classes compare the same call with -1
	 * to report failure.
	 */
	public int insert(Avatar ava) {
		helper.open();
		ContentValues cv = new ContentValues();
		cv.put(clURI, ava.getUri());
		cv.put(clURIRESIZE, ava.getUriResize());
		cv.put(clURIWIDGET, ava.getUriWidget());
		cv.put(clURIWIDGETNONAME, ava.getUriWidgetNoName());
		cv.put(clURIWIDGETNOBALLOON, ava.getUriWidgetNoBalloon());
		cv.put(clURIWIDGETFULL, ava.getUriWidgetFull());
		cv.put(clURILINE, ava.getUriLine());
		int rs = helper.insert(tbAvatar, cv);
		helper.close();
		return rs;

	}

	/**
	 * Partial update: only non-null paths go into the values, so a null field keeps whatever is
	 * already stored for that id. Use updatenull when a path must be cleared.
	 */
	public boolean update(Avatar ava) {
		helper.open();
		ContentValues cv = new ContentValues();
		if(ava.getUri()!=null) {
			cv.put(clURI, ava.getUri());
		}
		if(ava.getUriResize()!=null) {
			cv.put(clURIRESIZE, ava.getUriResize());
		}
		if(ava.getUriWidget()!=null) {
			cv.put(clURIWIDGET, ava.getUriWidget());
		}
		if(ava.getUriWidgetNoName()!=null) {
			cv.put(clURIWIDGETNONAME, ava.getUriWidgetNoName());
		}
		if(ava.getUriWidgetNoBalloon()!=null) {
			cv.put(clURIWIDGETNOBALLOON, ava.getUriWidgetNoBalloon());
		}
		if(ava.getUriWidgetFull()!=null) {
			cv.put(clURIWIDGETFULL, ava.getUriWidgetFull());
		}
		if(ava.getUriLine()!=null) {
			cv.put(clURILINE, ava.getUriLine());
		}
		boolean rs = helper.update(tbAvatar, cv, clID + "=?", new String[] {String.valueOf(ava.getId())});
		helper.close();
		return rs;
	}

	/**
	 * Full overwrite of the row matching the avatar id. Unlike update, null paths are written too,
	 * so they clear the stored columns.
	 */
	public boolean updatenull(Avatar ava) {
		helper.open();
		ContentValues cv = new ContentValues();
		cv.put(clURI, ava.getUri());
		cv.put(clURIRESIZE, ava.getUriResize());
		cv.put(clURIWIDGET, ava.getUriWidget());
		cv.put(clURIWIDGETNONAME, ava.getUriWidgetNoName());
		cv.put(clURIWIDGETNOBALLOON, ava.getUriWidgetNoBalloon());
		cv.put(clURIWIDGETFULL, ava.getUriWidgetFull());
		cv.put(clURILINE, ava.getUriLine());
		boolean rs = helper.update(tbAvatar, cv, clID + "=?", new String[] {String.valueOf(ava.getId())});
		helper.close();
		return rs;
	}

	public boolean delete(int id) {
		helper.open();
		boolean rs = helper.delete(tbAvatar, clID + "=?", new String[]{ String.valueOf(id) }, true);
		helper.close();
		return rs;
	}

	public List<Avatar> selectAll() {
		helper.open();
		Cursor cur;
		List<Avatar> listAva = new ArrayList<Avatar>();
		cur = helper.query(
				tbAvatar,
				new String[]{clID, clURI, clURIRESIZE, clURIWIDGET, clURIWIDGETNONAME, clURIWIDGETNOBALLOON, clURIWIDGETFULL, clURILINE},
				null,
				null,
				null,
				null,
				null,
				null
		);

		// Columns are read by index in the projection order above, id first and then the seven
		// paths. If reading throws, the trace is printed and the rows read so far are returned.
		try {
			if (cur.moveToNext()) {
				do {
					Avatar ava = new Avatar(cur.getInt(0), cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5), cur.getString(6), cur.getString(7));
					listAva.add(ava);
				} while (cur.moveToNext());
			}
			if(cur!=null && ! cur.isClosed()) cur.close();

		} catch(Exception e) {
			e.printStackTrace();
		}

		helper.close();
		return listAva;
	}

	/**
	 * Returns null when no row has this id, and only the first matching row is read.
	 */
	public Avatar select(int avaID) {
		helper.open();
		Cursor cur;
		Avatar ava = null;
		cur = helper.query(
				tbAvatar,
				new String[]{clID, clURI, clURIRESIZE, clURIWIDGET, clURIWIDGETNONAME, clURIWIDGETNOBALLOON, clURIWIDGETFULL, clURILINE},
				clID + " = " + avaID,
				null,
				null,
				null,
				null,
				null
		);

		if (cur.moveToNext()) {
			ava = new Avatar(cur.getInt(0), cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5), cur.getString(6), cur.getString(7));
		}

		if(cur!=null && ! cur.isClosed()) cur.close();

		helper.close();
		return ava;
	}

	/**
	 * The last query argument is a SQLite limit string in "offset, count" form. For example, page
	 * 2 with PAGE_SIZE 6 gives "12, 6", which skips 12 rows and returns the next six. Rows have no
	 * ORDER BY, so a page means a position in the table's natural order.
	 */
	public List<Avatar> selectAll(int page) {
		helper.open();
		Cursor cur;
		List<Avatar> listAva = new ArrayList<Avatar>();
		// 6 avatars per page
		cur = helper.query(
				tbAvatar,
				new String[]{clID, clURI, clURIRESIZE, clURIWIDGET, clURIWIDGETNONAME, clURIWIDGETNOBALLOON, clURIWIDGETFULL, clURILINE},
				null,
				null,
				null,
				null,
				null,
				page * AppConstant.PAGE_SIZE + ", " + AppConstant.PAGE_SIZE
		);

		if (cur.moveToNext()) {
			do {
				Avatar ava = new Avatar(cur.getInt(0), cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5), cur.getString(6),cur.getString(7));
				listAva.add(ava);
			} while (cur.moveToNext());
		}

		if(cur!=null && ! cur.isClosed()) cur.close();

		helper.close();
		return listAva;
	}

	/**
	 * Walks every avatar-contact link from ContactDB. For each link whose id equals one of the
	 * given contacts' ids, it adds that link's avatar via select and stops at the first matching
	 * contact, so each link is added at most once. Contact ids are parsed with Integer.parseInt,
	 * so a non-numeric id throws NumberFormatException. Both the links and the caller's contact
	 * list are cleared before returning, so listCon is empty afterwards.
	 */
	public List<Avatar> selectAll(ArrayList<Contact> listCon, Context con) {
		List<Avatar> listAva = new ArrayList<Avatar>();

		//lay danh sach id avatar + id contact
			ContactDB dbContact = new ContactDB(con);
			List<AvatarContact> listAvaCon = dbContact.selectAll();

		if(listAvaCon != null) {
			for(AvatarContact avaCon : listAvaCon) {
				for(Contact con2 : listCon) {
					if(avaCon.getId() == Integer.parseInt(con2.getId())) {
						Avatar ava = select(avaCon.getAvatarID());
						listAva.add(ava);
						break;
					}
				}
			}
		}

		if(listCon != null) listCon.clear();
		if(listAvaCon != null) listAvaCon.clear();

		return listAva;
	}

	/**
	 * Uses the avatar's position in selectAll()'s unordered result, so it agrees with
	 * selectAll(page) only while both queries return rows in the same order. If the id is absent,
	 * the loop ends with index equal to the list size, so the page returned is the one that would
	 * hold a row after the last.
	 */
	public int getPage(int avaID) {
		List<Avatar> listAva = selectAll();
		int index = 0;
		for(index = 0; index < listAva.size(); index++) {
			Avatar ava = listAva.get(index);
			if(ava.getId() == avaID) break;
		}

		// Example: with PAGE_SIZE 6, index 13 gives floor(13 / 6) = 2, which is the page that
		// selectAll(2) reads at offset 12.
		int page = (int)Math.floor((double)index / AppConstant.PAGE_SIZE);
		return page;
	}

}
