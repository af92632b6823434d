/*
 * Shows a speech-balloon bitmap with a text overlay and lets the user drag it, and rotate and
 * resize it by its corner handles. Nine reference points of the balloon's opaque area are kept in
 * srcPs and mapped through matrix into dstPs each time setMatrix runs. Hit tests, border lines,
 * button placement and text placement all read the mapped points. Touches flow from
 * dispatchTouchEvent through getOperationType, which classifies each event, to translate, scale or
 * rotate, which all end in setMatrix. saveSetting_Callout exports the final scale, angle and
 * top-left into an AvatarEffect, and setupCallout replays them.
 */
package jp.co.velbemex.android.stampfriends.au.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.AvatarActivity;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;

@SuppressLint("NewApi")
public class CalloutView extends View {
	/**
	 * Indices 0 to 8 name the nine point pairs in srcPs and dstPs: point i sits at [2i] and
	 * [2i+1], so CTR_MID_MID (8) is the centre at [16] and [17]. CTR_INSIDE and CTR_OUTSIDE lie
	 * outside that range.
	 */
	public static final int CTR_INSIDE = 9;
	public static final int CTR_OUTSIDE = 10;
	public static final int CTR_NONE = -1;
	public static final int CTR_LEFT_TOP = 0;
	public static final int CTR_MID_TOP = 1;
	public static final int CTR_RIGHT_TOP = 2;
	public static final int CTR_RIGHT_MID = 3;
	public static final int CTR_RIGHT_BOTTOM = 4;
	public static final int CTR_MID_BOTTOM = 5;
	public static final int CTR_LEFT_BOTTOM = 6;
	public static final int CTR_LEFT_MID = 7;
	public static final int CTR_MID_MID = 8;

	/**
	 * Codes returned by getOperationType; OPER_SELECTED marks a touch that hit the balloon without
	 * transforming it.
	 */
	private static final int OPER_DEFAULT = -1;
	private static final int OPER_TRANSLATE = 0;
	private static final int OPER_SCALE = 1;
	private static final int OPER_ROTATE = 2;
	private static final int OPER_SELECTED = 3;

	/**
	 * Previous event's operation. A move starts from this value, so once a drag becomes
	 * OPER_TRANSLATE it stays so even after the finger leaves the balloon.
	 */
	private int lastOper = OPER_DEFAULT;
	/**
	 * Control point found at ACTION_DOWN. scale indexes dstPs with it, which happens only after a
	 * move on the right-top or left-bottom handle, so the index is 2 or 6 there.
	 */
	public int current_ctr = CTR_NONE;
	/**
	 * Set on ACTION_UP while the border is shown. A later ACTION_DOWN on the left-top point reads
	 * it before it is cleared, so deleting takes one tap to select and a second tap on the delete
	 * button.
	 */
	private boolean isDelete = false;

	// all other points are depend on mainBmp
	private Bitmap mainBmp;
	/**
	 * Text image; onSizeChanged sizes it to the view, and drawTextOnCanvas and beginDrawText
	 * replace it with a copy of the TextView's drawing cache.
	 */
	private Bitmap bmpText;
	/**
	 * Offscreen view-sized image that drawBorder() paints the border lines into.
	 */
	private Bitmap bmpBorder;

	private Bitmap bmp_btn_balloon_scale_top;
	private Bitmap bmp_btn_balloon_scale_bottom;
	private Bitmap bmp_btn_balloon_delete;
	/**
	 * These place the three button images, centred on points 2 (right-top), 6 (left-bottom) and 0
	 * (left-top), turned by lastDegree about each image's centre.
	 */
	private Matrix matrixScaleTop;
	private Matrix matrixScaleBottom;
	private Matrix matrixDelete;

	/**
	 * Last translation step, or the absolute target corner passed to setupCallout.
	 */
	private float deltaX;
	private float deltaY;
	/**
	 * mScale is the per-event ratio; lastScale is the running product clamped to 0.3..4;
	 * mFinalScale copies lastScale and sizes the text box.
	 */
	private float mScale = 1.0f;
	private float lastScale = 1.0f;
	private float mFinalScale = 1.0f;
	/**
	 * Angles are in degrees; lastDegree is the angle already applied to matrix.
	 */
	private float mDegree;
	private float lastDegree;
	/**
	 * pointBegin is the ACTION_DOWN position used as the angle reference; lastPoint is the
	 * previous event position; the two pivots track the centre for dragging.
	 */
	private Point pointBegin;
	private Point lastPoint;
	private Point prePivot;
	private Point lastPivot;

	/**
	 * finalDegree is lastDegree captured at ACTION_DOWN, the base that each gesture angle adds to;
	 * lastComDegree is the previous gesture angle, used when acos yields NaN.
	 */
	private float finalDegree;
	private float preDegree;
	private double lastComDegree;

	// mainBmp's LeftTop, RightTop, LeftBottom point

	private float[] mainLeftTop = new float[2];
	/**
	 * Filled from dstRect on ACTION_UP.
	 */
	private float[] mainRightTop = new float[2];
	private float[] mainLeftBottom = new float[2];

	/**
	 * The scale button's size is used to place and hit-test all three buttons.
	 */
	private int bmp_btn_balloon_scale_topWidth;
	private int bmp_btn_balloon_scale_topHeight;

	/**
	 * Size after getBitmap's scaling to half the avatar size.
	 */
	private int mainBmpWidth;
	private int mainBmpHeight;

	private boolean isDrawBtnControl = false;

	/* Check Callout is changed or not */
	private boolean isChangedCallout = false;
	/**
	 * True after construction and cleared on the first ACTION_DOWN. With isChangedCallout, which
	 * any move sets, it picks which scale saveSetting_Callout stores.
	 */
	private boolean isDontChanged = false;
	
	/**
	 * Scale stored by saveSetting_Callout when the callout was touched but never moved.
	 */
	private float mBeginScale;
	
	private Context mContext;
	private TextView tv_callout;

	private Paint paint;
	private Paint paintRect;
	private Paint paintText;
	private int mFontColor;
	private Paint paintBorder;
	private Canvas canvasText;
	private Canvas canvasBorder;
	/**
	 * srcRect is the untransformed opaque area; dstRect is the axis-aligned bounding box of its
	 * mapped form, used for hit tests and saved positions.
	 */
	private RectF srcRect;
	private RectF dstRect;
	private float[] srcPs;
	private float[] dstPs;
	/**
	 * matrix draws mainBmp and maps the points; matrixText places bmpText.
	 */
	private Matrix matrix;
	private Matrix matrixText;

	private String mText;
	private boolean isBeginText;
	private float mTextSize;

	/**
	 * isDrawBorder shows the selection border and buttons. isDrashBoder makes the border draw even
	 * when not selected.
	 */
	private boolean isDrawBorder = false;
	private boolean isDrashBoder = false;
	/* Set FontStyle */
	private Typeface mFontStyle;

	/**
	 * While isDrawing is false, touches are consumed and nothing is drawn. isInParent gates
	 * dragging.
	 */
	public boolean isDrawing = false;
	public boolean isInParent = false;

	/**
	 * Relative path, looked up first under the app files directory and then in assets.
	 */
	private String pathImage;

	/**
	 * Order matters. initAllBitmap must load mainBmp before the getX/getY scans read it, and
	 * initRect must build srcPs and matrix before initData calls setMatrix. The context must be an
	 * AvatarActivity, because getBitmap casts it.
	 */
	public CalloutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		pathImage = "item/part/ballon/item_balloon_colorful_04.png";
		initAllBitmap();
		initRect(getX1(), getY1(), getX2(), getY2());
		initData();
		isDontChanged = true;
		tv_callout = new TextView(mContext);
		mFontColor = Color.BLACK;
	}

	/**
	 * Only stores the context; bitmaps, matrices, points and paints keep their default values.
	 */
	public CalloutView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Also runs on every ACTION_UP, which restores the unpressed button images that
	 * setControlBitmap swapped in and reloads mainBmp from its path.
	 */
	private void initAllBitmap() {
		mainBmp = getBitmap(pathImage);
		bmp_btn_balloon_scale_top = ImageUtil.loadResourceImage(mContext,
				R.drawable.btn_balloon_scale);
		bmp_btn_balloon_scale_bottom = ImageUtil.loadResourceImage(mContext,
				R.drawable.btn_balloon_scale);
		bmp_btn_balloon_delete = ImageUtil.loadResourceImage(mContext,
				R.drawable.btn_balloon_delete);
		mainBmpWidth = mainBmp.getWidth();
		mainBmpHeight = mainBmp.getHeight();
		bmp_btn_balloon_scale_topWidth = bmp_btn_balloon_scale_top.getWidth();
		bmp_btn_balloon_scale_topHeight = bmp_btn_balloon_scale_top
				.getHeight();
	}

	/* Init border's bitmap */
	public void initRect(int x1, int y1, int x2, int y2) {
		// Eighteen values, as x,y pairs: left-top, mid-top, right-top, right-mid, right-bottom,
		// mid-bottom, left-bottom, left-mid and centre. For x1=10, y1=20, x2=110, y2=80 the centre
		// is (60,50). Halves use integer division, so a width of 101 gives an offset of 50.
		srcPs = new float[] { x1, y1, (x2 - x1) / 2 + x1, y1, x2, y1,
				x2, (y2 - y1) / 2 + y1,
				x2, y2, (x2 - x1) / 2 + x1,
				y2, x1, y2,
				x1, (y2 - y1) / 2 + y1,
				(x2 - x1) / 2 + x1, (y2 - y1) / 2 + y1 };
		// Equal to srcPs while matrix is still the identity.
		dstPs = srcPs.clone();
		// x2 - x1 + x1 equals x2, so the rect spans (x1,y1) to (x2,y2).
		srcRect = new RectF(x1, y1, x2 - x1 + x1, y2 - y1 + y1);
		dstRect = new RectF();
		matrix = new Matrix();
		// Both pivots start at the centre; translate moves prePivot by the finger step and then
		// copies it, so each delta equals that step.
		prePivot = new Point((x2 - x1) / 2 + x1, (y2 - y1) / 2 + y1);
		lastPivot = new Point((x2 - x1) / 2 + x1, (y2 - y1) / 2 + y1);
		lastPoint = new Point(0, 0);
	}

	/* Reset Rect When change path */
	@SuppressWarnings("static-access")
	public void resetRect(int x1, int y1, int x2, int y2) {
		// Unlike initRect, keeps the current matrix and maps the new points through it at once, so
		// a new background takes over the current position, angle and scale.
		srcPs = new float[] { x1, y1, (x2 - x1) / 2 + x1, y1, x2, y1,
				x2, (y2 - y1) / 2 + y1,
				x2, y2, (x2 - x1) / 2 + x1,
				y2, x1, y2,
				x1, (y2 - y1) / 2 + y1,
				(x2 - x1) / 2 + x1, (y2 - y1) / 2 + y1 };
		dstPs = srcPs.clone();
		srcRect = new RectF(x1, y1, x2 - x1 + x1, y2 - y1 + y1);
		dstRect = new RectF();
		prePivot = new Point((x2 - x1) / 2 + x1, (y2 - y1) / 2 + y1);
		lastPivot = new Point((x2 - x1) / 2 + x1, (y2 - y1) / 2 + y1);
		lastPoint = new Point(0, 0);
		// Without this remap, dstPs and dstRect would hold the raw new points until the next
		// setMatrix.
		matrix.mapPoints(dstPs, srcPs);
		matrix.mapRect(dstRect, srcRect);
	}

	/**
	 * init params, set border Bitmap
	 */
	private void initData() {

		paint = new Paint();
		paintRect = new Paint();
		paintRect.setColor(Color.RED);
		paintRect.setTextSize(20);
		paintRect.setStrokeWidth(5);
		paintRect.setAlpha(100);
		paintRect.setAntiAlias(true);

		/* Set Border of Callout */
		paintBorder = new Paint();
		paintBorder.setColor(Color.rgb(255, 255, 255));
		// 2 dp stroke; at density 3 that is 6 px.
		paintBorder.setStrokeWidth(pxStroke(2));
		paintBorder.setShadowLayer(pxStroke(1), pxStroke(1), pxStroke(2),
				Color.argb(30, 0x00, 0x00, 0x00));
		paintBorder.setDither(true);
		paintBorder.setStyle(Paint.Style.STROKE);
		paintBorder.setStrokeJoin(Paint.Join.ROUND);
		paintBorder.setStrokeCap(Paint.Cap.ROUND);
		paintBorder.setAntiAlias(true);
		// A software layer is used so the shadow layer set on paintBorder is rendered for the
		// drawn lines.
		setLayerType(View.LAYER_TYPE_SOFTWARE, paintBorder);

		// OPER_DEFAULT skips every transform but still maps srcPs into dstPs and fills dstRect,
		// which initRect leaves empty.
		setMatrix(OPER_DEFAULT);
		matrixText = new Matrix();
		matrixScaleTop = new Matrix();
		matrixScaleBottom = new Matrix();
		matrixDelete = new Matrix();

		setPaintText(Color.RED);
	}

	/* dp to px for the border stroke */
	private float pxStroke(int dpStroke) {
		// Converts dp to px with the display density; for example, 1 dp at density 2 gives 2 px.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpStroke, dm);
	}

	/* Set Color For Text Callout */
	public void setPaintText(int color) {
		// Builds a new Paint on each call; onDraw uses it to draw bmpText.
		paintText = new Paint();
		paintText.setColor(color);
		paintText.setDither(true);
		paintText.setStyle(Paint.Style.STROKE);
		paintText.setStrokeJoin(Paint.Join.ROUND);
		paintText.setStrokeCap(Paint.Cap.ROUND);
		paintText.setAntiAlias(true);
		paintText.setTextAlign(Paint.Align.CENTER);
	}
	
	/* Call Function to Setup Callout */
	@SuppressWarnings("static-access")
	public void setupCallout(float scale, float degree, float deltaX,
			float deltaY) {
		// Restores a saved state. It scales about the origin, pre-rotates about the centre point,
		// then shifts so the bounding box's top-left lands on (deltaX, deltaY). For example, a box
		// left of 30 with deltaX 100 shifts by 70, matching the dstRect corner that
		// saveSetting_Callout stores. The calls post-multiply matrix, so they compound whatever
		// transform it already holds.
		mFinalScale = scale;
		lastScale = scale;
		lastDegree = degree;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		matrix.postScale(scale, scale);
		// preRotate applies the turn before the scale, about the centre in the coordinates the
		// scale is applied to.
		matrix.preRotate(degree, dstPs[16], dstPs[17]);
		matrix.mapRect(dstRect, srcRect);
		Log.d("HoanPT: ", "LeftTop_1 = " + dstRect.left);
		// The box is measured after scale and rotation, because rotation changes where its
		// top-left lies.
		matrix.postTranslate((deltaX - dstRect.left), (deltaY - dstRect.top));
		matrixText.postRotate(degree, mainBmpWidth / 2, mainBmpHeight / 2);
		matrixText.postTranslate((deltaX - dstRect.left), (deltaY - dstRect.top));
		// Remapped after the translate so dstPs and dstRect reflect the restored placement.
		matrix.mapPoints(dstPs, srcPs);
		matrix.mapRect(dstRect, srcRect);
		mainLeftTop[0] = deltaX;
		mainLeftTop[1] = deltaY;
		Log.d("HoanPT: ", "LeftTop_2 = " + dstRect.left);
	}
	
	/* Reset Matrix When picture is changed */
	public void resetMatrixCallout() {
		// Back to identity; dstPs and dstRect keep their last mapped values until they are next
		// remapped.
		matrix.reset();
		isDrawBorder = false;
		isDrawBtnControl = false;
	}
	
	/* return width of Callout */
	public float getCalloutWidth() {
		// Bounding-box width, so a 100x60 balloon turned 90 degrees reports 60.
		return dstRect.right - dstRect.left;
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both view-sized images are recycled and rebuilt, together with their canvases, whenever
		// the view size changes.
		if (bmpText != null && !bmpText.isRecycled()) {
			bmpText.recycle();
			bmpText = null;
		}
		bmpText = bmpText
				.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
		canvasText = new Canvas(bmpText);

		if (bmpBorder != null && !bmpBorder.isRecycled()) {
			bmpBorder.recycle();
			bmpBorder = null;
		}
		bmpBorder = bmpBorder
				.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
		canvasBorder = new Canvas(bmpBorder);
	}

	/**
	 * move image: update matrix
	 * 
	 * @param deltaX
	 *            move dir X
	 * @param deltaY
	 *            move dir y
	 */
	private void setMatrixTranslate(float deltaX, float deltaY) {
		// The same step goes to all five matrices, so the buttons and text follow without being
		// rebuilt.
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		matrix.postTranslate(deltaX, deltaY);
		matrixText.postTranslate(deltaX, deltaY);
		matrixScaleTop.postTranslate(deltaX, deltaY);
		matrixScaleBottom.postTranslate(deltaX, deltaY);
		matrixDelete.postTranslate(deltaX, deltaY);
	}

	/**
	 * scale image: update matrix
	 * 
	 * @param mScale
	 *            newScale
	 */
	@SuppressWarnings("static-access")
	private void setMatrixScale(float mScale) {
		// The ratio is applied about the current centre, so the centre stays fixed while the size
		// changes. The text is then re-rendered at the new mFinalScale and recentred there.
		this.mScale = mScale;
		matrix.postScale(mScale, mScale, dstPs[16], dstPs[17]); // calculate
																// matrix
		TextView tv = drawTextOnCanvas();
		matrixText.setTranslate(dstPs[16] - tv.getWidth() / 2 + 1, dstPs[17]- tv.getHeight() / 2);
		matrixText.preRotate(lastDegree, bmpText.getWidth() / 2, bmpText.getHeight() / 2);
	}

	/**
	 * rotate image: update matrix
	 * 
	 * @param degree
	 *            delta rotate
	 */
	@SuppressWarnings("static-access") private void setMatrixRotate(float degree) {
		// The argument is the change from lastDegree, applied about the centre. The buttons are
		// rebuilt from dstPs as mapped before this turn, because setMatrix remaps only after this
		// returns. ACTION_UP places them again.
		mDegree = degree;
		matrix.postRotate(degree, dstPs[16], dstPs[17]);
		matrixText.postRotate(degree, dstPs[16], dstPs[17]);
		
		matrixScaleTop.setTranslate(dstPs[4] - bmp_btn_balloon_scale_topWidth / 2 , dstPs[5] - bmp_btn_balloon_scale_topHeight / 2);
		matrixScaleTop.preRotate(lastDegree, bmp_btn_balloon_scale_topWidth / 2, bmp_btn_balloon_scale_topHeight / 2);
		matrixScaleBottom.setTranslate(dstPs[12] - bmp_btn_balloon_scale_topWidth / 2, dstPs[13] - bmp_btn_balloon_scale_topHeight / 2);
		matrixScaleBottom.preRotate(lastDegree, bmp_btn_balloon_scale_topWidth / 2, bmp_btn_balloon_scale_topHeight / 2);
		matrixDelete.setTranslate(dstPs[0] - bmp_btn_balloon_scale_topWidth / 2, dstPs[1] - bmp_btn_balloon_scale_topHeight / 2);
		matrixDelete.preRotate(lastDegree, bmp_btn_balloon_scale_topWidth / 2, bmp_btn_balloon_scale_topHeight / 2);

	}

	@SuppressWarnings("static-access")
	private void setMatrix(int operType) {
		// mainLeftTop takes dstRect's corner before the remap, so it holds the position from
		// before this step.
		switch (operType) {
		case OPER_TRANSLATE:
			setMatrixTranslate(deltaX, deltaY);
			break;
		case OPER_SCALE:
			setMatrixScale(mScale);
			break;
		case OPER_ROTATE:
			setMatrixRotate(preDegree - lastDegree);
			break;
		default:
			break;
		}
		mainLeftTop[0] = dstRect.left;
		mainLeftTop[1] = dstRect.top;

		// Every hit test and every draw reads dstPs and dstRect, so they are refreshed after each
		// matrix change.
		matrix.mapPoints(dstPs, srcPs);
		matrix.mapRect(dstRect, srcRect);
	}

	/**
	 * check point(x, y) is touch pic
	 * 
	 * @param x
	 * @param y
	 * @return true is on pic
	 */
	@SuppressWarnings("static-access")
	private boolean isOnPic(int x, int y) {
		// Tests the axis-aligned box, so on a rotated balloon the area around its corners inside
		// the box also counts as a hit.
		return this.dstRect.contains(x, y);
	}

	/**
	 * determin which operation
	 * 
	 * @param event
	 * @return OPER_TRANSLATE or OPER_SCALE or OPER_ROTATE or OPER_SELECTED
	 */
	@SuppressWarnings("static-access")
	private int getOperationType(MotionEvent event) {
		ViewGroup parent = (ViewGroup) getParent();
		float parentX = parent.getX();
		float parentY = parent.getY();
		int parentWidth = parent.getWidth();
		int parentHeight = parent.getHeight();
		int evX = (int) event.getX();
		int evY = (int) event.getY();
		// Starts from the previous operation, so an event that matches no case keeps it.
		int curOper = lastOper;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN captures the handle under the finger, the base angle and the reference
			// point for this gesture.
			current_ctr = findControlPoint(evX, evY);
			finalDegree = lastDegree;
			pointBegin = new Point(evX, evY);
			isDontChanged = false;
			// Check Outside ImageView
			if (parentX <= evX && evX <= parentX + parentWidth && parentY <= evY && evY <= parentY + parentHeight) {
				isInParent = true;
			}

			if (isOnPic(evX, evY) || current_ctr != CTR_NONE) {
				setDrawBtnControl(true);
				setControlBitmap(current_ctr);
				if (isDrawing) {
					((AvatarActivity) mContext).processCalloutTab();
				}
			} else {
				setDrawBtnControl(false);
			}
			
			if (isOnPic(evX, evY) || current_ctr != CTR_NONE) {
				curOper = OPER_SELECTED;
			} else {
				curOper = OPER_DEFAULT;
			}

			// Deletion asks first: the dialog is posted after 100 ms and cannot be cancelled. Yes
			// stops drawing and asks the activity to delete the callout; No only dismisses it.
			if (current_ctr == CTR_LEFT_TOP && isDelete) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle(mContext
								.getString(R.string.delete_balloon_tittle));
						builder.setMessage(mContext
								.getString(R.string.delete_balloon_message));
						builder.setCancelable(false);
						builder.setPositiveButton(mContext.getString(R.string.dialog_yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										isDrawing = false;
										postInvalidate();
										((AvatarActivity) mContext).deleteCallout();										
									}
								});
						builder.setNegativeButton(mContext.getString(R.string.dialog_no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}, 100);
			}

			// isDelete is cleared only after the dialog check above, which therefore reads the
			// previous gesture's value.
			if (isOnPic(evX, evY) || current_ctr != CTR_NONE) {
				isDrawBorder = true;
				isDelete = false;
			} else {
				isDrawBorder = false;
			}

			// Places the buttons only when isDrawBorder has just been set true.
			drawControlButton();

			break;
		case MotionEvent.ACTION_MOVE:
			// If moving outside screen
			isChangedCallout = true;

			if (parentX > evX || evX > parentX + parentWidth || parentY > evY || evY > parentY + parentHeight) {
				isInParent = false;
			}

			// Only these two handles respond to dragging; both resize and rotate together.
			if (current_ctr == CTR_LEFT_BOTTOM) {
				curOper = OPER_ROTATE;
			}
			if (current_ctr == CTR_RIGHT_TOP) {
				curOper = OPER_ROTATE;
			}

			// A drag begins only right after the selecting touch-down and while the finger is
			// still inside the box.
			if (lastOper == OPER_SELECTED && isOnPic(evX, evY)) {
				curOper = OPER_TRANSLATE;
			}

			break;
		case MotionEvent.ACTION_UP:
			Log.d("HoanPT: ", "FinalScale: " + mFinalScale + " / FinalRotate: " + lastDegree);
			// Update matrixScaleTop, matrixScaleBottom when release fingers
			initAllBitmap();
			drawControlButton();
			curOper = OPER_SELECTED;
			// The delete button is armed exactly when the border is showing at release.
			if (isDrawBorder) {
				isDelete = true;
			} else {
				isDelete = false;
			}
			// Save_Callout
			mainLeftTop[0] = dstRect.left;
			mainLeftTop[1] = dstRect.top;
			mainRightTop[0] = dstRect.right;
			mainRightTop[1] = dstRect.top;
			mainLeftBottom[0] = dstRect.left;
			mainLeftBottom[1] = dstRect.bottom;
			break;

		default:
			break;
		}
		Log.d("img", "curOper is " + curOper);
		return curOper;
	}

	/**
	 * check point(x, y) is on which control point
	 * 
	 * @param evx
	 *            x
	 * @param evy
	 *            y
	 * @return index of the matched control point, or CTR_NONE
	 */
	private int findControlPoint(int evx, int evy) {
		// Builds a button-sized rectangle around the touch and returns the first of the nine
		// points inside it, so a corner wins over the centre when both fit. With a 40x40 button
		// and a touch at (100,100), the rect is (80,80)-(120,120) and a right-top at (110,90)
		// returns 2. Rect.contains excludes the right and bottom edges.
		Rect rect = new Rect(evx - bmp_btn_balloon_scale_topWidth / 2, evy - bmp_btn_balloon_scale_topHeight / 2,
				evx + bmp_btn_balloon_scale_topWidth / 2, evy + bmp_btn_balloon_scale_topHeight / 2);
		for (int i = 0, j = 0; i < dstPs.length; i += 2, j++) {
			if (rect.contains((int) dstPs[i], (int) dstPs[i + 1])) {
				return j;
			}
		}
		return CTR_NONE;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returns true for every event, so this view consumes touches whether or not it is
		// drawing.
		if (isDrawing) {
			int evX = (int) event.getX();
			int evY = (int) event.getY();
			int operType = getOperationType(event);
			switch (operType) {
			case OPER_TRANSLATE:
				translate(evX, evY);
				break;
			case OPER_SELECTED:
				break;
			case OPER_SCALE:
				scale(event);
				// Both cases run scale then rotate, so one handle drag resizes and turns the
				// balloon at once.
				rotate(event);
				break;
			case OPER_ROTATE:
				scale(event);
				rotate(event);
				// Clearing this makes onDraw re-render the text through drawTextOnCanvas.
				isBeginText = false;
				break;
			default:
				break;
			}

			// Updated after handling, so the next translate measures from this event.
			lastPoint.x = evX;
			lastPoint.y = evY;
			lastOper = operType;

			Log.d("HoanPT: ", "isDrawBorder: " + isDrawBorder);
			Log.d("HoanPT: ", "isDrashBorder: " + isDrashBoder);
			invalidate();
		}
		return true;
	}

	/**
	 * For example, lastPoint (50,50) and a touch at (60,45) move the pivot by (10,-5), giving
	 * deltaX 10 and deltaY -5.
	 */
	private void translate(int evx, int evy) {
		if (isInParent) {
			prePivot.x += evx - lastPoint.x;
			prePivot.y += evy - lastPoint.y;
			deltaX = (prePivot.x - lastPivot.x);
			deltaY = (prePivot.y - lastPivot.y);
			lastPivot.x = prePivot.x;
			lastPivot.y = prePivot.y;
			setMatrix(OPER_TRANSLATE);
		}
	}

	/**
	 * Compares the centre-to-finger distance with the centre-to-handle distance. The handle moves
	 * with the matrix, so each event applies only a relative step. A handle 100 from the centre
	 * and a finger at 120 give 1.2, and with lastScale 2 the new total is 2.4. If lastScale is 0.5
	 * and the ratio 0.5, the product 0.25 is below 0.3, so mScale becomes 0.6 and lastScale 0.3.
	 */
	@SuppressWarnings("static-access") private void scale(MotionEvent event) {
		/*
		 * dstPs holds the nine points of the callout's border
		 */

		Point A, B, O;
		float OA, OB;
		float preX = dstPs[current_ctr * 2];
		float preY = dstPs[current_ctr * 2 + 1];
		A = new Point((int) preX, (int) preY);
		float rawX = event.getX();
		float rawY = event.getY();

		B = new Point((int) rawX, (int) rawY);
		O = new Point((int) dstPs[16], (int) dstPs[17]);
		OA = getDistance(O, A);
		OB = getDistance(O, B);
		mScale = OB / OA;

		if (lastScale * mScale < 0.3) {
			mScale = (float) 0.3 / lastScale;
			lastScale = (float) 0.3;
		} else if (lastScale * mScale > 4) {
			mScale = 4 / lastScale;
			lastScale = 4;
		} else {
			lastScale *= mScale;
		}
		
		mFinalScale = lastScale;
		setMatrix(OPER_SCALE);
	}

	private void rotate(MotionEvent event) {
		// With two pointers the angle is taken at the second finger, between the start point and
		// the first finger; otherwise it is taken at the balloon centre. preDegree is absolute,
		// and setMatrix applies only its difference from lastDegree.
		if (event.getPointerCount() == 2) {
			preDegree = computeDegree(pointBegin, new Point((int) event.getX(0), (int) event.getY(0)), new Point((int) event.getX(1), (int) event.getY(1)));
		} else {
			preDegree = computeDegree(pointBegin, new Point((int) event.getX(), (int) event.getY()), new Point((int) dstPs[16], (int) dstPs[17]));
		}
		setMatrix(OPER_ROTATE);
		lastDegree = preDegree;
	}

	/**
	 * acos of the normalised dot product gives 0..180 degrees, and the cross-product sign picks
	 * the reflex side. With O=(0,0) and A=(10,0), B=(0,10) gives 90 and B=(0,-10) gives 270. A
	 * zero length, or a ratio just beyond ±1, gives NaN, which falls back to 0 or 180 depending on
	 * the last angle. The result adds finalDegree and wraps at 360.
	 */
	@SuppressWarnings("static-access") private float computeDegree(Point A, Point B, Point O) {
		float OA, OB;
		OA = getDistance(O, A);
		OB = getDistance(O, B);
		float dotProduct = (A.x - O.x) * (B.x - O.x) + (A.y - O.y) * (B.y - O.y);
		float lengthProduct = OA * OB;
		double comAngle = 180 * Math.acos(dotProduct / lengthProduct) / 3.14159265359;
		if (Double.isNaN(comAngle)) {
			comAngle = (lastComDegree < 90) || (lastComDegree > 270) ? 0 : 180;
		} else if ((B.y - O.y) * (A.x - O.x) < (A.y - O.y) * (B.x - O.x)) {
			comAngle = 360 - comAngle;
		}
		lastComDegree = comAngle;
		mDegree = (float) (finalDegree + comAngle);
		mDegree %= 360;
		return mDegree;
	}

	/**
	 * Truncates to two decimals: points (0,0) and (1,1) give 1.41.
	 */
	@SuppressWarnings("static-access") public float getDistance(Point a, Point b) {
		float v = (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
		return (int) (Math.sqrt(v) * 100) / (float) 100;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Draw order is balloon, border, buttons, then text on top.
		if(isDrawing){
			if (mainBmp != null) {
				canvas.drawBitmap(mainBmp, matrix, paint);
			}
			drawBorder(canvas);
			if (isDrawBtnControl) {
				if (bmp_btn_balloon_scale_top != null) {
					canvas.drawBitmap(bmp_btn_balloon_scale_top, matrixScaleTop, null);
				}
				if (bmp_btn_balloon_scale_bottom != null) {
					canvas.drawBitmap(bmp_btn_balloon_scale_bottom,	matrixScaleBottom, null);
				}
				if (bmp_btn_balloon_delete != null) {
					canvas.drawBitmap(bmp_btn_balloon_delete, matrixDelete,	null);
				}
			}
			if (canvasText != null) {
				// Clears the text canvas, then re-renders the text each frame from either the
				// plain or the stored begin settings.
				canvasText.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
				if (!isBeginText) {
					drawTextOnCanvas();
				} else {
					beginDrawText(mText, mFontColor, mFontStyle, mBeginScale, mTextSize);
				}
				canvasText.drawBitmap(bmpText, 0, 0, paint);
			}
			canvas.drawBitmap(bmpText, this.matrixText, paintText);
		}
		
		super.onDraw(canvas);
	}

	private void drawBorder(Canvas canvas) {
		// Equivalent to isDrawBorder || isDrashBoder. The four lines join points 0-2, 2-4, 4-6 and
		// 0-6, the sides of the transformed shape, so the border turns with it.
		if (isDrawBorder || (!isDrawBorder && isDrashBoder)) {
			canvas.drawLine(dstPs[0], dstPs[1], dstPs[4], dstPs[5], paintBorder);
			canvas.drawLine(dstPs[4], dstPs[5], dstPs[8], dstPs[9], paintBorder);
			canvas.drawLine(dstPs[8], dstPs[9], dstPs[12], dstPs[13],	paintBorder);
			canvas.drawLine(dstPs[0], dstPs[1], dstPs[12], dstPs[13], paintBorder);
		}
	}

	/* Draw Border */
	@SuppressWarnings("static-access") public void drawBorder() {
		// Same outline, drawn into bmpBorder; canvasBorder exists only after onSizeChanged.
		canvasBorder.drawLine(dstPs[0], dstPs[1], dstPs[4], dstPs[5], paintBorder);
		canvasBorder.drawLine(dstPs[4], dstPs[5], dstPs[8], dstPs[9], paintBorder);
		canvasBorder.drawLine(dstPs[8], dstPs[9], dstPs[12], dstPs[13], paintBorder);
		canvasBorder.drawLine(dstPs[0], dstPs[1], dstPs[12], dstPs[13], paintBorder);
	}

	/* Transform Control Bitmap */
	private void setControlBitmap(int control) {
		// Shows the pressed image for the touched handle. During a right-top or left-bottom drag
		// the delete image is nulled, and onDraw skips it.
		if (control == CTR_RIGHT_TOP) {
			bmp_btn_balloon_scale_top = ImageUtil.loadResourceImage(mContext, R.drawable.btn_balloon_scale_p);
			bmp_btn_balloon_scale_bottom = ImageUtil.loadResourceImage(mContext, R.drawable.btn_balloon_scale);
			bmp_btn_balloon_delete = null;
		} else if (control == CTR_LEFT_BOTTOM) {
			bmp_btn_balloon_scale_top = ImageUtil.loadResourceImage(mContext, R.drawable.btn_balloon_scale);
			bmp_btn_balloon_scale_bottom = ImageUtil.loadResourceImage(mContext, R.drawable.btn_balloon_scale_p);
			bmp_btn_balloon_delete = null;
		} else if (control == CTR_LEFT_TOP) {
			bmp_btn_balloon_scale_top = ImageUtil.loadResourceImage(mContext,
					R.drawable.btn_balloon_scale);
			bmp_btn_balloon_scale_bottom = ImageUtil.loadResourceImage(
					mContext, R.drawable.btn_balloon_scale);
			bmp_btn_balloon_delete = ImageUtil.loadResourceImage(mContext,
					R.drawable.btn_balloon_delete_p);
		} else {
			bmp_btn_balloon_scale_top = ImageUtil.loadResourceImage(mContext,
					R.drawable.btn_balloon_scale);
			bmp_btn_balloon_scale_bottom = ImageUtil.loadResourceImage(mContext,
					R.drawable.btn_balloon_scale);
			bmp_btn_balloon_delete = ImageUtil.loadResourceImage(mContext,
					R.drawable.btn_balloon_delete);
		}

	}

	/* Setting TextView and import Text to Canvas */
	@SuppressWarnings("static-access")
	public TextView drawTextOnCanvas() {
		// Renders the text with a new TextView measured exactly to the opaque bounds minus 35 px,
		// times mFinalScale. With 200x150 bounds at scale 1.5 the box is 247x172. The drawing
		// cache is copied into bmpText, centred on the balloon centre and turned by lastDegree.
		// Each call rescans mainBmp's pixels.
		tv_callout = new TextView(mContext);
		tv_callout.setText(mText);
		/* Set TextSize */
		tv_callout.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				pixelsToSp(mContext, this.mTextSize));
		// The px size is converted to sp so the SP unit renders it at mTextSize px; line spacing
		// is reduced by one eighth of that size.
		tv_callout.setLineSpacing(-pixelsToSp(mContext, this.mTextSize) / 8, 1);
		tv_callout.setGravity(Gravity.CENTER);
		tv_callout.setTextColor(mFontColor);
		tv_callout.setTypeface(mFontStyle);

		// Measure View
		tv_callout.setDrawingCacheEnabled(true);
		int widthCallout = (int) ((getX2() - getX1() - 35) * mFinalScale); // 35: padding inside the callout border
		int heightCallout = (int) ((getY2() - getY1() - 35) * mFinalScale);
		tv_callout.measure(MeasureSpec.makeMeasureSpec(widthCallout,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightCallout,
				MeasureSpec.EXACTLY));

		tv_callout.layout(0, 0, tv_callout.getMeasuredWidth(),
				tv_callout.getMeasuredHeight());

		// Create a new bitmap and import to canvas
		bmpText = Bitmap.createBitmap(tv_callout.getDrawingCache(), 0, 0,
				tv_callout.getDrawingCache().getWidth(), tv_callout
						.getDrawingCache().getHeight());
		matrixText.setTranslate(dstPs[16] - tv_callout.getWidth() / 2 + 1,
				dstPs[17] - tv_callout.getHeight() / 2);
		matrixText.preRotate(lastDegree, bmpText.getWidth() / 2,
				bmpText.getHeight() / 2);
		tv_callout.setDrawingCacheEnabled(false);
		return tv_callout;
	}

	/* Draw Control Button Depend on Matrix */
	public void drawControlButton() {
		// Same placement as in setMatrixRotate, but from the current points; skipped while the
		// border is hidden.
		if (isDrawBorder) {
			matrixScaleTop.setTranslate(dstPs[4] - bmp_btn_balloon_scale_topWidth / 2, dstPs[5]- bmp_btn_balloon_scale_topHeight / 2);
			matrixScaleTop.preRotate(lastDegree, bmp_btn_balloon_scale_topWidth / 2, bmp_btn_balloon_scale_topHeight / 2);
			matrixScaleBottom.setTranslate(dstPs[12] - bmp_btn_balloon_scale_topWidth / 2, dstPs[13]- bmp_btn_balloon_scale_topHeight / 2);
			matrixScaleBottom.preRotate(lastDegree, bmp_btn_balloon_scale_topWidth / 2, bmp_btn_balloon_scale_topHeight / 2);
			matrixDelete.setTranslate(dstPs[0] - bmp_btn_balloon_scale_topWidth / 2, dstPs[1] - bmp_btn_balloon_scale_topHeight / 2);
			matrixDelete.preRotate(lastDegree, bmp_btn_balloon_scale_topWidth / 2, bmp_btn_balloon_scale_topHeight / 2);
		}
	}

	public void setText(String text) {
		this.mText = text;
	}

	public void setBG_callout(String pathImage) {
		invalidate();
	}

	/* Save Setting Callout */
	public void saveSetting_Callout(AvatarEffect param) {
		Log.d("HoanPT: ", isChangedCallout + "");
		if (isChangedCallout || isDontChanged) {
			param.setCalloutScale(mFinalScale);
			param.setCalloutRotate(lastDegree);
			param.setCalloutTranslateX(mainLeftTop[0]);
			param.setCalloutTranslateY(mainLeftTop[1]);
		} else {
			param.setCalloutScale(mBeginScale);
			param.setCalloutRotate(lastDegree);
			param.setCalloutTranslateX(mainLeftTop[0]);
			param.setCalloutTranslateY(mainLeftTop[1]);
		}
	}

	/**
	 * Stores the text settings so later frames reuse them, then renders like drawTextOnCanvas; the
	 * box size comes from mFinalScale.
	 */
	public void beginDrawText(String text, int color, Typeface fontStyle,
			float finalScale, float textSize) {
		this.mText = text;
		this.mFontColor = color;
		this.mFontStyle = fontStyle;
		this.mTextSize = textSize;
		
		tv_callout = new TextView(mContext);
		tv_callout.setText(text);
		/* Set TextSize */
		tv_callout.setTextSize(TypedValue.COMPLEX_UNIT_SP, pixelsToSp(mContext, textSize));
		tv_callout.setLineSpacing(-pixelsToSp(mContext, textSize) / 8, 1);
		tv_callout.setGravity(Gravity.CENTER);
		tv_callout.setTextColor(color);
		tv_callout.setTypeface(fontStyle);

		// Measure View
		tv_callout.setDrawingCacheEnabled(true);
		int widthCallout = (int) ((getX2() - getX1() - 35) * mFinalScale);  // 35: padding inside the callout border
		int heightCallout = (int) ((getY2() - getY1() - 35) * mFinalScale);
		tv_callout.measure(MeasureSpec.makeMeasureSpec(widthCallout,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightCallout,
				MeasureSpec.EXACTLY));

		tv_callout.layout(0, 0, tv_callout.getMeasuredWidth(),
				tv_callout.getMeasuredHeight());

		// Create a new bitmap and import to canvas
		bmpText = Bitmap.createBitmap(tv_callout.getDrawingCache(), 0, 0,
				tv_callout.getDrawingCache().getWidth(), tv_callout
						.getDrawingCache().getHeight());
		matrixText.setTranslate(dstPs[16] - tv_callout.getWidth() / 2 + 1,
				dstPs[17] - tv_callout.getHeight()/2);
		matrixText.preRotate(lastDegree, bmpText.getWidth() / 2,
				bmpText.getHeight() / 2);
		Log.d("HoanPT: ", finalScale + "- " + tv_callout.getHeight());
		tv_callout.setDrawingCacheEnabled(false);
	}

	public float getLastScale() {
		return lastScale;
	}

	public void setIsBeginText(boolean isBeginText) {
		this.isBeginText = isBeginText;
	}

	public void setBeginScale(float beginScale) {
		this.mBeginScale = beginScale;
	}

	public void setLastScale(float lastScale) {
		// Sets the running base that scale multiplies and clamps.
		this.lastScale = lastScale;
	}

	public void setDrawBorder(boolean isDrawBoder) {
		this.isDrawBorder = isDrawBoder;
	}

	public boolean isDrawBorder() {
		return isDrawBorder;
	}

	public void setDrawBtnControl(boolean isDraw) {
		this.isDrawBtnControl = isDraw;
	}
	
	/**
	 * Recycles each bitmap that is not already recycled and drops the TextView's cache and
	 * background; the fields still point at the recycled bitmaps.
	 */
	public void releaseMemory(){
		setNullBitmap(mainBmp);
		setNullBitmap(bmp_btn_balloon_delete);
		setNullBitmap(bmp_btn_balloon_scale_bottom);
		setNullBitmap(bmp_btn_balloon_scale_top);
		setNullBitmap(bmpBorder);
		setNullBitmap(bmpText);
		
		setNullView(tv_callout);
	}
	
	private void setNullBitmap(Bitmap bitmap){
		if (bitmap!=null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	private void setNullView(View v){
		if (v != null) {
		    v.destroyDrawingCache();
		    v.setBackgroundResource(0);
		    v.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Looks the path up under the files directory, then in assets, and falls back to a bundled
	 * drawable when decoding yields null. The result is always scaled to a square of half the
	 * activity's avatar size.
	 */
	private Bitmap getBitmap(String path) {
		File file = new File(mContext.getFilesDir().toString()+File.separator+path);
		Bitmap bitmap = null;
		if(file.exists() && file.isFile()){
			try (InputStream is = new FileInputStream(file)) {
				bitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
			}
		}else{
			try (InputStream is = mContext.getAssets().open(path)) {
				bitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				
			}
		}
		if (bitmap == null) {
			bitmap = ImageUtil.loadResourceImage(mContext, R.drawable.speech_bubble_green);
		}
		return Bitmap.createScaledBitmap(bitmap, ((AvatarActivity) mContext).caculateAvatarSize()/2, ((AvatarActivity) mContext).caculateAvatarSize()/2, true);
	}

	public String getPathImage() {
		return pathImage;
	}

	/**
	 * Reloads the balloon and recomputes its opaque bounds while keeping the current transform.
	 * One named background gets a 10 on / 20 off dashed border in its own colour that is always
	 * drawn; others get a solid white border shown only when selected.
	 */
	public void setPathImage(String root, String BG) {
		pathImage = root + "/" + BG;
		mainBmp = getBitmap(pathImage);
		resetRect(getX1(), getY1(), getX2(), getY2());
		drawControlButton();
		// Callout Top
		mainLeftTop[0] = dstRect.left;
		mainLeftTop[1] = dstRect.top;
		
		// isDrashBoder: set draw dashed border or not
		if (BG.equals("item_balloon_basic_00.png")) {
			setBorderEffect(10, 20, 175, 140, 75);
			isDrashBoder = true;
		} else {
			setBorderEffect(0, 0, 255, 255, 255);
			isDrashBoder = false;
		}
		
		invalidate();
	}
	
	public boolean isDontChanged() {
		return isDontChanged;
	}

	public void setDontChanged(boolean isDontChanged) {
		this.isDontChanged = isDontChanged;
	}
	
	/* Get Border in Image */
	public int getX1(){
		for(int x=0; x<mainBmp.getWidth(); x++){
			for (int y=0; y<mainBmp.getHeight(); y++) {
				if (mainBmp.getPixel(x, y) != 0) {
					return x;
				}
			}
		}
		return 0;
	}
	
	public int getX2() {
		for(int x=mainBmp.getWidth()-1 ; x>0; x--){
			for (int y=0; y<mainBmp.getHeight(); y++) {
				if (mainBmp.getPixel(x, y) != 0) {
					return x;
				}
			}
		}
		return 0;
	}

	public int getY1() {
		for(int y=0; y<mainBmp.getHeight(); y++){
			for (int x=0; x<mainBmp.getWidth(); x++) {
				if (mainBmp.getPixel(x, y) != 0) {
					return y;
				}
			}
		}
		return 0;
	}

	public int getY2() {
		for(int y=mainBmp.getHeight()-1 ; y>0; y--){
			for (int x=0; x<mainBmp.getWidth(); x++) {
				if (mainBmp.getPixel(x, y) != 0) {					
					return y;
				}
			}
		}
		return 0;
	}
	
	/* px to sp */
	private float pixelsToSp(Context context, float px) {
		// For example, a scaledDensity of 2 turns 30 px into 15 sp.
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return px/scaledDensity;
	}
	
	/* Set border dasheffect of Callout */
	public void setBorderEffect(int dashOn, int dashOff, int red, int green, int blue) {
		// {dashOn, dashOff} gives dashOn px on and dashOff px off; {0, 0} is used for a solid line.
		paintBorder.setPathEffect(new DashPathEffect(new float[]{dashOn, dashOff}, 0));
		paintBorder.setColor(Color.rgb(red, green, blue));
		invalidate();
	}

	@SuppressWarnings("static-access")
	public float getTextSize() {
		return mTextSize;
	}

	public void setTextSize(float mTextSize) {
		this.mTextSize = mTextSize;
	}

	@SuppressWarnings("static-access")
	public Typeface getFontStyle() {
		return mFontStyle;
	}

	public void setFontStyle(Typeface mFontStyle) {
		this.mFontStyle = mFontStyle;
	}

	public int getFontColor() {
		return mFontColor;
	}

	public void setFontColor(int mFontColor) {
		this.mFontColor = mFontColor;
	}

	public boolean isDrashBoder() {
		return isDrashBoder;
	}

	public void setDrashBoder(boolean isDrashBoder) {
		this.isDrashBoder = isDrashBoder;
	}

}
