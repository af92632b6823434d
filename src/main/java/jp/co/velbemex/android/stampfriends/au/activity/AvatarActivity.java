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

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.List;
import java.util.Map;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarEffectDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarPartDB;
import jp.co.velbemex.android.stampfriends.au.database.CategoryDB;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarPart;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.entities.ImageType;
import jp.co.velbemex.android.stampfriends.au.entities.MapItem;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.interfaces.EmotionDialog;
import jp.co.velbemex.android.stampfriends.au.util.TypeStatic;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.au.view.CalloutView;
import jp.co.velbemex.android.stampfriends.au.view.ExpandableListView;
import jp.co.velbemex.android.stampfriends.au.view.SliderColorView;
import jp.co.velbemex.android.stampfriends.au.view.VerticalScrollView;

// Screen that edits an avatar.
public class AvatarActivity extends ActionBarActivity implements
		View.OnClickListener, SliderColorView.OnColorChangeListener {

	private static final String ROOT_BLACK_POSE = "item/item_parts/parts_black";
	private static final String ROOT_WHITE_POSE = "item/item_parts/parts_white";
	/**
	 * Log tag taken from the class's simple name, so it follows the class if it is renamed.
	 */
	private static final String DEBUG = AvatarActivity.class.getSimpleName();

	/**
	 * These mode, emotion and background values are public static but not final, so other code can
	 * reassign them. The per-instance fields further down copy their starting values from them.
	 */
	public static int MODE_NORMAL = 0;
	public static int MODE_COMIC = 1;
	public static int NO_EMOTION = 0;
	public static int EMOTION_NORMAL = 1;
	public static int EMOTION_GOOD = 2;
	public static int EMOTION_BAD = 3;
	public static int BGR_COLOR = 0;
	public static int BGR_IMAGE = 1;

	/**
	 * Eight colour resource ids; textColors below holds ten.
	 */
	private static int[] colors = { R.color.color1, R.color.color2,
			R.color.color3, R.color.color4, R.color.color5, R.color.color6,
			R.color.color7, R.color.color8 };
	private static int[] textColors = { R.color.text1, R.color.text2,
			R.color.text3, R.color.text4, R.color.text5, R.color.text6,
			R.color.text7, R.color.text8, R.color.text9, R.color.text10 };

	/**
	 * Holds the most recently created instance; onCreate sets it and nothing in this class clears
	 * it.
	 */
	public static AvatarActivity activity = null;

	private CategoryDB db;
	private AvatarPartDB avatarPathDB;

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

	private ImageView imgBgrColor;
	private ImageView imgColorCur;
	private ImageView imgBgrImg;
	private ImageView imgImageCur;
	private LinearLayout llText;
	private EditText edText;
	private Typeface font;
	private float textSize;

	private Button[] imgMenu;
	private ImageView imgOutSide;
	private ImageView imgFrame;
	private ImageView imgClothes;
	private ImageView imgEyes;
	private ImageView imgEyeBrows;
	private ImageView imgNoise;
	private ImageView imgMouth;
	private ImageView imgHair;
	private ImageView imgAccessory0;
	private ImageView imgAccessory1;
	private ImageView imgAccessory2;
	private ImageView imgAccessory3;
	private ImageView imgNamePlate;
	private ImageView imgFrameCut;
	private ImageView imgAvarBgr;
	private ImageView imgPose;
	private ImageView imgEffectAvar;

	private AvatarAdapter adapter;
	private RelativeLayout rlAvatar;
	private RelativeLayout rlAvatarFrame;
	private AvatarEffectDB avatarEffectDB;

	private ImageTypeDB typeDB;
	private ImagePartDB imgDB;
	private ImageType currImageType;
	private List<MapItem> imgPart;

	private AvatarDB avatarDB;
	private Avatar avatar;
	private int colorBgrAva;
	private int colorBgrAvaItemId;

	private CalloutView callout;
	private ImageView imgEffect;
	private AnimationDrawable frameAnimation;

	private GlobalVariable gv;
	private AlertDialog alertDialog;
	Dialog dialog;
	private boolean isEditAvatar;
	private String activityRoot;
	private String rewardPartName;

	private boolean isBackClick;
	private boolean isHomeClick;
	private boolean isSaveClick;
	private boolean isSaveState;
	private boolean isShowDialog;
	private boolean isShowMenuBuyItem;
	private boolean isShowPurchaseItem;

	private AvatarEffect newAvatarEffect;
	private Map<Integer, ImagePart> newAvatarPart;
	private String newPose;
	private String newRoot;
	private AvatarEffect oldAvatarEffect;
	private Map<Integer, ImagePart> oldAvatarPart;
	private String pathImageBgr;

	private Handler handler;
	private Runnable runnable;
	private Runnable runner;

	/**
	 * Static, so the bitmap lives beyond any one instance; onResume recycles the old one before
	 * building a new one.
	 */
	private static Bitmap bitmapSaveImage;

	private int posActiveNormal = 1;
	private int posActiveComic = 12;
	private boolean isSetBgr = false;
	private int flipAvatar = 0;
	private int editMode = AvatarActivity.MODE_NORMAL;
	private int avatarEmotion = AvatarActivity.EMOTION_NORMAL;
	private int editEmotion = AvatarActivity.NO_EMOTION;
	private int bgrMode = 0;
	private String fileName = null;
	private String fileNoname = null;
	private String fileNoBalloon = null;
	private String fileFull = null;
	private String fileLine = null;
	private String pathShare = null;
	private boolean isFrame = false;
	/**
	 * Defaults to 9. It is replaced by the "typeid" extra in onCreate, or by the reward part's
	 * type in init.
	 */
	private int typeID = 9;
	private Bitmap tmpBitmap = null;
	private boolean startEffect = false;
	/**
	 * Separate from the handler created in onCreate; it is bound to the thread that constructs the
	 * activity.
	 */
	private Handler h = new Handler();
	private String frameName = null;
	private String textOfBalloon = null;
	private List<AvatarPart> instanceStateAvatarPart = null;
	private AvatarEffect instanceStateAvatarEffect = null;
	private boolean isPurchase = false;
	private int purchaseId = 0;
	private boolean isShareImage = false;
	private int typePoseId = 0;
	private int typeBaseId = 0;
	private boolean isFirstModepart = false;
	private int saveModeAv = 0;
	private boolean isEmotion = false;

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
		if (avatarPathDB == null) {
			// The effect helper is created here as well as in init because onWindowFocusChanged
			// queries avatarEffectDB, and that can happen before the delayed init has run.
			avatarPathDB = new AvatarPartDB(this);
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

		if (avatarPathDB == null) {
			avatarPathDB = new AvatarPartDB(this);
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
		imgNoise = (ImageView) findViewById(R.id.imgNose);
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
				typeID = avatarPathDB.selectTypeID(p.getId());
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
						.requestLayout((int) caculateSliderBarWidth());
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
		int result = heightScreen - heightSysBar
				- ViewUtil.getPxFromDip(this, heightOrtherPart);
		return result;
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
}
