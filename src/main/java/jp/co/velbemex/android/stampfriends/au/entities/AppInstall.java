/*
 * Holds the apps the program can share to, kept in two static lists: messaging apps in LIST_MSG
 * and social apps in LIST_SNS. createEntities fills each list once, and finItemByPackageName
 * searches one list by package name. Each entry pairs a package name and an activity class name
 * from AppConstant with a menu item id and a priority. Every entry starts with isShow false and
 * notInstalled true. The lists are shared static state, so createEntities must run before a lookup
 * can return anything.
 */
package jp.co.velbemex.android.stampfriends.au.entities;

import java.util.ArrayList;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;

public class AppInstall {
	private String packageName;
	private String nameActivity;
	/**
	 * button holds a menu item id from R.id; priority is a plain number given per entry and is not
	 * used for ordering anywhere in this class.
	 */
	private int button, priority;
	private boolean isShow, notInstalled;
	/**
	 * LIST_MSG is searched when the group is "MSG" and LIST_SNS when it is "SNS"; both stay null
	 * until createEntities runs.
	 */
	public static ArrayList<AppInstall> LIST_MSG = null;
	public static ArrayList<AppInstall> LIST_SNS = null;

	public static void createEntities() {
		// A list is rebuilt only when it is null or empty, so a second call keeps the existing
		// entries and any flags changed on them since.
		if (LIST_MSG == null || LIST_MSG.size() < 1) {
			LIST_MSG = new ArrayList<AppInstall>();
			// Entries keep insertion order, not priority order: the messaging priorities go 1, 2,
			// 6, 4, 3 down the list.
			AppInstall.LIST_MSG.add(new AppInstall(AppConstant.PACKAGE_LINE,
					R.id.menu_action_line, 1, false, true,
					AppConstant.CLASS_ACTION_LINE));

			AppInstall.LIST_MSG.add(new AppInstall(
					AppConstant.PACKAGE_FB_MESSENGER,
					R.id.menu_action_facebook_messenger, 2, false, true,
					AppConstant.CLASS_ACTION_FB_MESSENGER));

			AppInstall.LIST_MSG.add(new AppInstall(
					AppConstant.PACKAGE_WE_CHAT, R.id.menu_action_we_chat, 6,
					false, true, AppConstant.CLASS_ACTION_WE_CHAT));

			AppInstall.LIST_MSG.add(new AppInstall(
					AppConstant.PACKAGE_WHATS_APP, R.id.menu_action_whats_app,
					4, false, true, AppConstant.CLASS_ACTION_WHATS_APP));

			AppInstall.LIST_MSG.add(new AppInstall(
					AppConstant.PACKAGE_KAKAOTALK, R.id.menu_action_kakao_talk,
					3, false, true, AppConstant.CLASS_ACTION_KAKAOTALK));
		}

		if (LIST_SNS == null || LIST_SNS.size() < 1) {
			LIST_SNS = new ArrayList<AppInstall>();
			AppInstall.LIST_SNS.add(new AppInstall(AppConstant.PACKAGE_FB,
					R.id.menu_action_faceBook, 3, false, true,
					AppConstant.CLASS_ACTION_FB));

			AppInstall.LIST_SNS.add(new AppInstall(
					AppConstant.PACKAGE_TWITTER, R.id.menu_action_twitter, 1,
					false, true, AppConstant.CLASS_ACTION_TWITTER));

			AppInstall.LIST_SNS.add(new AppInstall(
					AppConstant.PACKAGE_INSTAGRAM, R.id.menu_action_instagram,
					2, false, true, AppConstant.CLASS_ACTION_INSTAGRAM));
		}
	}

	public AppInstall() {

	}

	public AppInstall(String packageName, int button, int priority,
			boolean isShow, boolean notInstalled, String nameActivity) {
		this.packageName = packageName;
		this.button = button;
		this.priority = priority;
		this.isShow = isShow;
		this.notInstalled = notInstalled;
		this.nameActivity = nameActivity;
	}

	/**
	 * Returns the first entry in the chosen group whose package name equals the argument. Group
	 * names are matched exactly and case-sensitively, so "msg", an unknown group, a null list or
	 * no match all give null. A null _packageName never matches, and an exception during the scan
	 * is printed and also yields null.
	 */
	public static AppInstall finItemByPackageName(String _packageName,
			String group) {
		AppInstall appInstall = null;
		try {
			if ("MSG".equals(group) && LIST_MSG != null) {
				for (int i = 0; i < LIST_MSG.size(); i++) {
					if (LIST_MSG.get(i).getPackageName()
							.equals(_packageName)) {
						appInstall = LIST_MSG.get(i);
						break;
					}
				}
			}
			if ("SNS".equals(group) && LIST_SNS != null) {
				for (int i = 0; i < LIST_SNS.size(); i++) {
					if (LIST_SNS.get(i).getPackageName()
							.equals(_packageName)) {
						appInstall = LIST_SNS.get(i);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return appInstall;
	}

	public String getNameActivity() {
		return nameActivity;
	}

	public void setNameActivity(String nameActivity) {
		this.nameActivity = nameActivity;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getButton() {
		return button;
	}

	public void setButton(int button) {
		this.button = button;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isNotInstalled() {
		return notInstalled;
	}

	public void setNotInstalled(boolean notInstalled) {
		this.notInstalled = notInstalled;
	}

}
