package jp.co.velbemex.android.stampfriends.au.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

	/**
	 * Decodes an image file; null when the file is missing or is not an image.
	 */
	public static Bitmap loadFileImage(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap loadResourceImage(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * A left-right mirror copy; null stays null.
	 */
	public static Bitmap flipFromBitmap(Bitmap src) {
		if (src == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
	}

	/**
	 * Scales the image file to cover width x height and cuts the middle out, so a square thumbnail
	 * of a wide photo loses its sides. Null when the file does not decode.
	 */
	public static Bitmap convertImageAndCrop(String path, int width, int height) {
		return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), width, height);
	}

	/**
	 * The image file scaled to fit inside width x height, keeping its shape. Null when the file
	 * does not decode.
	 */
	public static Bitmap convertImageAndScale(String path, int width, int height) {
		return scaleToFit(BitmapFactory.decodeFile(path), width, height);
	}

	/**
	 * The image resource scaled to fit inside maxWidth x maxHeight, keeping its shape.
	 */
	public static Bitmap convertImageAndScaleFromResource2(Resources res, int resId, int maxWidth, int maxHeight) {
		return scaleToFit(BitmapFactory.decodeResource(res, resId), maxWidth, maxHeight);
	}

	private static Bitmap scaleToFit(Bitmap src, int width, int height) {
		if (src == null) {
			return null;
		}
		float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
		return Bitmap.createScaledBitmap(src, Math.round(src.getWidth() * scale),
				Math.round(src.getHeight() * scale), true);
	}

	/**
	 * Decodes the image file at the largest power-of-two reduction that still covers
	 * reqWidth x reqHeight, so a gallery cell does not hold a full-size photo.
	 */
	public static Bitmap decodeSampledBitmapFromFileName(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Draws the view, with all its children, into a bitmap of the view's size.
	 */
	public static Bitmap createImageFromFrags(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Keeps src only where mask is opaque; mask must be the size of src.
	 */
	public static Bitmap doMaskFrame(Bitmap src, Bitmap mask) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, paint);
		return result;
	}

	/**
	 * Writes bitmap as a PNG named fileName into folder under external storage, making the folder
	 * if needed. fileName may start with a separator ("/x.png") or not ("share.png"). Returns the
	 * file's absolute path, or null when it cannot be written.
	 */
	public static String saveImageToLocalfile(String fileName, Bitmap bitmap, String folder) {
		File dir = new File(Environment.getExternalStorageDirectory() + folder);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
