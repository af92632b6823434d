package jp.co.velbemex.android.stampfriends.au.entities;

/**
 * A phone number of a contact with its type as the contacts provider stores it.
 */
public class Phone {
	private String number;
	private String type;

	public Phone(String number, String type) {
		this.number = number;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

}
