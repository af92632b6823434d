/*
 * Plain holder that ties an int id and an int type to an ImageView; every field has a getter and a
 * setter, and nothing is checked or copied.
 */
package jp.co.velbemex.android.stampfriends.au.entities;

import android.widget.ImageView;

public class MapItem {
	private int type;
	private int id;
	private ImageView imgView;

	/**
	 * Arguments come id first and type second, which is the reverse of the field order.
	 */
	public MapItem(int id, int type, ImageView imgView) {
		this.type = type;
		this.id = id;
		this.imgView = imgView;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ImageView getImgView() {
		return imgView;
	}

	public void setImgView(ImageView imgView) {
		this.imgView = imgView;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
