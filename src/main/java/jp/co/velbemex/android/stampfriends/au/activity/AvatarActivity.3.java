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
package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarActivity;
import jp.co.velbemex.android.stampfriends.au.database.CategoryDB;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.database.ImageTypeDB;
import jp.co.velbemex.android.stampfriends.au.entities.AppInstall;
import jp.co.velbemex.android.stampfriends.au.entities.Category;
import jp.co.velbemex.android.stampfriends.au.entities.ImageType;
import jp.co.velbemex.android.stampfriends.au.entities.MapItem;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.Tools;
import jp.co.velbemex.android.stampfriends.au.util.TypeStatic;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.au.view.ExpandableListView;
import jp.co.velbemex.android.stampfriends.au.view.SliderColorView;
import jp.co.velbemex.android.stampfriends.au.view.VerticalScrollView;

public class AvatarActivity extends ActionBarActivity implements View.OnClickListener,
		SliderColorView.OnColorChangeListener {

	/**
	 * When true, loadList hides the mode button and queries categories with the fixed arguments
	 * (15, 0) instead of the current type.
	 */
	private boolean isSetBgr = false;
	private int editMode = MODE_NORMAL;
	private int editEmotion = NO_EMOTION;
	/**
	 * Image type whose parts loadList shows; starts at 9 and is replaced whenever a tab is tapped.
	 */
	private int typeID = 9;
	private boolean startEffect = false;
	private boolean isPurchase = false;
	private int purchaseId = 0;

	/**
	 * One button per image type, rebuilt by each loadMenu; array index i is the same tab position
	 * that activedMenu receives.
	 */
	private Button[] imgMenu;
	private Button btnMode;
	private LinearLayout llMenu;
	private HorizontalScrollView menuScroll;
	private VerticalScrollView itemScrollview;

	private ExpandableListView listItem;
	private CategoryDB db;
	private ImageTypeDB typeDB;
	private GlobalVariable gv;

	private ImagePartDB imgDB;
	/**
	 * Replaced with a new empty list on every loadList.
	 */
	private List<MapItem> imgPart;

	private ImageType currImageType;
	private AvatarAdapter adapter;

	private boolean isEmotion = false;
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

		// setCheckIntall(false) marks an installed app and true a missing one; later code treats
		// !isCheckIntall() as installed. count only counts installed messaging apps.
		for (AppInstall app : AppInstall.LIST_MSG) {
			if (checkAppInstalledOrNot(app.getPackageName())) {
				app.setCheckIntall(false);
				isHaveAppInstalled = true;
				if (app.getPackageName().equals(AppConstant.PACKAGE_FB_MESSENGER))
					isHaveFaceBookMsg = true;
				count++;
			} else {
				app.setCheckIntall(true);
			}
		}

		for (AppInstall app : AppInstall.LIST_SNS) {
			if (checkAppInstalledOrNot(app.getPackageName())) {
				app.setCheckIntall(false);
				isHaveAppInstalled = true;
				if (app.getPackageName() == AppConstant.PACKAGE_FB) {
					isHaveFaceBook = true;
				}
			} else {
				app.setCheckIntall(true);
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
			if (i < 2 && (!AppInstall.LIST_MSG.get(i).isCheckIntall())) {
				AppInstall.LIST_MSG.get(i).setShow(true);
			} else {
				AppInstall.LIST_MSG.get(i).setShow(false);
			}
		}
		for (int i = 0; i < AppInstall.LIST_SNS.size(); i++) {
			if (i < 2
					&& (!AppInstall.LIST_SNS.get(i).isCheckIntall())) {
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
	 * Kept as a field so the button listeners inside createDialogSave can cancel the dialog they
	 * belong to.
	 */
	Dialog dialog;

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
								AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB, "SNS").isCheckIntall(),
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
								AppInstall.finItemByPackageName(AppConstant.PACKAGE_TWITTER, "SNS").isCheckIntall(),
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
								AppInstall.finItemByPackageName(AppConstant.PACKAGE_INSTAGRAM, "SNS").isCheckIntall(),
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

}
