/*
 * Describes the look applied to an avatar. It holds balloon text with its text and background
 * colours, an optional background image path, a callout transform (scale, rotation, x and y
 * translation) and an integer flip value. The colour item ids sit alongside the colour values
 * themselves. Three constructors give defaults, a copy of another effect, or every field set
 * explicitly.
 */
package jp.co.velbemex.android.stampfriends.au.entities;

import android.graphics.Color;

public class AvatarEffect {
	/**
	 * The default constructor sets both item ids to -1; the other constructors store whatever they
	 * are given.
	 */
	private int bgrColorItemId;
	private int txtColorItemId;
	private String text;
	/**
	 * Colours are packed ARGB ints, the same form as the android.graphics.Color constants used as
	 * defaults.
	 */
	private int bgrColor;
	private int textColor;
	private String imgBgrPath;
	private float calloutScale;
	private float calloutRotate;
	private float calloutTranslateX;
	private float calloutTranslateY;
	/**
	 * Only 0 is ever set by this class; the full constructor and setFlipAvatar accept any int.
	 */
	private int flipAvatar;

	/**
	 * Defaults are white background, black text, no text and no image path. The callout gets scale
	 * 1.0 and zero rotation and offsets, values that leave a shape unchanged if applied as a
	 * transform.
	 */
	public AvatarEffect() {
		this.bgrColorItemId = -1;
		this.txtColorItemId = -1;
		this.text = null;
		this.bgrColor = Color.WHITE;
		this.textColor = Color.BLACK;
		this.imgBgrPath = null;
		this.calloutScale =  1.0f;
		this.calloutRotate =  0.0f;
		this.calloutTranslateX = 0.0f;
		this.calloutTranslateY = 0.0f;
		this.flipAvatar = 0;
	}
	
	/**
	 * Copies every field through the getters, so later changes to the copy's fields do not reach
	 * the source. Strings are shared, which is harmless because String is immutable. A null
	 * argument throws NullPointerException.
	 */
	public AvatarEffect(AvatarEffect effectPart) {
		this.bgrColorItemId = effectPart.getBgrColorItemId();
		this.txtColorItemId = effectPart.getTxtColorItemId();
		this.text = effectPart.getText();
		this.bgrColor = effectPart.getBgrColor();
		this.textColor = effectPart.getTextColor();
		this.imgBgrPath = effectPart.getImgBgrPath();
		this.calloutScale = effectPart.getCalloutScale();
		this.calloutRotate = effectPart.getCalloutRotate();
		this.calloutTranslateX = effectPart.getCalloutTranslateX();
		this.calloutTranslateY = effectPart.getCalloutTranslateY();
		this.flipAvatar = effectPart.getFlipAvatar();
	}

	/**
	 * Arguments follow field order; nothing is range-checked, so a scale of 0 or a negative item
	 * id is stored as given.
	 */
	public AvatarEffect(int bgrColorItemId, int txtColorItemId, String text,
			int bgrColor, int textColor, String imgBgrPath, float calloutScale,
			float calloutRotate, float calloutTranslateX,
			float calloutTranslateY, int flipAvatar) {
		this.bgrColorItemId = bgrColorItemId;
		this.txtColorItemId = txtColorItemId;
		this.text = text;
		this.bgrColor = bgrColor;
		this.textColor = textColor;
		this.imgBgrPath = imgBgrPath;
		this.calloutScale = calloutScale;
		this.calloutRotate = calloutRotate;
		this.calloutTranslateX = calloutTranslateX;
		this.calloutTranslateY = calloutTranslateY;
		this.flipAvatar = flipAvatar;
	}

	public int getBgrColorItemId() {
		return bgrColorItemId;
	}

	public int getTxtColorItemId() {
		return txtColorItemId;
	}

	public String getText() {
		return text;
	}

	public int getBgrColor() {
		return bgrColor;
	}

	public void setBgrColorItemId(int bgrColorItemId) {
		this.bgrColorItemId = bgrColorItemId;
	}

	public void setTxtColorItemId(int txtColorItemId) {
		this.txtColorItemId = txtColorItemId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setBgrColor(int bgrColor) {
		this.bgrColor = bgrColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public String getImgBgrPath() {
		return imgBgrPath;
	}

	public void setImgBgrPath(String imgBgrPath) {
		this.imgBgrPath = imgBgrPath;
	}

	public float getCalloutScale() {
		return calloutScale;
	}

	public float getCalloutRotate() {
		return calloutRotate;
	}

	public float getCalloutTranslateX() {
		return calloutTranslateX;
	}

	public float getCalloutTranslateY() {
		return calloutTranslateY;
	}

	public void setCalloutScale(float calloutScale) {
		this.calloutScale = calloutScale;
	}

	public void setCalloutRotate(float calloutRotate) {
		this.calloutRotate = calloutRotate;
	}

	public void setCalloutTranslateX(float calloutTranslateX) {
		this.calloutTranslateX = calloutTranslateX;
	}

	public void setCalloutTranslateY(float calloutTranslateY) {
		this.calloutTranslateY = calloutTranslateY;
	}

	public int getFlipAvatar() {
		return flipAvatar;
	}

	public void setFlipAvatar(int flipAvatar) {
		this.flipAvatar = flipAvatar;
	}

}
