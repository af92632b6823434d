package jp.co.velbemex.android.stampfriends.au.entities;

/**
 * One row of TB_CONTACT: the avatar (A_ID) chosen for a phone contact, whose contact _ID is the id.
 */
public class AvatarContact {
	private int id;
	private int avatarID;

	public AvatarContact(int id, int avatarID) {
		this.id = id;
		this.avatarID = avatarID;
	}

	public int getId() {
		return id;
	}

	public int getAvatarID() {
		return avatarID;
	}

}
