/*
 * Describes one image category, with an id, a name, a purchase state stored as an int, an order
 * id, a purchase id and a mode.
 */
package jp.co.velbemex.android.stampfriends.au.entities;

public class ImageType implements Comparable<ImageType> {
	private int id;
	private String name;
	private int isPurchase;
	private int orderID;
	private int purchaseId;
	/**
	 * Mode has no accessor in this class. The five-argument constructor sets it to -1 and the
	 * other constructors leave it 0.
	 */
	private int mode;

	public ImageType(int id, String name, int isPurchase, int orderID,
			int purchaseId) {
		this.id = id;
		this.name = name;
		this.isPurchase = isPurchase;
		this.orderID = orderID;
		this.mode = -1;
		this.purchaseId = purchaseId;
	}

	/**
	 * id, orderID and purchaseId stay 0 with this constructor.
	 */
	public ImageType(String name, int isPurchase) {
		this.name = name;
		this.isPurchase = isPurchase;
	}

	public ImageType(int id, String name, int isPurchase) {
		this.id = id;
		this.name = name;
		this.isPurchase = isPurchase;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Any non-zero stored value reads as true, e.g. 2 gives true, while the setter only ever
	 * stores 1 or 0.
	 */
	public boolean getIsPurchase() {
		return this.isPurchase == 0 ? false : true;
	}

	public void setIsPurchase(boolean isPurchase) {
		this.isPurchase = isPurchase ? 1 : 0;
	}

	/**
	 * Always returns 0, so sorting never reorders image types.
	 */
	@Override
	public int compareTo(ImageType another) {

		return 0;
	}

	public int getPurchaseId() {
		return purchaseId;
	}

	public void setPurchaseId(int purchaseId) {
		this.purchaseId = purchaseId;
	}

	public int getOrderID() {
		return orderID;
	}

	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}

}
