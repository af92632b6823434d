package jp.co.velbemex.android.stampfriends.au.entities;

/**
 * One row of TB_AVATARPART: a part (P_ID) used by an avatar (A_ID). Rows of avatar -1 hold the
 * unsaved edit.
 */
public class AvatarPart {
	private int id;
	private int partID;
	private int avatarID;

	public AvatarPart(int id, int partID, int avatarID) {
		this.id = id;
		this.partID = partID;
		this.avatarID = avatarID;
	}

	/**
	 * Leaves id at 0; the row id comes from the insert.
	 */
	public AvatarPart(int partID, int avatarID) {
		this.partID = partID;
		this.avatarID = avatarID;
	}

	public int getId() {
		return id;
	}

	public int getPartID() {
		return partID;
	}

	public int getAvatarID() {
		return avatarID;
	}

}
