/*
 * Builds an avatar from stacked image layers and a speech balloon, then flattens it into PNG files
 * and database rows. saveAvatar applies the background, flip and balloon settings to the shared
 * AvatarEffect, hides the editing decorations and captures the layout, masks it when a frame is
 * active, and writes the main, full and thumbnail images. It then records the avatar, its effect
 * and its parts and hands over to showSetImage. showSetImage captures the Line, no-balloon, plain
 * and no-name variants and runs any pending home, back or save action. The showSelect methods keep
 * the item highlight in the picker lists in step with the current part.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarEffectDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarPartDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarPart;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.entities.MapItem;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.DateUtil;
import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.au.view.CalloutView;
import jp.co.velbemex.android.stampfriends.au.view.SliderColorView;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;

public class AvatarActivity extends ActionBarActivity implements View.OnClickListener,
		SliderColorView.OnColorChangeListener {
	
	private ImageView imgNamePlate;
	
	/**
	 * Zero draws the background and frame mask as loaded; any other value mirrors them with
	 * ImageUtil.flipFromBitmap.
	 */
	private int flipAvatar = 0;
	
	private String pathImageBgr;
	
	private GlobalVariable gv;
	
	private CalloutView callout;
	
	private String rewardPartName;
	
	private AvatarDB avatarDB;
	
	private AvatarPartDB avatarPathDB;
	
	private AvatarEffectDB avatarEffectDB;
	
	private ImageView imgAvarBgr;
	
	private int colorBgrAva;
	
	private int colorBgrAvaItemId;
	
	/**
	 * Written into the effect only while the callout is drawing; otherwise the effect text is
	 * cleared.
	 */
	private String textOfBalloon = null;
	
	/**
	 * Cleared at the end of a successful showSetImage; a capture that throws leaves it unchanged.
	 */
	private boolean isSaveState = false;
	
	/**
	 * Pending actions that showSetImage runs after the capture finishes, whether or not it
	 * succeeded.
	 */
	private boolean isHomeClick;
	
	private boolean isBackClick;
	
	private boolean isSaveClick;
	
	private AvatarEffect newAvatarEffect;
	
	/**
	 * Parts keyed by Integer; saveAvatar inserts one AvatarPart row per value under the current
	 * avatar id.
	 */
	private Map<Integer, ImagePart> newAvatarPart;
	
	private RelativeLayout rlAvatar;
	
	/**
	 * Shared by saveAvatar and showSetImage. New timestamped names are made only when saveMode is
	 * 0, so a save in mode 1 reuses the names from the last mode-0 save.
	 */
	private String fileName = null;
	
	private String fileNoname = null;
	
	private String fileNoBalloon = null;
	
	private String fileFull = null;
	
	private String fileLine = null;
	
	private String frameName = null;
	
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
			// Each name calls getDateCurrent separately, and the suffixes (_NoBalloon, _NoName,
			// _Full, _Line) tell the files apart.
			fileName = File.separator + DateUtil.getDateCurrent("yyMMddHHmmssZ") + ".png";
			fileNoBalloon = File.separator + DateUtil.getDateCurrent("yyMMddHHmmssZ") + "_NoBalloon.png";
			fileNoname = File.separator + DateUtil.getDateCurrent("yyMMddHHmmssZ") + "_NoName.png";
			fileFull = File.separator + DateUtil.getDateCurrent("yyMMddHHmmssZ") + "_Full.png";
			fileLine = File.separator + DateUtil.getDateCurrent("yyMMddHHmmssZ") + "_Line.png";
		}
		boolean testGrid = false;
		boolean _testGrid = false;
		// The selection border, the control buttons and the dashed border are turned off so they
		// are not in the capture. testGrid and _testGrid record which ones were on, so the failure
		// paths can turn them back on.
		if (callout!= null && callout.isDrawing) {
			if (callout.isDrawBorder()) {
				callout.setDrawBorder(false);
				callout.setDrawBtnControl(false);
				testGrid = true;
			}
			if (callout.isDrashBoder()) {
				callout.setDrashBoder(false);
				_testGrid = true;
			}
			callout.invalidate();
		}
		
		boolean testVisible = false;
		boolean testBalloon = false;
		// With a frame, the name plate and balloon are hidden for the first capture so the frame
		// mask is applied to the avatar alone.
		if (isFrame) {
			if (imgNamePlate.getVisibility() == View.VISIBLE) {
				imgNamePlate.setVisibility(View.GONE);
				testVisible = true;
			}
			if (callout!= null && callout.isDrawing) {
				callout.isDrawing = false;
				callout.invalidate();
				testBalloon = true;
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
				if (testVisible) {
					imgNamePlate.setVisibility(View.VISIBLE);
				}
				if (testBalloon) {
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
					avatarPathDB.delete(gv.getAvatarID());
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
					avatarPathDB.insert(new AvatarPart(part.getId(), gv.getAvatarID()));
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
				// The balloon and its borders are restored only when testBalloon is set, and that
				// happens only in frame mode.
				if (callout!= null && testBalloon) {
					callout.isDrawing = true;
					if (testGrid) {
						callout.setDrawBorder(true);
						callout.setDrawBtnControl(true);
					}
					if (_testGrid) {
						callout.setDrashBoder(true);
					}

					callout.invalidate();
				}
			}
		} else {
			LoadingIndicator.dismiss();
			showDialog(getString(R.string.app_name),
						getString(R.string.dialog_error_savefile));
			if (callout!= null && testBalloon) {
				callout.isDrawing = true;
				if (testGrid) {
					callout.setDrawBorder(true);
					callout.setDrawBtnControl(true);
				}
				if (_testGrid) {
					callout.setDrashBoder(true);
				}

				callout.invalidate();
			}
		}
	}
	
	private boolean isSetBgr = false;

	private boolean isFrame = false;
	
	private int typeID = 9;
	
	private Bitmap tmpBitmap = null;
	
	/**
	 * Called after saveAvatar has written the database rows, using the same file names and the
	 * same gv id. The loading indicator is dismissed on both the success path and the exception
	 * path.
	 */
	private void showSetImage() {
		try {
			boolean testBalloon = false;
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
				
				testBalloon = true;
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
			
			if (testBalloon) {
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
			avatarPathDB.delete(-1);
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
	
	private List<MapItem> imgPart;
	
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
}
