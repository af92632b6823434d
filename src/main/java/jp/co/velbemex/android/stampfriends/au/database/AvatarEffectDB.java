/*
 * Keeps one set of display settings per avatar in TB_AVATAREFFECT. The settings are colour item
 * ids, colours, text, a background image path, and the callout's scale, rotation, x and y
 * translation, plus a flip value. Rows are keyed by the avatar id A_ID rather than by an id of
 * their own. Insert, update, delete and select all match on that avatar id, and each opens and
 * closes the helper around its single statement. Nothing here stops two rows for one avatar, and
 * selectByAvatarId reads only the first.
 */
package jp.co.velbemex.android.stampfriends.au.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;

public class AvatarEffectDB {

	protected static final String tbAVATAREFFECT     = "TB_AVATAREFFECT";
	/**
	 * Same column name as the avatar table's key, used here to tie each effect row to its avatar.
	 */
	protected static final String clAVAID             = "A_ID";
	protected static final String clAEBGRITEMID     = "AE_BGRITEMID";
	protected static final String clAETXTITEMID     = "AE_TXTITEMID";
	protected static final String clAEBGRCOLOR     = "AE_BGRCOLOR";
	protected static final String clAETXTCOLOR     = "AE_TXTCOLOR";
	protected static final String clAETEXT             = "AE_TEXT";
	protected static final String clAEIMGBGRURI    = "AE_BGRIMGURI";
	protected static final String clAESCALE           = "AE_SCALE";
	protected static final String clAEROTATE         = "AE_ROTATE";
	protected static final String clAETRANSLATEX   = "AE_TRANSLATEX";
	protected static final String clAETRANSLATEY   = "AE_TRANSLATEY";
	protected static final String clAEFLIP = "AE_FLIP";

	DatabaseHelper helper;
	public AvatarEffectDB(Context c) {
		helper = new DatabaseHelper(c);
	}

	/**
	 * Writes every field plus the avatar id, and returns false only when the helper's insert
	 * result is -1.
	 */
	public boolean insert(AvatarEffect aeff, int avaID) {
		helper.open();
		ContentValues cv = new ContentValues();
		cv.put(clAEBGRITEMID, aeff.getBgrColorItemId());
		cv.put(clAETXTITEMID, aeff.getTxtColorItemId());
		cv.put(clAEBGRCOLOR, aeff.getBgrColor());
		cv.put(clAETXTCOLOR, aeff.getTextColor());
		cv.put(clAETEXT, aeff.getText());
		cv.put(clAEIMGBGRURI, aeff.getImgBgrPath());
		cv.put(clAESCALE, aeff.getCalloutScale());
		cv.put(clAEROTATE, aeff.getCalloutRotate());
		cv.put(clAETRANSLATEX, aeff.getCalloutTranslateX());
		cv.put(clAETRANSLATEY, aeff.getCalloutTranslateY());
		cv.put(clAEFLIP, aeff.getFlipAvatar());
		cv.put(clAVAID, avaID);
		int rs = helper.insert(tbAVATAREFFECT, cv);
		helper.close();
		return rs!=-1;
	}

	/**
	 * Overwrites every column of the rows whose A_ID equals avaID, including A_ID itself with the
	 * same value. A null text or background path therefore clears the stored one.
	 */
	public boolean update(AvatarEffect eff, int avaID) {
		helper.open();
		ContentValues cv = new ContentValues();
		cv.put(clAEBGRITEMID, eff.getBgrColorItemId());
		cv.put(clAETXTITEMID, eff.getTxtColorItemId());
		cv.put(clAEBGRCOLOR, eff.getBgrColor());
		cv.put(clAETXTCOLOR, eff.getTextColor());
		cv.put(clAETEXT, eff.getText());
		cv.put(clAEIMGBGRURI, eff.getImgBgrPath());
		cv.put(clAESCALE, eff.getCalloutScale());
		cv.put(clAEROTATE, eff.getCalloutRotate());
		cv.put(clAETRANSLATEX, eff.getCalloutTranslateX());
		cv.put(clAETRANSLATEY, eff.getCalloutTranslateY());
		cv.put(clAEFLIP, eff.getFlipAvatar());
		cv.put(clAVAID, avaID);
		boolean rs = helper.update(tbAVATAREFFECT, cv,
				clAVAID + "=?",
				new String[] {String.valueOf(avaID)});
		helper.close();
		return rs;
	}

	/**
	 * Removes every effect row whose A_ID is avaID.
	 */
	public boolean delete(int avaID) {
		helper.open();
		boolean rs = helper.delete(tbAVATAREFFECT, clAVAID + "=?", new String[] { String.valueOf(avaID) }, false);
		helper.close();
			return rs;
	}


	/**
	 * Returns null when the avatar has no effect row.
	 */
	public AvatarEffect selectByAvatarId(int avaID){

		this.helper.open();

		Cursor cur;
		AvatarEffect aeff = null;

		cur = this.helper.query(tbAVATAREFFECT,
				new String[]{clAEBGRITEMID,  clAETXTITEMID, clAEBGRCOLOR, clAETXTCOLOR,
				clAETEXT, clAEIMGBGRURI, clAESCALE, clAEROTATE, clAETRANSLATEX,
				clAETRANSLATEY, clAEFLIP},
				clAVAID + " = " + avaID,
				null,
				null,
				null,
				null,
				null);

		if (cur.moveToNext()) {
			// The constructor takes the text third, so column 4 is passed before columns 2 and 3.
			// The indexes follow the projection order above, not the argument order, so both lists
			// must change together.
			aeff = new AvatarEffect(cur.getInt(0)	// clAEBGRITEMID
			   						, cur.getInt(1)	// clAETXTITEMID
			   						, cur.getString(4)	// clAETEXT
					, cur.getInt(2)	// clAEBGRCOLOR
					, cur.getInt(3)	// clAETXTCOLOR
					, cur.getString(5)	// clAEIMGBGRURI
					, cur.getFloat(6)	// clAESCALE
					, cur.getFloat(7)	// clAEROTATE
					, cur.getFloat(8)	// clAETRANSLATEX
					, cur.getFloat(9)	// clAETRANSLATEY
					, cur.getInt(10));	// clAEFLIP
		}

		if(cur!=null && ! cur.isClosed()) cur.close();

		this.helper.close();

		return aeff;
	}

}
