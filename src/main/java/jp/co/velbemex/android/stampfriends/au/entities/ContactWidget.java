/*
 * Describes one home-screen widget tied to a contact. It holds a row id, the widget id, the
 * contact id, name-plate text, a photo bitmap and the PendingIntent to fire. An action type
 * selects between TYPE_PHONE and TYPE_EMAIL, and a size type defaults to 0.
 */
package jp.co.velbemex.android.stampfriends.au.entities;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class ContactWidget {
	private int _id;
	private String namePlate;
	private int widgetID;
	private int contactID;
	private Bitmap widgetPhoto;
	private PendingIntent mPendingIntent;
	/**
	 * 0 is the default action, so a widget built with the no-argument constructor reads as phone.
	 */
	public static final int TYPE_PHONE = 0;
	/**
	 * 2, the action type the widgets read as mail.
	 */
	public static final int TYPE_EMAIL = 2;
	/**
	 * This is a per-instance field despite its constant-style name. Neither the constructor nor
	 * the setter checks it, so any int is stored, not only 0 or 2.
	 */
	private int TYPE_ACTION = TYPE_PHONE;
	/**
	 * The constructor does not take a size, so it stays 0 until setTYPE_SIZE is called.
	 */
	private int TYPE_SIZE = 0;

	public ContactWidget() {

	}

	public ContactWidget(int _id, String namePlate, int widgetID,
			int contactID, Bitmap widgetPhoto, PendingIntent mIntent,
			int TYPE_ACTION) {
		this._id = _id;
		this.namePlate = namePlate;
		this.widgetID = widgetID;
		this.contactID = contactID;
		this.widgetPhoto = widgetPhoto;
		this.mPendingIntent = mIntent;
		this.TYPE_ACTION = TYPE_ACTION;
	}

	public int getTYPE_SIZE() {
		return TYPE_SIZE;
	}

	public void setTYPE_SIZE(int TYPE_SIZE) {
		this.TYPE_SIZE = TYPE_SIZE;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getNamePlate() {
		return namePlate;
	}

	public void setNamePlate(String namePlate) {
		this.namePlate = namePlate;
	}

	public int getWidgetID() {
		return widgetID;
	}

	public void setWidgetID(int widgetID) {
		this.widgetID = widgetID;
	}

	public int getContactID() {
		return contactID;
	}

	public void setContactID(int contactID) {
		this.contactID = contactID;
	}

	public Bitmap getWidgetPhoto() {
		return widgetPhoto;
	}

	public void setWidgetPhoto(Bitmap widgetPhoto) {
		this.widgetPhoto = widgetPhoto;
	}

	public PendingIntent getPendingIntent() {
		return mPendingIntent;
	}

	public void setPendingIntent(PendingIntent mIntent) {
		this.mPendingIntent = mIntent;
	}

	public int getTYPE_ACTION() {
		return TYPE_ACTION;
	}

	public void setTYPE_ACTION(int TYPE_ACTION) {
		this.TYPE_ACTION = TYPE_ACTION;
	}

	/**
	 * These static accessors return the same values as reading TYPE_PHONE and TYPE_EMAIL directly.
	 */
	public static int getTypePhone() {
		return TYPE_PHONE;
	}

	public static int getTypeEmail() {
		return TYPE_EMAIL;
	}

}
