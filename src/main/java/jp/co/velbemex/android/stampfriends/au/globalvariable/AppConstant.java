/*
 * Holds app-wide constants in one class: preference and extra keys, storage folder paths, download
 * addresses, mode and request codes, share-target package and activity names, and item file-name
 * lists. Many fields are static final. Several others are plain static fields that any code can
 * change, with the change seen by every reader in the process: MODE_SCREEN, COUNT_SAVE_AVATAR,
 * COUNT_BACK_HOME, PREF_IS_UPDATE_APP, the IS_CREATE_DATA_DEFAULT flags, the PACKAGE_ and
 * CLASS_ACTION_ strings, and the ARRAY_BASE_VALUE arrays.
 */
package jp.co.velbemex.android.stampfriends.au.globalvariable;

import android.annotation.SuppressLint;

import java.io.File;

/**
 * The lint suppression covers the hard-coded ROOT path below.
 */
@SuppressLint("SdCardPath")
public class AppConstant {
	 /* Create ads
	 */
	 public static final String METAPS_APPLICATION_ID = "METAPS_APPLICATION_ID_PLACEHOLDER";
	 public static final String METAPS_USER_ID = "METAPS_USER_ID_PLACEHOLDER";
	 public static final String METAPS_SCENARIO = "METAPS_SCENARIO_PLACEHOLDER";
	 /**
	  * Ad settings. As static final primitives and Strings, they are inlined as compile-time
	  * constants into any code that reads them, so changing a value needs that code to be rebuilt.
	  */
	 public static final int METAPS_SDK_MODE = 0;
	 
	public static final boolean MOVIE_AD_IS_TEST = false;


	public static final String APPLICATION_ID = "jp.co.velbemex.android.stampfriends";
	/**
	 * These hold the same strings as PACKAGE_LINE and CLASS_ACTION_LINE further down, but these
	 * two are final.
	 */
	public static final String LINE_APP_PACKAGE_NAME = "jp.naver.line.android";
	public static final String LINE_APP_CHAT_ACTIVITY_CLASS_NAME = "jp.naver.line.android.activity.selectchat.SelectChatActivity";
	public static final String DEFAUL_MESSAGE = "Defaul Message";
	public static final String SENTENCE_TOP = "sentence top";
	public static final String ALREADY_READ = "already read";
	/**
	 * ApplicationData reads SETTING_NAMEPLATE as a SharedPreferences key, so renaming such a key
	 * strands any value already saved under the old name.
	 */
	public static final String SETTING_NAMEPLATE = "setting_nameplate";
	public static final String SETTING_CALLOUT = "setting_callout";
	public static final String FIRST_TIME_USE_APP = "use_app";
	public static final String PREF_MODE_SCREEN = "prefModeScreen";
	public static final String NAME_UNLOCK_FOLDER = "name_of_unlock_folder";
	public static final String NAME_NO_LOAD_HEADER = "name_of_unlock_folder_no_header";
	public static final String NUMBER_FOLDER = "Number_of_Folder";
	public static final String NUMBER_DOWNLOAD = "number";
	public static final String UPDATE_DATE_NO_LOAD_HEADER = "updated_date_no_header";
	public static final String UPDATE_DATE = "updated_date";
	/**
	 * ROOT plus a folder constant gives a full path. Each FOLDER constant starts with
	 * File.separator ("/" on Android), so ROOT + FOLDERIMAGE joins with exactly one slash. Folder
	 * names beginning with a dot are treated as hidden on Unix-like file systems.
	 */
	public static final String ROOT = "/mnt/sdcard";
	public static final String FOLDER = File.separator + "VELBEMEX";
	public static final String FOLDERCHILD = File.separator + "VELBEMEX/StampFriends";
	public static final String FOLDERIMAGE = File.separator + "VELBEMEX/StampFriends/Stamp";
	/**
	 * FOLDER_ROTTERY has no leading separator, so one must be added when it is appended to a path.
	 */
	public static final String FOLDER_ROTTERY = "rottery";
	public static final String FOLDER_ITEM_UPDATE = File.separator + "VELBEMEX/StampFriends/.itemUpdate";
	public static final String FOLDERWIDGET = File.separator + "VELBEMEX/StampFriends/.widget";
	public static final String FOLDERTHUM = File.separator + "VELBEMEX/StampFriends/.thumnails";
	public static final String FOLDERSHARELINE = File.separator + "VELBEMEX/StampFriends/.sharelines";
	public static final String FOLDERFONT = File.separator + "VELBEMEX/StampFriends/Fonts";
	public static final String WIDGET_ID = "widget id";
	public static final String WIDGET_TYPE = "widget type";
	public static final String CONTACT_ID = "contact id";
	public static final String TOP_MESSAGE = "top_message";
	public static final String CURENT_POINT_NUMBER = "current_point_number";
	public static final int MAX_ITEM = 6;
	public static final int BUY_ITEM = 10;
	public static final int CALL_CONTACT =11;
	/**
	 * The DIALOG_MODE_ values 0 to 2 and the EGG_ values 1 to 3 are distinct within each group, so
	 * a single int selects exactly one mode.
	 */
	public static final int DIALOG_MODE_ROTTERY = 0;
	public static final int DIALOG_MODE_POINT = 1;
	public static final int DIALOG_MODE_ITEM = 2;
	/**
	 * Thumbnails are square: 77 wide by 77 high.
	 */
	public static final int IMG_THUMBNAIL_WITH = 77;
	public static final int IMG_THUMBNAIL_HEIGHT = 77;
	public static final int EGG_1_MODE_ROTTERY = 1;
	public static final int EGG_2_MODE_ROTTERY = 2;
	public static final int EGG_3_MODE_ROTTERY = 3;
	public static final String URL_RATE = "https://play.google.com/store/apps/details?id=jp.co.velbemex.android.stampfriends";
	public static final String DAIRY_STAMPS_IS_AVAILABLE = "dairy_stamps_is_available";
	public static final String DO_NOT_SHOW_DAIRY_STAMPS_TUTORIAL = "do_not_show_dairy_stamps_tutotial";
	public static final String SHOW_DAIRY_STAMPS_TUTORIAL = "show_dairy_stamps_tutotial";
	public static final String DIALOG_FROM_TUTORIAL = "dialog_from_tutorial";

	/**
	 * All download addresses share one host and path prefix. The item-part archive comes as a base
	 * file plus three parts, and each one lines up by suffix with a PREF_IS_UPDATE_DATA_DEFAULT
	 * key and an IS_CREATE_DATA_DEFAULT flag.
	 */
	public static final String URL_JSON_ROTTERY = "http://cdn.appvendor.example/data/pocketfriends_au/lottery_header.json";
	public static final String URL_ITEM_PART = "http://cdn.appvendor.example/data/pocketfriends_au/default_item/item_parts.zip";
	public static final String URL_ITEM_PART_PT1 = "http://cdn.appvendor.example/data/pocketfriends_au/default_item/item_parts_pt1.zip";
	public static final String URL_ITEM_PART_PT2 = "http://cdn.appvendor.example/data/pocketfriends_au/default_item/item_parts_pt2.zip";
	public static final String URL_ITEM_PART_PT3 = "http://cdn.appvendor.example/data/pocketfriends_au/default_item/item_parts_pt3.zip";

	public static final String URL_FONTS = "http://cdn.appvendor.example/data/pocketfriends_au/pocketfriends_au/fonts/fonts.zip";
	public static final String ROTTERY_LINK = "http://cdn.appvendor.example/data/pocketfriends_au/rottery_item";
	/**
	 * PART_ITEM and THUMB_ITEM start with a slash, so they can be appended directly to a base
	 * folder or to an address such as ROTTERY_LINK, which has no trailing slash.
	 */
	public static final String PART_ITEM = "/item_parts";
	public static final String THUMB_ITEM = "/item_thumbnail";
	public static final int IMAGE_QUANTITY = 100;
	public static final String AVARTAR_ID = "avatarId";
	
	
	/**
	 * Here final fixes only the array reference; its four elements can still be reassigned at run
	 * time.
	 */
	public static final int PART_COMMON[] = new int[] {4,7,13,14};
	public static final String PREF_IS_UPDATE_DATA_DEFAULT = "prefIsUpdateDataDefault";
	public static final String PREF_IS_UPDATE_DATA_DEFAULT_PT1 = "prefIsUpdateDataDefaultPt1";
	public static final String PREF_IS_UPDATE_DATA_DEFAULT_PT2 = "prefIsUpdateDataDefaultPt2";
	public static final String PREF_IS_UPDATE_DATA_DEFAULT_PT3 = "prefIsUpdateDataDefaultPt3";
	
	public static String PREF_IS_UPDATE_APP = "preeIsUpdateApp";
	public static final String URI_ELENOTE_APP = "jp.co.velbemex.android.elenote";
	/**
	 * The string ends at the id query parameter, so appending a package name such as
	 * URI_ELENOTE_APP gives that app's store page address.
	 */
	public static final String URL_DOWNLOAD_ELENOTE_APP = "https://play.google.com/store/apps/details?id=";
	public static final String APP_ID = "AD_APP_ID_PLACEHOLDER";
	public static final String SLOT_ID_IN_FEED = "AD_SLOT_ID_PLACEHOLDER";
	public static final String IS_SHOW_POINT_EFFECT_GIF = "is_show_point_effect_gif";
	
	/**
	 * Eight action identifiers; they differ only in the trailing number of the action_type_
	 * string.
	 */
	public static final String ACTION_NEW_VERSION_STATRUP = "action_type_1";
	public static final String ACTION_STATRUP = "action_type_2";
	public static final String ACTION_SAVE_STAMP = "action_type_3";
	public static final String ACTION_POST_STAMP = "action_type_4";
	public static final String ACTION_REVIEW_APP = "action_type_5";
	public static final String ACTION_SHARE_APP_URL = "action_type_6";
	public static final String ACTION_CLICK_RECOMMEND_BUTTON = "action_type_7";
	public static final String ACTION_GET_POINT_FROM_METAPS= "action_type_8";
	
	
	public static final String IS_NO_LOAD_ADS = "no load ads";
	/**
	 * File-name suffixes that are appended after a base name; each one ends in .png.
	 */
	public static final String LINE_SHARE_IMAGE_END_OF_FILE_NAME = "_Line.png";
	public static final String SCHEDULE_SHARE_IMAGE_END_OF_FILE_NAME = "_ScheduleSt.png";
	public static final String IS_EDIT_AVATAR = "is_edit_avatar";
	public static final String CHECK_LOAD_HEADER = "check load header";
	public static final String LASTEST_VERSION = "lastest_version";
	public static final String LASTEST_VERSION_CODE = "lastest_version_code";
	public static int MODE_SCREEN = 0;
	public static final int PAGE_SIZE = 6;
	public static final int TEXT_SIZE = 14;
	
	/**
	 * Each of the three markers is wrapped in underscores, so a substring search on a file name
	 * matches only a whole marker segment.
	 */
	public static final String[] TYPE_PART = new String[]{"_kira_","_comi_","_toon_"};
	/**
	 * Share targets: each PACKAGE_ entry pairs with the CLASS_ACTION_ entry that has the same
	 * suffix. Together, a package name and a class name identify one activity for an explicit
	 * Intent.
	 */
	public static String PACKAGE_LINE = "jp.naver.line.android"; 
	public static String PACKAGE_FB_MESSENGER = "com.facebook.orca"; 
	public static String PACKAGE_WE_CHAT = "com.tencent.mm";
	public static String PACKAGE_WHATS_APP = "com.whatsapp";
	public static String PACKAGE_KAKAOTALK = "com.kakao.talk";
	public static String PACKAGE_FB = "com.facebook.katana";
	public static String PACKAGE_TWITTER = "com.twitter.android";
	public static String PACKAGE_INSTAGRAM = "com.instagram.android";

	// DEFINE ACTION OPEN ACTIVITY
	public static String CLASS_ACTION_LINE = "jp.naver.line.android.activity.selectchat.SelectChatActivity"; 
	public static String CLASS_ACTION_FB_MESSENGER= "com.facebook.messenger.intents.ShareIntentHandler"; 
	public static String CLASS_ACTION_WE_CHAT= "com.tencent.mm.ui.tools.ShareImgUI";
	public static String CLASS_ACTION_WHATS_APP ="com.whatsapp.ContactPicker";
	public static String CLASS_ACTION_KAKAOTALK ="com.kakao.talk.activity.SplashActivity";
	public static String CLASS_ACTION_FB = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"; 
	public static String CLASS_ACTION_TWITTER = "com.twitter.android.composer.ComposerActivity";
	public static String CLASS_ACTION_INSTAGRAM = "com.instagram.android.activity.ShareHandlerActivity";
	public static int COUNT_SAVE_AVATAR = 0;
	public static final String MY_PREF_WEB = "myPrefWeb";
	
	/**
	 * These flags start false in every new process, so whatever they record lasts only as long as
	 * the process does.
	 */
	public static boolean IS_CREATE_DATA_DEFAULT = false;
	public static boolean IS_CREATE_DATA_DEFAULT_PT1 = false;
	public static boolean IS_CREATE_DATA_DEFAULT_PT2 = false;
	public static boolean IS_CREATE_DATA_DEFAULT_PT3 = false;
	/*
	 * Permission condition define
	 * */
	public static final int PERMISSION_STORAGE = 101;
	/**
	 * Together with PERMISSION_STORAGE, these give three distinct values from 101 to 103, so a
	 * result carrying one of them can be traced back to the request that used it.
	 */
	public static final int PERMISSION_CONTACTS = 102;
	public static final int PERMISSION_STORAGE_2 = 103;
	
	/**
	 * Define base item for version default
	 */
	public static String ARRAY_BASE_VALUE_DEFAULT[] = new String[] {
			"item_base_co_01.png",
			"item_base_co_02.png",
			"item_base_co_03.png",
			"item_base_co_06.png",
			"item_base_co_08.png",
			"item_base_n_02.png",
			"item_base_n_03.png",
			"item_base_n_04.png",
			"item_base_n_05.png",
			"item_base_n_06.png",
			"item_base_n_07.png",
			"item_base_n_08.png" };

	/**
	 * Define base item for version PT1
	 */
	public static String ARRAY_BASE_VALUE_PT1[] = new String[] {
			"item_base_cu_01.png",
			"item_base_cu_02.png",
			"item_base_cu_03.png",
			"item_base_cu_04.png",
			"item_base_cu_05.png",
			"item_base_cu_06.png",
			"item_base_cu_07.png",
			"item_base_cu_08.png" };
	
	/**
	 * Define base item for version PT2
	 */
	public static String ARRAY_BASE_VALUE_PT2[] = new String[] {
			"item_base_co_04.png",
			"item_base_co_05.png",
			"item_base_co_07.png" };
	
	/**
	 * The three base-item arrays above list 12, 8 and 3 file names. Like this counter, they are
	 * non-final and go back to these initial values whenever the process starts.
	 */
	public static int COUNT_BACK_HOME = 0;
}
