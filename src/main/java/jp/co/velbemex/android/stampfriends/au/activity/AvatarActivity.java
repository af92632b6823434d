/*
 * Builds and runs the avatar editing screen. onCreate copies the launch extras into fields and the
 * shared GlobalVariable, creates the part and effect database helpers, and calls load. After a 300
 * ms delay, load runs init, loadMenu, initData and loadList in that order. init binds the views
 * and listeners, links the balloon text box to the callout, prepares the effect animation and, in
 * reward mode, picks the part type. Layout is sized after init and again 300 ms after every focus
 * gain; in landscape the avatar frame becomes a square and the colour slider takes the width that
 * remains.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarEffectDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarPartDB;
import jp.co.velbemex.android.stampfriends.au.database.CategoryDB;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.entities.AppInstall;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarPart;
import jp.co.velbemex.android.stampfriends.au.entities.Category;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.entities.ImageType;
import jp.co.velbemex.android.stampfriends.au.entities.MapItem;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.interfaces.CreateStamDefault;
import jp.co.velbemex.android.stampfriends.au.interfaces.EmotionDialog;
import jp.co.velbemex.android.stampfriends.au.util.DateUtil;
import jp.co.velbemex.android.stampfriends.au.util.DownloadFileAndUnzipTask;
import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.PermissionUtil;
import jp.co.velbemex.android.stampfriends.au.util.SampleAvatarsAsyncTask;
import jp.co.velbemex.android.stampfriends.au.util.StampPreference;
import jp.co.velbemex.android.stampfriends.au.util.Tools;
import jp.co.velbemex.android.stampfriends.au.util.TypeStatic;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.au.view.CalloutView;
import jp.co.velbemex.android.stampfriends.au.view.ExpandableListView;
import jp.co.velbemex.android.stampfriends.au.view.SliderColorView;
import jp.co.velbemex.android.stampfriends.au.view.VerticalScrollView;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

// Screen that edits an avatar.
/**
 * Screen for composing an avatar; it listens to view clicks and to colour changes from
 * SliderColorView.
 *
 * Receives its own button clicks and colour changes from SliderColorView; the colour listener is
 * attached only while the background slider is shown.
 *
 * The activity itself is the click listener and the slider color-change listener, so buttons and
 * the SliderColorView report straight to it.
 *
 * Implements both View.OnClickListener and SliderColorView.OnColorChangeListener, so the activity
 * can be registered directly on plain views and on color sliders.
 */
@SuppressWarnings("deprecation")
public class AvatarActivity extends ActionBarActivity implements
		View.OnClickListener, SliderColorView.OnColorChangeListener {

	private static final String ROOT_BLACK_POSE = "item/item_parts/parts_black";
	private static final String ROOT_WHITE_POSE = "item/item_parts/parts_white";
	/**
	 * Log tag taken from the class's simple name, so it follows the class if it is renamed.
	 *
	 * Log tag, built from the class's simple name.
	 */
	private static final String TAG = AvatarActivity.class.getSimpleName();

	/**
	 * These mode, emotion and background values are public static but not final, so other code can
	 * reassign them. The per-instance fields further down copy their starting values from them.
	 *
	 * Values for editMode; a reward part loaded while typeID is 12 and the mode is normal switches
	 * editMode to MODE_COMIC.
	 *
	 * MODE_NORMAL and MODE_COMIC are the two values of editMode, and BGR_COLOR is the bgrMode
	 * value that share checks. These are public static but not final, so any code can reassign
	 * them.
	 *
	 * These mode, emotion and background constants are public static but not final, so they are
	 * compared by value with ==.
	 */
	public static int MODE_NORMAL = 0;
	public static int MODE_COMIC = 1;
	/**
	 * Emotion codes shared by avatarEmotion and editEmotion; NO_EMOTION means the current part
	 * type has no emotion variants.
	 */
	public static int NO_EMOTION = 0;
	public static int EMOTION_NORMAL = 1;
	public static int EMOTION_GOOD = 2;
	public static int EMOTION_BAD = 3;
	/**
	 * Values for bgrMode; setAvatar picks BGR_IMAGE when pathImageBgr is set and BGR_COLOR
	 * otherwise.
	 */
	public static int BGR_COLOR = 0;
	/**
	 * Value stored in bgrMode once a picked gallery image becomes the avatar background.
	 */
	public static int BGR_IMAGE = 1;

	/**
	 * Eight colour resource ids; textColors below holds ten.
	 *
	 * Eight background swatches. Swatch i gets the item id formed by the digits "15" followed by
	 * i, so index 3 gives 153. The ids keep that three-digit form only while the array has at most
	 * ten entries; an eleventh entry would give 1510.
	 */
	private static int[] colors = { R.color.color1, R.color.color2,
			R.color.color3, R.color.color4, R.color.color5, R.color.color6,
			R.color.color7, R.color.color8 };
	/**
	 * Ten text color swatches with ids "14" followed by the index, from 140 to 149. An eleventh
	 * entry would break the pattern with 1410.
	 */
	private static int[] textColors = { R.color.text1, R.color.text2,
			R.color.text3, R.color.text4, R.color.text5, R.color.text6,
			R.color.text7, R.color.text8, R.color.text9, R.color.text10 };

	/**
	 * Holds the most recently created instance; onCreate sets it and nothing in this class clears
	 * it.
	 */
	public static AvatarActivity activity = null;

	private CategoryDB db;
	/**
	 * Reads AvatarPart rows per avatar id and resolves each part id to the type id used in map
	 * keys.
	 */
	private AvatarPartDB avatarPartDB;

	//Button and color slider
	private Button btnMode;
	private Button btnBuyitem;
	private ExpandableListView listItem;
	private LinearLayout llMenu;
	private HorizontalScrollView menuScroll;
	private VerticalScrollView itemScrollview;
	private Button btnBgr;
	private Button btnFlip;
	private Button btnEmotion;
	private Button btnScrollDown;
	private RelativeLayout rlColor;
	private RelativeLayout rlImage;
	private LinearLayout llModeBackground;
	private SliderColorView sliderColorView;

	//ImageView
	/**
	 * Shows the selected background color; setItemColor clears it to transparent (0) when the
	 * color is deselected or is item 150.
	 */
	private ImageView imgBgrColor;
	/**
	 * imgColorCur and imgImageCur swap between btn_bgr_cur and btn_bgr backgrounds to mark the
	 * current background mode; imgAvarBgr shows the background itself.
	 *
	 * The current-color swatch; it goes back to the btn_bgr drawable when the background color is
	 * cleared.
	 */
	private ImageView imgColorCur;
	private ImageView imgBgrImg;
	/**
	 * Paired with imgColorCur. A background swatch tap sets imgColorCur to btn_bgr_cur and this
	 * view to btn_bgr.
	 */
	private ImageView imgImageCur;
	private LinearLayout llText;
	private EditText edText;
	private Typeface font;
	private float textSize;

	/**
	 * One button per image type, rebuilt by each loadMenu; array index i is the same tab position
	 * that activedMenu receives.
	 *
	 * Buttons indexed from 0 by activedMenu, which passes each position plus one to setBackround.
	 */
	private Button[] imgMenu;
	/**
	 * Avatar layers; setNullAvatar clears them all, and getBitMapImage captures them through their
	 * parent rlAvatar.
	 */
	private ImageView imgOutSide;
	private ImageView imgFrame;
	private ImageView imgClothes;
	private ImageView imgEyes;
	private ImageView imgEyeBrows;
	private ImageView imgNose;
	private ImageView imgMouth;
	private ImageView imgHair;
	private ImageView imgAccessory0;
	private ImageView imgAccessory1;
	private ImageView imgAccessory2;
	private ImageView imgAccessory3;
	private ImageView imgNamePlate;
	private ImageView imgFrameCut;
	/**
	 * share captures the background layer and may turn it white for the capture before restoring
	 * the user's color.
	 */
	private ImageView imgAvarBgr;
	private ImageView imgPose;
	private ImageView imgEffectAvar;

	private AvatarAdapter adapter;
	/**
	 * Container whose whole drawn content ImageUtil.createImageFromFrags turns into the saved
	 * bitmap.
	 */
	private RelativeLayout rlAvatar;
	private RelativeLayout rlAvatarFrame;
	private AvatarEffectDB avatarEffectDB;

	private ImageTypeDB typeDB;
	private ImagePartDB imgDB;
	/**
	 * Its order id is sent as ACTIVE_ITEM when a locked item opens ItemPurchase.
	 */
	private ImageType currImageType;
	/**
	 * Replaced with a new empty list on every loadList.
	 *
	 * Gets one MapItem per item the adapter builds, pairing the item's id and part item with its
	 * selection overlay view.
	 */
	private List<MapItem> imgPart;

	// Database and Avatar object
	private AvatarDB avatarDB;
	private Avatar avatar;
	private int colorBgrAva;
	/**
	 * Holds -1 once an image background is committed, because an image background has no colour
	 * item.
	 */
	private int colorBgrAvaItemId;

	/**
	 * Stays null until the first non-empty type 13 part, so font and size changes before that only
	 * reach the edit text and the stored fields.
	 */
	private CalloutView callout;
	private ImageView imgEffect;
	private AnimationDrawable frameAnimation;

	private GlobalVariable gv;
	/**
	 * Holds the most recent download prompt built in setItem.
	 */
	private AlertDialog alertDialog;
	/**
	 * Kept as a field so the button listeners inside createDialogSave can cancel the dialog they
	 * belong to.
	 */
	Dialog dialog;
	private boolean isEditAvatar;
	/**
	 * Compared, ignoring case, with SealGalleryActivity's simple name; a match when not editing
	 * makes the colour background transparent.
	 *
	 * Name of the screen that opened this editor; the back, save and home paths compare it with
	 * simple class names, ignoring case, and it must be set before any of them run.
	 *
	 * menuHomeProcess compares this with SealGalleryActivity's simple name, and when they match
	 * the home menu does nothing.
	 */
	private String activityRoot;
	private String rewardPartName;

	/**
	 * Pending actions that showSetImage runs after the capture finishes, whether or not it
	 * succeeded.
	 */
	private boolean isBackClick;
	private boolean isHomeClick;
	private boolean isSaveClick;
	/**
	 * Cleared at the end of a successful showSetImage; a capture that throws leaves it unchanged.
	 */
	private boolean isSaveState;
	private boolean isShowDialog;
	private boolean isShowMenuBuyItem;
	private boolean isShowPurchaseItem;

	/**
	 * Holds the avatar's settings; getBitMapImage copies the committed background, flip and
	 * balloon values into it before every render.
	 *
	 * Source of the callout's initial scale, rotation, translation and text colour, read only when
	 * the callout is first created, so it must be set before the first non-empty type 13 part.
	 *
	 * Holds the background and text color choices; an item id of -1 means no color item is
	 * selected.
	 *
	 * Its background and text color item ids are compared with each swatch id, so the current
	 * colors are marked while the strip is built.
	 */
	private AvatarEffect newAvatarEffect;
	/**
	 * Parts keyed by Integer; saveAvatar inserts one AvatarPart row per value under the current
	 * avatar id.
	 *
	 * Chosen parts keyed by getKey(typeID, partItem), so one entry exists per category, or per
	 * category and item type for types 1 and 14.
	 *
	 * Chosen part per slot, keyed by getKey(typeID, partItem). An item is marked selected when the
	 * entry under its key has the same id.
	 */
	private Map<Integer, ImagePart> newAvatarPart;
	/**
	 * Pose name and root as first given, before any variant suffix or root change, so a later base
	 * change can redraw the pose from the plain name.
	 */
	private String newPose;
	private String newRoot;
	private AvatarEffect oldAvatarEffect;
	/**
	 * Snapshot of the parts as first loaded, keyed the same way as newAvatarPart; newAvatarPart is
	 * the copy that setAvatar draws.
	 *
	 * Parts keyed by an integer key; deleteCallout removes the entries under 13, 1400 and 1410
	 * from newAvatarPart.
	 */
	private Map<Integer, ImagePart> oldAvatarPart;
	/**
	 * Committed background: an image path with color 0 and item id -1, or a null path with a color
	 * and its item id.
	 */
	private String pathImageBgr;

	private Handler handler;
	private Runnable runnable;
	private Runnable stopEffect;

	/**
	 * Static, so the bitmap lives beyond any one instance; onResume recycles the old one before
	 * building a new one.
	 *
	 * Static, so it outlives a single activity instance; each save recycles and replaces it.
	 */
	private static Bitmap bitmapSaveImage;

	/**
	 * Remembers the typeID of each mode; processCalloutTab copies the current typeID into
	 * posActiveNormal when it switches to comic mode.
	 *
	 * Each mode keeps the last typeID it showed, so switching modes and back returns to the same
	 * category.
	 */
	private int posActiveNormal = 1;
	private int posActiveComic = 12;
	/**
	 * While false, setAvatar takes the background from pathImageBgr and colorBgrAva; once true it
	 * follows the existing bgrMode and newAvatarEffect.
	 *
	 * When true, loadList hides the mode button and queries categories with the fixed arguments
	 * (15, 0) instead of the current type.
	 *
	 * When true, a save first copies the background chosen in newAvatarEffect into pathImageBgr,
	 * colorBgrAva and colorBgrAvaItemId.
	 *
	 * True while the background-editing controls are shown; processModeBackground and
	 * processTextOfBallon read it to decide what is visible.
	 *
	 * When true, share uses the bgrMode rule for the background and processCalloutTab does nothing
	 * at all.
	 *
	 * When true, rows show only background colors. Row 0 gets the swatches and every other row
	 * keeps just its title.
	 */
	private boolean isSetBgr = false;
	//check to flip avatar
	/**
	 * 0 draws the background image as loaded; any other value mirrors it with flipFromBitmap.
	 *
	 * 0 draws the background image as loaded; any other value draws it through
	 * ImageUtil.flipFromBitmap.
	 *
	 * Zero draws the background and frame mask as loaded; any other value mirrors them with
	 * ImageUtil.flipFromBitmap.
	 *
	 * 0 draws every layer as stored; any other value makes every layer go through
	 * setFlipImageView.
	 *
	 * Zero shows the background image as loaded; any other value mirrors it in onActivityResult.
	 */
	private int flipAvatar = 0;
	/**
	 * Together with typeID 14, MODE_COMIC swaps row 1 for the text color strip.
	 */
	private int editMode = AvatarActivity.MODE_NORMAL;
	/**
	 * avatarEmotion is the emotion chosen for the avatar; editEmotion copies it only while the
	 * current part type supports emotions.
	 */
	private int avatarEmotion = AvatarActivity.EMOTION_NORMAL;
	private int editEmotion = AvatarActivity.NO_EMOTION;
	/**
	 * Holds BGR_COLOR or BGR_IMAGE and decides which background a save commits.
	 *
	 * Reset to BGR_COLOR whenever a background swatch is tapped.
	 */
	private int bgrMode = BGR_COLOR;
	/**
	 * Each holds a separator plus the base name of one of the avatar's stored paths, for example
	 * "/a/b/x.png" gives "/x.png"; they are set only when a stored avatar is found.
	 *
	 * Output names, rebuilt only when getBitMapImage runs with saveMode 0.
	 *
	 * Shared by saveAvatar and showSetImage. New timestamped names are made only when saveMode is
	 * 0, so a save in mode 1 reuses the names from the last mode-0 save.
	 */
	private String fileName = null;
	private String fileNoname = null;
	private String fileNoBalloon = null;
	private String fileFull = null;
	private String fileLine = null;
	private String pathShare = null;
	/**
	 * When true, getBitMapImage captures the layout twice: first without nameplate and balloon,
	 * then with them.
	 */
	private boolean isFrame = false;
	/**
	 * Defaults to 9. It is replaced by the "typeid" extra in onCreate, or by the reward part's
	 * type in init.
	 *
	 * Looked up through TypeStatic.getIndexByID to pick the menu opened for a reward part; the
	 * value 12 also drives the comic mode switch.
	 *
	 * Image type whose parts loadList shows; starts at 9 and is replaced whenever a tab is tapped.
	 *
	 * Shadowed by the parameter of setImageBitmap; setFlipImageView passes this field, not the
	 * layer's type, to getBitmap.
	 *
	 * Current part category; setItem, getKey and the visibility helpers all branch on it.
	 *
	 * The selected type, which starts at 9; processCalloutTab sets it to 13.
	 *
	 * The category currently listed; the mode toggle saves it into, and restores it from,
	 * posActiveNormal and posActiveComic.
	 *
	 * Combined with each part's part item to build the newAvatarPart key. The value 14 also
	 * enables the text color strip in comic mode.
	 */
	private int typeID = 9;
	/**
	 * Last captured bitmap, which getBitMapImage returns; the next call recycles it, so callers
	 * holding it, such as bitmapSaveImage, share that lifetime.
	 *
	 * The one capture this activity owns; it is recycled before each new share and in
	 * releaseMemory.
	 */
	private Bitmap tmpBitmap = null;
	/**
	 * When true, the next setImageBitmap call plays frameAnimation once and schedules it to stop
	 * after 800 ms.
	 *
	 * When true, building the rows skips marking the already chosen parts.
	 */
	private boolean startEffect = false;
	/**
	 * Separate from the handler created in onCreate; it is bound to the thread that constructs the
	 * activity.
	 */
	private Handler effectHandler = new Handler();
	private String frameName = null;
	/**
	 * Written into the effect only while the callout is drawing; otherwise the effect text is
	 * cleared.
	 */
	private String textOfBalloon = null;
	private List<AvatarPart> instanceStateAvatarPart = null;
	private AvatarEffect instanceStateAvatarEffect = null;
	/**
	 * When true, a part is selectable only if TypeStatic.getIndexOfItem of its image is at most
	 * purchaseId. With purchaseId 3, index 2 is selectable, and index 5 is either shown locked or
	 * left out, depending on isShowPurchaseItem.
	 */
	private boolean isPurchase = false;
	private int purchaseId = 0;
	private boolean isShareImage = false;
	/**
	 * Base variant (0, 1 or 2) that the pose was last drawn for; compared with typeBaseId after a
	 * base change to decide whether the pose must be redrawn.
	 */
	private int typePoseId = 0;
	/**
	 * 0 for a base found in the default list or in no list, 1 for the PT1 list, 2 for the PT2
	 * list; selects the pose suffix in the type 11 branch.
	 */
	private int typeBaseId = 0;
	/**
	 * Once true, setAvatar stops rescanning parts and MODE_SCREEN keeps the value already chosen.
	 */
	private boolean isFirstModepart = false;
	/**
	 * Keeps the save mode while the permission dialog is open, because the result callback has no
	 * access to the mode first passed in.
	 */
	private int saveModeAv = 0;
	private boolean isEmotion = false;

	/**
	 * Request codes that onRequestPermissionsResult uses to resume the action that asked for
	 * storage access.
	 */
	private final static int REQUEST_PERMISSION_SAVE_STAM = 101;

	private final static int REQUEST_PERMISSION_BGR = 111;
	private final static int REQUEST_PERMISSION_DOWLOAD_PART = 200;
	private final static int REQUEST_PERMISSION_DOWLOAD_FONT = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar);
		// These flags are reset on every creation. isShowDialog starting true lets
		// onWindowFocusChanged show the emotion dialog once per instance.
		isShowDialog = true;
		isHomeClick = false;
		isBackClick = false;
		isSaveClick = false;
		isSaveState = true;
		isShowMenuBuyItem = true;
		isShowPurchaseItem = true;
		activity = this;
		gv = (GlobalVariable) this.getApplication();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The type id arrives as a String and is parsed here, so a non-numeric value throws
			// NumberFormatException.
			if (extras.getString("typeid") != null)
				this.typeID = Integer.parseInt(extras
						.getString("typeid"));
			// Stores -1 when the extra is absent; onWindowFocusChanged treats -1 as one of the
			// conditions for showing the emotion dialog.
			gv.setAvatarID(extras.getInt("avatarId", -1));

			// nhan tham so tu activity khac
			activityRoot = extras.getString("ROOT");
			isEditAvatar = extras.getBoolean("is_edit_avatar", false);
			// When launched from SealGalleryActivity, the buy-item menu and purchase items are
			// turned off.
			if (activityRoot
					.equalsIgnoreCase(SealGalleryActivity.class.getSimpleName())) {
				isShowMenuBuyItem = false;
				isShowPurchaseItem = false;
			}

			// reward mode item
			rewardPartName = extras.getString("RewardPartName");
		}

		// Init database
		if (avatarPartDB == null) {
			// The effect helper is created here as well as in init because onWindowFocusChanged
			// queries avatarEffectDB, and that can happen before the delayed init has run.
			avatarPartDB = new AvatarPartDB(this);
		}

		if (avatarEffectDB == null) {
			avatarEffectDB = new AvatarEffectDB(this);
		}

		// This handler carries only the layout refresh posted from onWindowFocusChanged.
		handler = new Handler();
		load();
	}

	@Override
	protected void onResume() {
		invalidateOptionsMenu();

		// Only when isShareImage is set does each resume rebuild the save image and show the save
		// dialog with it.
		if (isShareImage) {
			if (bitmapSaveImage != null && !bitmapSaveImage.isRecycled()) {
				// Recycling frees the old bitmap's pixel memory before the static field is pointed
				// at a new one.
				bitmapSaveImage.recycle();
				bitmapSaveImage = null;
			}
			bitmapSaveImage = getBitMapImage(0);
			dialog = createDialogSave(bitmapSaveImage);
			dialog.show();
		}
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Cancelling the pending refresh first means that quick repeated focus gains produce
			// one updateAvatarLayout call, 300 ms after the last gain.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable = new Runnable() {
				public void run() {
					updateAvatarLayout();
				}
			}, 300);

			// The emotion dialog appears only for a new avatar: it is not yet shown, is not a
			// reward launch, the avatar id is -1, and no effect row is stored for id -1.
			if (isShowDialog && gv != null && rewardPartName == null
					&& gv.getAvatarID() == -1
					&& avatarEffectDB.selectByAvatarId(-1) == null) {
				EmotionDialog dialog = new EmotionDialog(this);
				// Not cancelable, so the user has to answer the dialog before editing.
				dialog.setCancelable(false);
				dialog.show();
				// Cleared so that later focus gains do not show the dialog again.
				isShowDialog = false;
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public void load() {
		// The setup chain runs 300 ms after onCreate on the creating thread. init comes first,
		// creating the database helpers and binding the views.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				init();
				loadMenu();
				initData();
				loadList();

			}
		}, 300);
	}

	private void init() {
		// Each helper is created only if still null, so running init again reuses the existing
		// ones.
		if (db == null) {
			db = new CategoryDB(this);
		}

		if (avatarPartDB == null) {
			avatarPartDB = new AvatarPartDB(this);
		}

		if (avatarEffectDB == null) {
			avatarEffectDB = new AvatarEffectDB(this);
		}

		if (avatarDB == null) {
			avatarDB = new AvatarDB(this);
		}

		if (imgDB == null) {
			imgDB = new ImagePartDB(this);
		}

		llMenu = (LinearLayout) findViewById(R.id.layoutmenu);
		listItem = (ExpandableListView) findViewById(R.id.listItem);
		menuScroll = (HorizontalScrollView) findViewById(R.id.scrollView1);
		itemScrollview = (VerticalScrollView) findViewById(R.id.scrollItem);

		btnMode = (Button) findViewById(R.id.btn_mode);
		btnBuyitem = (Button) findViewById(R.id.btn_action_buyitem);
		btnBgr = (Button) findViewById(R.id.btn_mode_background);
		btnFlip = (Button) findViewById(R.id.btn_flip);
		btnEmotion = (Button) findViewById(R.id.btn_emotion);
		btnScrollDown = (Button) findViewById(R.id.btn_scroll_down);
		imgBgrImg = (ImageView) findViewById(R.id.imv_bgr_image);
		imgImageCur = (ImageView) findViewById(R.id.imv_bgr_image_cur);
		imgBgrColor = (ImageView) findViewById(R.id.imv_bgr_color);
		imgColorCur = (ImageView) findViewById(R.id.imv_bgr_color_cur);
		rlColor = (RelativeLayout) findViewById(R.id.rl_bgrColor);
		rlImage = (RelativeLayout) findViewById(R.id.rl_bgrImage);
		llModeBackground = (LinearLayout) findViewById(R.id.ll_mode_background);
		sliderColorView = (SliderColorView) findViewById(R.id.slider_color);

		// Called before any click listeners are registered.
		processModeBackground();

		btnMode.setOnClickListener(this);
		btnBuyitem.setOnClickListener(this);
		btnBgr.setOnClickListener(this);
		btnFlip.setOnClickListener(this);
		btnEmotion.setOnClickListener(this);
		// Only this view is null-checked; findViewById returns null if the inflated layout has no
		// view with that id.
		if (btnScrollDown != null) {
			btnScrollDown.setOnClickListener(this);
		}
		rlColor.setOnClickListener(this);
		rlImage.setOnClickListener(this);

		imgFrame = (ImageView) findViewById(R.id.imgFrame);
		imgClothes = (ImageView) findViewById(R.id.imgClothes);
		imgEyes = (ImageView) findViewById(R.id.imgEyes);
		imgNose = (ImageView) findViewById(R.id.imgNose);
		imgMouth = (ImageView) findViewById(R.id.imgMouth);
		imgHair = (ImageView) findViewById(R.id.imgHair);
		imgAccessory0 = (ImageView) findViewById(R.id.imgAccessory_0);
		imgAccessory1 = (ImageView) findViewById(R.id.imgAccessory_1);
		imgAccessory2 = (ImageView) findViewById(R.id.imgAccessory_2);
		imgAccessory3 = (ImageView) findViewById(R.id.imgAccessory_3);
		imgNamePlate = (ImageView) findViewById(R.id.imgNamePlate);
		imgOutSide = (ImageView) findViewById(R.id.imgOutSide);
		imgEffect = (ImageView) findViewById(R.id.img_avatar_effect);
		imgFrameCut = (ImageView) findViewById(R.id.imgFrameCut);
		imgAvarBgr = (ImageView) findViewById(R.id.imgAvarBgr);
		imgEyeBrows = (ImageView) findViewById(R.id.imgEyeBrows);
		imgPose = (ImageView) findViewById(R.id.imgPose);
		imgEffectAvar = (ImageView) findViewById(R.id.imgEffect);

		// Set up avatar size
		rlAvatar = (RelativeLayout) findViewById(R.id.rlavatar);
		rlAvatarFrame = (RelativeLayout) findViewById(R.id.id_bg_edit_frame);
		// This first sizing uses whatever metrics are available now; the focus handler sizes the
		// layout again later.
		updateAvatarLayout();
		llText = (LinearLayout) findViewById(R.id.ll_text);
		edText = (EditText) findViewById(R.id.text);
		// The box starts empty on every init, so onTextChanged also runs here.
		edText.setText("");
		edText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done hides the keyboard. Returning true consumes every editor action, Done or
				// not.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
				}
				return true;
			}
		});

		edText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// textOfBalloon is updated on every change. The callout is restyled only when it
				// exists and is drawing, and newAvatarEffect must be non-null by then for the
				// colour lookup.
				textOfBalloon = edText.getText().toString();
				if (textOfBalloon != null && callout != null
						&& callout.isDrawing) {
					callout.setText(textOfBalloon);
					callout.setFontStyle(font);
					callout.setFontColor(newAvatarEffect.getTextColor());
					callout.setTextSize(textSize);
					callout.invalidate();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		processTextOfBallon();

		// Animation for Effect package
		setNullImageView(imgEffect);
		imgEffect.setBackgroundResource(R.drawable.avatar_effect);
		// The cast succeeds only if avatar_effect is an animation-list drawable, otherwise it
		// throws ClassCastException.
		frameAnimation = (AnimationDrawable) imgEffect.getBackground();

		// Reward mode
		if (rewardPartName != null && !rewardPartName.isEmpty()) {
			ImagePart p = imgDB.select(rewardPartName);
			if (p != null && p.getId() > 0) {
				typeID = avatarPartDB.selectTypeID(p.getId());
				AppConstant.MODE_SCREEN = TypeStatic.getTypePart(p
						.getPartImage());
			}
		}
	}

	private void updateAvatarLayout() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels; // Width of window
		int height = displaymetrics.heightPixels; // Height of window
		// A square window counts as landscape. In portrait nothing is resized.
		if (width >= height) { // View in landscape mode
			if (rlAvatarFrame != null) {
				setLayoutParam(rlAvatarFrame);
			}

			if (sliderColorView != null) {
				sliderColorView
						.requestLayout(caculateSliderBarWidth());
			}
		}
	}

	// Calculate avatar size
	public int caculateAvatarSize() {
		// Get height of screen
		int heightScreen = getWindowManager().getDefaultDisplay().getHeight();
		// Get height of system bar
		int heightSysBar = getWindow().findViewById(android.R.id.content)
				.getTop();
		// Height in dip reserved for the other parts of the screen
		int heightOrtherPart = 43;
		// Example: if the screen height is 720, the content view's top is 50 and
		// getPxFromDip(this, 43) gives 86, the avatar size is 720 - 50 - 86 = 584 px.
		// setLayoutParam uses this size for both width and height.
		return heightScreen - heightSysBar
				- ViewUtil.getPxFromDip(this, heightOrtherPart);
	}

	private int caculateSliderBarWidth() {
		// Slider width is what remains beside the avatar after a 145dip margin
		int wScreen = getWindowManager().getDefaultDisplay().getWidth();
		int wView = caculateAvatarSize(); // Real width of avatar
		// Example: with a 1280 px width, 145dip equal to 290 px and a 584 px avatar, the width is
		// 1280 - 290 - 584 = 406. There is no lower bound, so a wide avatar on a narrow screen
		// gives a negative width.
		int siderWidthMargin = wScreen - ViewUtil.getPxFromDip(this, 145)
				- wView;

		// Limit the slider width to 300dip
		if (siderWidthMargin >= ViewUtil.getPxFromDip(this, 300)) {
			siderWidthMargin = ViewUtil.getPxFromDip(this, 300);
		}

		return siderWidthMargin;
	}

	/**
	 * Sizes the avatar frame to a square of the avatar size.
	 */
	private void setLayoutParam(RelativeLayout rlAvarFrame) {
		// This cast requires the frame's parent to be a LinearLayout; with any other parent it
		// throws ClassCastException.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rlAvarFrame
				.getLayoutParams();
		// caculateAvatarSize is computed again on each call, here and in the logs below, so width
		// and height match only because nothing changes between the calls.
		param.width = caculateAvatarSize();
		param.height = caculateAvatarSize();

		Log.d("AVATAR_SIZE",
				"Screen width: "
						+ getWindowManager().getDefaultDisplay().getWidth());
		Log.d("AVATAR_SIZE",
				"Screen height: "
						+ getWindowManager().getDefaultDisplay().getHeight());
		Log.d("AVATAR_SIZE", "Avatar size: " + caculateAvatarSize());

		// The params are set back and a layout requested so the new square size takes effect on
		// the next layout pass.
		rlAvarFrame.setLayoutParams(param);
		rlAvarFrame.requestLayout();
	}

	/*
	 * Builds and draws the avatar being edited from image parts and an effect record. initData fills
	 * two part maps and two AvatarEffect objects, an old snapshot and a new working copy. They come
	 * from pending rows stored under avatar id -1, from values held in GlobalVariable, from the stored
	 * avatar's rows, or from built-in defaults. It then copies the background colour, background image
	 * path and balloon text into fields, sets the colour slider and picker highlights, chooses a text
	 * size and calls setAvatar. setAvatar fixes the shared static AppConstant.MODE_SCREEN from the
	 * parts, picks the matching eyebrow and clothes views, draws each part and then the background.
	 * initData needs the views, button, slider and database helpers assigned before it runs.
	 */

	//load the avatar's parts and effects, with default parts when there is no avatar to edit
	private void initData() {
		startEffect = false;
		imgPart = new ArrayList<MapItem>();
		// Both maps are cleared rather than replaced when they exist, so a repeated call does not
		// merge stale parts into the new load.
		if (oldAvatarPart != null) {
			oldAvatarPart.clear();
		} else {
			oldAvatarPart = new HashMap<Integer, ImagePart>();
		}

		if (newAvatarPart != null) {
			newAvatarPart.clear();
		} else {
			newAvatarPart = new HashMap<Integer, ImagePart>();
		}

		// Rows saved under avatar id -1 hold pending edits; when any exist they win over
		// GlobalVariable and the stored avatar.
		instanceStateAvatarPart = avatarPartDB.selectAll(-1);
		instanceStateAvatarEffect = avatarEffectDB.selectByAvatarId(-1);
		if (instanceStateAvatarPart.size() > 0) {
			for (AvatarPart item : instanceStateAvatarPart) {
				int tmpPartID = item.getPartID();
				int tmpTypeID = avatarPartDB.selectTypeID(tmpPartID);
				ImagePart part = imgDB.select(tmpPartID);
				if (part != null) {
					// Parts that produce the same key overwrite each other, so the last row in the
					// list wins.
					int key = getKey(tmpTypeID, part.getPartItem());
					oldAvatarPart.put(key, part);
				}
			}
			// The new map starts equal to the old one; putAll copies references, so both maps
			// share the same ImagePart objects.
			newAvatarPart.putAll(oldAvatarPart);
			instanceStateAvatarPart.clear();
			instanceStateAvatarPart = null;
			// Without a pending effect row the new effect starts from the defaults.
			if (instanceStateAvatarEffect != null) {
				oldAvatarEffect = new AvatarEffect(instanceStateAvatarEffect);
				newAvatarEffect = new AvatarEffect(instanceStateAvatarEffect);
				flipAvatar = newAvatarEffect.getFlipAvatar();
			} else {
				newAvatarEffect = new AvatarEffect();
			}
			avatar = avatarDB.select(gv.getAvatarID());
			if (avatar != null) {
				File file = new File(avatar.getUri());
				fileName = File.separator + file.getName();
				File fileNN = new File(avatar.getUriWidgetNoName());
				fileNoname = File.separator + fileNN.getName();
				File fileNBL = new File(avatar.getUriWidgetNoBalloon());
				fileNoBalloon = File.separator + fileNBL.getName();
				File fileF = new File(avatar.getUriWidgetFull());
				fileFull = File.separator + fileF.getName();
				File fileL = new File(avatar.getUriLine());
				fileLine = File.separator + fileL.getName();
			}

		} else {
			// No pending rows: the working state is taken from GlobalVariable, and only non-empty
			// maps are copied.
			oldAvatarEffect = gv.getOldAvatarEffect();
			newAvatarEffect = gv.getNewAvatarEffect();
			if (gv.getOldAvatarPart() != null
					&& gv.getOldAvatarPart().size() != 0) {
				oldAvatarPart.putAll(gv.getOldAvatarPart());
			}
			if (gv.getNewAvatarPart() != null
					&& gv.getNewAvatarPart().size() != 0) {
				newAvatarPart.putAll(gv.getNewAvatarPart());
			}

			avatar = avatarDB.select(gv.getAvatarID());
			if (avatar != null) {
				File file = new File(avatar.getUri());
				fileName = File.separator + file.getName();
				File fileNN = new File(avatar.getUriWidgetNoName());
				fileNoname = File.separator + fileNN.getName();
				File fileNBL = new File(avatar.getUriWidgetNoBalloon());
				fileNoBalloon = File.separator + fileNBL.getName();
				File fileF = new File(avatar.getUriWidgetFull());
				fileFull = File.separator + fileF.getName();
				File fileL = new File(avatar.getUriLine());
				fileLine = File.separator + fileL.getName();
				// When GlobalVariable gave no new parts, the new map is copied from the old one,
				// or when both are empty both are loaded from this avatar's stored rows.
				if (newAvatarPart.size() == 0) {
					if(oldAvatarPart.size() == 0){
						List<AvatarPart> avatarPart = avatarPartDB
								.selectAll(gv.getAvatarID());
						if (avatarPart != null) {
							for (AvatarPart item : avatarPart) {
								int tmpPartID = item.getPartID();
								int tmpTypeID = avatarPartDB.selectTypeID(tmpPartID);
								ImagePart part = imgDB.select(tmpPartID);
								if (part != null) {
									int key = getKey(tmpTypeID, part.getPartItem());
									oldAvatarPart.put(key, part);
								}
							}
							newAvatarPart.putAll(oldAvatarPart);
							avatarPart.clear();
						}
					}else{
						newAvatarPart.putAll(oldAvatarPart);
					}
				}
				// The effect follows the same fallback: copy the old effect, or load it for this
				// avatar when there is none.
				if (newAvatarEffect == null) {
					if (oldAvatarEffect == null) {
						oldAvatarEffect = avatarEffectDB.selectByAvatarId(gv.getAvatarID());
						newAvatarEffect = new AvatarEffect(oldAvatarEffect);
					} else {
						newAvatarEffect = new AvatarEffect(oldAvatarEffect);
					}
				}
				flipAvatar = newAvatarEffect.getFlipAvatar();
			} else {
				// No stored avatar, so this is a new one; defaults are built only when no parts
				// came from GlobalVariable.
				if (newAvatarPart.size() == 0) {
					// default parts for the current screen mode and emotion
					newAvatarPart.clear();
					// Screen modes 1 to 3 select default images by file name and any other mode
					// selects them by numeric id. avatarEmotion 1, 2 or 3 fills keys 3, 6, 10 and
					// 11, and any other value leaves those keys unset. Keys 13, 1400 and 1410 get
					// the same ids in every mode, and only the default case also sets key 120.
					switch (AppConstant.MODE_SCREEN) {
						case 1:
							if (avatarEmotion == 1) {
								newAvatarPart.put(3, imgDB.select("item_eye_normal_cu_kira_03.png"));
								newAvatarPart.put(6, imgDB.select("item_mouth_normal_n_kira_03.png"));
								newAvatarPart.put(10, imgDB.select("item_eyebrow_normal_cu_kira_01.png"));
								newAvatarPart.put(11, imgDB.select("item_pose_hello_kira_07.png"));
							}
							if (avatarEmotion == 2)
							{
								newAvatarPart.put(3, imgDB.select("item_eye_good_n_kira_07.png"));
								newAvatarPart.put(6, imgDB.select("item_mouth_good_n_kira_06.png"));
								newAvatarPart.put(10, imgDB.select("item_eyebrow_good_cu_kira_01.png"));
								newAvatarPart.put(11, imgDB.select("item_pose_good_kira_10.png"));
							}
							if (avatarEmotion == 3)
							{
								newAvatarPart.put(3, imgDB.select("item_eye_bad_n_kira_06.png"));
								newAvatarPart.put(6, imgDB.select("item_mouth_bad_n_kira_05.png"));
								newAvatarPart.put(10, imgDB.select("item_eyebrow_bad_n_kira_07.png"));
								newAvatarPart.put(11, imgDB.select("item_pose_bad_kira_02.png"));
							}
							newAvatarPart.put(8, imgDB.select("item_nose_cu_kira_05.png"));
							newAvatarPart.put(9, imgDB.select("item_base_cu_kira_01.png"));
							newAvatarPart.put(5, imgDB.select("item_hair_g_kira_02.png"));
							newAvatarPart.put(2, imgDB.select("item_clothes_n_kira_02.png"));

							newAvatarPart.put(13, imgDB.select(1344));
							newAvatarPart.put(1400, imgDB.select(1357));
							newAvatarPart.put(1410, imgDB.select(1376));
							break;

						case 2:
							if (avatarEmotion == 1) {
								newAvatarPart.put(3, imgDB.select("item_eye_normal_cu_comi_04.png"));
								newAvatarPart.put(6, imgDB.select("item_mouth_normal_cu_comi_01.png"));
								newAvatarPart.put(10, imgDB.select("item_eyebrow_normal_n_comi_04.png"));
								newAvatarPart.put(11, imgDB.select("item_pose_hello_comi_08.png"));
							}
							if (avatarEmotion == 2)
							{
								newAvatarPart.put(3, imgDB.select("item_eye_good_n_comi_01.png"));
								newAvatarPart.put(6, imgDB.select("item_mouth_good_cu_comi_01.png"));
								newAvatarPart.put(10, imgDB.select("item_eyebrow_good_n_comi_04.png"));
								newAvatarPart.put(11, imgDB.select("item_pose_good_comi_02.png"));
							}
							if (avatarEmotion == 3)
							{
								newAvatarPart.put(3, imgDB.select("item_eye_bad_cu_comi_04.png"));
								newAvatarPart.put(6, imgDB.select("item_mouth_bad_cu_comi_03.png"));
								newAvatarPart.put(10, imgDB.select("item_eyebrow_bad_n_comi_01.png"));
								newAvatarPart.put(11, imgDB.select("item_pose_bad_comi_03.png"));
							}
							newAvatarPart.put(8, imgDB.select("item_nose_cu_comi_04.png"));
							newAvatarPart.put(9, imgDB.select("item_base_cu_comi_01.png"));
							newAvatarPart.put(5, imgDB.select("item_hair_h_comi_04.png"));
							newAvatarPart.put(2, imgDB.select("item_clothes_g_comi_08.png"));

							newAvatarPart.put(13, imgDB.select(1344));
							newAvatarPart.put(1400, imgDB.select(1357));
							newAvatarPart.put(1410, imgDB.select(1376));
							break;

						case 3:
							if (avatarEmotion == 1) {
								newAvatarPart.put(3, imgDB.select("item_eye_normal_cu_toon_02.png"));
								newAvatarPart.put(6, imgDB.select("item_mouth_normal_n_toon_01.png"));
								newAvatarPart.put(10, imgDB.select("item_eyebrow_normal_n_toon_02.png"));
								newAvatarPart.put(11, imgDB.select("item_pose_hello_toon_03.png"));
							}
							if (avatarEmotion == 2)
							{
								newAvatarPart.put(3, imgDB.select("item_eye_good_n_toon_02.png"));
								newAvatarPart.put(6, imgDB.select("item_mouth_good_cu_toon_03.png"));
								newAvatarPart.put(10, imgDB.select("item_eyebrow_good_n_toon_03.png"));
								newAvatarPart.put(11, imgDB.select("item_pose_good_toon_01.png"));
							}
							if (avatarEmotion == 3)
							{
								newAvatarPart.put(3, imgDB.select("item_eye_bad_cu_toon_01.png"));
								newAvatarPart.put(6, imgDB.select("item_mouth_bad_cu_toon_03.png"));
								newAvatarPart.put(10, imgDB.select("item_eyebrow_bad_n_toon_02.png"));
								newAvatarPart.put(11, imgDB.select("item_pose_bad_toon_02.png"));
							}
							newAvatarPart.put(8, imgDB.select("item_nose_cu_toon_01.png"));
							newAvatarPart.put(9, imgDB.select("item_base_cu_toon_02.png"));
							newAvatarPart.put(5, imgDB.select("item_hair_g_toon_02.png"));
							newAvatarPart.put(2, imgDB.select("item_clothes_n_toon_02.png"));

							newAvatarPart.put(13, imgDB.select(1344));
							newAvatarPart.put(1400, imgDB.select(1357));
							newAvatarPart.put(1410, imgDB.select(1376));
							break;

						default:
							if (avatarEmotion == 1) {
								newAvatarPart.put(3, imgDB.select(290));
								newAvatarPart.put(6, imgDB.select(715));
								newAvatarPart.put(10, imgDB.select(1079));
								newAvatarPart.put(11, imgDB.select(1267));
							}
							if (avatarEmotion == 2)
							{
								newAvatarPart.put(3, imgDB.select(365));
								newAvatarPart.put(6, imgDB.select(790));
								newAvatarPart.put(10, imgDB.select(1154));
								newAvatarPart.put(11, imgDB.select(1267));
							}
							if (avatarEmotion == 3)
							{
								newAvatarPart.put(3, imgDB.select(440));
								newAvatarPart.put(6, imgDB.select(865));
								newAvatarPart.put(10, imgDB.select(1229));
								newAvatarPart.put(11, imgDB.select(1255));
							}
							newAvatarPart.put(8, imgDB.select(979));
							newAvatarPart.put(9, imgDB.select(1020));
							newAvatarPart.put(5, imgDB.select(615));
							newAvatarPart.put(2, imgDB.select(140));
							newAvatarPart.put(120, imgDB.select(24));

							newAvatarPart.put(13, imgDB.select(1344));
							newAvatarPart.put(1400, imgDB.select(1357));
							newAvatarPart.put(1410, imgDB.select(1376));
							break;
					}

					// apply the reward part, if any
					if (rewardPartName != null && !rewardPartName.isEmpty()) {
						ImagePart imagePart = imgDB.select(rewardPartName);
						if (imagePart != null && imagePart.getId() > 0) {
							int index = TypeStatic.getIndexByID(typeID);
							activedMenu(index - 1);
							setItem(imagePart);
						}
						if(typeID == 12 && editMode == MODE_NORMAL)
						{
							editMode = MODE_COMIC;
							btnMode.setBackgroundResource(R.drawable.btn_mode_edit_avatar);
						} else {
							editMode = MODE_NORMAL;
							btnMode.setBackgroundResource(R.drawable.btn_mode_effect_avatar);
						}
					}

					// A new avatar starts from a default effect, and its flip value is read from
					// that effect.
					newAvatarEffect = new AvatarEffect();
					flipAvatar = newAvatarEffect.getFlipAvatar();

					// Blanks the overlay views and the layout so nothing from an earlier avatar
					// stays visible behind the defaults.
					setNullImageView(imgFrame);
					setNullImageView(imgAccessory0);
					setNullImageView(imgAccessory1);
					setNullImageView(imgAccessory3);
					setNullImageView(imgNamePlate);
					setNullImageView(imgEffectAvar);
					setNullImageView(imgAvarBgr);
					setNullLayout(rlAvatar);
					// The old snapshot is made equal to the defaults, so old and new parts and
					// effects start identical.
					oldAvatarPart.clear();
					oldAvatarPart.putAll(newAvatarPart);
					oldAvatarEffect = new AvatarEffect(newAvatarEffect);
				} else {
					// Parts supplied by GlobalVariable for a new avatar are kept as they are, and
					// only the flip value is read from the effect; without one the defaults are used.
					if (newAvatarEffect != null) {
						flipAvatar = newAvatarEffect.getFlipAvatar();
					} else {
						newAvatarEffect = new AvatarEffect();
						flipAvatar = 0;
					}
				}
			}
		}

		// The slider takes the red, green and blue components of the ARGB colour and drops alpha;
		// 0xFF336699 gives 51, 102 and 153.
		sliderColorView.setProgress(Color.red(newAvatarEffect.getBgrColor()),
				Color.green(newAvatarEffect.getBgrColor()),
				Color.blue(newAvatarEffect.getBgrColor()));

		colorBgrAva = newAvatarEffect.getBgrColor();
		colorBgrAvaItemId = newAvatarEffect.getBgrColorItemId();
		pathImageBgr = newAvatarEffect.getImgBgrPath();
		textOfBalloon = newAvatarEffect.getText();

		// The background image is used only when its path loads; its 51dp square crop then fills
		// the image swatch and the colour swatch goes transparent. Otherwise the colour swatch is
		// filled and highlighted.
		if (newAvatarEffect.getImgBgrPath() != null && ImageUtil.loadFileImage(this, newAvatarEffect.getImgBgrPath()) != null) {
			imgBgrImg.setImageBitmap(ImageUtil.convertImageAndCrop(newAvatarEffect.getImgBgrPath(), ViewUtil.getPxFromDip(this, 51.0F), ViewUtil.getPxFromDip(this, 51.0F)));
			imgImageCur.setBackgroundResource(R.drawable.btn_bgr_cur);
			imgBgrColor.setBackgroundColor(Color.TRANSPARENT);
		} else {
			imgBgrColor.setBackgroundColor(newAvatarEffect.getBgrColor());
			imgColorCur.setBackgroundResource(R.drawable.btn_bgr_cur);
		}

		// The text size comes from the thumbnail of the part under key 1410 when one is set.
		// Otherwise it is 42/300 of the avatar size, for example 84 for a size of 600.
		if (newAvatarPart != null && newAvatarPart.containsKey(1410)) {
			ImagePart part = newAvatarPart.get(1410);
			if (part != null) {
				textSize = TypeStatic.getFontSize(this, part.getPartThumbnail());
			} else {
				textSize = caculateAvatarSize()*42/300;
			}
		} else {
			textSize = caculateAvatarSize()*42/300;
		}
		setAvatar();
	}

	/**
	 * Draws newAvatarPart and the background into the avatar views; initData calls it after
	 * loading, and it reads flipAvatar, bgrMode, isSetBgr and the background fields.
	 */
	public void setAvatar() {
		setNullAvatar(null);

		Map.Entry<Integer, ImagePart> me;
		Set<Map.Entry<Integer, ImagePart>> s = newAvatarPart.entrySet();
		Iterator<Map.Entry<Integer, ImagePart>> it = s.iterator();
		// the first part with a known type decides the screen mode
		if (!isFirstModepart) {
			Set<Map.Entry<Integer, ImagePart>> sx = newAvatarPart.entrySet();
			Iterator<Map.Entry<Integer, ImagePart>> itx = sx.iterator();
			while (itx.hasNext()) {
				Map.Entry<Integer, ImagePart> mx = itx.next();
				ImagePart part = mx.getValue();
				if (!isFirstModepart && part != null && part.getPartImage() != null) {
					if (TypeStatic.getTypePart(part.getPartImage()) != 0) {
						isFirstModepart = true;
						AppConstant.MODE_SCREEN = TypeStatic.getTypePart(part.getPartImage());
						break;
					}
				}
			}
		}
		// No part had a known type, so the mode falls back to 0.
		if (!isFirstModepart) {
			isFirstModepart = true;
			AppConstant.MODE_SCREEN = 0;
		}

		// Non-zero modes draw eyebrows into the NewPart view, and only mode 1 also switches
		// clothes to its NewPart view. Mode 0 uses the original eyebrow view and leaves imgClothes
		// as it was.
		if (AppConstant.MODE_SCREEN != 0) {
			imgEyeBrows = (ImageView) findViewById(R.id.imgEyeBrowsNewPart);
			imgEyeBrows.setVisibility(View.VISIBLE);

			if (AppConstant.MODE_SCREEN == 1) {
				imgClothes = (ImageView) findViewById(R.id.imgClothesNewPart);
				imgClothes.setVisibility(View.VISIBLE);
			}
		} else {
			imgEyeBrows = (ImageView) findViewById(R.id.imgEyeBrows);
		}

		while (it.hasNext()) {
			me = it.next();
			int key = me.getKey();
			ImagePart part = me.getValue();
			if (part != null) {
				// Keys are folded before drawing: 140 and up become 14, 91 to 139 become 1, and
				// lower keys stay. So 1400 and 1410 both map to 14, 120 maps to 1 and 13 stays 13.
				if (key >= 140) {
					key = 14;
				} else if (key > 90) {
					key = 1;
				}
				setImageBitmap(key, part.getPartImage(), part.getPartItem(), part.getRoot());
			}
		}

		if (newAvatarEffect != null) {
			// First drawing path: the background follows the fields initData copied from the
			// effect, and this also sets bgrMode.
			if (!isSetBgr) {
				if (pathImageBgr != null) {
					bgrMode = BGR_IMAGE;
					setNullImageView(imgAvarBgr);
					if(flipAvatar == 0)
						imgAvarBgr.setImageBitmap(ImageUtil.loadFileImage(this, pathImageBgr));
					else
					{
						imgAvarBgr.setImageBitmap(ImageUtil.flipFromBitmap(ImageUtil.loadFileImage(this, pathImageBgr)));
					}
				} else {
					// Coming from the seal gallery without editing, the colour background is drawn
					// transparent and overwrites colorBgrAva.
					if (activityRoot.equalsIgnoreCase(SealGalleryActivity.class
							.getSimpleName()) && !isEditAvatar) {
						colorBgrAva = Color.TRANSPARENT;
					}
					bgrMode = BGR_COLOR;
					setNullImageView(imgAvarBgr);
					imgAvarBgr.setBackgroundColor(colorBgrAva);
				}
			} else {
				// Later drawing path: bgrMode keeps its earlier value, and the image path or
				// colour is read again from newAvatarEffect.
				if (bgrMode == BGR_IMAGE) {
					setNullImageView(imgAvarBgr);
					if(flipAvatar == 0)
						imgAvarBgr.setImageBitmap(ImageUtil.loadFileImage(this, newAvatarEffect.getImgBgrPath()));
					else
					{
						imgAvarBgr.setImageBitmap(ImageUtil.flipFromBitmap(ImageUtil.loadFileImage(this, newAvatarEffect.getImgBgrPath())));
					}
				} else {
					setNullImageView(imgAvarBgr);
					imgAvarBgr.setBackgroundColor(newAvatarEffect.getBgrColor());
				}
			}

		}

	}

	/*
	 * Builds the avatar editor's part picker and its share and save flow. loadMenu fills a horizontal
	 * tab strip with one button per image type for editMode; tapping a tab sets typeID and calls
	 * loadList, which reloads purchase state and the category list from the databases into a new
	 * AvatarAdapter on the expandable list. onCreateOptionsMenu picks which messaging and social apps
	 * appear in the action bar based on what is installed. createDialogSave builds the save
	 * confirmation dialog, whose buttons show a loading indicator and run the share or save 300 ms
	 * later. typeID, editMode, editEmotion and isSetBgr are shared state that these methods read and
	 * set.
	 */

	/**
	 * Each tab is 57 by 30 dip, converted to pixels for the current screen density.
	 */
	private void loadMenu() {
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
				ViewUtil.getPxFromDip(this, 57), ViewUtil.getPxFromDip(this, 30));
		if (typeDB == null) {
			typeDB = new ImageTypeDB(this);
		}

		// Releases the previous tab set under R.id.layoutmenu before the new buttons are added;
		// System.gc() only asks for a collection.
		unbindReferences(this, R.id.layoutmenu);
		System.gc();

		llMenu.setBackgroundResource(R.drawable.tab_bg);
		List<ImageType> listType = typeDB.selectByMode(editMode);
		if (listType != null) {
			imgMenu = new Button[listType.size()];
			int i = 0;
			for (final ImageType type : listType) {
				// A final copy of i is needed because the listener runs later, after i has moved
				// on.
				final int pos = i;
				imgMenu[i] = new Button(this);
				imgMenu[i].setLayoutParams(lParam);
				// setBackround is given the 1-based position i + 1, while activedMenu below gets
				// the 0-based pos.
				setBackround(imgMenu[i], i + 1, true);
				llMenu.addView(imgMenu[i]);

				imgMenu[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// typeID must be set first because processTextOfBallon and loadList read
						// it; activedMenu runs last to highlight the tapped tab.
						typeID = type.getId();
						processTextOfBallon();
						loadList();
						activedMenu(pos);
					}
				});
				i++;
			}
			// Clearing the list is harmless because each listener holds its own reference to its
			// type.
			listType.clear();
		}

		menuScroll.smoothScrollTo(0, 0);
	}

	/**
	 * INVISIBLE, unlike GONE, keeps each tab's space, so the strip does not reflow while hidden.
	 */
	private void showMenu() {
		for (int i = 0; i < llMenu.getChildCount(); i++) {
			llMenu.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}

	private void hideMenu() {
		for (int i = 0; i < llMenu.getChildCount(); i++) {
			llMenu.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reloads everything that depends on typeID: purchase flags, current image type, the emotion
	 * and scroll state, and the category adapter. It then highlights the matching tab and scrolls
	 * the list to the top.
	 */
	public void loadList() {

		if (typeDB == null) {
			typeDB = new ImageTypeDB(this);
		}

		// With MODE_SCREEN 0 all three lookups pass false. Otherwise they pass true only for
		// non-common parts; a typeID for which isCommonPart is false is looked up with true.
		if (AppConstant.MODE_SCREEN == 0) {
			isPurchase = typeDB.isPurchase(typeID, false);
			purchaseId = typeDB.purchaseId(typeID, false);
			currImageType = typeDB.selectById(typeID, false);
		} else {
			isPurchase = typeDB
					.isPurchase(typeID,
							!TypeStatic.isCommonPart(typeID));
			purchaseId = typeDB.purchaseId(typeID,
					!TypeStatic.isCommonPart(typeID));
			currImageType = typeDB.selectById(typeID, !TypeStatic.isCommonPart(typeID));
		}

		if (imgPart != null) {
			imgPart.clear();
			imgPart = null;
		}

		imgPart = new ArrayList<MapItem>();

		startEffect = false;

		unbindReferences(this, R.id.listItem);
		System.gc();

		// These run before the query below, which reads editEmotion.
		setEditEmotion(typeID);
		setScrollDownButton(typeID);
		processEmotion();
		if (isSetBgr) {
			btnMode.setVisibility(View.INVISIBLE);
		} else {
			btnMode.setVisibility(View.VISIBLE);
		}
		List<Category> list = null;
		if (isSetBgr) {
			list = db.selectAll(15, 0);
		} else {
			// For non-common types, categories with no item for typeID are dropped. With five
			// categories where indexes 1 and 3 are empty, itemNull is ["1","3"], and removal runs
			// 3 then 1. Going 1 first would shift the category at index 3 to index 2 and remove
			// the wrong one.
			if (!TypeStatic.isCommonPart(typeID)) {
				list = db.selectAll(typeID, editEmotion);

				// indexes of categories that have no items for this type
				List<String> itemNull = new ArrayList<String>();

				for (int i = 0; i < list.size(); i++) {

					if (!imgDB.isHaveItem(list.get(i).getId(), typeID)) {
						itemNull.add(i + "");
						Log.d("dev_test_aa______", i + " ");
					}
				}

				// remove from the end so earlier indexes stay valid
				for (int i = itemNull.size() - 1; i >= 0; i--) {
					Log.d("dev_test_aa______", itemNull.get(i) + ", " + i);
					// parseInt yields a primitive int, so List.remove(int) removes by position;
					// passing the String would call remove(Object) and match no Category.
					list.remove(Integer.parseInt(itemNull.get(i)));
				}
			} else {
				list = db.selectAll(typeID, editEmotion);

			}
		}

		// The old adapter is cleared before the new one replaces it on the list.
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}

		// The extra Category (empty name, id 1992) is appended after filtering, so the
		// empty-category check never removes it.
		if (isEmotion) {
			Category emotion = new Category("", 1992);
			list.add(emotion);
		}

		adapter = new AvatarAdapter(this, list, typeID);

		listItem.setAdapter(adapter);
		listItem.setExpanded(true);

		// Subtracting one turns the index from TypeStatic into the 0-based position used by the
		// tab listeners.
		activedMenu(TypeStatic.getIndexByID(typeID) - 1);

		itemScrollview.scrollTo(0, 0);
		LoadingIndicator.dismiss();
	}

	/**
	 * Returns a size by size square copy of the icon. A BitmapDrawable's bitmap is scaled
	 * directly; any other drawable is first drawn onto an ARGB_8888 bitmap at its intrinsic size.
	 * If any step throws, for example when the intrinsic width is -1, the original drawable is
	 * returned unchanged.
	 */
	private Drawable reSizeIcon(Drawable original, int size) {

		Drawable drawable = original;
		try {
			Bitmap bm = null;
			if (original instanceof BitmapDrawable) {
				bm = ((BitmapDrawable) original).getBitmap();
			} else {
				Bitmap bitmap = Bitmap.createBitmap(
						original.getIntrinsicWidth(),
						original.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				original.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				original.draw(canvas);
				bm = bitmap;
			}
			drawable = new BitmapDrawable(getResources(),
					Bitmap.createScaledBitmap(bm, size, size, true));
		} catch (Exception e) {
			// keep the original icon
		}
		return drawable;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean isHaveAppInstalled = false;
		boolean isHaveFaceBook = false;
		boolean isHaveFaceBookMsg = false;
		int count = 0;
		// Both app lists are rebuilt when either is missing or empty.
		if (AppInstall.LIST_MSG == null || AppInstall.LIST_MSG.size() < 1 ||
				AppInstall.LIST_SNS == null || AppInstall.LIST_SNS.size() < 1) {
			AppInstall.createEntities();
		}

		// setNotInstalled(false) marks an installed app and true a missing one; later code treats
		// !isNotInstalled() as installed. count only counts installed messaging apps.
		for (AppInstall app : AppInstall.LIST_MSG) {
			if (checkAppInstalledOrNot(app.getPackageName())) {
				app.setNotInstalled(false);
				isHaveAppInstalled = true;
				if (app.getPackageName().equals(AppConstant.PACKAGE_FB_MESSENGER))
					isHaveFaceBookMsg = true;
				count++;
			} else {
				app.setNotInstalled(true);
			}
		}

		for (AppInstall app : AppInstall.LIST_SNS) {
			if (checkAppInstalledOrNot(app.getPackageName())) {
				app.setNotInstalled(false);
				isHaveAppInstalled = true;
				if (app.getPackageName() == AppConstant.PACKAGE_FB) {
					isHaveFaceBook = true;
				}
			} else {
				app.setNotInstalled(true);
			}
		}
		// The messaging priorities depend on the device's default language; only the five listed
		// packages get a priority here.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("ja")) {
			// Japan
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_LINE, "MSG").setPriority(1);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB_MESSENGER, "MSG").setPriority(2);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_WE_CHAT, "MSG").setPriority(6);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_WHATS_APP, "MSG").setPriority(4);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_KAKAOTALK, "MSG").setPriority(3);
		} else {
			// another Country
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_LINE, "MSG").setPriority(3);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB_MESSENGER, "MSG").setPriority(2);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_WE_CHAT, "MSG").setPriority(4);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_WHATS_APP, "MSG").setPriority(1);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_KAKAOTALK, "MSG").setPriority(5);
		}
		sortAppIntalledOrNot(AppInstall.LIST_MSG);
		sortAppIntalledOrNot(AppInstall.LIST_SNS);

		// Only the first two positions in the sorted order can be shown, and only if installed.
		// For the order installed, missing, installed, only the first entry is shown.
		for (int i = 0; i < AppInstall.LIST_MSG.size(); i++) {
			if (i < 2 && (!AppInstall.LIST_MSG.get(i).isNotInstalled())) {
				AppInstall.LIST_MSG.get(i).setShow(true);
			} else {
				AppInstall.LIST_MSG.get(i).setShow(false);
			}
		}
		for (int i = 0; i < AppInstall.LIST_SNS.size(); i++) {
			if (i < 2
					&& (!AppInstall.LIST_SNS.get(i).isNotInstalled())) {
				AppInstall.LIST_SNS.get(i).setShow(true);
			} else {
				AppInstall.LIST_SNS.get(i).setShow(false);
			}

		}
		// When fewer than two messaging apps are installed and both Facebook flags are set, the
		// messenger entry is hidden even if the pass above marked it shown.
		if (count < 2 && isHaveFaceBook && isHaveFaceBookMsg) {
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB_MESSENGER, "MSG").setShow(false);
		}

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.avatar, menu);
		// Each app's menu item gets the installed app's own icon, resized to 72 px when density is
		// exactly 2. If the package lookup fails, the item keeps its layout icon but its
		// visibility is still set from isShow.
		for (int i = 0; i < AppInstall.LIST_MSG.size(); i++) {
			AppInstall app = AppInstall.LIST_MSG.get(i);
			if (app.isShow()) {
				try {
					Drawable icon = getPackageManager().getApplicationIcon(
							app.getPackageName());

					if (getResources().getDisplayMetrics().density == 2) {
						menu.findItem(app.getButton()).setIcon(
								reSizeIcon(icon, 72));
					} else {
						menu.findItem(app.getButton()).setIcon(icon);
					}

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			menu.findItem(app.getButton()).setVisible(app.isShow());
		}

		for (int i = 0; i < AppInstall.LIST_SNS.size(); i++) {
			AppInstall app = AppInstall.LIST_SNS.get(i);
			if (app.isShow()) {
				try {
					Drawable icon = getPackageManager().getApplicationIcon(
							app.getPackageName());
					if (getResources().getDisplayMetrics().density == 2) {
						menu.findItem(app.getButton()).setIcon(
								reSizeIcon(icon, 72));

					} else {
						menu.findItem(app.getButton()).setIcon(icon);
					}

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			menu.findItem(app.getButton()).setVisible(app.isShow());
		}
		// If no listed app is installed, the fallback item is shown with a bundled drawable, so
		// the bar is never left without a share action.
		if (!isHaveAppInstalled) {
			menu.findItem(R.id.menu_action_line).setVisible(true);
			menu.findItem(R.id.menu_action_line).setIcon(
					R.drawable.btn_action_line_menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Builds a full-screen, untitled dialog that previews the bitmap and wires up three share
	 * buttons plus the save buttons. It only creates the dialog; the caller must show it.
	 */
	public Dialog createDialogSave(Bitmap bitmap) {
		final AvatarActivity act = this;

		act.dialog = new Dialog(act);

		act.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		act.dialog.setContentView(R.layout.confirm_save_dialog);

		// 130 of 255 alpha gives a semi-transparent black backdrop behind the dialog content.
		ColorDrawable cd = new ColorDrawable(Color.BLACK);
		cd.setAlpha(130);
		act.dialog.getWindow().setBackgroundDrawable(cd);

		act.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		ImageView imgStamp = (ImageView) act.dialog
				.findViewById(R.id.image_stamp);
		imgStamp.setImageBitmap(bitmap);

		final ImageView btnShareFaceBook = (ImageView) act.dialog
				.findViewById(R.id.btn_share_facebook);
		final ImageView btnShareTwitter = (ImageView) act.dialog
				.findViewById(R.id.btn_share_twitter);
		final ImageView btnShareInstagram = (ImageView) act.dialog
				.findViewById(R.id.btn_share_instagram);
		Button btnConfirmCancel = (Button) act.dialog
				.findViewById(R.id.btn_confirm_cancel);
		Button btnConfirmOw = (Button) act.dialog
				.findViewById(R.id.btn_confirm_ow);
		Button btnConfirmYes = (Button) act.dialog
				.findViewById(R.id.btn_confirm_yes);

		Button btnConfirmCancelA = (Button) act.dialog
				.findViewById(R.id.btn_confirm_cancel_a);
		Button btnConfirmYesA = (Button) act.dialog
				.findViewById(R.id.btn_confirm_yes_a);

		// Each share button gets an active selector when its app is installed, otherwise an
		// unavailable image; the click listener is attached either way.
		if (act.checkAppInstalledOrNot(AppConstant.PACKAGE_FB)) {
			btnShareFaceBook
					.setImageResource(R.drawable.selector_btn_action_sns_facebook);
		} else {
			btnShareFaceBook
					.setImageResource(R.drawable.action_sns_facebook_unavailable);
		}

		if (act.checkAppInstalledOrNot(AppConstant.PACKAGE_INSTAGRAM)) {
			btnShareInstagram
					.setImageResource(R.drawable.selector_btn_action_sns_instagram);
		} else {
			btnShareInstagram
					.setImageResource(R.drawable.action_sns_instagram_unavailable);
		}

		if (act.checkAppInstalledOrNot(AppConstant.PACKAGE_TWITTER)) {
			btnShareTwitter
					.setImageResource(R.drawable.selector_btn_action_sns_twitter);
		} else {
			btnShareTwitter
					.setImageResource(R.drawable.action_sns_twitter_unavailable);
		}

		btnShareFaceBook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadingIndicator.show(act);
				// The Handler is created on the UI thread that delivers the click, so share runs
				// on that thread 300 ms later, after the loading indicator has had a chance to
				// appear. The install flag and activity name are read from the SNS list at that
				// moment.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						act.share(AppConstant.PACKAGE_FB, 
								AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB, "SNS").isNotInstalled(),
								AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB, "SNS").getNameActivity()
								);	
					}
				}, 300);
				
			}
		});

		btnShareTwitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadingIndicator.show(act);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						act.share(AppConstant.PACKAGE_TWITTER,
								AppInstall.finItemByPackageName(AppConstant.PACKAGE_TWITTER, "SNS").isNotInstalled(),
								AppInstall.finItemByPackageName(AppConstant.PACKAGE_TWITTER, "SNS").getNameActivity());	
					}
				}, 300);
				
			}
		});

		btnShareInstagram.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadingIndicator.show(act);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						act.share(AppConstant.PACKAGE_INSTAGRAM,
								AppInstall.finItemByPackageName(AppConstant.PACKAGE_INSTAGRAM, "SNS").isNotInstalled(),
								AppInstall.finItemByPackageName(AppConstant.PACKAGE_INSTAGRAM, "SNS").getNameActivity());	
					}
				}, 300);		
			}
		});
		// An avatar ID of -1 uses the two-button layout (the "A" buttons). Any other ID shows
		// cancel, yes and overwrite, where only the overwrite button passes 1 to
		// permissionForSaveAvatar.
		if (act.gv.getAvatarID() == -1) {
			btnConfirmCancel.setVisibility(View.GONE);
			btnConfirmCancelA.setVisibility(View.VISIBLE);
			btnConfirmOw.setVisibility(View.GONE);
			btnConfirmYes.setVisibility(View.GONE);
			btnConfirmYesA.setVisibility(View.VISIBLE);

			// On a device whose name contains this model string, the two "A" buttons drop to 14 sp
			// text.
			if (Tools.getDeviceName().contains("509SH")) {
				btnConfirmCancelA.setTextSize(14);
				btnConfirmYesA.setTextSize(14);
			}

			btnConfirmYesA.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is cancelled before the indicator is shown, and the save is
					// deferred 300 ms the same way as the share buttons.
					act.dialog.cancel();
					LoadingIndicator.show(act);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							act.permissionForSaveAvatar(0);	
						}
					}, 300);
					
				}
			});

			btnConfirmCancelA.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					act.dialog.cancel();
				}
			});
		} else {
			btnConfirmCancel.setVisibility(View.VISIBLE);
			btnConfirmCancelA.setVisibility(View.GONE);
			btnConfirmOw.setVisibility(View.VISIBLE);
			btnConfirmYes.setVisibility(View.VISIBLE);
			btnConfirmYesA.setVisibility(View.GONE);
			btnConfirmYes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					act.dialog.cancel();
					LoadingIndicator.show(act);

					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							act.permissionForSaveAvatar(0);
						}
					}, 300);
					
				}
			});

			btnConfirmCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					act.dialog.cancel();
				}
			});

			btnConfirmOw.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					act.dialog.cancel();
					LoadingIndicator.show(act);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							act.permissionForSaveAvatar(1);
						}
					}, 300);
					
				}
			});

		}

		// Also stored in the dialog field, so a later call replaces the dialog that the earlier
		// listeners cancel.
		return act.dialog;
	}

	/*
	 * Composes an avatar from stacked ImageViews inside one RelativeLayout, renders that layout into a
	 * Bitmap for saving, and sends share menu items to share() after a short delay. On save, the menu
	 * handler first commits any pending background choice from newAvatarEffect into the background
	 * fields. It then calls getBitMapImage, which writes background, flip and balloon settings back
	 * into newAvatarEffect before capturing the layout. Permission results continue whichever action
	 * asked for them: saving runs saveAvatar through a SampleAvatarsAsyncTask callback, using
	 * saveModeAv to carry the save mode across the asynchronous permission dialog. The static
	 * bitmapSaveImage and the field tmpBitmap hold the last rendered images and are recycled before
	 * the next render.
	 */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch falls through to the super call below, so its result is always returned.
        switch (item.getItemId()) {
            case R.id.menu_save:
                isSaveClick = true;
                // Frees the previous save image before a new one is rendered.
                if (bitmapSaveImage != null && !bitmapSaveImage.isRecycled()){
                    bitmapSaveImage.recycle();
                    bitmapSaveImage = null;
                }

                if (isSetBgr) {
                    isSetBgr = false;

                    // Image mode clears the color to 0 and the item id to -1; color mode clears
                    // the path, so getBitMapImage sees exactly one background source.
                    if (bgrMode == BGR_IMAGE) {
                        pathImageBgr = newAvatarEffect.getImgBgrPath();
                        colorBgrAva = 0;
                        colorBgrAvaItemId = -1;
                    } else {
                        pathImageBgr = null;
                        colorBgrAva = newAvatarEffect.getBgrColor();
                        colorBgrAvaItemId = newAvatarEffect.getBgrColorItemId();
                    }
                    isSetBgr = true;
                    processModeBackground();

                    processTextOfBallon();

                    hideMenu();

                    loadList();
                }

                // saveMode 0 makes getBitMapImage generate fresh timestamped file names for this
                // save.
                bitmapSaveImage = this.getBitMapImage(0);
                dialog = createDialogSave(bitmapSaveImage);
                dialog.show();
                break;

            case R.id.menu_action_faceBook:
                LoadingIndicator.show(AvatarActivity.this);
                // Posting with a 300 ms delay lets the loading indicator be drawn on the UI thread
                // before share() runs; the other share items do the same, looking the package up
                // under "SNS" or "MSG".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_FB, AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB, "SNS").isNotInstalled(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB, "SNS").getNameActivity());
                    }
                }, 300);

                break;
            case R.id.menu_action_instagram:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    share(AppConstant.PACKAGE_INSTAGRAM, AppInstall.finItemByPackageName(AppConstant.PACKAGE_INSTAGRAM, "SNS").isNotInstalled(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_INSTAGRAM, "SNS").getNameActivity());
                    }
                }, 300);
                break;
            case R.id.menu_action_twitter:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_TWITTER, AppInstall.finItemByPackageName(AppConstant.PACKAGE_TWITTER, "SNS").isNotInstalled(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_TWITTER, "SNS").getNameActivity());
                    }
                }, 300);
                break;
            case R.id.menu_action_we_chat:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_WE_CHAT, AppInstall.finItemByPackageName(AppConstant.PACKAGE_WE_CHAT, "MSG").isNotInstalled(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_WE_CHAT, "MSG").getNameActivity());
                    }
                }, 300);

                break;
            case R.id.menu_action_whats_app:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_WHATS_APP, AppInstall.finItemByPackageName(AppConstant.PACKAGE_WHATS_APP, "MSG").isNotInstalled(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_WHATS_APP, "MSG").getNameActivity());
                    }
                }, 300);

                break;
            case R.id.menu_action_kakao_talk:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_KAKAOTALK, AppInstall.finItemByPackageName(AppConstant.PACKAGE_KAKAOTALK, "MSG").isNotInstalled(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_KAKAOTALK, "MSG").getNameActivity());
                    }
                }, 300);

                break;
            case R.id.menu_action_facebook_messenger:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_FB_MESSENGER, AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB_MESSENGER, "MSG").isNotInstalled(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB_MESSENGER, "MSG").getNameActivity());
                    }
                }, 300);

                break;
            case R.id.menu_action_line:
                LoadingIndicator.show(AvatarActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        share(AppConstant.PACKAGE_LINE, AppInstall.finItemByPackageName(AppConstant.PACKAGE_LINE, "MSG").isNotInstalled(), AppInstall.finItemByPackageName(AppConstant.PACKAGE_LINE, "MSG").getNameActivity());
                    }
                }, 300);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears every layer and the layout; with a bitmap it is shown in imgFrameCut and the
     * nameplate is kept, while with null the nameplate is cleared too.
     */
    private void setNullAvatar(Bitmap bitmap) {
        setNullImageView(imgAccessory0);
        setNullImageView(imgAccessory1);
        setNullImageView(imgAccessory2);
        setNullImageView(imgAccessory3);

        setNullImageView(imgClothes);
        setNullImageView(imgEyes);

        setNullImageView(imgOutSide);
        setNullImageView(imgHair);
        setNullImageView(imgMouth);
        setNullImageView(imgNose);
        setNullImageView(imgFrame);
        setNullImageView(imgFrameCut);
        setNullImageView(imgEyeBrows);
        setNullImageView(imgPose);
        setNullLayout(rlAvatar);
        if (bitmap != null) {
            imgFrameCut.setImageBitmap(bitmap);
        } else {
            setNullImageView(imgNamePlate);
        }
    }

    /**
     * Renders the avatar as it will be saved and returns tmpBitmap; any saveMode other than 0
     * keeps the file names from the last 0 call.
     */
    private Bitmap getBitMapImage(int saveMode) {
        newAvatarEffect.setBgrColor(colorBgrAva);
        newAvatarEffect.setBgrColorItemId(colorBgrAvaItemId);
        newAvatarEffect.setImgBgrPath(pathImageBgr);

        setNullImageView(imgAvarBgr);
        // A stored path wins over the color: e.g. path set and flipAvatar 1 gives the flipped
        // image, while a null path paints the stored color as the view background.
        if (newAvatarEffect.getImgBgrPath() != null) {
            if (flipAvatar == 0) {
                imgAvarBgr.setImageBitmap(ImageUtil.loadFileImage(AvatarActivity.this, newAvatarEffect.getImgBgrPath()));
            } else {
                imgAvarBgr.setImageBitmap(ImageUtil.flipFromBitmap(ImageUtil.loadFileImage(AvatarActivity.this, newAvatarEffect.getImgBgrPath())));
            }
        } else {
            imgAvarBgr.setBackgroundColor(newAvatarEffect.getBgrColor());
        }

        newAvatarEffect.setFlipAvatar(flipAvatar);

        // Balloon settings are stored only while a balloon is drawn; otherwise the text is cleared
        // and the balloon transform is reset to no rotation, scale 1 and no offset.
        if (callout != null && callout.isDrawing) {
            newAvatarEffect.setText(textOfBalloon);
            callout.saveSetting_Callout(newAvatarEffect);
        } else {
            newAvatarEffect.setText(null);
            newAvatarEffect.setTextColor(Color.BLACK);
            newAvatarEffect.setTxtColorItemId(-1);
            newAvatarEffect.setCalloutRotate(0);
            newAvatarEffect.setCalloutScale(1);
            newAvatarEffect.setCalloutTranslateX(0);
            newAvatarEffect.setCalloutTranslateY(0);
        }

        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
            tmpBitmap = null;
        }

        if (saveMode == 0) {
            // All five names share one stamp; e.g. stamp S gives "/S.png", "/S_NoBalloon.png" and
            // "/S_Line.png".
            String stamp = DateUtil.getDateCurrent("yyMMddHHmmssZ");
            fileName = File.separator + stamp + ".png";
            fileNoBalloon = File.separator + stamp + "_NoBalloon.png";
            fileNoname = File.separator + stamp + "_NoName.png";
            fileFull = File.separator + stamp + "_Full.png";
            fileLine = File.separator + stamp + "_Line.png";
        }

        boolean borderHidden = false;
        boolean dashedBorderHidden = false;
        if (callout != null) {
            if (callout.isDrawing) {
                // Hides the balloon's border and control buttons so they are not captured;
                // invalidate makes the callout redraw without them.
                if (callout.isDrawBorder()) {
                    callout.setDrawBorder(false);
                    callout.setDrawBtnControl(false);
                    borderHidden = true;
                }
                if (callout.isDrashBoder()) {
                    callout.setDrashBoder(false);
                    dashedBorderHidden = true;
                }
                callout.invalidate();
            }
        }

        boolean namePlateHidden = false;
        boolean balloonHidden = false;

        // Hides the nameplate and balloon for the first capture and records which ones were
        // visible, so only those are shown again afterwards.
        if (isFrame) {
            if (imgNamePlate.getVisibility() == View.VISIBLE) {
                imgNamePlate.setVisibility(View.GONE);
                namePlateHidden = true;
            }

            if (callout != null) {
                if (callout.isDrawing) {
                    callout.isDrawing = false;
                    callout.invalidate();
                    balloonHidden = true;
                }
            }
        }

        tmpBitmap = ImageUtil.createImageFromFrags(rlAvatar);

        // The first capture's size is the target for both branches below.
        int w = tmpBitmap.getWidth();
        int h = tmpBitmap.getHeight();

        if (isFrame) {
            try {
                // Restores the hidden parts, then captures again and scales the result to the
                // first capture's width and height.
                if (namePlateHidden) {
                    imgNamePlate.setVisibility(View.VISIBLE);
                }

                if (balloonHidden) {
                    callout.isDrawing = true;
                    callout.invalidate();
                }

                tmpBitmap = Bitmap.createScaledBitmap(ImageUtil.createImageFromFrags(rlAvatar), w, h, true);

            } catch (Exception e) {
                Log.e(e.getClass().getName(), "onOptionsItemSelected: + " + e.getMessage());
            }

        } else {
            // Scales to its own size, so the result has the dimensions of the capture.
            tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, w, h, true);
        }

        // Restores only the callout decorations that were hidden before the capture.
        if (callout != null && callout.isDrawing) {
            if (borderHidden) {
                callout.setDrawBorder(true);
                callout.setDrawBtnControl(true);
            }
            if (dashedBorderHidden) {
                callout.setDrashBoder(true);
            }
            callout.invalidate();
        }

        return tmpBitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case treats an empty grantResults array as a denial and shows the
        // storage-permission toast instead.
        CreateStamDefault cst;
        switch (requestCode) {
            case REQUEST_PERMISSION_SAVE_STAM:
                cst = new CreateStamDefault() {
                    @Override
                    public void createStam(Context context) {
                        // Uses saveModeAv because the saveMode given to permissionForSaveAvatar is
                        // not in scope here.
                        saveAvatar(saveModeAv);
                    }
                };

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new SampleAvatarsAsyncTask(this, cst).execute();// Khi cho phep thi moi save
                } else {
                    // Dismisses the indicator that the caller may have shown, since no save task
                    // will run.
                    LoadingIndicator.dismiss();
                    Toast.makeText(this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
                }

                break;
            case REQUEST_PERMISSION_BGR:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If an image path is already stored but color mode is active, switches to
                    // image mode and shows that image; otherwise opens the image picker with
                    // request code 0.
                    if (newAvatarEffect.getImgBgrPath() != null && bgrMode == BGR_COLOR) {
                        bgrMode = BGR_IMAGE;
                        setNullImageView(imgImageCur);
                        setNullImageView(imgColorCur);
                        imgImageCur.setBackgroundResource(R.drawable.btn_bgr_cur);
                        imgColorCur.setBackgroundResource(R.drawable.btn_bgr);
                        setNullImageView(imgAvarBgr);
                        if (flipAvatar == 0) {
                            imgAvarBgr.setImageBitmap(ImageUtil.loadFileImage(AvatarActivity.this, newAvatarEffect.getImgBgrPath()));
                        } else {
                            imgAvarBgr.setImageBitmap(ImageUtil.flipFromBitmap(ImageUtil.loadFileImage(AvatarActivity.this, newAvatarEffect.getImgBgrPath())));
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 0);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_PERMISSION_DOWLOAD_PART:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowPermissionDowloadPart();
                } else {
                    Toast.makeText(this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_PERMISSION_DOWLOAD_FONT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowPermissionDowloadFont();
                } else {
                    Toast.makeText(this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * When requestSelfPermissionWithSdk returns true, asks for storage write access and defers the
     * save to onRequestPermissionsResult; otherwise saves at once through the task.
     */
    private void permissionForSaveAvatar(final int saveMode) {
        CreateStamDefault cst = new CreateStamDefault() {
            @Override
            public void createStam(Context context) {
                saveAvatar(saveMode);
            }
        };

        if (PermissionUtil.requestSelfPermissionWithSdk(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_SAVE_STAM);
            // Set after the request is sent; the result callback only arrives later on the UI
            // thread, so it reads this value.
            saveModeAv = saveMode;
        } else {
            new SampleAvatarsAsyncTask(this, cst).execute();// Khi cho phep thi moi save
        }
    }

	/*
	 * Builds an avatar from stacked image layers and a speech balloon, then flattens it into PNG files
	 * and database rows. saveAvatar applies the background, flip and balloon settings to the shared
	 * AvatarEffect, hides the editing decorations and captures the layout, masks it when a frame is
	 * active, and writes the main, full and thumbnail images. It then records the avatar, its effect
	 * and its parts and hands over to showSetImage. showSetImage captures the Line, no-balloon, plain
	 * and no-name variants and runs any pending home, back or save action. The showSelect methods keep
	 * the item highlight in the picker lists in step with the current part.
	 */

	/**
	 * saveMode 0 always creates a new avatar row. Mode 1 replaces the parts and updates the effect
	 * of the avatar in gv, but only when gv holds an id other than -1.
	 */
	private void saveAvatar(int saveMode) {
		Log.e("gengbk", "saveMode: " + saveMode);
		newAvatarEffect.setBgrColor(colorBgrAva);
		newAvatarEffect.setBgrColorItemId(colorBgrAvaItemId);
		newAvatarEffect.setImgBgrPath(this.pathImageBgr);
		
		// Clears the old image first, so a background path shows the file and a null path leaves
		// only the solid colour.
		setNullImageView(imgAvarBgr);
		
		if (newAvatarEffect.getImgBgrPath()!= null) {
			if (flipAvatar == 0) {
				imgAvarBgr.setImageBitmap(ImageUtil.loadFileImage(this, newAvatarEffect.getImgBgrPath()));
			} else {
				imgAvarBgr.setImageBitmap(ImageUtil.flipFromBitmap(ImageUtil.loadFileImage(this,
						newAvatarEffect.getImgBgrPath())));
			} 
		} else {
			imgAvarBgr.setBackgroundColor(newAvatarEffect.getBgrColor());
		}
		newAvatarEffect.setFlipAvatar(flipAvatar);
		
		// With no balloon drawn, the effect is reset to defaults: black text, no colour item (-1),
		// zero rotation and offset, scale 1.
		if (callout!= null && callout.isDrawing) {
			newAvatarEffect.setText(textOfBalloon);
			callout.saveSetting_Callout(newAvatarEffect);
		} else {
			newAvatarEffect.setText(null);
			newAvatarEffect.setTextColor(Color.BLACK);
			newAvatarEffect.setTxtColorItemId(-1);
			newAvatarEffect.setCalloutRotate(0.0F);
			newAvatarEffect.setCalloutScale(1.0F);
			newAvatarEffect.setCalloutTranslateX(0.0F);
			newAvatarEffect.setCalloutTranslateY(0.0F);
		}
		
		// tmpBitmap is recycled before reuse so the previous capture frees its pixels.
		if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
			tmpBitmap.recycle();
			tmpBitmap = null;
		}
		
		if (saveMode == 0) {
			// All names share one stamp, and the suffixes (_NoBalloon, _NoName, _Full, _Line) tell
			// the files apart.
			String stamp = DateUtil.getDateCurrent("yyMMddHHmmssZ");
			fileName = File.separator + stamp + ".png";
			fileNoBalloon = File.separator + stamp + "_NoBalloon.png";
			fileNoname = File.separator + stamp + "_NoName.png";
			fileFull = File.separator + stamp + "_Full.png";
			fileLine = File.separator + stamp + "_Line.png";
		}
		boolean borderHidden = false;
		boolean dashedBorderHidden = false;
		// The selection border, the control buttons and the dashed border are turned off so they
		// are not in the capture. borderHidden and dashedBorderHidden record which ones were on,
		// so the failure paths can turn them back on.
		if (callout!= null && callout.isDrawing) {
			if (callout.isDrawBorder()) {
				callout.setDrawBorder(false);
				callout.setDrawBtnControl(false);
				borderHidden = true;
			}
			if (callout.isDrashBoder()) {
				callout.setDrashBoder(false);
				dashedBorderHidden = true;
			}
			callout.invalidate();
		}
		
		boolean namePlateHidden = false;
		boolean balloonHidden = false;
		// With a frame, the name plate and balloon are hidden for the first capture so the frame
		// mask is applied to the avatar alone.
		if (isFrame) {
			if (imgNamePlate.getVisibility() == View.VISIBLE) {
				imgNamePlate.setVisibility(View.GONE);
				namePlateHidden = true;
			}
			if (callout!= null && callout.isDrawing) {
				callout.isDrawing = false;
				callout.invalidate();
				balloonHidden = true;
			}
		}
		tmpBitmap = ImageUtil.createImageFromFrags(rlAvatar);

		try {
			if (isFrame) {
				// The mask image's name is built from the frame name by replacing "item" with
				// "item_m". It is scaled to the capture size and flipped to match flipAvatar.
				String frameMask = frameName.replace("item", "item_m");
				if (flipAvatar == 0) {
					tmpBitmap = ImageUtil.doMaskFrame(tmpBitmap,
							Bitmap.createScaledBitmap(getBitmap(frameMask, 
						"item", typeID), tmpBitmap.getWidth(), tmpBitmap.getHeight(), false));
				} else {
					tmpBitmap = ImageUtil.doMaskFrame(tmpBitmap, ImageUtil
							.flipFromBitmap(Bitmap.createScaledBitmap(getBitmap(frameMask, 
						"item", typeID), tmpBitmap.getWidth(), tmpBitmap.getHeight(), false)));
				}
				// The masked bitmap goes back into the layout. The name plate and balloon are then
				// restored and a second 300×300 capture includes them over the masked avatar.
				setNullAvatar(tmpBitmap);
				if (namePlateHidden) {
					imgNamePlate.setVisibility(View.VISIBLE);
				}
				if (balloonHidden) {
					callout.isDrawing = true;
					callout.invalidate();
				}
				tmpBitmap = Bitmap.createScaledBitmap(ImageUtil.createImageFromFrags(rlAvatar), 
											300, 300, true);
			} else {
				tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, 300, 300, true);
			}
		} catch (Exception e1) {
			Log.e(e1.getClass().getName(), "onOptionsItemSelected: + "+ e1.getMessage());
		}
		String pathImage = ImageUtil.saveImageToLocalfile(fileName, tmpBitmap, AppConstant.FOLDERIMAGE);
		
		// A null or empty path means the main image was not written: no database change happens,
		// and the user sees the save error dialog.
		if (pathImage != null && pathImage.length() > 0) {
			
			String pathFull = ImageUtil.saveImageToLocalfile(fileFull, tmpBitmap, AppConstant.FOLDERWIDGET);
			
			int w = ViewUtil.getPxFromDip(this.getApplicationContext(), 
										77.0F);
			// The thumbnail is made from the saved file at 77 dp square, converted to pixels for
			// this display density.
			tmpBitmap = ImageUtil.convertImageAndScale(pathImage, w, w);
			if (tmpBitmap != null) {
				String pathImageThumb = ImageUtil.saveImageToLocalfile(fileName, tmpBitmap, AppConstant.FOLDERTHUM);
				if (gv.getAvatarID() != -1 && saveMode == 1) {
					avatarPartDB.delete(gv.getAvatarID());
					avatarEffectDB.update(newAvatarEffect, gv.getAvatarID());
				} else {
					// A new Avatar row is inserted with empty paths to get an id. The avatar's
					// image paths are filled in by the update after the parts loop and by
					// showSetImage.
					gv.setAvatarID(avatarDB.insert(new Avatar(-1, 
																	null, null, null, null, 
																	null, null, null)));
					avatarEffectDB.insert(newAvatarEffect, gv.getAvatarID());
				}
				//save path rao DB
				Set<Map.Entry<Integer, ImagePart>> s = newAvatarPart.entrySet();
				Iterator<Map.Entry<Integer, ImagePart>> it = s.iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, ImagePart> m =it.next();
					ImagePart part = m.getValue();
					avatarPartDB.insert(new AvatarPart(part.getId(), gv.getAvatarID()));
				}
				// save main
				avatarDB.update(new Avatar(gv.getAvatarID(), pathImage, pathImageThumb, null, null, null, pathFull, null));
				// update view
				showSetImage();

				// Awards the save reward: 2 points for "action_type_3".
				PointReward.getInstance(this).updatePoint("action_type_3", 2);

			} else {
				LoadingIndicator.dismiss();
				showDialog(getString(R.string.app_name),
						getString(R.string.dialog_error_savefile));
				if (callout!= null && (balloonHidden || borderHidden || dashedBorderHidden)) {
					callout.isDrawing = true;
					if (borderHidden) {
						callout.setDrawBorder(true);
						callout.setDrawBtnControl(true);
					}
					if (dashedBorderHidden) {
						callout.setDrashBoder(true);
					}

					callout.invalidate();
				}
			}
		} else {
			LoadingIndicator.dismiss();
			showDialog(getString(R.string.app_name),
						getString(R.string.dialog_error_savefile));
			if (callout!= null && (balloonHidden || borderHidden || dashedBorderHidden)) {
				callout.isDrawing = true;
				if (borderHidden) {
					callout.setDrawBorder(true);
					callout.setDrawBtnControl(true);
				}
				if (dashedBorderHidden) {
					callout.setDrashBoder(true);
				}

				callout.invalidate();
			}
		}
	}

	/**
	 * Called after saveAvatar has written the database rows, using the same file names and the
	 * same gv id. The loading indicator is dismissed on both the success path and the exception
	 * path.
	 */
	private void showSetImage() {
		try {
			boolean balloonHidden = false;
			if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
				tmpBitmap.recycle();
				tmpBitmap = null;
			}
			
			// With no image and colour 0, the background turns white only for the Line capture.
			// The saved colour is put back right after.
			if (newAvatarEffect.getImgBgrPath() == null && 
								newAvatarEffect.getBgrColor() == 0) {
				setNullImageView(imgAvarBgr);
				imgAvarBgr.setBackgroundColor(Color.WHITE);
			}
			tmpBitmap = ImageUtil.createImageFromFrags(rlAvatar);
			String pathLine = ImageUtil.saveImageToLocalfile(fileLine, tmpBitmap, AppConstant.FOLDERSHARELINE);
			Log.d("SHARE", "Path share to Line: " + pathLine);
			if (newAvatarEffect.getImgBgrPath() == null) {
				setNullImageView(imgAvarBgr);
				imgAvarBgr.setBackgroundColor(newAvatarEffect.getBgrColor());
			}
								
			// Three 300×300 widget variants come from one layout: name plate shown with no
			// balloon; name plate and balloon both hidden, saved as fileName; and the balloon
			// restored with no name plate, saved as fileNoname. The name plate stays GONE
			// afterwards.
			imgNamePlate.setVisibility(View.VISIBLE);
			if (callout!= null && callout.isDrawing) {
				
				callout.isDrawing = false;
				callout.invalidate();
				
				balloonHidden = true;
			}
			tmpBitmap = Bitmap.createScaledBitmap(
					ImageUtil.createImageFromFrags(rlAvatar), 300,
					300, true);
			String pathNoBalloon = ImageUtil.saveImageToLocalfile(fileNoBalloon, tmpBitmap, AppConstant.FOLDERWIDGET);
			
			if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
				tmpBitmap.recycle();
				tmpBitmap = null;
			}
			
			imgNamePlate.setVisibility(View.GONE);
			tmpBitmap = Bitmap.createScaledBitmap(
					ImageUtil.createImageFromFrags(rlAvatar), 300,
					300, true);
			String path = ImageUtil.saveImageToLocalfile(fileName, tmpBitmap, AppConstant.FOLDERWIDGET);
			
			if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
				tmpBitmap.recycle();
				tmpBitmap = null;
			}
			
			if (balloonHidden) {
				callout.isDrawing = true;
				callout.invalidate();
			}
			
			tmpBitmap = Bitmap.createScaledBitmap(
					ImageUtil.createImageFromFrags(rlAvatar), 300,
					300, true);
			String pathNoName = ImageUtil.saveImageToLocalfile(fileNoname, tmpBitmap, AppConstant.FOLDERWIDGET);
			
			// Null arguments mark the columns this update does not set; the main, thumbnail and
			// full paths were written by saveAvatar.
			avatarDB.update(new Avatar(gv.getAvatarID(), null, null, path, pathNoName, pathNoBalloon, null, pathLine));
			
			// Removes part and effect rows stored under id -1.
			avatarPartDB.delete(-1);
			avatarEffectDB.delete(-1);
			
			if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
				tmpBitmap.recycle();
				tmpBitmap = null;
			}
			LoadingIndicator.dismiss();
			if (isHomeClick) {
				startHome();
			}
			if (isBackClick) {
				AvatarActivity.this.processBack();
			}
			if (isSaveClick) {
				AvatarActivity.this.processSave();
			}
			isSaveState = false;
		} catch (Exception e) {
			LoadingIndicator.dismiss();
			if (isHomeClick) {
				startHome();
			}
			if (isBackClick) {
				AvatarActivity.this.processBack();
			}
			if (isSaveClick) {
				AvatarActivity.this.processSave();
			}
			Log.e(e.getClass().getName(), "showSetImage: " + e.getMessage());
		}
	}

	/**
	 * Highlights the item whose id is partID when flag is set and clears it otherwise. For typeID
	 * 1 or 14, only other items of the same type as partItem are cleared; for any other typeID,
	 * every other item is cleared.
	 */
	private void showSelect(final int partID, int partItem, final HorizontalScrollView scrollViewItem, boolean flag) {
		for (final MapItem item : imgPart) {
			if (item.getId() == partID) {
				if (flag) {
					// When a reward part name is set, part 24 is not highlighted. Any other part
					// is highlighted, and after 100 ms the strip scrolls to its right end to show
					// it.
					if (rewardPartName != null && !rewardPartName.isEmpty()) {
						if (partID != 24) {
							item.getImgView().setBackgroundResource(R.drawable.item_select);
							scrollViewItem.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									scrollViewItem.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
								}
							}, 100L);
						}
					} else {
						item.getImgView().setBackgroundResource(R.drawable.item_select);
					}
	
				} else {
					setNullImageView(item.getImgView());
				}
	
			} else {
				if (typeID == 1 || typeID == 14) {
					if (item.getType() == partItem) {
						setNullImageView(item.getImgView());
					}
				} else {
					setNullImageView(item.getImgView());
				}
			}
		}
	}

	/**
	 * The same selection rule without the reward handling or scrolling.
	 */
	private void showSelect(final int partID, int partItem, boolean flag) {
		for (MapItem item : imgPart) {
			if (item.getId() == partID) {
				if (flag) {
					item.getImgView().setBackgroundResource(R.drawable.item_select);
				} else {
					setNullImageView(item.getImgView());
				}

			} else {
				if (typeID == 1 || typeID == 14) {
					if (item.getType() == partItem) {
						setNullImageView(item.getImgView());
					}
				} else {
					setNullImageView(item.getImgView());
				}
			}
		}
	}

	/**
	 * With isSetBgr, every other item is cleared. Otherwise only typeID 14 limits clearing to
	 * items whose type matches partItem; type 1 clears all other items here.
	 */
	private void showSelectColorItem(final int partID, int partItem, boolean flag) {
		for (MapItem item : imgPart) {
			if (item.getId() == partID) {
				if (flag) {
					item.getImgView().setBackgroundResource(R.drawable.item_select);
				} else {
					setNullImageView(item.getImgView());
				}

			} else {
				if (isSetBgr) {
					setNullImageView(item.getImgView());
				} else {
					if (typeID == 14){
						if (item.getType() == partItem) {
							setNullImageView(item.getImgView());
						}
					} else {
						setNullImageView(item.getImgView());
					}
				}
			}
		}
	}

	/*
	 * Builds a layered avatar picture by loading each part image into its own ImageView, looking first
	 * in app-private or per-screen-mode folders and then in bundled assets. setImageBitmap dispatches
	 * on a part type id to the matching layer. When flipAvatar is non-zero it routes the part through
	 * setFlipImageView, which decodes with getBitmap and mirrors the result; otherwise it uses
	 * setImageView. Base and pose are coupled: choosing a base records typeBaseId, and the pose is
	 * redrawn as a white or black variant whenever that differs from typePoseId. Callout and font
	 * types drive the CalloutView and the edit text instead of an ImageView, and a short frame
	 * animation can play after any change.
	 */

    /**
     * Puts one part on its layer: typeID picks the layer, item picks the accessory slot for type 1
     * or font versus size for type 14, and root is the folder the loaders resolve against. Any
     * Exception or OutOfMemoryError is logged and swallowed, so a failing part leaves the rest of
     * the avatar as it was.
     */
    private void setImageBitmap(int typeID, String partImage, int item, String root) {
        try {
            switch (typeID) {
            case 1:
                switch (item) {
                case 0:
                    setNullImageView(imgAccessory0);
                    if (flipAvatar == 0) {
                        setImageView(imgAccessory0, partImage, root, typeID);
                    } else {
                        setFlipImageView(imgAccessory0, partImage, root);
                    }
                    break;
                case 1:
                    setNullImageView(imgAccessory1);
                    if (flipAvatar == 0) {
                        setImageView(imgAccessory1, partImage, root, typeID);
                    } else {
                        setFlipImageView(imgAccessory1, partImage, root);
                    }
                    break;
                case 2:
                    setNullImageView(imgAccessory2);
                    if (flipAvatar == 0) {
                        setImageView(imgAccessory2, partImage, root, typeID);
                    } else {
                        setFlipImageView(imgAccessory2, partImage, root);
                    }

                    break;
                case 3:
                    setNullImageView(imgAccessory3);
                    if (flipAvatar == 0) {
                        setImageView(imgAccessory3, partImage, root, typeID);
                    } else {
                        setFlipImageView(imgAccessory3, partImage, root);
                    }

                    break;
                default:
                    break;
                }
                break;
            case 3:
                setNullImageView(imgEyes);
                if (flipAvatar == 0) {
                    setImageView(imgEyes, partImage, root, typeID);
                } else {
                    setFlipImageView(imgEyes, partImage, root);
                }
                break;
            case 2:
                setNullImageView(imgClothes);
                if (flipAvatar == 0) {
                    setImageView(imgClothes, partImage, root, typeID);
                } else {
                    setFlipImageView(imgClothes, partImage, root);
                }
                break;
            case 7:
                setNullImageView(imgNamePlate);
                if (flipAvatar == 0) {
                    setImageView(imgNamePlate, partImage, root, typeID);
                } else {
                    setFlipImageView(imgNamePlate, partImage, root);
                }
                break;
            case 4:
                // An empty name turns the frame off and clears frameName. A null name throws here
                // and ends in the catch below.
                if (!partImage.equals("")) {
                    isFrame = true;
                    frameName = partImage;
                } else {
                    isFrame = false;
                    frameName = null;
                }
                setNullImageView(imgFrame);
                if (flipAvatar == 0) {
                    setImageView(imgFrame, partImage, root, typeID);
                } else {
                    setFlipImageView(imgFrame, partImage, root);
                }
                break;
            case 5:
                setNullImageView(imgHair);
                if (flipAvatar == 0) {
                    setImageView(imgHair, partImage, root, typeID);
                } else {
                    setFlipImageView(imgHair, partImage, root);
                }
                break;
            case 6:
                setNullImageView(imgMouth);
                if (flipAvatar == 0) {
                    setImageView(imgMouth, partImage, root, typeID);
                } else {
                    setFlipImageView(imgMouth, partImage, root);
                }
                break;
            case 12:
                setNullImageView(imgEffectAvar);
                if (flipAvatar == 0) {
                    setImageView(imgEffectAvar, partImage, root, typeID);
                } else {
                    setFlipImageView(imgEffectAvar, partImage, root);
                }
                break;
            case 11:
                setNullImageView(imgPose);
                // The plain values are saved before the variant rewrite below, and typePoseId is
                // set so the recursive redraw from the base branch ends after one call.
                newPose = partImage;
                newRoot = root;
                typePoseId = typeBaseId;
                // Pose images have white/black variants matching the current base
                switch (typeBaseId) {
                case 0:
                    break;
                // Example: with base variant 1, "p.png" becomes "p_white.png". When
                // GetDateUpdatePart(root) is at most 201503, the root also becomes
                // item/item_parts/parts_white, which the loaders treat as the part folder itself,
                // with no "/item_parts" appended.
                case 1:
                    if (GetDateUpdatePart(root) <= 201503){
                        root = ROOT_WHITE_POSE;
                    }
                    partImage = partImage.replaceFirst(".png", "_white.png");
                    break;
                case 2:
                    if (GetDateUpdatePart(root) <= 201503){
                        root = ROOT_BLACK_POSE;
                    }
                    partImage = partImage.replaceFirst(".png", "_black.png");
                    break;
                default:
                    break;
                }
                Log.d("gengbk_test", partImage + " " + typeBaseId + " " + root);
                if (flipAvatar == 0) {
                    setImageView(imgPose, partImage, root, typeID);
                } else {
                    setFlipImageView(imgPose, partImage, root);
                }
                break;
            case 10:
                setNullImageView(imgEyeBrows);

                if (flipAvatar == 0) {
                    setImageView(imgEyeBrows, partImage, root, typeID);
                } else {
                    setFlipImageView(imgEyeBrows, partImage, root);
                }
                break;
            case 9:
                setNullImageView(imgOutSide);
                Boolean isHave = false;
                // The lists are checked in order: default, then PT1 only if nothing matched, then
                // PT2. The first list with an entry ending in partImage sets typeBaseId. For
                // example, a name found only in PT2 gives 2.
                for (int i = 0; i < AppConstant.ARRAY_BASE_VALUE_DEFAULT.length; i++) {
                    if (AppConstant.ARRAY_BASE_VALUE_DEFAULT[i].endsWith(partImage)) {
                        isHave = true;
                        typeBaseId = 0;
                    }
                }
                if (isHave == false) {
                    for (int i = 0; i < AppConstant.ARRAY_BASE_VALUE_PT1.length; i++) {
                        if (AppConstant.ARRAY_BASE_VALUE_PT1[i].endsWith(partImage)) {
                            isHave = true;
                            typeBaseId = 1;
                        }
                    }    
                }
                if (isHave == false) {
                    for (int i = 0; i < AppConstant.ARRAY_BASE_VALUE_PT2.length; i++) {
                        if (AppConstant.ARRAY_BASE_VALUE_PT2[i].endsWith(partImage)) {
                            isHave = true;
                            typeBaseId = 2;
                        }
                    }    
                }
                if (isHave == false) {
                    typeBaseId = 0;
                }
                Log.d("gengbk_test", "isHave: false, " + partImage + " " + root);
                if (flipAvatar == 0) {
                    setImageView(imgOutSide, partImage, root, typeID);
                } else {
                    setFlipImageView(imgOutSide, partImage, root);
                }
                // Redraw the pose when the base colour variant changed
               if (typePoseId != typeBaseId) {
                    setImageBitmap(11, newPose, 0, newRoot);
                }
                break;
            case 13:
                // A null or empty name only stops drawing the callout. The view keeps its settings
                // for the next selection.
                if ( partImage == null || partImage.isEmpty() ) {
                    if (callout != null && callout.isDrawing ) {
                        callout.isDrawing = false;
                        callout.invalidate();
                    }
                    break;
                }
                // Only the first selection fetches the view and applies the transform stored in
                // newAvatarEffect. Later selections swap only the image and text properties, so
                // any transform already on the view is kept.
                if (callout == null) {
                    Log.e("CALLOUT", newAvatarEffect.getCalloutScale() + "-----" + newAvatarEffect.getCalloutRotate() + "-----" + newAvatarEffect.getCalloutTranslateX() + "-----" + newAvatarEffect.getCalloutTranslateY());
                    callout = (CalloutView) findViewById(R.id.callout);
                    callout.isDrawing = true;
                    callout.setPathImage(root + "/item_parts", partImage);
                    callout.setupCallout(newAvatarEffect.getCalloutScale(), newAvatarEffect.getCalloutRotate(), 
                            newAvatarEffect.getCalloutTranslateX(), newAvatarEffect.getCalloutTranslateY());
                    // The saved balloon text is also put back into the edit text, so the two start
                    // out the same.
                    if (textOfBalloon != null) {
                        edText.setText(textOfBalloon);
                        callout.setIsBeginText(true);
                        callout.beginDrawText(textOfBalloon, newAvatarEffect.getTextColor(), font, newAvatarEffect.getCalloutScale(), textSize);
                    }
                    callout.setBeginScale(newAvatarEffect.getCalloutScale());
                    callout.invalidate();
                } else {
                    callout.setPathImage(root + "/item_parts", partImage);
                    if (textOfBalloon != null) {
                        callout.setText(textOfBalloon);
                        callout.setFontStyle(font);
                        callout.setFontColor(newAvatarEffect.getTextColor());
                        callout.setTextSize(textSize);
                    }
                    if (callout.isDrawing == false) {
                        callout.isDrawing = true;
                    }
                    callout.invalidate();
                }
                break;
            case 8:
                setNullImageView(imgNose);
                if (flipAvatar == 0) {
                    setImageView(imgNose, partImage, root, typeID);
                } else {
                    setFlipImageView(imgNose, partImage, root);
                }
                break;
            case 14:
                if (item == 0) {
                    if (TypeStatic.getFontName(partImage) != null) {
                        // The font file is read from external storage plus FOLDERFONT plus
                        // "/fonts/". A name with no font mapping gives a null typeface, which
                        // resets the edit text and callout to the default.
                        String fontPath = Environment.getExternalStorageDirectory() + AppConstant.FOLDERFONT + "/fonts/" + TypeStatic.getFontName(partImage);
                        font = Typeface.createFromFile(fontPath);
                    } else {
                        font = null;
                    }
                    edText.setTypeface(font);
                    if (callout != null) {
                        callout.setFontStyle(font);
                        callout.invalidate();
                    }
                }
                if (item == 1) {
                    // The size is stored even when there is no callout yet, so a callout created
                    // later starts with it.
                    textSize = TypeStatic.getFontSize(this, partImage);
                    if (callout != null) {
                        callout.setTextSize(textSize);                        
                        callout.invalidate();
                    }
                }
                break;
            default:
                break;
            }
            // Runs after every type, including types that change nothing, as long as startEffect
            // is set.
            if (startEffect) {
                imgEffect.setVisibility(View.VISIBLE);
                frameAnimation.start();
                // Cancelling the pending stop first means that quick successive changes keep the
                // effect showing until 800 ms after the last one.
                effectHandler.removeCallbacks(stopEffect);
                effectHandler.postDelayed(stopEffect = new Runnable(){
                    public void run(){
                        if (frameAnimation != null) {
                            frameAnimation.stop();
                            startEffect = false;
                        }
                        if (imgEffect != null) {
                            imgEffect.setVisibility(View.GONE);
                        }
                    }
                }, 800L);
            }
            // Requests garbage collection after each layer change, because every layer decodes a
            // new image.
            System.gc();
        } catch (Exception e) {
            Log.e(e.getClass().getName(), "setBackgroundResource: " + e.getMessage());
        } catch (OutOfMemoryError e) {
            Log.e(e.getClass().getName(), "setBackgroundResource: " + e.getMessage());
        }
    }

    /**
     * Resolves where a part image lives and decodes it. A root containing "files" is used as a
     * direct folder. Otherwise common parts use mode 0 and other parts use
     * AppConstant.MODE_SCREEN, whose values 1 to 3 select an item_parts_ptN folder under
     * getFilesDir. A file on disk is preferred, and the asset at root_part is the fallback. The
     * result is null when nothing decodes.
     */
    private Bitmap getBitmap(String imageName, String root, int typePart) {
        File file;
        String root_part = null;
        if (root.contains("files")) {
            file = new File(root + "/" + imageName);
        } else {
            int mode;
            if (TypeStatic.isCommonPart(TypeStatic.getTypeId(imageName))) {
                mode = 0;
            } else {
                mode = AppConstant.MODE_SCREEN;
            }
            switch (mode) {
            case 1:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt1/" + imageName);
                root_part = "item/item_parts/item_parts_pt1" + File.separator + imageName;
                break;
            case 2:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt2/" + imageName);
                root_part = "item/item_parts/item_parts_pt2" + File.separator + imageName;
                break;
            case 3:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt3/" + imageName);
                root_part = "item/item_parts/item_parts_pt3" + File.separator + imageName;
                break;
            default:
                // Names containing "item_s_", or a typePart of 90, are looked up in the thumbnail
                // folder on disk. The asset fallback here always uses root_part.
                if (imageName.contains("item_s_") || typePart == 90) {
                    file = new File(getFilesDir().toString() + File.separator + root + "/item_thumbnail" + "/" + imageName);
                } else {
                    file = new File(getFilesDir().toString() + File.separator + root + "/item_parts" + "/" + imageName);
                }
                // A parts_black or parts_white root already names the part folder. Example: root
                // item/item_parts/parts_black with a_black.png gives
                // item/item_parts/parts_black/a_black.png.
                if (root.contains("parts_black") || root.contains("parts_white")) {
                    root_part = root + File.separator + imageName;
                } else {
                    root_part = root + "/item_parts" + File.separator + imageName;
                }
                break;
            }
        }
        Bitmap bitmap = null;
        if (file.exists() && file.isFile()) {
            try (InputStream is = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
            }
        } else {
            try (InputStream is = getAssets().open(root_part)) {
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    /**
     * Same path resolution as getBitmap, with two differences: names containing "_fontsize_" are
     * also forced to mode 0, and a thumbnail asset path is kept alongside the part path. The image
     * is set as the view's background, not its source, and a load failure only prints a stack
     * trace.
     */
    private void setImageView(ImageView imv, String imageName, String path, int typePart) {
        File file;
        String root_thum = null;
        String root_part = null;
        if (path.contains("files")) {
            file = new File(path + "/" + imageName);
        } else {
            int mode;
            if (TypeStatic.isCommonPart(TypeStatic.getTypeId(imageName)) || imageName.contains("_fontsize_")) {
                mode = 0;
            } else {
                mode = AppConstant.MODE_SCREEN;
            }
            switch (mode) {
            case 1:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt1/" + imageName);
                root_part = "item/item_parts/item_parts_pt1" + File.separator + imageName;
                root_thum = "item/item_thumbnail/pt1" + File.separator + imageName;
                break;
            case 2:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt2/" + imageName);
                root_part = "item/item_parts/item_parts_pt2" + File.separator + imageName;
                root_thum = "item/item_thumbnail/pt2" + File.separator + imageName;
                break;
            case 3:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt3/" + imageName);
                root_part = "item/item_parts/item_parts_pt3" + File.separator + imageName;
                root_thum = "item/item_thumbnail/pt3" + File.separator + imageName;
                break;
            default:
                if (imageName.contains("item_s_") || typePart == 90) {
                    file = new File(getFilesDir().toString() + File.separator + path + "/item_thumbnail" + "/" + imageName);
                } else {
                    file = new File(getFilesDir().toString() + File.separator + path + "/item_parts" + "/" + imageName);
                }
                if (path.contains("parts_black") || path.contains("parts_white")) {
                    root_part = path + File.separator + imageName;
                } else {
                    root_part = path + "/item_parts" + File.separator + imageName;
                }
                root_thum =path + "/item_thumbnail" + File.separator + imageName;
                break;
            }
        }
        if (file.exists() && file.isFile()) {
            try (InputStream is = new FileInputStream(file)) {
                imv.setBackgroundDrawable(Drawable.createFromStream(is, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                InputStream is;
                // Only the direct "files" root leaves both asset paths null. That case, outside
                // the black and white folders, falls back to the asset at path plus "/" plus
                // imageName.
                if ((root_thum == null || root_part == null) && (!path.contains("parts_black") && !path.contains("parts_white"))) {
                    is = getAssets().open(path + "/" + imageName);
                } else {
                    // Same thumbnail rule as for the on-disk lookup: "item_s_" names or typePart
                    // 90 read from item_thumbnail, everything else from item_parts.
                    if (imageName.contains("item_s_") || typePart == 90) {
                        is = getAssets().open(root_thum);
                    } else {
                        is = getAssets().open(root_part);
                    }
                }
                imv.setBackgroundDrawable(Drawable.createFromStream(is, null));
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors a part horizontally. It decodes through getBitmap using the typeID field and flips
     * with ImageUtil.flipFromBitmap. If nothing decodes, the background is cleared, so the layer
     * shows nothing.
     */
    private void setFlipImageView(ImageView imv, String imageName, String path) {
        if (getBitmap(imageName, path, typeID) != null) {
            imv.setBackgroundDrawable(new BitmapDrawable(ImageUtil.flipFromBitmap(getBitmap(imageName, path, typeID))));
        } else {
            imv.setBackgroundDrawable(null);
        }
    }

    /**
     * Uses the same resolution as getBitmap and answers true if the path exists on disk or the
     * asset at root_part can be opened. Only exists() is checked, so a directory at that path also
     * counts.
     */
    private boolean isFileExists(String imageName, String path, int typePart) {
        boolean isExists = false;
        File file;
        String root_part = null;
        if (path.contains("files")) {
            file = new File(path + "/" + imageName);
        } else {
            int mode;
            if (TypeStatic.isCommonPart(TypeStatic.getTypeId(imageName))) {
                mode = 0;
            } else {
                mode = AppConstant.MODE_SCREEN;
            }
            switch (mode) {
            case 1:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt1/" + imageName);
                root_part = "item/item_parts/item_parts_pt1" + File.separator + imageName;
                break;
            case 2:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt2/" + imageName);
                root_part = "item/item_parts/item_parts_pt2" + File.separator + imageName;
                break;
            case 3:
                file = new File(getFilesDir().toString() + "/item" + "/item_parts" + File.separator + "item_parts_pt3/" + imageName);
                root_part = "item/item_parts/item_parts_pt3" + File.separator + imageName;
                break;
            default:
                if (imageName.contains("item_s_") || typePart == 90) {
                    file = new File(getFilesDir().toString() + File.separator + path + "/item_thumbnail" + "/" + imageName);
                } else {
                    file = new File(getFilesDir().toString() + File.separator + path + "/item_parts" + "/" + imageName);
                }
                if (path.contains("parts_black") || path.contains("parts_white")) {
                    root_part = path + File.separator + imageName;
                } else {
                    root_part = path + "/item_parts" + File.separator + imageName;
                }
                break;
            }
        }
        if (file.exists()) {
            isExists = true;
        } else {
            if (assetExists(imageName, root_part)) {
                isExists = true;
            }
        }
        return isExists;
    }

    /**
     * Opens and closes the asset at path. Any IOException, including a missing asset, is logged as
     * a warning and gives false.
     */
    private boolean assetExists(String imageName, String path) {
        boolean bAssetOk = false;
        try {
            InputStream stream = getAssets().open(path);
            stream.close();
            bAssetOk = true;
        } catch (FileNotFoundException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
        } catch (IOException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
        }
        return bAssetOk;
    }

    /**
     * Keeps the dialog in alertDialog. Pressing OK continues the pending navigation: home if
     * isHomeClick is set, otherwise back if isBackClick is set, otherwise the dialog just closes.
     */
    private void showDialog(String title, String message) {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isHomeClick) {
                    startHome();
                } else if (isBackClick) {
                    processBack();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Marks the button at menuPos as active and all others as inactive. A menuPos outside the
     * array leaves every button inactive.
     */
    private void activedMenu(int menuPos) {
        int i = 0;
        for (Button item : imgMenu) {
            if (i == menuPos) {
                setBackround(item, i+1, true);
            } else {
                setBackround(item, i+1, false);
            }
            i++;
        }
    }

	/*
	 * Drives an avatar editor screen whose selected parts are held in newAvatarPart, keyed by getKey,
	 * so that a newly chosen item replaces the one under the same key and choosing the selected item
	 * again clears it. setItem routes a chosen part by key: fonts, a second slot of type 14, or an
	 * ordinary part whose file must exist, and it offers a download dialog when a file is missing.
	 * Small visibility helpers keep the emotion button, scroll-down button, text panel and background
	 * controls in step with typeID, editEmotion and isSetBgr. onActivityResult takes a gallery image
	 * as the avatar background. The exit paths clear the shared avatar state in gv, call releaseMemory
	 * and pick the next screen from activityRoot.
	 */

    /**
     * Maps tab position and selection to a drawable: in normal mode ids 1 to 11 use tab images 01
     * to 11, otherwise ids 1 to 3 use 12 to 14, with the a variant when selected and the b variant
     * otherwise.
     */
    private void setBackround(Button btnMenu, int id, boolean isSelect) {
        int idBackground = 0;

        // Example: editMode not normal, id 2, isSelect false gives tab_btn_b_13.
        if(editMode == MODE_NORMAL) {
            switch (id) {
                case 1:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_01;
                    } else {
                        idBackground = R.drawable.tab_btn_b_01;
                    }
                    break;
                case 2:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_02;
                    } else {
                        idBackground = R.drawable.tab_btn_b_02;
                    }
                    break;
                case 3:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_03;
                    } else {
                        idBackground = R.drawable.tab_btn_b_03;
                    }
                    break;
                case 4:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_04;
                    } else {
                        idBackground = R.drawable.tab_btn_b_04;
                    }
                    break;
                case 5:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_05;
                    } else {
                        idBackground = R.drawable.tab_btn_b_05;
                    }
                    break;
                case 6:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_06;
                    } else {
                        idBackground = R.drawable.tab_btn_b_06;
                    }
                    break;
                case 7:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_07;
                    } else {
                        idBackground = R.drawable.tab_btn_b_07;
                    }
                    break;
                case 8:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_08;
                    } else {
                        idBackground = R.drawable.tab_btn_b_08;
                    }
                    break;
                case 9:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_09;
                    } else {
                        idBackground = R.drawable.tab_btn_b_09;
                    }
                    break;
                case 10:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_10;
                    } else {
                        idBackground = R.drawable.tab_btn_b_10;
                    }
                    break;
                case 11:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_11;
                    } else {
                        idBackground = R.drawable.tab_btn_b_11;
                    }
                    break;
            }
        } else {
            switch (id) {
                case 1:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_12;
                    } else {
                        idBackground = R.drawable.tab_btn_b_12;
                    }
                    break;
                case 2:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_13;
                    } else {
                        idBackground = R.drawable.tab_btn_b_13;
                    }
                    break;
                case 3:
                    if (isSelect) {
                        idBackground = R.drawable.tab_btn_a_14;
                    } else {
                        idBackground = R.drawable.tab_btn_b_14;
                    }
                    break;
            }
        }
        // An id with no case leaves idBackground at 0, and setBackgroundResource(0) removes the
        // button's background instead of failing.
        btnMenu.setBackgroundResource(idBackground);
    }

    /**
     * Leaves the editor for the gallery, dropping any unsaved avatar state.
     */
    private void startCollection() {
        // -1 and null reset the shared avatar being edited so the next screen does not reopen it.
        gv.setAvatarID(-1);
        gv.setNewAvatarPart(null);
        gv.setOldAvatarPart(null);

        releaseMemory();

        Intent i = new Intent(AvatarActivity.this, GalleryActivity.class);
        // CLEAR_TOP removes any activities above an existing gallery instance in the task, so
        // going back does not return to stale editor screens.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        finish();
    }

    /**
     * Unlike the other exits, gv is null-checked here, and when opened from the seal gallery
     * nothing else happens: no navigation, no finish and no releaseMemory.
     */
    private void startHome() {

        if (gv != null) {
            gv.setAvatarID(-1);
            gv.setNewAvatarPart(null);
            gv.setOldAvatarPart(null);
        }

        if (!activityRoot.equalsIgnoreCase(SealGalleryActivity.class
                .getSimpleName())) {
            releaseMemory();

            Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * Every path clears the shared state, releases memory and finishes; only the screen started
     * beforehand depends on activityRoot.
     */
    private void processBack() {
        if (gv != null) {
            gv.setAvatarID(-1);
            gv.setNewAvatarPart(null);
            gv.setOldAvatarPart(null);
        }

        releaseMemory();

        // When opened from the widget gallery no new screen is started, so finishing simply
        // reveals whatever lies beneath.
        if (!activityRoot
                .equalsIgnoreCase(GalleryForWidgetActivity.class.getSimpleName())) {

            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (activityRoot.equalsIgnoreCase(GalleryActivity.class.getSimpleName())) {
                // The gallery is told about a save only if isSaveState was set earlier in the
                // session.
                if (isSaveState) {
                    i.putExtra("save_data", true);
                }
                i.setClass(AvatarActivity.this, GalleryActivity.class);

            } else if (activityRoot.equalsIgnoreCase(SealGalleryActivity.class
                    .getSimpleName())) {
                i.setClass(AvatarActivity.this, SealGalleryActivity.class);

            } else {
                // Any root not matched above, including an unknown name, returns to the home
                // screen.
                i.setClass(AvatarActivity.this, HomeActivity.class);
            }
            startActivity(i);
        }
        finish();
    }

    /**
     * Called after a save; the gallery is reopened with save_data true unless the editor came from
     * the widget or seal gallery, and the activity finishes in every case.
     */
    private void processSave() {
        if (gv != null) {
            // The save counter rises only when gv is present, because it shares this null check
            // with the state reset.
            AppConstant.COUNT_SAVE_AVATAR += 1;
            gv.setAvatarID(-1);
            gv.setNewAvatarPart(null);
            gv.setOldAvatarPart(null);
        }

        releaseMemory();

        if (!activityRoot
                .equalsIgnoreCase(GalleryForWidgetActivity.class.getSimpleName())
                && !activityRoot.equalsIgnoreCase(SealGalleryActivity.class
                .getSimpleName())) {
            Intent i = new Intent(AvatarActivity.this, GalleryActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("save_data", true);
            startActivity(i);
        }

        finish();
    }

    // Types 1 and 14 keep one part per item type, so their key also carries the item type
    private int getKey(int typeID, int type) {

        if (typeID == 1 || typeID == 14) {
            // Concatenates the digits as text, then parses them: typeID 14 with type 0 gives
            // "1400" and 1400, type 1 gives 1410, and typeID 1 with type 2 gives 120.
            return Integer.parseInt("" + typeID + type + "0");
        }
        return typeID;
    }

    /**
     * Types 3, 6 and 10 have emotion variants; for them editEmotion follows the avatar's current
     * emotion and the emotion button is shown.
     */
    private void setEditEmotion(int typeId) {
        if (typeId == 3 || typeId == 6
                || typeId == 10) {

            editEmotion = avatarEmotion;
            // isEmotion changes only when the button's visibility actually changes, so a button
            // that is already shown leaves the flag as it was.
            if (btnEmotion.getVisibility() == View.GONE
                    || btnEmotion.getVisibility() == View.INVISIBLE) {
                btnEmotion.setVisibility(View.VISIBLE);
                isEmotion = true;
            }

        } else {
            editEmotion = NO_EMOTION;
            if (btnEmotion.getVisibility() == View.VISIBLE) {
                btnEmotion.setVisibility(View.GONE);
                isEmotion = false;
            }
        }

    }

    /**
     * The set of categories that show the scroll-down button depends on AppConstant.MODE_SCREEN.
     */
    private void setScrollDownButton(int typeId) {
        // With a nonzero screen mode only type 14 shows the button; with mode 0, types 1, 2, 5 and
        // 14 show it.
        if (AppConstant.MODE_SCREEN != 0) {
            if (typeId == 14) {
                btnScrollDown.setVisibility(View.VISIBLE);
            } else {
                btnScrollDown.setVisibility(View.GONE);
            }
        } else {
            if (typeId == 1
                    || typeId == 2
                    || typeId == 5
                    || typeId == 14) {
                btnScrollDown.setVisibility(View.VISIBLE);
            } else {
                btnScrollDown.setVisibility(View.GONE);
            }
        }
    }

    public void setAvatarEmotion(int emotion) {
        avatarEmotion = emotion;
    }

    /**
     * Hides the button when the type has no emotions, and shows it with the matching artwork when
     * editEmotion equals avatarEmotion; a different nonzero editEmotion leaves the button
     * untouched.
     */
    private void processEmotion() {
        if (editEmotion == NO_EMOTION) {
            if (btnEmotion.getVisibility() == View.VISIBLE) {
                btnEmotion.setVisibility(View.GONE);
            }
        } else if (editEmotion == avatarEmotion) {
            if (btnEmotion.getVisibility() == View.GONE
                    || btnEmotion.getVisibility() == View.INVISIBLE) {
                btnEmotion.setVisibility(View.VISIBLE);
            }
            if (avatarEmotion == EMOTION_NORMAL) {
                btnEmotion
                        .setBackgroundResource(R.drawable.btn_emotion_normal_avatar);
            } else if (avatarEmotion == EMOTION_GOOD) {
                btnEmotion
                        .setBackgroundResource(R.drawable.btn_emotion_good_avatar);
            } else if (avatarEmotion == EMOTION_BAD) {
                btnEmotion
                        .setBackgroundResource(R.drawable.btn_emotion_bad_avatar);
            }
        }
    }

    /**
     * Shows or hides the background panel and colour slider together according to isSetBgr; each
     * null check lets the method run before those views exist.
     */
    private void processModeBackground() {
        if (!isSetBgr) {
            if (llModeBackground != null
                    && llModeBackground.getVisibility() == View.VISIBLE) {
                llModeBackground.setVisibility(View.GONE);
            }
            if (sliderColorView != null
                    && sliderColorView.getVisibility() == View.VISIBLE) {
                sliderColorView.setVisibility(View.GONE);
                // The listener is removed when the slider is hidden, so colour changes cannot
                // reach this activity while background editing is off.
                sliderColorView.setOnColorChangeListener(null);
            }
        } else {
            if ((llModeBackground != null && llModeBackground.getVisibility() == View.GONE)
                    || (llModeBackground != null && llModeBackground
                    .getVisibility() == View.INVISIBLE)) {
                llModeBackground.setVisibility(View.VISIBLE);
            }
            if ((sliderColorView != null && sliderColorView.getVisibility() == View.INVISIBLE)
                    || (sliderColorView != null && sliderColorView
                    .getVisibility() == View.GONE)) {
                sliderColorView.setVisibility(View.VISIBLE);
                // The listener is attached only on a hidden-to-visible change, so repeated calls
                // while it is visible do not register it again.
                sliderColorView.setOnColorChangeListener(this);
            }
        }
    }

    /**
     * The text panel appears only for type 14 outside background mode; every other case hides it.
     */
    private void processTextOfBallon() {
        if (typeID == 14 && !isSetBgr) {
            llText.setVisibility(View.VISIBLE);
        } else {
            llText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // image picked from the gallery as background
            case 0:
                // Only a successful pick is handled here; a cancelled pick is caught by the
                // fall-through below.
                if (resultCode == RESULT_OK) {
                    // path image selected
                    Uri selectedImage = data.getData();
                    Log.e("DEVLOG", "path image: " + selectedImage.toString());

                    // Resolves the returned content Uri to a file path through the MediaStore DATA
                    // column; a null cursor leaves every view unchanged, and a cursor without that
                    // column or without rows gives no path.
                    String[] columns = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(selectedImage,
                            columns, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(columns[0]);
                        String filePath = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                        Log.e("DEVLOG", "path image: " + filePath);
                        cursor.close();

                        try {
                            // Clearing the thumbnail, both markers and the avatar background first
                            // ensures no earlier image or colour remains under the new one.
                            bgrMode = BGR_IMAGE;
                            setNullImageView(imgBgrImg);
                            setNullImageView(imgImageCur);
                            setNullImageView(imgColorCur);

                            setNullImageView(imgAvarBgr);

                            // With no file path the thumbnail shows the placeholder picture button
                            // instead of a cropped image.
                            if (filePath == null) {
                                imgBgrImg
                                        .setBackgroundResource(R.drawable.btn_picture_avatar);
                            } else {
                                // The thumbnail is cropped to a square 51 dp on each side,
                                // converted to pixels for the screen's density.
                                Bitmap bgrImage = ImageUtil.convertImageAndCrop(
                                        filePath,
                                        ViewUtil.getPxFromDip(this, 51.0F),
                                        ViewUtil.getPxFromDip(this, 51.0F));
                                imgBgrImg.setImageBitmap(bgrImage);
                            }

                            // The background is mirrored when the avatar is flipped, so the two
                            // stay aligned.
                            if (flipAvatar == 0) {
                                imgAvarBgr.setImageBitmap(ImageUtil.loadFileImage(this, filePath));
                            } else {
                                imgAvarBgr.setImageBitmap(ImageUtil.flipFromBitmap(ImageUtil.loadFileImage(this, filePath)));
                            }

                            // Marks image mode as the current background choice and colour mode as
                            // not current.
                            imgImageCur.setBackgroundResource(R.drawable.btn_bgr_cur);
                            imgColorCur.setBackgroundResource(R.drawable.btn_bgr);

                            // Stores the path so the chosen background is kept in the avatar's
                            // effect settings.
                            newAvatarEffect.setImgBgrPath(filePath);
                        } catch (Exception e) {

                            // Any failure while decoding or showing the image reports an error,
                            // then restores the colour background from newAvatarEffect with
                            // neither marker selected.
                            showDialog(getString(R.string.app_name),
                                    getString(R.string.dialog_error_imagefile));
                            setNullImageView(imgBgrImg);
                            setNullImageView(imgBgrColor);
                            setNullImageView(imgImageCur);
                            setNullImageView(imgColorCur);
                            setNullImageView(imgAvarBgr);

                            imgBgrColor.setBackgroundColor(newAvatarEffect
                                    .getBgrColor());//background color

                            imgBgrImg
                                    .setBackgroundResource(R.drawable.btn_picture_avatar);//image
                            imgImageCur.setBackgroundResource(R.drawable.btn_bgr);//image
                            imgColorCur.setBackgroundResource(R.drawable.btn_bgr);//current color marker
                        }
                    }
                    break;
                }
                // a cancelled pick falls through and reloads the list
            case 2345: {
                // Reloads the list for request 2345 and for any cancelled gallery pick; a failure
                // is only logged, so the screen stays open.
                try {
                    loadList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }

        // The base class still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Downloads the part archive that suits the current category and unpacks it under the item
     * folder.
     */
    private void allowPermissionDowloadPart() {
        int mode = 0;
        // Common parts always use the default archive; other parts choose one by
        // AppConstant.MODE_SCREEN.
        if (TypeStatic.isCommonPart(typeID)) {
            mode = 0;
        } else {
            mode = AppConstant.MODE_SCREEN;
        }
        String urlZipFile = "";
        // Screen modes 1, 2 and 3 each select their own archive; 0 or any other value selects the
        // default one.
        switch (mode) {
            case 1:
                urlZipFile = "https://app.stampmaker.example/data/pocketfriends_au/default_item/item_parts_pt1.zip";
            break;
            case 2:
                urlZipFile = "https://app.stampmaker.example/data/pocketfriends_au/default_item/item_parts_pt2.zip";
            break;
            case 3:
                urlZipFile = "https://app.stampmaker.example/data/pocketfriends_au/default_item/item_parts_pt3.zip";
            break;
            default:
                urlZipFile = "https://app.stampmaker.example/data/pocketfriends_au/default_item/item_parts.zip";
            break;
        }

        DownloadFileAndUnzipTask task = new DownloadFileAndUnzipTask(this,
                new String[]{urlZipFile},
                new String[]{File.separator + "item"}, true);
        task.setItem(true);
        // From Honeycomb on, the thread-pool executor lets this task run alongside other
        // AsyncTasks instead of queuing behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Downloads the font archive into AppConstant.FOLDERFONT; setItem later looks for each font
     * under a fonts folder inside it.
     */
    private void allowPermissionDowloadFont() {
        // The folder is created before the download starts, so the unzip has a place to write.
        Tools.createFolder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DownloadFileAndUnzipTask(this,
                    new String[]{"https://app.stampmaker.example/data/pocketfriends_au/pocketfriends_au/fonts/fonts.zip"},
                    new String[]{AppConstant.FOLDERFONT},
                    true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new DownloadFileAndUnzipTask(this,
                    new String[]{"https://app.stampmaker.example/data/pocketfriends_au/pocketfriends_au/fonts/fonts.zip"},
                    new String[]{AppConstant.FOLDERFONT},
                    true).execute();
        }
    }

    /**
     * Applies one tapped part: choosing an item that is not yet selected adds it and draws it, and
     * choosing a selected one removes it and clears that layer.
     */
    private void setItem(final ImagePart item) {

        // True when no chosen part shares this item's id, meaning the tap adds the item; false
        // means it is already chosen and the tap removes it.
        boolean isSelect = true;
        int key = getKey(typeID, item.getPartItem());

        // The id match is checked across every key, not only the key this item will use.
        Set<Map.Entry<Integer, ImagePart>> s = newAvatarPart.entrySet();
        Iterator<Map.Entry<Integer, ImagePart>> it = s.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, ImagePart> m = it.next();
            ImagePart tmpPart = m.getValue();
            if (tmpPart.getId() == item.getId()) {
                isSelect = false;
                break;
            }
        }

        // With typeID 14, item type 0 gives key 1400 (font) and item type 1 gives 1410; every
        // other key, including all type 1 keys, goes to the default branch.
        switch (key) {
            case 1400: {
                // Font

                String fontName = TypeStatic.getFontName(item.getPartThumbnail());
                // A null font name means the thumbnail maps to no font file, so the part is
                // applied directly from the item_parts subfolder of its root.
                if (fontName != null) {
                    // The font is looked for at a fixed external-storage path made of the font
                    // folder, a fonts subfolder and the font's file name.
                    String pathFont = Environment.getExternalStorageDirectory() + AppConstant.FOLDERFONT + "/fonts/" + fontName;
                    File fontFile = new File(pathFont);

                    // A missing font file opens a download prompt, and the selection is left as it
                    // was until the font exists.
                    if(!fontFile.exists()) {
                        // Call show dialog download font

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.til_download_font))
                                .setMessage(getString(R.string.mes_download_font))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.dialog_yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    final DialogInterface dialog,
                                                    final int id) {
                                                // When the helper reports that the storage
                                                // permission must still be asked for, request code
                                                // 300 is used, where the parts prompt uses 200;
                                                // otherwise the font download starts at once.
                                                if (PermissionUtil.requestSelfPermissionWithSdk(AvatarActivity.this,
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                    AvatarActivity.this.requestPermissions(new String[]{
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    }, REQUEST_PERMISSION_DOWLOAD_FONT);
                                                } else {
                                                    allowPermissionDowloadFont();
                                                }
                                            }
                                        })
                                .setNegativeButton(getString(R.string.dialog_no),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog,
                                                                final int id) {
                                                dialog.cancel();
                                            }
                                        });

                        alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        // Removing the old entry first means only the entry under this key is
                        // cleared; an earlier part under another key stays.
                        if (newAvatarPart.containsKey(key))
                            newAvatarPart.remove(key);

                        //Change select bacground
                        showSelect(item.getId(), item.getPartItem(),
                                isSelect);

                        // Fonts set startEffect to false in both outcomes, unlike the other
                        // branches.
                        if (isSelect) {
                            newAvatarPart.put(key, item);
                            startEffect = false;
                            setImageBitmap(typeID, item.getPartImage(),
                                    item.getPartItem(), item.getRoot());
                        } else {
                            startEffect = false;
                            // An empty image and root clear this item type's layer.
                            setImageBitmap(typeID, "", item.getPartItem(), "");
                        }
                    }
                } else {
                    if (newAvatarPart.containsKey(key))
                        newAvatarPart.remove(key);

                    //Change select bacground
                    showSelect(item.getId(), item.getPartItem(),
                            isSelect);

                    if (isSelect) {
                        newAvatarPart.put(key, item);
                        startEffect = false;
                        // Images for this branch are taken from the item_parts subfolder of the
                        // item's root.
                        setImageBitmap(typeID, item.getPartImage(),
                                item.getPartItem(), item.getRoot() + "/item_parts");

                    } else {
                        startEffect = false;
                        setImageBitmap(typeID, "", item.getPartItem(), "");
                    }
                }
                break;
            }

            // Key 1410 is applied without checking for a file, and unlike fonts it sets
            // startEffect when an item is added.
            case 1410: {
                if (newAvatarPart.containsKey(key))
                    newAvatarPart.remove(key);
                //Change select bacground
                showSelect(item.getId(), item.getPartItem(), isSelect);
                if (isSelect) {
                    newAvatarPart.put(key, item);
                    startEffect = true;
                    setImageBitmap(typeID, item.getPartImage(),
                            item.getPartItem(), item.getRoot());
                } else {
                    startEffect = false;
                    setImageBitmap(typeID, "", item.getPartItem(), "");
                }
                break;
            }
            default: {
                // Ordinary parts are applied only if their image file is already on the device.
                if (isFileExists(item.getPartImage(), item.getRoot(),
                        typeID)) {
                    if (newAvatarPart.containsKey(key))
                        newAvatarPart.remove(key);

                    //Change select bacground
                    showSelect(item.getId(), item.getPartItem(),
                            isSelect);

                    if (isSelect) {
                        newAvatarPart.put(key, item);
                        startEffect = true;
                        setImageBitmap(typeID, item.getPartImage(),
                                item.getPartItem(), item.getRoot());
                    } else {
                        startEffect = false;
                        setImageBitmap(typeID, "", item.getPartItem(), "");
                    }
                } else {
                    // A missing part file leads to a prompt that downloads the archive for this
                    // category; the selection stays as it was.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.til_download_parts))
                            .setMessage(getString(R.string.mes_download_parts))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.dialog_yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int id) {
                                            if (PermissionUtil.requestSelfPermissionWithSdk(AvatarActivity.this,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                // Request code 200 asks for the storage permission
                                                // before the parts download; if the helper reports
                                                // it is not needed, the download starts at once.
                                                AvatarActivity.this.requestPermissions(new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                }, REQUEST_PERMISSION_DOWLOAD_PART);
                                            } else {
                                                allowPermissionDowloadPart();
                                            }
                                        }
                                    })
                            .setNegativeButton(getString(R.string.dialog_no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog,
                                                            final int id) {
                                            dialog.cancel();
                                            // Declining the download closes the editor when it was
                                            // opened from the seal gallery; from other screens the
                                            // dialog just closes.
                                            if (activityRoot.equalsIgnoreCase(SealGalleryActivity.class.getSimpleName()))
                                                finish();
                                        }
                                    });
                    alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            }
        }
    }

	/*
	 * Builds an avatar editing screen that stacks many ImageView layers inside rlAvatar to make a
	 * picture from parts, a background and a speech-balloon callout. The edit is tracked in
	 * newAvatarPart and newAvatarEffect. setItemColor switches a color item on or off, turns the item
	 * into a color through colorInItemId, and applies it to the background layers or to the callout
	 * font. share renders rlAvatar to a 300x300 PNG and hands it to the first matching app through
	 * ACTION_SEND. While it captures, it briefly forces a white background and hides the callout
	 * decorations. Back and home both ask whether to save; yes runs permissionForSaveAvatar after 300
	 * ms, and no deletes the rows stored under id -1 and leaves.
	 */

    /**
     * mode 0 works on the background color and any other mode on the text color. Picking the item
     * already stored clears the choice and leaves isOn false; any other item replaces it. Example:
     * with background item 151 stored, tapping 151 sets the id to -1, sets the slider to white,
     * sets the stored color to 0 and makes the views transparent. Tapping 152 instead stores 152
     * and its color.
     */
    private void setItemColor(int itemid, int mode) {
        int id;
        
        boolean isOn = true;

        if (mode == 0) {
            id = newAvatarEffect.getBgrColorItemId();
        } else {
            id = newAvatarEffect.getTxtColorItemId();
        }
        
        // selecting the already selected color clears it
        if (itemid == id) {
            isOn = false;
            if (mode == 0) {
                newAvatarEffect.setBgrColorItemId(-1);
                // The slider shows white while the stored background color is 0, meaning none.
                sliderColorView.setProgress(255, 255, 255);
                newAvatarEffect.setBgrColor(0);
                setNullImageView(imgBgrColor);
                imgBgrColor.setBackgroundColor(Color.TRANSPARENT);
                setNullImageView(imgColorCur);
                imgColorCur.setBackgroundResource(R.drawable.btn_bgr);
                setNullImageView(imgAvarBgr);
                imgAvarBgr.setBackgroundColor(Color.TRANSPARENT);
            } else {
                newAvatarEffect.setTxtColorItemId(-1);
                // A cleared text color falls back to black, not transparent, so callout text stays
                // visible.
                newAvatarEffect.setTextColor(Color.BLACK);
                if (callout != null) {
                    callout.setFontColor(newAvatarEffect.getTextColor());
                    callout.invalidate();
                }
            }
        }
        
        // Called in both cases, with isOn telling the item list whether this item is now selected.
        showSelectColorItem(itemid, 2, isOn);
        if (isOn) {
            if (mode == 0) {
                newAvatarEffect.setBgrColorItemId(itemid);
                // colorInItemId is resolved again for each channel. For item 150 it returns -1,
                // which is 0xFFFFFFFF, so red, green and blue are each 255 and the slider shows
                // white.
                sliderColorView.setProgress(Color.red(colorInItemId(itemid)), Color.green(colorInItemId(itemid)), Color.blue(colorInItemId(itemid)));
                setNullImageView(imgBgrColor);
                setNullImageView(imgAvarBgr);
                // A result of -1 means item 150: the stored background color becomes 0 and both
                // layers become transparent instead of taking that value.
                if (colorInItemId(itemid) == -1) {
                    newAvatarEffect.setBgrColor(0);
                    imgBgrColor.setBackgroundColor(Color.TRANSPARENT);
                    imgAvarBgr.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    imgBgrColor.setBackgroundColor(colorInItemId(itemid));
                    imgAvarBgr.setBackgroundColor(colorInItemId(itemid));
                }
            } else {
                newAvatarEffect.setTxtColorItemId(itemid);
                // The text color is stored just as colorInItemId returns it, so item 150 gives -1,
                // which is opaque white, and an unknown id gives 0.
                newAvatarEffect.setTextColor(colorInItemId(itemid));
                if (callout != null) {
                    callout.setFontColor(newAvatarEffect.getTextColor());
                    callout.invalidate();
                }
            }
        }
    }

    /**
     * Maps color item ids to ARGB ints: 140 to 149 give R.color.text1 to text10, and 151 to 157
     * give R.color.color2 to color8. 150 returns the marker -1 and any other id returns 0.
     * Example: 145 gives R.color.text6 and 139 gives 0.
     */
    private int colorInItemId(int id) {
        int color = 0;
        switch (id) {
        case 140:
            color = getResources().getColor(R.color.text1);
            break;
        case 141:
            color = getResources().getColor(R.color.text2);
            break;
        case 142:
            color = getResources().getColor(R.color.text3);
            break;
        case 143:
            color = getResources().getColor(R.color.text4);
            break;
        case 144:
            color = getResources().getColor(R.color.text5);
            break;
        case 145:
            color = getResources().getColor(R.color.text6);
            break;
        case 146:
            color = getResources().getColor(R.color.text7);
            break;
        case 147:
            color = getResources().getColor(R.color.text8);
            break;
        case 148:
            color = getResources().getColor(R.color.text9);
            break;
        case 149:
            color = getResources().getColor(R.color.text10);
            break;
        case 150:
            color = -1;
            break;
        case 151:
            color = getResources().getColor(R.color.color2);
            break;
        case 152:
            color = getResources().getColor(R.color.color3);
            break;
        case 153:
            color = getResources().getColor(R.color.color4);
            break;
        case 154:
            color = getResources().getColor(R.color.color5);
            break;
        case 155:
            color = getResources().getColor(R.color.color6);
            break;
        case 156:
            color = getResources().getColor(R.color.color7);
            break;
        case 157:
            color = getResources().getColor(R.color.color8);
            break;
        default:
            color = 0;
            break;
        }
        return color;
    }

    private void share(String packageName, boolean isNotInstalled, String nameActivity) {
        isShareImage = false;
        // Frees the previous capture before making a new one, so only one share bitmap is held at
        // a time.
        if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
            tmpBitmap.recycle();
            tmpBitmap = null;
        }
        String fileShare = "share.png";
        
        // use a white background for the shared image when none is set
        if (!isSetBgr) {
            // Without isSetBgr, white is used only when there is neither a background image nor a
            // color. With isSetBgr, it is used only in color mode when the color is 0.
            if (newAvatarEffect.getImgBgrPath() == null && newAvatarEffect.getBgrColor() == 0) {
                setNullImageView(imgAvarBgr);     
                imgAvarBgr.setBackgroundColor(Color.WHITE);                
            }
        } else {
            if (bgrMode == BGR_COLOR && newAvatarEffect.getBgrColor() == 0) {
                setNullImageView(imgAvarBgr);   
                imgAvarBgr.setBackgroundColor(Color.WHITE);
            }
        }
        
        Uri _uri = null;
        boolean borderHidden = false;
        boolean dashedBorderHidden = false;
        // hide the callout's editing decorations while capturing
        if (callout != null && callout.isDrawing) {
            if (callout.isDrawBorder()) {
                callout.setDrawBorder(false);
                callout.setDrawBtnControl(false);
                // borderHidden and dashedBorderHidden record which decorations were hidden, so
                // only those are restored after the capture.
                borderHidden = true;
            }
            
            if (callout.isDrashBoder()) {
                callout.setDrashBoder(false);
                dashedBorderHidden = true;
            }
            callout.invalidate();
        }

        // The capture is scaled to exactly 300x300 whatever the size of rlAvatar, so a non-square
        // layout is stretched.
        tmpBitmap = ImageUtil.createImageFromFrags(rlAvatar);
        tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, 300, 300, true);

        // Puts back the user's background on the same branches used before the capture, so the
        // white fill never stays on screen.
        if (!isSetBgr) {
            if (newAvatarEffect.getImgBgrPath() == null) {
                setNullImageView(imgAvarBgr);
                imgAvarBgr.setBackgroundColor(newAvatarEffect.getBgrColor());
            }
        } else {
            if (bgrMode == BGR_COLOR) {
                setNullImageView(imgAvarBgr);
                imgAvarBgr.setBackgroundColor(newAvatarEffect.getBgrColor());
            }
        }

        // A fixed file name is used, so each share overwrites the last share image in
        // AppConstant.FOLDERCHILD.
        pathShare = ImageUtil.saveImageToLocalfile(fileShare, tmpBitmap, AppConstant.FOLDERCHILD);

        File shareFile = new File(pathShare);
        if (shareFile.exists()) {
            // A FileProvider content URI lets the receiving app read the file. The authority
            // string must match a provider declared in the manifest, or getUriForFile throws.
            _uri = FileProvider.getUriForFile(this, "jp.co.velbemex.android.stampfriends.provider", shareFile);
        } else {
            showDialog(getString(R.string.app_name), getString(R.string.dialog_error_savefile));
        }

        // Restores only the callout decorations that were hidden before the capture.
        if (callout != null && callout.isDrawing) {
            if (borderHidden) {
                callout.setDrawBorder(true);
                callout.setDrawBtnControl(true);
            }

            if (dashedBorderHidden) {
                callout.setDrashBoder(true);
            }
            callout.invalidate();
        }

        if (_uri != null) {
            String dialog_text = "https://play.google.com/store/apps/details?id=jp.co.velbemex.android.stampfriends\n#stampfrineds";

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");

            intent.putExtra(Intent.EXTRA_STREAM, _uri);

            PackageManager pm = getPackageManager();
            // Lists the apps that accept an image ACTION_SEND. The first one whose package name
            // starts with packageName gets the intent, and the loop stops after it.
            List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
            for (final ResolveInfo app : activityList) {
                if (app.activityInfo.packageName.startsWith(packageName)) {
                    // For the PACKAGE_TWITTER constant, a share text is added and the intent is
                    // tied to a package instead of an exact activity class.
                    if (packageName.equalsIgnoreCase(AppConstant.PACKAGE_TWITTER)) {
                        intent.putExtra(Intent.EXTRA_TEXT, dialog_text);
                        intent.setPackage("com.twitter.android");
                    } else {
                        intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                    }

                    try {
                        startActivity(intent);
                        // Reward points are updated only when startActivity returns without
                        // throwing. The loading indicator is dismissed in every case.
                        PointReward.getInstance(this).updatePointWhenShareLine();
                    } catch (Exception e) {
                        Log.e(TAG, "Error " + e.getMessage());
                        LoadingIndicator.dismiss();
                    } finally {
                        LoadingIndicator.dismiss();
                    }
                    break;
                }
            }
        } else {
            showDialog(getString(R.string.app_name),
                    getString(R.string.not_share));
        }

        // When isNotInstalled is set, a dialog offers to open the store listing for packageName
        // through an ACTION_VIEW intent.
        if (isNotInstalled) {
            LoadingIndicator.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // set title
            alertDialogBuilder.setTitle(getString(R.string.no_sns_app_title));
            // set dialog message
            alertDialogBuilder
            .setMessage(getString(R.string.no_sns_app_body))
            .setCancelable(true)
            .setNegativeButton(getString(R.string.no_sns_app_btn_n), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            })
            .setPositiveButton(getString(R.string.no_sns_app_btn_y), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName + "&hl=ja"));
                    startActivity(intent);
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            // Touching outside the dialog does not close it, but setCancelable(true) still lets
            // the back key cancel it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

	/**
	 * Each callout entry is passed to showSelect to deselect it before it is removed, since its id
	 * and item are read from the entry. The text color id, the text and the EditText are then
	 * reset, and the color goes back to black.
	 */
	public void deleteCallout() {
		if (newAvatarPart.containsKey(13)) {
			ImagePart part = newAvatarPart.get(13);
			showSelect(part.getId(), part.getPartItem(), false);
			newAvatarPart.remove(13);
		}			

		if (newAvatarPart.containsKey(1400)) {
			ImagePart part = newAvatarPart.get(1400);
			showSelect(part.getId(), part.getPartItem(), false);
			newAvatarPart.remove(1400);
		}

		if (newAvatarPart.containsKey(1410)) {
			ImagePart part = newAvatarPart.get(1410);
			showSelect(part.getId(), part.getPartItem(), false);
			newAvatarPart.remove(1410);
		}

		newAvatarEffect.setTxtColorItemId(-1);
		newAvatarEffect.setText(null);
		newAvatarEffect.setTextColor(Color.BLACK);
		edText.setText("");
	}

    /**
     * Clears views, DB helpers, maps and adapters so they can be collected once the screen goes.
     * The callout releases its own memory first, the dialog is dismissed so its window does not
     * outlive the activity, and the share bitmap is recycled.
     */
    @Override
    protected void releaseMemory() {
    	unbindReferences(this, R.id.bg_edit);

    	frameAnimation = null;
    	stopEffect = null;
    	effectHandler = null;
    	imgEffect = null;
    	avatar = null;
    	listItem = null;
    	typeDB = null;
    	db = null;
    	avatarPartDB = null;
    	avatarDB = null;
    	imgDB = null;
    	
    	if(imgPart != null){
        	imgPart.clear();
        	imgPart = null;
    	}

    	llMenu = null;
    	
    	if(adapter != null){
    		adapter.clear();
    		adapter = null;
    	}
    	
    	imgFrameCut = null;
    	imgFrame = null;
    	imgClothes = null;
    	imgMouth = null;
    	imgEyes = null;
    	imgHair = null;
    	imgNose = null;
    	imgNamePlate = null;
    	imgAccessory0 = null;
    	imgAccessory1 = null;
    	imgAccessory2 = null;
    	imgAccessory3 = null;
    	imgOutSide = null;
    	imgEyeBrows = null;
    	imgPose = null;
    	imgEffectAvar = null;
    	imgAvarBgr = null;
    	
    	if(newAvatarPart != null){
    		newAvatarPart.clear();
    		newAvatarPart = null;
    	}
    	
    	if(oldAvatarPart != null){
    		oldAvatarPart.clear();
    		oldAvatarPart = null;
    	}
    	if(gv != null)
    		gv = null;
    	
    	rlAvatar = null;
    	fileName = null;
    	
    	imgMenu = null;
    	
    	if(callout != null){
    		callout.releaseMemory();
    		callout = null;
    	}
    	
    	if(alertDialog != null){
    		alertDialog.dismiss();
    		alertDialog = null;
    	}
    	
    	if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
			tmpBitmap.recycle();
			tmpBitmap = null;
		}
    }

    @Override
	public void onBackPressed() {
		// isBackClick records that the confirmation came from the back key.
		isBackClick = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.confirm_til))
				.setMessage(getString(R.string.confirm_mes))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.dialog_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();

								LoadingIndicator
										.show(AvatarActivity.this);
								// Posting to a new local Handler rather than effectHandler lets
								// the dialog close and the indicator show before the save work
								// starts. effectHandler may already be null after releaseMemory.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (gv != null) {
											int saveMode;
											// saveMode is 0 when gv.getAvatarID() is -1 and 1
											// otherwise. If gv is null, only the indicator is
											// dismissed.
											if(gv.getAvatarID() == -1)
												saveMode = 0;
											else
												saveMode = 1;
											permissionForSaveAvatar(saveMode);
										}else{
											LoadingIndicator.dismiss();
										}
									}
								}, 300);
							}
						})
				.setNegativeButton(getString(R.string.dialog_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								isSaveState = false;
								// Declining deletes the part and effect rows stored under id -1
								// before going back.
								avatarPartDB.delete(-1);
								avatarEffectDB.delete(-1);
								dialog.cancel();
								processBack();
							}
						});
		// Kept in a field so releaseMemory can dismiss it.
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Works like onBackPressed, but after declining it goes to startHome. It does nothing when the
	 * screen was opened from SealGalleryActivity.
	 */
	public void menuHomeProcess() {
		if (!activityRoot.equalsIgnoreCase(SealGalleryActivity.class
				.getSimpleName())) {
			isHomeClick = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.confirm_til))
					.setMessage(getString(R.string.confirm_mes))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.dialog_yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();

									LoadingIndicator
											.show(AvatarActivity.this);
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (gv != null) {
												int saveMode;
												if(gv.getAvatarID() == -1)
													saveMode = 0;
												else
													saveMode = 1;
												permissionForSaveAvatar(saveMode);
											}else{
												LoadingIndicator.dismiss();
											}
										}
									}, 300);
								}
							})
					.setNegativeButton(getString(R.string.dialog_no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									isSaveState = false;
									avatarPartDB.delete(-1);
									avatarEffectDB.delete(-1);
									dialog.cancel();
									startHome();
								}
							});
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

    /**
     * Does nothing while isSetBgr is true. From normal mode it saves typeID into posActiveNormal,
     * switches to comic mode with typeID 13, changes the mode button and reloads the menu. In
     * comic mode it only sets typeID to 13. Both paths then refresh the balloon text and the list.
     */
    public void processCalloutTab() {
        if (!isSetBgr) {
            if (editMode == MODE_NORMAL) {
                editMode = MODE_COMIC;
                posActiveNormal = typeID;
                posActiveComic = 13;
                typeID = posActiveComic;
                btnMode.setBackgroundResource(R.drawable.btn_mode_edit_avatar);
                loadMenu();
            } else {
                typeID = 13;
            }
            processTextOfBallon();
            loadList();
        }
    }

	/*
	 * Runs the avatar editing screen: one click handler switches between normal and comic edit modes,
	 * a background-editing mode, flipping, emotions and background colour or image selection, and each
	 * branch then redraws the preview or reloads the menu and item list. Background colour and image
	 * choices build up in newAvatarEffect, and part choices in newAvatarPart. When isSaveState is set,
	 * onPause writes both to the databases under the key -1. Helpers check whether packages are
	 * installed, order AppInstall lists, and pull a number out of a string.
	 */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_mode:
                // Example: in normal mode with typeID 9, pressing the button stores 9 in
                // posActiveNormal and loads typeID 12 from posActiveComic. Pressing it again
                // stores 12 back and restores 9.
                if(editMode == MODE_NORMAL)
                {
                    editMode = MODE_COMIC;
                    posActiveNormal = typeID;
                    typeID = posActiveComic ;
                    btnMode.setBackgroundResource(R.drawable.btn_mode_edit_avatar);;

                }else{
                    editMode = MODE_NORMAL;
                    posActiveComic = typeID;
                    typeID = posActiveNormal;
                    btnMode.setBackgroundResource(R.drawable.btn_mode_effect_avatar);
                }

                // The menu and list depend on editMode and typeID, so both are updated before the
                // reloads.
                processTextOfBallon();
                loadMenu();
                loadList();
                break;
            case R.id.btn_action_buyitem:
                Intent i = new Intent(this, ItemPurchase.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("FROM_AVATAR", true);
                startActivity(i);
                break;
            case R.id.btn_mode_background:
                //Setting background
                if(!isSetBgr){
                    isSetBgr = true;
                    processModeBackground();
                    processTextOfBallon();
                    btnBgr.setBackgroundResource(R.drawable.btn_mode_background_ok_avatar);
                    hideMenu();
                    loadList();
                }else{
                    isSetBgr = false;
                    // Only one kind of background is kept: an image clears the colour to 0 and the
                    // item id to -1, and a colour clears the image path to null.
                    if(bgrMode == BGR_IMAGE){
                        pathImageBgr = newAvatarEffect.getImgBgrPath();
                        colorBgrAva = 0;
                        colorBgrAvaItemId = -1;
                    }else{
                        pathImageBgr = null;
                        colorBgrAva = newAvatarEffect.getBgrColor();
                        colorBgrAvaItemId = newAvatarEffect.getBgrColorItemId();
                    }
                    processModeBackground();
                    btnBgr.setBackgroundResource(R.drawable.btn_mode_background_avatar);
                    processTextOfBallon();
                    showMenu();
                    loadList();
                }
                break;
            case R.id.btn_flip:
                //flip Avatar
                if(flipAvatar == 0)
                    flipAvatar = 1;
                else
                    flipAvatar = 0;
                // flipAvatar switches between 0 and 1, and setAvatar redraws the preview from the
                // new value.
                setAvatar();
                break;
            case R.id.rl_bgrColor:
                bgrMode = BGR_COLOR;
                setNullImageView(imgImageCur);
                setNullImageView(imgColorCur);
                setNullImageView(imgAvarBgr);
                imgAvarBgr.setBackgroundColor(newAvatarEffect.getBgrColor());
                imgImageCur.setBackgroundResource(R.drawable.btn_bgr);
                imgColorCur.setBackgroundResource(R.drawable.btn_bgr_cur);
                break;
            case R.id.rl_bgrImage:
                // When the utility returns true, a permission request with code 111 is sent and no
                // image is chosen on this click.
                if(PermissionUtil.requestSelfPermissionWithSdk(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_PERMISSION_BGR);
                } else{
                    // A stored image is reused without the picker only when switching from colour
                    // mode. With no stored path, or when already in image mode, the gallery picker
                    // opens with request code 0.
                    if(newAvatarEffect.getImgBgrPath() != null && bgrMode == BGR_COLOR){
                        bgrMode = BGR_IMAGE;
                        setNullImageView(imgImageCur);
                        setNullImageView(imgColorCur);
                        imgImageCur.setBackgroundResource(R.drawable.btn_bgr_cur);
                        imgColorCur.setBackgroundResource(R.drawable.btn_bgr);
                        setNullImageView(imgAvarBgr);
                        // The background image is mirrored to match the avatar when flipAvatar is
                        // 1.
                        if(flipAvatar == 0){
                            imgAvarBgr.setImageBitmap(ImageUtil.loadFileImage(this, newAvatarEffect.getImgBgrPath()));
                        }else {
                            imgAvarBgr.setImageBitmap(ImageUtil.flipFromBitmap(ImageUtil.loadFileImage(this, newAvatarEffect.getImgBgrPath())));
                        }
                    }else{
                        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 0);
                    }
                }
                break;
            case R.id.btn_emotion:
                // Emotion cycles NORMAL, GOOD, BAD, then back to NORMAL, and the list reloads
                // after each change.
                if(avatarEmotion == EMOTION_NORMAL){
                    setAvatarEmotion(EMOTION_GOOD);
                    loadList();
                }else if(avatarEmotion == EMOTION_GOOD){
                    setAvatarEmotion(EMOTION_BAD);
                    loadList();
                }else if(avatarEmotion == EMOTION_BAD){
                    setAvatarEmotion(EMOTION_NORMAL);
                    loadList();
                }
                break;

            case R.id.btn_scroll_down:
                Log.d("TEST", "btn_scroll_down " + listItem.getHeight());
                // Scrolls to a y offset equal to the scroll view's own height, then hides the
                // button.
                itemScrollview.smoothScrollTo(0, itemScrollview.getHeight());
                btnScrollDown.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    /**
     * A slider colour change puts the screen into colour mode right away and updates the swatch
     * and preview. Only the colour is stored in newAvatarEffect; the colour item id is left as it
     * was.
     */
    @Override
    public void onColorChange(int color){
        bgrMode = BGR_COLOR;
        setNullImageView(imgBgrColor);
        setNullImageView(imgColorCur);
        setNullImageView(imgImageCur);
        setNullImageView(imgAvarBgr);
        imgBgrColor.setBackgroundColor(color);
        imgAvarBgr.setBackgroundColor(color);
        imgColorCur.setBackgroundResource(R.drawable.btn_bgr_cur);
        imgImageCur.setBackgroundResource(R.drawable.btn_bgr);
        newAvatarEffect.setBgrColor(color);
    }

    @Override
    protected void onDestroy(){
        // A dialog flag marked to show once becomes a lasting show flag when the screen is
        // destroyed, and the once marker is cleared.
        if (StampPreference.getInstance(this).isShowDialogOnce()) {
            StampPreference.getInstance(this).setShowDialog(true);
            StampPreference.getInstance(this).setShowDialogOnce(false);
        }

        // Stops pending posts of runnable so it cannot run after destruction. This call expects
        // handler to be non-null.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        LoadingIndicator.dismiss();
        super.onStop();
    }

    @Override
    protected void onPause(){
        // isShareImage ends up true only if a dialog was showing at pause time and was dismissed
        // here.
        isShareImage = false;
        if(isSaveState){
            if(newAvatarPart != null){
                // Rows under key -1 are deleted before inserting, so each pause replaces the saved
                // state instead of adding to it.
                avatarPartDB.delete(-1);
                Set<Map.Entry<Integer, ImagePart>> s= newAvatarPart.entrySet();
                for(Iterator<Map.Entry<Integer, ImagePart>> it=s.iterator(); it.hasNext();) {
                    Map.Entry<Integer, ImagePart> m=it.next();
                    ImagePart part = m.getValue();
                    // Only each part's id is stored. The map keys are not saved.
                    avatarPartDB.insert(new AvatarPart(part.getId(), -1));
                }
            }
            if(newAvatarEffect != null){
                avatarEffectDB.delete(-1);
                newAvatarEffect.setFlipAvatar(flipAvatar);
                avatarEffectDB.insert(newAvatarEffect, -1);
            }
        }
        if(dialog != null){
            if(dialog.isShowing()){
                dialog.dismiss();
                isShareImage = true;
            }
        }
        super.onPause();

    }

    /**
     * The argument is used as a package name. getPackageInfo throws NameNotFoundException when no
     * such package exists, and that case returns false.
     */
    private boolean checkAppInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Reorders the given list in place and returns the same object.
     */
    private ArrayList<AppInstall> sortAppIntalledOrNot(ArrayList<AppInstall> list){
        // Move apps that are not installed to the front
        for(int i=0; i<list.size(); i++){
            if(!list.get(i).isNotInstalled()){
                AppInstall tmp = new AppInstall();
                tmp = list.get(i);
                list.remove(i);
                list.add(0, tmp);
            }
        }


        // Order by priority among apps with the same install state
        for(int i=0; i<list.size(); i++){
            // Each entry i is compared with every later entry that has the same install state, and
            // the two swap when i has the larger priority. Entries with different install states
            // are never swapped. Example: two uninstalled entries with priorities 3 and 1 become 1
            // and 3.
            AppInstall tmp = new AppInstall();
            for (int j = i+1; j<list.size(); j++){
                if(list.get(i).isNotInstalled() == list.get(j).isNotInstalled()){
                    if(list.get(i).getPriority() > list.get(j).getPriority()){
                        tmp = list.get(i);
                        list.set(i, list.get(j));
                        list.set(j, tmp);
                    }
                }
            }
        }

        return list;
    }

    private int GetDateUpdatePart(String root){
        int dateUpdate = 0;
        // A string needs more than 39 characters before it is read. Shorter strings return 0.
        if(root.length() > 39){
            try{
                // substring(33, 39) takes the six characters at indices 33 to 38. Example: if
                // those characters are "123456", the result is 123456. Non-digit text throws and
                // falls back to 0.
                dateUpdate = Integer.parseInt(root.substring(33, 39));
                Log.d("DateUpdateParts", "date: " + dateUpdate);
            }catch (Exception e){
                Log.e("setImageBitmapEx", " " + e.toString());
                dateUpdate = 0;
            }
        }

        return dateUpdate;
    }

	/*
	 * Builds the category list of an avatar editor. Each row of AvatarAdapter is a titled horizontal
	 * strip of tappable items: either fixed color swatches, or image parts read from ImagePartDB for
	 * that row's category. Activity fields decide which strip a row gets (isSetBgr, editMode with
	 * typeID, isPurchase). Other fields supply the current choice (newAvatarEffect, newAvatarPart), so
	 * matching items are marked as they are built. Every item's selection overlay is recorded in
	 * imgPart, and taps go back to the activity through setItem, setItemColor or a purchase screen
	 * started for result.
	 */

	/**
	 * One row per Category. Rows are filled from the outer activity's fields at the moment each
	 * row is first inflated, so later field changes do not reach rows that already exist.
	 */
	class AvatarAdapter extends ArrayAdapter<Category> {
		private Activity context;
		private List<Category> list;
		/**
		 * Decides whether selectAll reads common parts and which type code setImageView receives.
		 * The value 9 is passed on as 90.
		 */
		private int typePart;
		/**
		 * Inside the adapter, db means this ImagePartDB; the outer activity's CategoryDB field of
		 * the same name is hidden here.
		 */
		private ImagePartDB db;

		public AvatarAdapter(Activity context, int textViewResourceId,
				List<Category> list) {
			super(context, textViewResourceId, list);
			this.context = context;
			this.list = list;
			this.db = ImagePartDB.getInstance(context);
		}

		/**
		 * An adapter over Category items that uses R.layout.category as its row layout. It also keeps
		 * the activity, the list, its own ImagePartDB and the part type.
		 */
		public AvatarAdapter(Activity context, List<Category> list, int typePart) {
			super(context, R.layout.category, list);

			this.context = context;
			this.list = list;
			db = new ImagePartDB(context);
			this.typePart = typePart;
		}

		/**
		 * Holds the row's views. It is stored as the row's tag, but getView never reads it back.
		 */
		class ViewHolder {
			private TextView tvTitle;
			private LinearLayout panel;
			private LinearLayout itemBgTitle;

			private HorizontalScrollView horizontalScrollView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh holder is made on every call, and convertView is not reused: a recycled view
			// still carries the items of the row it was first built for, so each row is inflated
			// and filled afresh.
			View v = null;
			ViewHolder viewHolder = new ViewHolder();
			if (v == null) {
				LayoutInflater inflator = context.getLayoutInflater();
				// Inflated without a parent, so the row layout's own root layout params are not
				// applied here.
				v = inflator.inflate(R.layout.category, null);

				viewHolder.tvTitle = (TextView) v
						.findViewById(R.id.titlecategory);
				viewHolder.panel = (LinearLayout) v.findViewById(R.id.panel);
				viewHolder.horizontalScrollView = (HorizontalScrollView) v
						.findViewById(R.id.scrollViewItem);
				viewHolder.itemBgTitle = (LinearLayout) v
						.findViewById(R.id.itemBgTitle);

				// A category with typeID 1992 has its title background cleared; all others keep
				// the layout's background.
				Category cat = list.get(position);
				if (cat != null && cat.getTypeID() == 1992) {
					viewHolder.itemBgTitle.setBackgroundResource(0);

				}

				viewHolder.tvTitle
						.setText(TypeStatic.getStringEnOrJP(cat.getName()));
				// Empties the freshly inflated panel so it holds only the items added below.
				viewHolder.panel.removeAllViews();

				Log.d("ITEM", "Category ----- " + cat.getName());
				// The background-color mode overrides everything else. No parts are read from the
				// database while it is on.
				if (isSetBgr) {
					if (position == 0) {

						LayoutInflater inflater = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
								ViewUtil.getPxFromDip(context, 51),
								ViewUtil.getPxFromDip(context, 51));
						lpImage.addRule(RelativeLayout.CENTER_VERTICAL, -1);

						for (int i = 0; i < AvatarActivity.colors.length; i++) {
							View v1 = inflater.inflate(R.layout.item_layout,
									null);

							final ImageView itemPart = (ImageView) v1
									.findViewById(R.id.imgitem);
							final ImageView imgSelect = (ImageView) v1
									.findViewById(R.id.item_bg_select);

							// background color item ids are "15" followed by the index
							int itemId = Integer.parseInt(15 + "" + i);

							// Registered with part item -1, while text color swatches use 2.
							imgPart.add(new MapItem(itemId, -1, imgSelect));

							// Marks the swatch equal to the stored background color, e.g. 153
							// marks the fourth swatch. The 2 passed here is the same one the text
							// color strip passes.
							if (itemId == newAvatarEffect.getBgrColorItemId()) {
								showSelectColorItem(itemId, 2, true);
							}

							try {

								// The view is cleared before the color is applied, so no earlier
								// image shows behind the swatch.
								setNullImageView(itemPart);

								itemPart.setBackgroundColor(context
										.getResources().getColor(AvatarActivity.colors[i]));
								// Swatch 0 replaces the color just set with the btn_transparent
								// drawable.
								if(i==0){
									itemPart.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_transparent));
								}

							} catch (Exception e) {
								// Failures, including OutOfMemoryError, are only logged. The item
								// is still added and gets its click handler, just without its
								// color.
								Log.e(e.getClass().getName(), e.getMessage());
							} catch (OutOfMemoryError er) {
								Log.e(er.getClass().getName(), er.getMessage());
							}

							itemPart.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									bgrMode = BGR_COLOR;
									
									// Both indicators are cleared before their new backgrounds are
									// set, so the color indicator becomes the active one.
									setNullImageView(imgColorCur);
									setNullImageView(imgImageCur);
									imgColorCur
											.setBackgroundResource(R.drawable.btn_bgr_cur);

									imgImageCur
											.setBackgroundResource(R.drawable.btn_bgr);

									// The 0 selects the background color; text colors pass 1.
									setItemColor(itemId, 0);
								}
							});
							viewHolder.panel.addView(v1);

						}
					}

				} else {

					// Only comic mode with typeID 14 gets the text color strip. Every other
					// combination falls through to the parts-only branch further down.
					if (editMode == MODE_COMIC && typeID == 14) {
						// Only position 1 shows text colors. Other positions in this mode,
						// including 0, still list their category's parts.
						if (position == 1) {
							LayoutInflater inflater = (LayoutInflater) context
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
									ViewUtil.getPxFromDip(context, 51),
									ViewUtil.getPxFromDip(context, 51));
							lpImage.addRule(RelativeLayout.CENTER_VERTICAL, -1);

							for (int i = 0; i < AvatarActivity.textColors.length; i++) {
								View v1 = inflater.inflate(
										R.layout.item_layout, null);

								final ImageView itemPart = (ImageView) v1
										.findViewById(R.id.imgitem);
								final ImageView imgSelect = (ImageView) v1
										.findViewById(R.id.item_bg_select);

								// text color item ids are "14" followed by the index
								int itemId = Integer.parseInt(14 + "" + i);

								// Registered with part item 2 so the text color swatches share
								// imgPart with the parts and background swatches.
								imgPart.add(new MapItem(itemId, 2, imgSelect));

								// Marks the current text color, e.g. 149 marks the tenth swatch.
								if (itemId == newAvatarEffect.getTxtColorItemId()) {
									showSelectColorItem(itemId, 2, true);
								}

								try {
									setNullImageView(itemPart);

									itemPart.setBackgroundColor(context
											.getResources().getColor(AvatarActivity.textColors[i]));

								} catch (Exception e) {
									Log.e(e.getClass().getName(), e.getMessage());
								} catch (OutOfMemoryError er) {
									Log.e(er.getClass().getName(),
											er.getMessage());
								}

								itemPart.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {

										// Focus leaves the text field before the color is applied.
										// Only the comic branch clears focus; taps in the default
										// branch do not.
										edText.clearFocus();
										setItemColor(itemId, 1);

									}
								});
								viewHolder.panel.addView(v1);

							}
								
						}else{

							// Reads the category's parts. The flag from
							// TypeStatic.isCommonPart(typePart) chooses which set is returned.
							List<ImagePart> tmpListPart = db.selectAll(cat.getId(),
									TypeStatic.isCommonPart(typePart));

							// A null result leaves the row with only its title.
							if (tmpListPart != null) {
								LayoutInflater inflater = (LayoutInflater) context
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

								RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
										ViewUtil.getPxFromDip(context, 51),
										ViewUtil.getPxFromDip(context, 51));
								lpImage.addRule(RelativeLayout.CENTER_VERTICAL, -1);

								View v1 = null;

								if (isPurchase) {
									for (final ImagePart part : tmpListPart) {

										// Parts past purchaseId are not selectable. In this branch
										// they appear only when isShowPurchaseItem is set, and
										// otherwise are skipped.
										if (TypeStatic.getIndexOfItem(part.getPartImage()) <= purchaseId) {
										
												v1 = inflater.inflate(
														R.layout.item_layout, null);

												final ImageView itemPart = (ImageView) v1
														.findViewById(R.id.imgitem);

												final ImageView imgSelect = (ImageView) v1
														.findViewById(R.id.item_bg_select);
												imgPart.add(new MapItem(part.getId(),
														part.getPartItem(), imgSelect));

												// When startEffect is false, the item is marked only
												// if the part stored under its getKey slot has the
												// same id.
												if (!startEffect) {

													int key = getKey(typeID,
															part.getPartItem());
													if (newAvatarPart
															.containsKey(key)) {

														ImagePart aPart = newAvatarPart
																.get(key);
														if (aPart.getId() == part.getId()) {

															// This call has no scroll view argument, unlike
															// every other showSelect call in getView.
															showSelect(aPart.getId(),
																	aPart.getPartItem(),
																	true);
														}
													}
												}

												try {

													setNullImageView(itemPart);

													// For typePart 9 the type code becomes 90 before it
													// goes to setImageView.
													if (typePart == 9) {
														setImageView(itemPart,
																part.getPartThumbnail(),
																part.getRoot(),
																typePart * 10);
													} else {
														setImageView(itemPart,
																part.getPartThumbnail(),
																part.getRoot(),
																typePart);
													}

												} catch (Exception e) {
													Log.e(e.getClass().getName(),
															e.getMessage());
												} catch (OutOfMemoryError er) {
													Log.e(er.getClass().getName(),
															er.getMessage());
												}


												itemPart.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View view) {

														edText.clearFocus();
														setItem(part);

													}
												});
												viewHolder.panel.addView(v1);
									
										} else if (isShowPurchaseItem) {

												// locked item: shown with a lock and opens the purchase screen
												v1 = inflater.inflate(
														R.layout.item_layout, null);

												final ImageView itemPart = (ImageView) v1
														.findViewById(R.id.imgitem);

												final ImageView imgSelect = (ImageView) v1
														.findViewById(R.id.item_bg_select);
												final ImageView imgLock = (ImageView) v1
														.findViewById(R.id.item_locked);
												// In the comic branch every locked part shows the
												// lock, whatever its root path.
												imgLock.setVisibility(View.VISIBLE);

												imgPart.add(new MapItem(part.getId(),
														part.getPartItem(), imgSelect));

												if (!startEffect) {

													int key = getKey(typeID,
															part.getPartItem());
													if (newAvatarPart
															.containsKey(key)) {

														ImagePart aPart = newAvatarPart
																.get(key);
														if (aPart.getId() == part.getId()) {

															showSelect(aPart.getId(),
																	aPart.getPartItem(),
																	viewHolder.horizontalScrollView,
																	true);
														}
													}
												}

												try {

													setNullImageView(itemPart);

													if (typePart == 9) {
														setImageView(itemPart,
																part.getPartThumbnail(),
																part.getRoot(),
																typePart * 10);
													} else {
														setImageView(itemPart,
																part.getPartThumbnail(),
																part.getRoot(),
																typePart);
													}

												} catch (Exception e) {
													Log.e(e.getClass().getName(),
															e.getMessage());
												} catch (OutOfMemoryError er) {
													Log.e(er.getClass().getName(),
															er.getMessage());
												}

												// Tapping a locked item opens the purchase screen
												// instead of selecting the part.
												itemPart.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														Intent i = new Intent(
																AvatarActivity.this,
																ItemPurchase.class);
														// FLAG_ACTIVITY_CLEAR_TOP makes an existing
														// ItemPurchase on the back stack come to the front,
														// with the activities above it closed, rather than a
														// second copy starting.
														i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														i.putExtra(
																"FROM_AVATAR",
																true);
														i.putExtra(
																"ACTIVE_ITEM",
																AvatarActivity.this.currImageType
																		.getOrderID());
														// Started for result with request code 2345, so the
														// answer comes back to this activity.
														startActivityForResult(i,
																2345);
													}
												});
												viewHolder.panel.addView(v1);
										}
									}

								} else {

									for (final ImagePart part : tmpListPart) {

										v1 = inflater.inflate(R.layout.item_layout,
												null);

										final ImageView itemPart = (ImageView) v1
												.findViewById(R.id.imgitem);
										final ImageView imgSelect = (ImageView) v1
												.findViewById(R.id.item_bg_select);

										imgPart.add(new MapItem(part.getId(), part
												.getPartItem(), imgSelect));

										if (!startEffect) {
											int key = getKey(typeID, part.getPartItem());
											if (newAvatarPart.containsKey(key)) {

												ImagePart aPart = newAvatarPart.get(key);
												if (aPart.getId() == part.getId()) {
													showSelect(aPart.getId(),
															aPart.getPartItem(),
															viewHolder.horizontalScrollView,
															true);
												}
											}
										}

										try {

											setNullImageView(itemPart);

											if (typePart == 9) {
												setImageView(itemPart, part.getPartThumbnail(),
														part.getRoot(), typePart * 10);
											} else {
												setImageView(itemPart, part.getPartThumbnail(),
														part.getRoot(), typePart);
											}
										} catch (Exception e) {
											Log.e(e.getClass().getName(), e.getMessage());
										} catch (OutOfMemoryError er) {
											Log.e(er.getClass().getName(), er.getMessage());
										}

										itemPart.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {

												edText.clearFocus();
												setItem(part);

											}
										});
										viewHolder.panel.addView(v1);
									}
								}
								// The list is emptied only after every item is built. Each click
								// listener has already captured its own part, so clearing does not
								// affect taps.
								tmpListPart.clear();
							}
						}
						
					} else {
						// Default branch: every row lists its category's parts, with a lock
						// exception for some root paths.
						List<ImagePart> tmpListPart = db.selectAll(cat.getId(),
								TypeStatic.isCommonPart(typePart));

						if (tmpListPart != null) {
							LayoutInflater inflater = (LayoutInflater) context
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

							RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
									ViewUtil.getPxFromDip(context, 51),
									ViewUtil.getPxFromDip(context, 51));
							lpImage.addRule(RelativeLayout.CENTER_VERTICAL, -1);

							View v1 = null;

							if (isPurchase) {
								for (final ImagePart part : tmpListPart) {

									if (TypeStatic.getIndexOfItem(part.getPartImage()) <= purchaseId) {
										
											v1 = inflater.inflate(
													R.layout.item_layout, null);

											final ImageView itemPart = (ImageView) v1
													.findViewById(R.id.imgitem);

											final ImageView imgSelect = (ImageView) v1
													.findViewById(R.id.item_bg_select);
											imgPart.add(new MapItem(part.getId(),
													part.getPartItem(), imgSelect));

											if (!startEffect) {

												int key = getKey(typeID,
														part.getPartItem());
												if (newAvatarPart
														.containsKey(key)) {

													ImagePart aPart = newAvatarPart
															.get(key);
													// A NullPointerException from a null entry under the
													// key is printed, and the item is simply not marked.
													try {
														if (aPart.getId() == part.getId()) {

															showSelect(aPart.getId(),
																	aPart.getPartItem(),
																	viewHolder.horizontalScrollView,
																	true);
														}
													} catch (NullPointerException e) {
														e.printStackTrace();
													}
												}
											}

											try {
												setNullImageView(itemPart);

												if (typePart == 9) {
													setImageView(itemPart,
															part.getPartThumbnail(),
															part.getRoot(), typePart * 10);
												} else {
													setImageView(itemPart,
															part.getPartThumbnail(),
															part.getRoot(), typePart);
												}
											} catch (Exception e) {
												Log.e(e.getClass().getName(),
														e.getMessage());
											} catch (OutOfMemoryError er) {
												Log.e(er.getClass().getName(),
														er.getMessage());
											}

											itemPart.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {

													setItem(part);
												}
											});
											viewHolder.panel.addView(v1);

										} 
										 else {
											
											if (isShowPurchaseItem) {

												v1 = inflater.inflate(
														R.layout.item_layout, null);

												final ImageView itemPart = (ImageView) v1
														.findViewById(R.id.imgitem);

												final ImageView imgSelect = (ImageView) v1
														.findViewById(R.id.item_bg_select);
												final ImageView imgLock = (ImageView) v1
														.findViewById(R.id.item_locked);

												// items under "/item" or a lottery path are not locked
												String checkPath = part.getRoot();
												// The lock shows unless the root is exactly "/item"
												// or contains "rottery". A part under "/item"
												// therefore looks unlocked even past purchaseId.
												if (!checkPath.equals("/item")
														&& !checkPath
																.contains("rottery")) {
													imgLock.setVisibility(View.VISIBLE);
												}

												// By this point part.getRoot() has already been
												// called, so part is non-null and the MapItem is
												// always added.
												if (part != null) {

													imgPart.add(new MapItem(part.getId(),
															part.getPartItem(), imgSelect));
												}

												if (!startEffect) {

													int key = getKey(typeID,
															part.getPartItem());

													if (newAvatarPart
															.containsKey(key)) {
														ImagePart aPart = newAvatarPart
																.get(key);
														if (aPart.getId() == part.getId()) {

															showSelect(aPart.getId(),
																	aPart.getPartItem(),
																	viewHolder.horizontalScrollView,
																	true);
														}
													}
												}

												try {
													setNullImageView(itemPart);

													if (typePart == 9) {
														setImageView(itemPart,
																part.getPartThumbnail(),
																part.getRoot(), typePart * 10);
													} else {
														setImageView(itemPart,
																part.getPartThumbnail(),
																part.getRoot(), typePart);
													}
												} catch (Exception e) {
													Log.e(e.getClass().getName(),
															e.getMessage());
												} catch (OutOfMemoryError er) {
													Log.e(er.getClass().getName(),
															er.getMessage());
												}

												// The same path test picks the tap action: locked
												// roots open ItemPurchase, and the others select the
												// part directly.
												if (!checkPath.equals("/item")
														&& !checkPath
																.contains("rottery")) {
													itemPart.setOnClickListener(new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															Intent i = new Intent(
																	AvatarActivity.this,
																	ItemPurchase.class);
															i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															i.putExtra(
																	"FROM_AVATAR",
																	true);
															i.putExtra(
																	"ACTIVE_ITEM",
																	AvatarActivity.this.currImageType
																			.getOrderID());
															startActivityForResult(i,
																	2345);
														}
													});
												} else {

													// Parts under "/item" or a "rottery" root stay
													// selectable even though their index is above
													// purchaseId.
													itemPart.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View view) {

															setItem(part);
														}
													});

												}
												viewHolder.panel.addView(v1);
											}
										
									}

								}

							} else {
								// Without purchase limits every part is listed and selectable,
								// with no lock overlay.
								for (final ImagePart part : tmpListPart) {

									v1 = inflater.inflate(R.layout.item_layout, null);

									final ImageView itemPart = (ImageView) v1
											.findViewById(R.id.imgitem);
									final ImageView imgSelect = (ImageView) v1
											.findViewById(R.id.item_bg_select);

									imgPart.add(new MapItem(part.getId(), part
											.getPartItem(), imgSelect));

									if (!startEffect) {
										int key = getKey(typeID, part.getPartItem());
										if (newAvatarPart.containsKey(key)) {

											ImagePart aPart = newAvatarPart.get(key);
											if (aPart.getId() == part.getId()) {
												showSelect(aPart.getId(),
														aPart.getPartItem(),
														viewHolder.horizontalScrollView,
														true);
											}
										}
									}

									try {

										setNullImageView(itemPart);

										if (typePart == 9) {
											setImageView(itemPart,
													part.getPartThumbnail(),
													part.getRoot(), typePart * 10);
										} else {
											setImageView(itemPart,
													part.getPartThumbnail(),
													part.getRoot(), typePart);
										}

									} catch (Exception e) {
										Log.e(e.getClass().getName(), e.getMessage());
									} catch (OutOfMemoryError er) {
										Log.e(er.getClass().getName(), er.getMessage());
									}

									itemPart.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {

											setItem(part);
										}
									});
									viewHolder.panel.addView(v1);
								}

							}
							// Emptied after the row is built, as in the comic branch; the click
							// listeners keep their own part references.
							tmpListPart.clear();
						}	
					}


		
				}

				// Only newly inflated rows get the holder as their tag.
				v.setTag(viewHolder);
			}


			// Returns the row built above.
			return v;
		}
	}
}
