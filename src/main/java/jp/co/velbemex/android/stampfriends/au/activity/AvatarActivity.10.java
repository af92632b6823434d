/*
 * Builds the category list of an avatar editor. Each row of AvatarAdapter is a titled horizontal
 * strip of tappable items: either fixed color swatches, or image parts read from ImagePartDB for
 * that row's category. Activity fields decide which strip a row gets (isSetBgr, editMode with
 * typeID, isPurchase). Other fields supply the current choice (newAvatarEffect, newAvatarPart), so
 * matching items are marked as they are built. Every item's selection overlay is recorded in
 * imgPart, and taps go back to the activity through setItem, setItemColor or a purchase screen
 * started for result.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import jp.co.velbemex.android.stampfriends.au.database.CategoryDB;
import jp.co.velbemex.android.stampfriends.au.database.ImagePartDB;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.entities.Category;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;
import jp.co.velbemex.android.stampfriends.au.entities.ImageType;
import jp.co.velbemex.android.stampfriends.au.entities.MapItem;
import jp.co.velbemex.android.stampfriends.au.util.TypeStatic;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.au.view.SliderColorView;

/**
 * Implements both View.OnClickListener and SliderColorView.OnColorChangeListener, so the activity
 * can be registered directly on plain views and on color sliders.
 */
public class AvatarActivity extends ActionBarActivity implements View.OnClickListener, SliderColorView.OnColorChangeListener {

	private CategoryDB db;
	private EditText edText;
	/**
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
	 * Gets one MapItem per item the adapter builds, pairing the item's id and part item with its
	 * selection overlay view.
	 */
	private List<MapItem> imgPart;

	/**
	 * When true, rows show only background colors. Row 0 gets the swatches and every other row
	 * keeps just its title.
	 */
	private boolean isSetBgr = false;
	/**
	 * Its background and text color item ids are compared with each swatch id, so the current
	 * colors are marked while the strip is built.
	 */
	private AvatarEffect newAvatarEffect;
	/**
	 * Chosen part per slot, keyed by getKey(typeID, partItem). An item is marked selected when the
	 * entry under its key has the same id.
	 */
	private Map<Integer, ImagePart> newAvatarPart;

	public static int MODE_COMIC = 1;
	/**
	 * Together with typeID 14, MODE_COMIC swaps row 1 for the text color strip.
	 */
	private int editMode = MODE_NORMAL;
	public static int BGR_COLOR = 0;
	/**
	 * Reset to BGR_COLOR whenever a background swatch is tapped.
	 */
	private int bgrMode = BGR_COLOR;

	/**
	 * Combined with each part's part item to build the newAvatarPart key. The value 14 also
	 * enables the text color strip in comic mode.
	 */
	private int typeID = 9;
	/**
	 * Paired with imgColorCur. A background swatch tap sets imgColorCur to btn_bgr_cur and this
	 * view to btn_bgr.
	 */
	private ImageView imgImageCur;
	private ImageView imgColorCur;
	/**
	 * When true, building the rows skips marking the already chosen parts.
	 */
	private boolean startEffect = false;

	/**
	 * When true, a part is selectable only if TypeStatic.getIndexOfItem of its image is at most
	 * purchaseId. With purchaseId 3, index 2 is selectable, and index 5 is either shown locked or
	 * left out, depending on isShowPurchaseItem.
	 */
	private boolean isPurchase = false;
	private int purchaseId = 0;
	private boolean isShowPurchaseItem;
	/**
	 * Its order id is sent as ACTIVE_ITEM when a locked item opens ItemPurchase.
	 */
	private ImageType currImageType;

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
			// A fresh holder is made on every call, yet the row is filled only when convertView is
			// null. A recycled view is returned as it is, still carrying the items of the row it
			// was first built for.
			View v = convertView;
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


			// Returns either the newly built row or the recycled view unchanged.
			return v;
		}
	}

}
