/*
 * Keeps TB_CONTACT, which pairs a contact ID (CT_ID) with an avatar ID (A_ID), and reads avatar
 * data for those pairs. All database access goes through DatabaseHelper, whose single static
 * connection is shared by every instance. Each public method calls helper.open() before its work
 * and helper.close() after it. open copies the bundled database from assets on first use and opens
 * the shared connection if needed, while close leaves that connection open. updateAvatar and
 * insert call select, selectID and delete before their own open, so each nested call runs its own
 * open/close pair.
 */
package jp.co.velbemex.android.stampfriends.au.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.au.entities.AvatarContact;

/**
 * 連絡先と、各連絡先に割り当てたアバターの対応関係を管理するクラスです。
 * @see AvatarContact
 *
 */
public class ContactDB {

	/**
	 * These names also appear literally in getAvatarPath's SQL string, so renaming a table or
	 * column means editing that string too.
	 */
	protected static final String tbCONTACT = "TB_CONTACT";
	protected static final String clCONTACTID = "CT_ID";
	protected static final String clAVAID = "A_ID";
	
	/**
	 * Each public method opens and closes this helper itself.
	 */
	DatabaseHelper helper;
	
	public ContactDB(Context context){
		helper = new DatabaseHelper(context);
	}
	/**
	 * idと一致する連絡先について、avatarのインスタンスと対応付けを行います。
	 * @param ac 連絡先(id)とアバター(avatarID)を格納したインスタンス
	 * @return アバターの割り当てが成功したかどうか、trueなら成功
	 */
	public boolean update(AvatarContact ac){
		helper.open();
		ContentValues cv = new ContentValues();
		cv.put(clAVAID, ac.getAvatarID());
		// Returns true only when at least one row's A_ID changed. A contact with no row gives
		// false and nothing is inserted; updateAvatar or insert create the row.
		boolean rs=  helper.update(tbCONTACT, cv, clCONTACTID+"=?", new String[]{String.valueOf(ac.getId())});
		helper.close();
		return rs;
	}
	/**
	 * 連絡先に対しての、アバターの紐付けを解除します。
	 * @param contactID 紐付け解除を行う連絡先のid
	 * @return 削除の可否、trueなら削除に成功
	 */
	public boolean delete(int contactID){
		helper.open();
		boolean rs = helper.delete(tbCONTACT, clCONTACTID+"=?", new String[]{String.valueOf(contactID)}, false);
		helper.close();
		return rs;
	}
	/**
	 * アバターの情報と、対応する連絡先の割り当てを一括で行います。
	 * 既存の連絡先側・アバター側の割り当ては削除してから登録します。
	 * @param ac 連絡先とアバターを表すインスタンス
	 * @return 挿入された行のID、失敗時は-1
	 */
	public int updateAvatar(AvatarContact ac){
		// The contact's own row is removed first, then the row of whichever contact holds this
		// avatar. For example, with rows (5,9) and (7,3), updateAvatar(contact 5, avatar 3)
		// removes (5,9), then (7,3), then inserts (5,3).
		AvatarContact temp = select(ac.getId());
		if (temp != null ) {
			delete(ac.getId());
		}
		int contactID = selectID(ac.getAvatarID());
		if(contactID != -1){
			delete(contactID);
		}
		
		helper.open();
		ContentValues cv = new ContentValues();
		cv.put(clCONTACTID, ac.getId());
		cv.put(clAVAID, ac.getAvatarID());
		// helper.insert narrows the long row ID to int. -1 means the insert failed.
		int rs = helper.insert(tbCONTACT, cv);
		helper.close();
		return rs;
	}
	/**
	 * 連絡先の情報をセットします。
	 * @param ac 連絡先の情報を格納したインスタンス
	 * @return 成功すれば割り当てられたIDを、失敗すればエラーコードを返します。
	 */
	public int insert(AvatarContact ac){
		int rs;
		// Clears any other contact holding this avatar first, as updateAvatar does, so one avatar
		// maps to at most one contact.
		int contactID = selectID(ac.getAvatarID());
		if(contactID != -1){
			delete(contactID);
		}
		// Only the avatar side is cleared above. Any existing row for this contact is left as it
		// is.
		helper.open();
		ContentValues cv = new ContentValues();
		cv.put(clAVAID, ac.getAvatarID());
		cv.put(clCONTACTID, ac.getId());
		rs = helper.insert(tbCONTACT, cv);
		helper.close();
		return rs;
	}
	/**
	 * 連絡先に対して割り当てたアバターの情報を取得します。
	 * @param id 情報を取得する連絡先のid
	 * @return 該当する連絡先-アバターペアを格納したインスタンス
	 */
	public AvatarContact select(int id){
		helper.open();
		AvatarContact result = null;
		Cursor cursor = helper.query(tbCONTACT,
				new String[]{
				clCONTACTID,
				clAVAID
				},
				clCONTACTID+" = "+ id, null, null, null, null, null);
		// Only the first matching row is read. The result is null when the contact has no row.
		if(cursor.moveToNext()){
			result = new AvatarContact(cursor.getInt(0), cursor.getInt(1));
		}
		if( cursor != null && !cursor.isClosed() ) {
			cursor.close();
		}
		helper.close();
		return result;
	}
	/**
	 * アプリケーション内の全ての連絡先-アバターペアをリスト形式で取得します。
	 * @return 全連絡先-アバターペアを格納したリスト
	 */
	public List<AvatarContact> selectAll(){
		helper.open();
		List<AvatarContact> result = new ArrayList<AvatarContact>();
		Cursor cursor = helper.query(tbCONTACT,
				new String[]{
				clCONTACTID,
				clAVAID
				},
				null, null, null, null, null, null);
		// The first moveToNext is checked before the do-while, so an empty table yields an empty
		// list.
		if(cursor.moveToNext()){
			do {
				result.add(new AvatarContact(cursor.getInt(0),cursor.getInt(1)));
			} while(cursor.moveToNext());
		}
		if( cursor != null && !cursor.isClosed() ) {
			cursor.close();
		}
		helper.close();
		return result;
	}

	/**
	 * avatarIDに対応する連絡先のIDを取得します。
	 * @param avatarid 連絡先のIDを取得するアバターのID
	 * @return 該当するIDを返します。該当が無い場合-1を返します。
	 */
	public int selectID(int avatarid){
		helper.open();
		int result = -1;
		Cursor cursor = helper.query(tbCONTACT,
				new String[]{
				clCONTACTID,
				clAVAID
				},
				clAVAID+" = "+ avatarid, null, null, null, null, null);
		if(cursor.moveToNext()){
			// Column 0 is CT_ID. If several contacts share the avatar, only the first row returned
			// counts.
			result = cursor.getInt(0);
		}
		if( cursor != null && !cursor.isClosed() ) {
			cursor.close();
		}
		helper.close();
		return result;
	}
	
	
	/**
	 * 連絡先のIDに対応したアバターの保存パスを取得します。
	 * @param contactID 連絡先のID
	 * @param flag 取得するアバターの種類（0～5、SELECTの列順）
	 * @return 該当するアバターのパス
	 */
	
	public String getAvatarPath(int contactID, int flag){
		String result = null;
		helper.open();
		
		String strSQL;
		strSQL = "SELECT "
			+ "A_IMGURI, "
			+ "A_IMGURI_RESIZE, "
			+ "A_IMGURI_WIDGET, "
			+ "A_IMGURI_WIDGET_NONAME, "
			+ "A_IMGURI_WIDGET_NOBALLOON,"
			+ "A_IMGURI_WIDGET_FULL "
			+ "FROM TB_CONTACT AS C, TB_AVATAR AS A "
			+ "WHERE A.A_ID = C.A_ID AND CT_ID = ?";
		
		Cursor cursor = helper.rawQuery(strSQL, new String[]{
				String.valueOf(contactID)
		});
		// flag is the column index in SELECT order; for example, flag 2 reads A_IMGURI_WIDGET. Any
		// flag outside 0–5, or a contact with no joined avatar row, leaves the result null.
		if(cursor.moveToNext()){
			switch(flag)
			{
			case 0: result = cursor.getString(0); break;
			case 1: result = cursor.getString(1); break;
			case 2: result = cursor.getString(2); break;
			case 3: result = cursor.getString(3); break;
			case 4: result = cursor.getString(4); break;
			case 5: result = cursor.getString(5); break;
			}
		}
		if( cursor != null && !cursor.isClosed() ) {
			cursor.close();
		}
		helper.close();
		return result;
	}

	/**
	 * avatarIDに対応するアバターに対して、ネームプレートが割り当てられているかどうかを調べます。
	 * @param avatarID 調査を行うアバターのID
	 * @return 該当するアバターにネームプレートが含まれればtrueとします
	 */
	public boolean isNameplate(int avatarID){
		boolean result = false;
		helper.open();
		String strSQL;
		strSQL = "select ap.p_id from tb_avatarpart as ap, tb_imagepart as ip, tb_category c "
			+ "where ap.p_id = ip.p_id and c.c_id = ip.c_id and it_id = 7 and a_id = ?";
		Cursor cursor = helper.rawQuery(strSQL, new String[]{String.valueOf(avatarID)});
		// Any returned row makes the result true. The p_id values themselves are never read.
		if(cursor.moveToNext()) { 
			result = true;
		}
		if( cursor != null && !cursor.isClosed() ) {
			cursor.close();
		}
		helper.close();
		return result;
	}

	

}
