package jp.co.velbemex.android.stampfriends.au.entities;

/**
 * One way to reach a contact from a widget: type 0 calls the number, 1 mails the address and
 * 2 texts the number.
 */
public class TypeContact {
	private int type;
	private String address;

	public TypeContact(int type, String address) {
		this.type = type;
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

}
