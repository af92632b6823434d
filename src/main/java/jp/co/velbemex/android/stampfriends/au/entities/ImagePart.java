/*
 * Describes one image part within a category. It holds an id, a category id, a thumbnail path, an
 * image path, a root string and an int partItem. The three constructors fill different subsets of
 * these fields, so which fields are left at 0 or null depends on the constructor used.
 */
package jp.co.velbemex.android.stampfriends.au.entities;

public class ImagePart implements Comparable<ImagePart> {
	private int id;
	private int categoryID;
	private String partThumbnail;
	private String partImage;
	private String root;
	private int partItem;

	/**
	 * This form leaves categoryID at 0 and partThumbnail null.
	 */
	public ImagePart(int id, String partImage, int partItem, String root) {
		this.id = id;
		this.partItem = partItem;
		this.partImage = partImage;
		this.root = root;
	}

	public ImagePart(int id, int categoryID, String partThumbnail,
			String partImage, int partItem, String root) {
		this.id = id;
		this.categoryID = categoryID;
		this.partThumbnail = partThumbnail;
		this.partImage = partImage;
		this.partItem = partItem;
		this.root = root;
	}

	/**
	 * This form leaves id at 0.
	 */
	public ImagePart(int categoryID, String partThumbnail, String partImage,
			int partItem, String root) {
		this.categoryID = categoryID;
		this.partThumbnail = partThumbnail;
		this.partImage = partImage;
		this.partItem = partItem;
		this.root = root;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public String getPartThumbnail() {
		return partThumbnail;
	}

	public void setPartThumbnail(String partThumbnail) {
		this.partThumbnail = partThumbnail;
	}

	public String getPartImage() {
		return partImage;
	}

	public void setPartImage(String partImage) {
		this.partImage = partImage;
	}

	public int getPartItem() {
		return partItem;
	}

	public void setPartItem(int partItem) {
		this.partItem = partItem;
	}

	/**
	 * Every pair compares equal, so a stable sort keeps parts in their current order.
	 */
	@Override
	public int compareTo(ImagePart another) {
		return 0;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

}
