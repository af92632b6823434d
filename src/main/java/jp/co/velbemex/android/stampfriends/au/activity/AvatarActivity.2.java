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
package jp.co.velbemex.android.stampfriends.au.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarEffectDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarPartDB;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarPart;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.entities.MapItem;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;
import jp.co.velbemex.android.stampfriends.au.util.TypeStatic;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.au.view.SliderColorView;

/**
 * Screen for composing an avatar; it listens to view clicks and to colour changes from
 * SliderColorView.
 */
public class AvatarActivity extends ActionBarActivity implements View.OnClickListener, SliderColorView.OnColorChangeListener {

	/**
	 * Values for editMode; a reward part loaded while typeID is 12 and the mode is normal switches
	 * editMode to MODE_COMIC.
	 */
	public static int MODE_NORMAL = 0;
	public static int MODE_COMIC = 1;

	/**
	 * Values for bgrMode; setAvatar picks BGR_IMAGE when pathImageBgr is set and BGR_COLOR
	 * otherwise.
	 */
	public static int BGR_COLOR = 0;
	public static int BGR_IMAGE = 1;

	/**
	 * Compared, ignoring case, with SealGalleryActivity's simple name; a match when not editing
	 * makes the colour background transparent.
	 */
	private String activityRoot;
	private GlobalVariable gv;
	private ImagePartDB imgDB;

	// Database and Avatar object
	private AvatarDB avatarDB;
	/**
	 * Reads AvatarPart rows per avatar id and resolves each part id to the type id used in map
	 * keys.
	 */
	private AvatarPartDB avatarPathDB;
	private AvatarEffectDB avatarEffectDB;
	private Avatar avatar;

	//ImageView
	private ImageView imgAvarBgr;
	private ImageView imgFrame;
	private ImageView imgEyeBrows;
	private ImageView imgNamePlate;
	private ImageView imgClothes;
	private ImageView imgEffectAvar;
	private ImageView imgAccessory0;
	private ImageView imgAccessory1;
	private ImageView imgAccessory3;
	private ImageView imgBgrColor;
	private ImageView imgBgrImg;
	private ImageView imgImageCur;
	private ImageView imgColorCur;
	private RelativeLayout rlAvatar;

	//Button and color slider
	private Button btnMode;
	private SliderColorView sliderColorView;

	private List<MapItem> imgPart;
	private String rewardPartName;

	/**
	 * While false, setAvatar takes the background from pathImageBgr and colorBgrAva; once true it
	 * follows the existing bgrMode and newAvatarEffect.
	 */
	private boolean isSetBgr=false;

	//check to flip avatar
	private int flipAvatar=0;
	/**
	 * 0 draws the background image as loaded; any other value mirrors it with flipFromBitmap.
	 */
	private int editMode = MODE_NORMAL;

	private String pathImageBgr;
	private int avatarEmotion = EMOTION_NORMAL;
	private int bgrMode=0;
	private int colorBgrAva;
	private int colorBgrAvaItemId;
	private AvatarEffect oldAvatarEffect;
	private AvatarEffect newAvatarEffect;
	private AvatarEffect instanceStateAvatarEffect = null;
	/**
	 * Snapshot of the parts as first loaded, keyed the same way as newAvatarPart; newAvatarPart is
	 * the copy that setAvatar draws.
	 */
	private Map<Integer, ImagePart> oldAvatarPart;
	private Map<Integer, ImagePart> newAvatarPart;
	private List<AvatarPart> instanceStateAvatarPart = null;

	private boolean isEditAvatar;

	/**
	 * Each holds a separator plus the base name of one of the avatar's stored paths, for example
	 * "/a/b/x.png" gives "/x.png"; they are set only when a stored avatar is found.
	 */
	private String fileName = null;
	private String fileNoname = null;
	private String fileNoBalloon = null;
	private String fileFull = null;
	private String fileLine = null;

	/**
	 * Looked up through TypeStatic.getIndexByID to pick the menu opened for a reward part; the
	 * value 12 also drives the comic mode switch.
	 */
	private int typeID = 9;
	private float textSize;
	private boolean startEffect = false;
	private String textOfBalloon = null;

	/**
	 * Once true, setAvatar stops rescanning parts and MODE_SCREEN keeps the value already chosen.
	 */
	private boolean isFirstModepart = false;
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
		instanceStateAvatarPart = avatarPathDB.selectAll(-1);
		instanceStateAvatarEffect = avatarEffectDB.selectByAvatarId(-1);
		if (instanceStateAvatarPart.size() > 0) {
			for (AvatarPart item : instanceStateAvatarPart) {
				int tmpPartID = item.getPartID();
				int tmpTypeID = avatarPathDB.selectTypeID(tmpPartID);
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
			// Without a pending effect row the old and new effects keep whatever values they
			// already had.
			if (instanceStateAvatarEffect != null) {
				oldAvatarEffect = new AvatarEffect(instanceStateAvatarEffect);
				newAvatarEffect = new AvatarEffect(instanceStateAvatarEffect);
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
						List<AvatarPart> avatarPart = avatarPathDB
								.selectAll(gv.getAvatarID());
						if (avatarPart != null) {
							for (AvatarPart item : avatarPart) {
								int tmpPartID = item.getPartID();
								int tmpTypeID = avatarPathDB.selectTypeID(tmpPartID);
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
					// only the flip value is read from the effect.
					if (newAvatarEffect != null) {
						flipAvatar = newAvatarEffect.getFlipAvatar();
					} else {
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

		Map.Entry me;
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
			me = (Map.Entry<Integer, ImagePart>) it.next();
			int key = ((Integer) me.getKey()).intValue();
			ImagePart part = (ImagePart) me.getValue();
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
}
