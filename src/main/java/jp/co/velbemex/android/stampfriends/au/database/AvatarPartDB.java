/*
 * Records which image parts make up each avatar, as TB_AVATARPART rows that pair a part id with an
 * avatar id under their own AP_ID. Parts are added and edited one row at a time but deleted and
 * listed per avatar. selectTypeID resolves a part to the IT_ID of its category by joining
 * TB_IMAGEPART to TB_CATEGORY. Each method opens and closes the helper around its one statement.
 */
package jp.co.velbemex.android.stampfriends.au.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.au.entities.AvatarPart;

public class AvatarPartDB {

	protected static final String tbAVATARPART     = "TB_AVATARPART";
	protected static final String clAVAPARTID         = "AP_ID";
	protected static final String clPARTID             = "P_ID";
	protected static final String clAVAID             = "A_ID";

	DatabaseHelper helper;
	public AvatarPartDB(Context c) {
		helper = new DatabaseHelper(c);
	}

	/**
	 * Synchronized on this instance only, so two AvatarPartDB objects can still insert at the same
	 * time. Returns false when the helper reports -1.
	 */
	public synchronized boolean insert(AvatarPart ap) {
		this.helper.open();
		ContentValues cv = new ContentValues();
		cv.put(clPARTID, ap.getPartID());
		cv.put(clAVAID, ap.getAvatarID());
		int rs = this.helper.insert(tbAVATARPART, cv);

		this.helper.close();
		return rs != -1;
	}

	/**
	 * Matches by the row's own AP_ID, so both the part id and the avatar id of that one row can
	 * change.
	 */
	public boolean update(AvatarPart ap) {
		this.helper.open();
		ContentValues cv = new ContentValues();
		cv.put(clPARTID, ap.getPartID());
		cv.put(clAVAID, ap.getAvatarID());
		boolean rs = this.helper.update(tbAVATARPART, cv,
				clAVAPARTID + "=?",
				new String[] {String.valueOf(ap.getId())});
		this.helper.close();

		return rs;
	}

	/**
	 * Takes an avatar id, not an AP_ID, and removes all part rows of that avatar.
	 */
	public boolean delete(int avaID) {
		this.helper.open();
		boolean rs = this.helper.delete(tbAVATARPART, clAVAID + "=?", new String[] { String.valueOf(avaID) }, false);
		this.helper.close();

		return rs;
	}

	/**
	 * Columns map by index to AP_ID, P_ID and A_ID in that order, and an avatar with no parts
	 * yields an empty list.
	 */
	public List<AvatarPart> selectAll(int avaID) {
		this.helper.open();
		Cursor cur;
		List<AvatarPart> listAvaPart = new ArrayList<AvatarPart>();

		cur = this.helper.query(
				tbAVATARPART,
				new String[]{clAVAPARTID, clPARTID, clAVAID},
				clAVAID + " = " + avaID,
				null,
				null,
				null,
				null,
				null
		);

		if (cur.moveToNext()) {
			do {
				AvatarPart avaPart = new AvatarPart(cur.getInt(0), cur.getInt(1), cur.getInt(2));
				listAvaPart.add(avaPart);
			} while (cur.moveToNext());
		}
		if(cur!=null && ! cur.isClosed()) cur.close();

		this.helper.close();
		return listAvaPart;
	}

	/**
	 * If several rows match, the loop leaves the last one's type. A result of -1 means the part or
	 * its category was not found.
	 */
	public int selectTypeID(int partID){

		this.helper.open();

		Cursor cur;
		String strSQL = "SELECT IT_ID FROM TB_CATEGORY AS C, TB_IMAGEPART AS P WHERE C.C_ID = P.C_ID AND P_ID = ?";
		int typeID = -1;

		cur =  this.helper.rawQuery(strSQL, new String[]{String.valueOf(partID)});
		if(cur.moveToNext()) {
			do {
				typeID = cur.getInt(0);
			} while (cur.moveToNext());
		}

		if(cur!=null && ! cur.isClosed()) cur.close();

		this.helper.close();

		return typeID;
	}
}
