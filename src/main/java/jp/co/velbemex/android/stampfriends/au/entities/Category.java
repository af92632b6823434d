package jp.co.velbemex.android.stampfriends.au.entities;

/**
 * A part category of one image type (IT_ID), shown as one row of the editor's item list.
 */
public class Category {
	private int id;
	private String name;
	private int typeID;

	public Category(int id, String name, int typeID) {
		this.id = id;
		this.name = name;
		this.typeID = typeID;
	}

	/**
	 * Leaves id at 0. The editor uses it for its extra row, whose typeID 1992 marks a row without
	 * a title background.
	 */
	public Category(String name, int typeID) {
		this.name = name;
		this.typeID = typeID;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getTypeID() {
		return typeID;
	}

}
