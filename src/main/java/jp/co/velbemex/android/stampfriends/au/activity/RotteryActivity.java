package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.util.DialogUtil;
import jp.co.velbemex.android.stampfriends.au.util.StampPreference;
import jp.co.velbemex.android.stampfriends.au.util.TypeStatic;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

/**
 * The lottery screen, where the daily stars are spent on draws.
 */
public class RotteryActivity extends Activity implements View.OnClickListener {

	/**
	 * The reward video of the lottery screen; HomeActivity opens the screen only while it is null.
	 */
	public static AdfurikunMovieReward mReward;

	private ImageView[] imgStar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rottery_activity);
		imgStar = new ImageView[] { (ImageView) findViewById(R.id.img_rottery_star_1),
				(ImageView) findViewById(R.id.img_rottery_star_2), (ImageView) findViewById(R.id.img_rottery_star_3) };
		findViewById(R.id.img_egg_1).setOnClickListener(this);
		findViewById(R.id.img_egg_2).setOnClickListener(this);
		findViewById(R.id.img_egg_3).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_rottery_msg)).setText(R.string.dialog_rottery_message);
		showStar();
	}

	private void showStar() {
		int countStar = StampPreference.getInstance(this).isStarCount();
		for (int i = 0; i < imgStar.length; i++) {
			imgStar[i].setVisibility(i < countStar ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Tapping an egg draws: it spends a star, and the download mark picks the prize DialogUtil shows
	 * (1 a lottery part stored on this device, 2 to 8 points). With no lottery part stored the
	 * prize is always points.
	 */
	@Override
	public void onClick(View v) {
		int countStar = StampPreference.getInstance(this).isStarCount();
		if (countStar == 0) {
			showDialogHaveNotStart(this);
			return;
		}
		StampPreference.getInstance(this).setStarCount(countStar - 1);
		showStar();

		List<ImagePart> parts = new ArrayList<ImagePart>();
		for (ImagePart p : ImagePartDB.getInstance(this).selectAll()) {
			if ((AppConstant.FOLDER_ITEM_UPDATE + "/" + AppConstant.FOLDER_ROTTERY).equals(p.getRoot())) {
				parts.add(p);
			}
		}
		Random random = new Random();
		int item = parts.isEmpty() ? 2 + random.nextInt(7) : 1 + random.nextInt(8);
		StampPreference.getInstance(this).setDownload(item);
		// A count above 5 leaves the prize to the download mark (DialogUtil.randomPart).
		if (item == 1) {
			ImagePart part = parts.get(random.nextInt(parts.size()));
			DialogUtil.getInstance(this).showDialog(AppConstant.DIALOG_MODE_ITEM, 6, mReward,
					getFilesDir() + part.getRoot() + AppConstant.THUMB_ITEM + "/" + part.getPartThumbnail(),
					part.getPartImage(), TypeStatic.getTypePart(part.getPartImage()), getString(R.string.dialog_rottery_title));
		} else {
			DialogUtil.getInstance(this).showDialog(AppConstant.DIALOG_MODE_POINT, 6, mReward, null, null, 0, null);
		}
	}

	/**
	 * With isDisable true the lottery dialog stays off, and the one-time flag turns it back on
	 * when HomeActivity or GalleryActivity is next destroyed, so it can show again once stars
	 * have come back. With false the dialog is simply on.
	 */
	public static void disableRottery(Context context, boolean isDisable) {
		StampPreference.getInstance(context).setShowDialog(!isDisable);
		StampPreference.getInstance(context).setShowDialogOnce(isDisable);
	}

	/**
	 * Tells the user that there is no star to draw with yet.
	 */
	public static void showDialogHaveNotStart(Context context) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.dialog_not_start_content)
				.setPositiveButton(R.string.dialog_not_start_ok, null)
				.show();
	}
}
