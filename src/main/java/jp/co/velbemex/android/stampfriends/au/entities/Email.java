package jp.co.velbemex.android.stampfriends.au.entities;

/**
 * An email address of a contact with its type as the contacts provider stores it.
 */
public class Email {
	private String address;
	private String type;

	public Email(String address, String type) {
		this.address = address;
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

}
