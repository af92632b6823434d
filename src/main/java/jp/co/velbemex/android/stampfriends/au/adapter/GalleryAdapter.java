/*
 * Backs the avatar gallery grid, sizing each tile to a third of the screen width after padding and
 * binding each saved avatar from the shared list. The constructor prepares that list, the database
 * helpers and the contact whose name goes on nameplates; getView then picks which rendered image
 * file each tile shows from the three show flags and wires the touch, edit and delete handlers. A
 * short tap leads to share, or to shareScheduleSt in the seal gallery, after a 150 ms delay, while
 * a held press opens loadDialogFullImage, whose buttons lead to shareLine, shareIntent,
 * showDialogDeleteAvatar or the editor. The share and edit paths store the chosen avatar id in the
 * application-wide GlobalVariable before they act.
 */
package jp.co.velbemex.android.stampfriends.au.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.AvatarActivity;
import jp.co.velbemex.android.stampfriends.au.activity.GalleryActivity;
import jp.co.velbemex.android.stampfriends.au.activity.GalleryForSettingActivity;
import jp.co.velbemex.android.stampfriends.au.activity.SealGalleryActivity;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.ContactDB;
import jp.co.velbemex.android.stampfriends.au.entities.AppInstall;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.Contact;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.ContactUtil;
import jp.co.velbemex.android.stampfriends.au.util.LoadingIndicator;
import jp.co.velbemex.android.stampfriends.au.util.PermissionUtil;
import jp.co.velbemex.android.stampfriends.au.util.Tools;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.au.view.ScaleImageView;
import jp.co.velbemex.android.stampfriends.rewards.PointReward;
import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

/**
 * Every piece of per-tile state is rebuilt in getView, and the press-timing fields are shared by
 * all tiles.
 */
public class GalleryAdapter extends BaseAdapter {
	/**
	 * Starts as the caller's own list and is mutated in place by the placeholder insert and by
	 * deletes. In every gallery but the settings gallery, index 0 holds null.
	 */
	private List<Avatar> listAvatars;
	private Context context;
	/**
	 * Set when the grid's delete confirmation is shown and cleared by either of its buttons. A
	 * second tap on a delete icon while that dialog is open builds a dialog but does not show it.
	 */
	private boolean isDeleteProcessing = false;

	/**
	 * When true, tiles keep their delete icon, get the tap and long-press touch handler, and a
	 * Handler is created for the long-press timer.
	 */
	private boolean isShowBtnDelete;
	/**
	 * Together with isShowCallOut, chooses the image variant per tile: both flags give the full
	 * widget image, nameplate alone gives the no-balloon image, and callout alone gives the
	 * no-name image.
	 */
	private boolean isShowNamePlate;
	private boolean isShowCallOut;

	/**
	 * Queried once per bound tile to decide whether that avatar shows a nameplate.
	 */
	private ContactDB contactDB;
    private AvatarDB avatarDB;
	private GlobalVariable gv;
	/**
	 * Holds the most recent full-image dialog. Its close label and a confirmed delete from inside
	 * it cancel whatever this field holds at that moment.
	 */
	private AlertDialog alertDialog;

	private ContactUtil contactUtil;
	/**
	 * Supplies the nameplate text. It is a freshly constructed Contact when contactId is -1.
	 */
	private Contact contact;
	private int contactId;
	/**
	 * Kept as a field, but shareLine sets it to true at its start, so no value carries over
	 * between calls.
	 */
	private boolean checkLINE = true;

	/**
	 * The hosting activity and its launch intent. shareScheduleSt writes the chosen file into that
	 * intent and returns it as the activity result.
	 */
	private Activity rootActivity;
	private Intent intentData;

	private static final String TAG_ADS_ICON = "ADS_ICON";
	/**
	 * Read once at construction. When true, the full-image dialog skips the ad icon loader
	 * entirely.
	 */
	private boolean isNoLoadAds = false;


	/**
	 * The context must be an Activity whose Application is a GlobalVariable, because both casts
	 * run unconditionally. A contactId of -1 means no contact: the permission check and the
	 * contact lookup are skipped.
	 */
	public GalleryAdapter(Context c, List<Avatar> l, boolean isShowBtnDelete,
			boolean isShowNamePlate, boolean isShowCallOut, int contactId) {
		this.contactId = contactId;
		context = c;
        /** Get root activity and root activity intent object. */
		rootActivity = (Activity) context;
		// Captured now so shareScheduleSt can hand the result back through the same intent that
		// started the activity.
		intentData = rootActivity.getIntent();

        contactDB = new ContactDB(context);
        avatarDB = new AvatarDB(context);

		if (gv == null) {
            gv = ((GlobalVariable) (((Activity) context).getApplication()));
        }
		listAvatars = l;
		// The list passed in gets a null placeholder at index 0, so the caller's list is mutated
		// and every real avatar sits at position >= 1; position 0 is the "add new" tile in
		// getView. The settings gallery has no such tile, so it gets no placeholder.
		if (!(context instanceof GalleryForSettingActivity)) {
			listAvatars.add(0, null);
		}
		this.isShowBtnDelete = isShowBtnDelete;
		this.isShowNamePlate = isShowNamePlate;
		this.isShowCallOut = isShowCallOut;

		if (contactId != -1) {
			// When this returns true, the storage permission is requested and the adapter switches
			// to a fresh list holding only the placeholder (or nothing in the settings gallery),
			// so no avatars are shown. The caller's list still keeps the placeholder inserted
			// above.
			if (PermissionUtil.requestSelfPermissionWithSdk(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
				((Activity) context).requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
						AppConstant.PERMISSION_STORAGE);
				listAvatars = new ArrayList<Avatar>();
				if (!(context instanceof GalleryForSettingActivity)) {
					listAvatars.add(0, null);
				}
			}

			contactUtil = new ContactUtil(context);
			// The id is passed as a string. The result feeds the nameplate text in getView.
			contact = contactUtil.getContactWhereID(String.valueOf(contactId));
		} else {
			contact = new Contact();
		}

		// _handler exists only in this case. The touch handler is also attached in the seal
		// gallery, where the ACTION_DOWN and ACTION_CANCEL branches skip the timer, and _longClick
		// stays null so ACTION_UP does not touch the handler.
		if (isShowBtnDelete) {
            Log.d("info", "create");
			_handler = new Handler();
		}

        /** Get current ads icon status. */
        if (gv != null) {
            // Stays false when gv is null, so ads load by default.
            isNoLoadAds = gv.getBoolean("no load ads");
        }
	}

	@Override
	public int getCount() {
		// Includes the null placeholder: 3 avatars report 4 outside the settings gallery.
		return listAvatars.size();
	}

	@Override
	public Avatar getItem(int position) {
		// Returns null for position 0 in every gallery except the settings gallery.
		return listAvatars.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/** Declare the variables to use */
	long startTime;
	/**
	 * Shared by every tile, so these track only the most recent ACTION_DOWN and ACTION_UP.
	 */
	long endTime;
	/**
	 * A press released in under 500 ms counts as a tap and shares. A press held 500 ms or longer
	 * lets the posted runnable open the full-image dialog.
	 */
	public static int LONG_PRESS_TIME = 500;
	/**
	 * The last posted long-press runnable. ACTION_UP and ACTION_CANCEL remove it from _handler, so
	 * a released press never opens the dialog late.
	 */
	Runnable _longClick;
	Handler _handler;

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		/** Calculator kích thước mỗi item */
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int padding = ViewUtil.getPxFromDip(context, 20f);
		// Example: on a 1080 px wide screen where ViewUtil turns 20 dip into 60 px, each tile is
		// (1080 - 240) / 3 = 280 px square.
		final int widthImage = (width - padding * 4) / 3;

		final ViewHolder holder;

		// Size, scale type and holder are set only when a view is first inflated. A recycled view
		// keeps them, and everything that depends on position is rebound below.
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.gallery_item, null);
			ImageView imageAvatar = (ImageView) convertView.findViewById(R.id.gallery_item_avatar);
			imageAvatar.getLayoutParams().height = widthImage;
			imageAvatar.getLayoutParams().width = widthImage;
			imageAvatar.setScaleType(ScaleType.CENTER_CROP);

			ImageView imgDelete = (ImageView) convertView.findViewById(R.id.gallery_item_delete);
			ImageView imgEdit = (ImageView) convertView.findViewById(R.id.gallery_item_edit);
			final TextView tvNameplate = (TextView) convertView.findViewById(R.id.gallery_item_nameplate);

			holder = new ViewHolder(imageAvatar, imgDelete, imgEdit, tvNameplate);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The touch handler reads the position back from this tag on every event.
		holder.imageAvatar.setTag(position);

		/** For edit */
		holder.imgEdit.setTag(position);

		holder.imgEdit.setTag(position);
		holder.tvNameplate.setVisibility(View.GONE);

		/** Nếu là ảnh vị trí đầu tiên */
		if (position == 0 && !(context instanceof GalleryForSettingActivity)) {
			holder.imageAvatar.setImageResource(R.drawable.newly_add);

			/** Sự kiện click vào ảnh là mở màng hình avatar */
			holder.imageAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, AvatarActivity.class);
					i.putExtra("ROOT", context.getClass().getSimpleName());
					// CLEAR_TOP makes an AvatarActivity already in the task come forward,
					// finishing the activities above it, instead of stacking a new one.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);

				}
			});

			/** Sự kiện chạm vào ảnh */
			holder.imageAvatar.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false leaves the event unconsumed, so the click listener above
					// still fires. It also replaces a tap/long-press listener that a recycled real
					// tile may carry.
					return false;
				}
			});

			// The placeholder tile cannot be edited or deleted.
			holder.imgDelete.setVisibility(View.GONE);
			holder.imgEdit.setVisibility(View.GONE);
		} else {
			holder.imgDelete.setVisibility(View.VISIBLE);
			holder.imgEdit.setVisibility(View.VISIBLE);
			// A recycled "add new" tile must not keep opening the editor.
			holder.imageAvatar.setOnClickListener(null);
			holder.imageAvatar.setClickable(false);

			// Only the delete-enabled gallery and the seal gallery get tap and long-press
			// handling.
			if (isShowBtnDelete || context instanceof SealGalleryActivity) {
				/** Sự kiện chạm vào ảnh */
				holder.imageAvatar.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean action = false;
						// The tag set during binding, so the position is the one of the tile's
						// latest bind.
						int oldPosition = (Integer) v.getTag();
                            switch (event.getAction()) {
							/** Sự kiện khi bắt đầu chạm */
                                case MotionEvent.ACTION_DOWN: {
                                    // Consuming ACTION_DOWN is what lets this view receive the
                                    // later MOVE, UP and CANCEL events.
                                    action = true;
                                    startTime = System.currentTimeMillis();
                                    // The seal gallery has no long-press action, so no timer is
                                    // posted there.
                                    if (!(context instanceof SealGalleryActivity)) {
                                        _longClick = new Runnable() {

                                            @Override
                                            public void run() {
                                                loadDialogFullImage(oldPosition);
                                            }
                                        };

                                        /** Start the long-press timer. */
                                        _handler.postDelayed(_longClick, LONG_PRESS_TIME);
                                    }
                                }
                                break;

							/** Sự kiện khi kết thúc chạm */
                                case MotionEvent.ACTION_UP: {
                                    action = true;
                                    Log.e("info", "up");

                                    endTime = System.currentTimeMillis();

                                    // _longClick is null until the first long-press timer is
                                    // posted, and it stays null in the seal gallery.
                                    if (_longClick != null) {
                                        _handler.removeCallbacks(_longClick);
                                    }

                                    // Example: DOWN at 10,000 ms and UP at 10,320 ms give 320 <
                                    // 500, a tap. At 500 ms or more the timer has already opened
                                    // the dialog, so UP does nothing else. The share runs 150 ms
                                    // later on the UI thread, and share dismisses the loading
                                    // indicator on every path.
                                    long time = endTime - startTime;

                                    Log.e("info", (endTime) + " - " + startTime + " = " + time);

                                    if (time < LONG_PRESS_TIME) {
                                        if(context instanceof SealGalleryActivity) {
                                            new Handler().postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    shareScheduleSt(oldPosition);
                                                }
                                            }, 150);
                                        } else {
                                            LoadingIndicator.show((Activity)context);
                                            new Handler().postDelayed(new Runnable() {

                                                @Override
                                                public void run() {
                                                    share(oldPosition);
                                                }
                                            }, 150);
                                        }
									}
								}
								break;

							/** Sự kiện khi di chuyển */
                                case MotionEvent.ACTION_MOVE: {
                                    // Movement does not cancel the timer, so a held press that
                                    // drifts still opens the dialog after 500 ms.
                                    action = true;

                                    Log.e("info", "move");
                                }
								break;

							/** Sự kiện khi hủy chạm */
                                case MotionEvent.ACTION_CANCEL: {
                                    action = true;

                                    Log.e("info", "cancel");

                                    // Drops a pending long press when the gesture is taken away,
                                    // for example by a scrolling parent.
                                    if (!(context instanceof SealGalleryActivity)) {
                                        _handler.removeCallbacks(_longClick);
                                    }
                                }
                                break;
                            }

						// Any other action returns false.
						return action;
					}
				});
			}

			holder.tvNameplate.setGravity(Gravity.CENTER_HORIZONTAL);
			// Text size scales with the tile. For a 280 px tile: 280 * 27 / 350 = 21 px, using
			// integer division.
			holder.tvNameplate.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthImage * 27 / 350);

			final RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.gallery_item_avatar);
			// For a 280 px tile: 6.5 * 280 / 140 = 13 px up from the image's bottom edge.
			lParam.bottomMargin = (int) (6.5 * widthImage / 140);

			// Here position is a real avatar in galleries with a placeholder, so the item is
			// non-null.
			Avatar avatar = listAvatars.get(position);
			Log.d("GALLERY", "Position: " + position + " - AvatarUri: " + avatar.getUri());

			// Nameplate visibility is reset to GONE above on every bind and set to VISIBLE here
			// only for a row with a nameplate.
			final boolean isNamePlate = contactDB.isNameplate(avatar.getId());
			// Each branch first checks that the base image at getUri() decodes, then shows the
			// variant for its mode; if either decode fails, the no-image icon is shown. The
			// branches are tried in this order: both flags, nameplate only, callout only, the
			// delete or seal gallery (full image), and otherwise the plain widget image.
			if (isShowNamePlate && isShowCallOut) {
				if (isNamePlate) {
					holder.tvNameplate.setLayoutParams(lParam);
					holder.tvNameplate.setVisibility(View.VISIBLE);
					holder.tvNameplate.setText(contact.getDisplayName());
				}

				// Because the base file is decoded first, a missing original shows the no-image
				// icon even when the variant file still exists.
				Drawable d = Drawable.createFromPath(avatar.getUri());
				if (d != null) {
					d = Drawable.createFromPath(avatar.getUriWidgetFull());
					if (d != null) {
						holder.imageAvatar.setImageDrawable(d);
					} else {
						holder.imageAvatar.setImageResource(R.drawable.icon_noimage_small);
					}
				} else {
					holder.imageAvatar.setImageResource(R.drawable.icon_noimage_small);
				}
			} else if (isShowNamePlate) {
				if (isNamePlate) {
					holder.tvNameplate.setLayoutParams(lParam);
					holder.tvNameplate.setVisibility(View.VISIBLE);
					holder.tvNameplate.setText(contact.getDisplayName());
				}
				Drawable d = Drawable.createFromPath(avatar.getUri());
				if (d != null) {
					d = Drawable.createFromPath(avatar.getUriWidgetNoBalloon());
					if (d != null) {
						holder.imageAvatar.setImageDrawable(d);
					} else {
						holder.imageAvatar.setImageResource(R.drawable.icon_noimage_small);
					}
				} else {
					holder.imageAvatar.setImageResource(R.drawable.icon_noimage_small);
				}
			} else if (isShowCallOut) {
				Drawable d = Drawable.createFromPath(avatar.getUri());
				if (d != null) {
					d = Drawable.createFromPath(avatar.getUriWidgetNoName());
					if (d != null) {
						holder.imageAvatar.setImageDrawable(d);
					} else {
						holder.imageAvatar.setImageResource(R.drawable.icon_noimage_small);
					}
				} else {
					holder.imageAvatar.setImageResource(R.drawable.icon_noimage_small);
				}
			} else if (isShowBtnDelete || context instanceof SealGalleryActivity) {
				Drawable d = Drawable.createFromPath(avatar.getUri());
				if (d != null) {
					d = Drawable.createFromPath(avatar.getUriWidgetFull());
					if (d != null) {
						holder.imageAvatar.setImageDrawable(d);
					} else {
						holder.imageAvatar.setImageResource(R.drawable.icon_noimage_small);
					}
				} else {
					holder.imageAvatar.setImageResource(R.drawable.icon_noimage_small);
				}
			} else {
				Drawable d = Drawable.createFromPath(avatar.getUri());
				if (d != null) {
					d = Drawable.createFromPath(avatar.getUriWidget());
					if (d != null) {
						holder.imageAvatar.setImageDrawable(d);
					} else {
						holder.imageAvatar.setImageResource(R.drawable.icon_noimage_small);
					}
				} else {
					holder.imageAvatar.setImageResource(R.drawable.icon_noimage_small);
				}
			}

			/** Sự kiện khi chọn delete avatar */
			holder.imgDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The confirmation is built on every click but shown only while
					// isDeleteProcessing is clear. The dialog is not cancelable, so only its two
					// buttons clear the flag again.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getString(R.string.confirm_title_delete))
							.setMessage(context.getString(R.string.confirm_mes_delete))
							.setCancelable(false)
							.setPositiveButton(context.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Xóa ảnh trong folder stamp_friends
									// Kiểm tra xem có thẻ SD ko
									Avatar a = avatarDB.select(listAvatars.get(position).getId());
									// The row is read fresh from AvatarDB instead of from the list
									// item. Files are removed only when external storage is
									// present, and the avatar row is deleted either way.
									if (Tools.isSdPresent()) {
										if (a.getUri() != null) {
											File f = new File(a.getUri());

											f.delete();
										}

										if (a.getUriResize() != null) {
											File f = new File(a.getUriResize());

											f.delete();
										}

										if (a.getUriWidget() != null) {
											File f = new File(a.getUriWidget());

											f.delete();
										}

										if (a.getUriWidgetNoName() != null) {
											File f = new File(a.getUriWidgetNoName());

											f.delete();
										}

										if (a.getUriWidgetNoBalloon() != null) {
											File f = new File(a.getUriWidgetNoBalloon());

											f.delete();
										}

										if (a.getUriWidgetFull() != null) {
											File f = new File(a.getUriWidgetFull());

											f.delete();
										}

										// The scan runs asynchronously. If the media store still
										// has an entry for the deleted original, the callback
										// receives its content URI and deletes that entry.
										MediaScannerConnection.scanFile(context,
												new String[] { a.getUri() }, null,
												new OnScanCompletedListener() {

													@Override
													public void onScanCompleted(String path,
																				Uri uri) {
														if (uri != null) {
															context.getContentResolver().delete(uri, null, null);
														}
													}
												});

										// The paths are nulled and saved before the row itself is
										// deleted below.
										a.setUri(null);
										a.setUriResize(null);
										a.setUriWidget(null);
										a.setUriWidgetNoName(null);
										a.setUriWidgetNoBalloon(null);
										a.setUriWidgetFull(null);
										avatarDB.updatenull(a);
									}
									avatarDB.delete(listAvatars.get(position).getId());

									// Removing an item shifts later items down one index.
									// notifyDataSetChanged rebinds every tile, so the tags and
									// listeners pick up the new positions.
									listAvatars.remove(position);

									((GalleryActivity) context).invisibleTextNoStamp();

									// A size of 1 leaves only the placeholder, and a size of 0
									// means a list without one; either way the no-stamp text is
									// shown.
									if (listAvatars.size() == 0 || listAvatars.size() == 1) {
										((GalleryActivity) context).visibleTextNoStamp();
									}
									notifyDataSetChanged();
									isDeleteProcessing = false;
								}
							})
							.setNegativeButton(context.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									isDeleteProcessing = false;
								}
							});

					if (!isDeleteProcessing) {
						AlertDialog alert = builder.create();
						alert.show();
						isDeleteProcessing = true;
					}
				}
			});

			/** Sự kiện khi chọn edit avatar */
			holder.imgEdit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In the delete-enabled gallery, the current activity is finished before the
					// editor starts. Otherwise it stays on the back stack and the editor also gets
					// is_edit_avatar = true. Both paths clear the stored avatar parts and pass the
					// avatar id and the contact id as a string ("-1" when there is no contact).
					if (isShowBtnDelete) {
						gv.setAvatarID(listAvatars.get(position).getId());
						((Activity)context).finish();

						/** Set all avatar part value is null */
						gv.setOldAvatarPart(null);
						gv.setNewAvatarPart(null);

						Intent i = new Intent(context, AvatarActivity.class);
						i.putExtra("ROOT", context.getClass().getSimpleName());

		 				i.putExtra("avatarId", listAvatars.get(position).getId());
	                    i.putExtra("contact id", String.valueOf(contactId));

						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					} else {
					    /** Save the selected avatar id for the next activity. */
						gv.setAvatarID(listAvatars.get(position).getId());

						/** Set all avatar part value is null */
						gv.setOldAvatarPart(null);
						gv.setNewAvatarPart(null);

						Intent i = new Intent(context, AvatarActivity.class);
						i.putExtra("ROOT", context.getClass().getSimpleName());
						i.putExtra("is_edit_avatar", true);

						i.putExtra("avatarId", listAvatars.get(position).getId());
						i.putExtra("contact id", String.valueOf(contactId));

						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					}
				}
			});
			// Galleries without delete hide the icon that the line above the branch made visible.
			if (!isShowBtnDelete) {
				holder.imgDelete.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Sends the file at getUriLine() through ACTION_SEND straight to one hard-coded activity of
	 * the jp.naver.line.android package, and awards share points when the launch returns normally.
	 * The caller shows the loading indicator, and every path here dismisses it. When no handler
	 * matches, the user is offered that package's store page.
	 */
	public void shareLine(int position) {
		checkLINE = true;
		Toast.makeText(context, context.getResources().getString(R.string.post_stamp), Toast.LENGTH_LONG).show();
		int avatarID = listAvatars.get(position).getId();
        gv.setAvatarID(avatarID);
		Uri _uri = null;
		try {
			if (listAvatars.get(position).getUri() != null) {

                String uriLine = listAvatars.get(position).getUriLine();
                // Turns "sample_avatar_Line_6png" into "sample_avatar_Line_6.png"; every other
                // path passes through unchanged.
                uriLine = uriLine.replace("sample_avatar_Line_6png", "sample_avatar_Line_6.png");
                File shareFile = new File(uriLine);

                // A null path or a file outside the provider's configured paths throws here. The
                // empty catch leaves _uri null, which leads to the not-shared dialog.
                _uri = FileProvider.getUriForFile(context, "jp.co.velbemex.android.stampfriends.provider", shareFile);
			}
		} catch(Exception e) {
		}

		if (_uri != null) {
			Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_SEND);
	        intent.setType("image/*");
	        intent.putExtra(Intent.EXTRA_STREAM, _uri);
	        PackageManager pm = context.getPackageManager();
	        // Lists every activity that accepts an image send. The loop looks for one whose class
	        // name contains the package name, then redirects the intent to a fixed activity in
	        // that package.
	        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
	        boolean checkShareSuccess = false;
	        for(final ResolveInfo app : activityList) {
				Log.d("ShareLine", app.activityInfo.name.toString());
	        	if ((app.activityInfo.name).contains("jp.naver.line.android")) {
	                checkShareSuccess = true;
	                intent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
					try{
						context.startActivity(intent);
						// Points are awarded only if startActivity did not throw.
						PointReward.getInstance(context).updatePointWhenShareLine();
					}catch(Exception e){
						LoadingIndicator.dismiss();
					}finally{
						LoadingIndicator.dismiss();
					}
	                break;
	            }
	        }

	        if (checkShareSuccess) {
				// checkLINE is set again on every share, so the install prompt shows whenever this
				// share did not reach LINE.
				checkLINE = false;
			}
		} else {
			LoadingIndicator.dismiss();
			showDialog(context.getString(R.string.app_name), context.getString(R.string.not_share));
		}

		// Reached when a file URI exists but no matching handler was found.
		if (checkLINE && _uri != null) {
			LoadingIndicator.dismiss();

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle(context.getString(R.string.install_line_title))
					.setMessage(context.getString(R.string.install_line))
					.setCancelable(true)
					.setNegativeButton(context.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.setPositiveButton(context.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The store listing for the same package, requested in Japanese.
							intent.setData(Uri.parse("market://details?id=jp.naver.line.android&hl=ja"));
							context.startActivity(intent);
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
	}

    /** The field to check the installed app */
	private String packageApp;
	private boolean isAppNotInstalled;
	/**
	 * Ranks the candidate messaging apps, takes the first one and sends the avatar's image
	 * straight to its configured activity. Because installed apps sort first, the first choice is
	 * an uninstalled app only when none of the listed apps is installed; in that case no handler
	 * matches and the store prompt below is shown.
	 */
	public void share(int position) {
		// LIST_MSG is static and built lazily. Its installed flags and priorities are recomputed
		// on every call.
		if (AppInstall.LIST_MSG == null || AppInstall.LIST_MSG.size() < 1) {
			AppInstall.createEntities();
		}
		for (AppInstall a : AppInstall.LIST_MSG){
			if (checkAppInstalledOrNot(a.getPackageName())) {
				// installed;
				a.setNotInstalled(false);
			} else {
				// not installed
				a.setNotInstalled(true);
			}
		}
		// A lower number ranks higher. Example: in a Japanese locale where every app but the
		// PACKAGE_LINE entry is installed, the installed group sorts 2, 3, 4, 6, and the
		// PACKAGE_FB_MESSENGER entry (priority 2) is chosen.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("ja")) {
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_LINE, "MSG").setPriority(1);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB_MESSENGER, "MSG").setPriority(2);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_WE_CHAT, "MSG").setPriority(6);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_WHATS_APP, "MSG").setPriority(4);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_KAKAOTALK, "MSG").setPriority(3);
		} else {
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_LINE, "MSG").setPriority(3);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_FB_MESSENGER, "MSG").setPriority(2);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_WE_CHAT, "MSG").setPriority(4);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_WHATS_APP, "MSG").setPriority(1);
			AppInstall.finItemByPackageName(AppConstant.PACKAGE_KAKAOTALK, "MSG").setPriority(5);
		}
		// After sorting, index 0 is the installed app with the lowest priority number, or the
		// lowest-numbered app overall when none is installed.
		sortAppIntalledOrNot(AppInstall.LIST_MSG);		packageApp = AppInstall.LIST_MSG.get(0).getPackageName();
		String nameActivity = AppInstall.LIST_MSG.get(0).getNameActivity();
		// isNotInstalled is true when the app is not installed; in that case the user is offered
		// the store page for it.
		isAppNotInstalled = AppInstall.LIST_MSG.get(0).isNotInstalled();

		Toast.makeText(context, context.getResources().getString(R.string.post_stamp), Toast.LENGTH_LONG).show();
		int avatarID = listAvatars.get(position).getId();
		gv.setAvatarID(avatarID);
		Uri _uri = null;
		String incorrectUri, standardUri;
		StringBuilder uriLine = new StringBuilder();
		if (listAvatars.get(position).getUri() != null) {
            uriLine.append(listAvatars.get(position).getUriLine()
                    .replace("sample_avatar_Line_6png", "sample_avatar_Line_6.png"));
			try{
				File shareFile = new File(uriLine.toString());
				_uri = FileProvider.getUriForFile(context, "jp.co.velbemex.android.stampfriends.provider", shareFile);
			} catch (Exception e) {
				// When FileProvider rejects the path, the text "/mnt/sdcard/" is replaced by the
				// path from Environment.getExternalStorageDirectory() and the lookup is retried
				// once. A second failure leaves _uri null.
				incorrectUri = "/mnt/sdcard/";
				standardUri = uriLine.toString().replace(incorrectUri, Environment.getExternalStorageDirectory().getAbsolutePath());
				try {
					File shareFile = new File(standardUri);
					_uri = FileProvider.getUriForFile(context, "jp.co.velbemex.android.stampfriends.provider", shareFile);
				} catch (Exception e2) {
					_uri = null;
				}
			}
		}

		if (_uri != null) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setType("image/*");
			i.putExtra(Intent.EXTRA_STREAM, _uri);
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(i, 0);
			String _packageName;
			for(final ResolveInfo app : activityList) {
				// For this one package, the handler is matched by a different name fragment, but
				// setClassName below still uses packageApp.
				if (packageApp.equals("com.facebook.orca")) {
					_packageName = "com.facebook.messenger";
				} else {
					_packageName = packageApp;
				}
				if ((app.activityInfo.name).contains(_packageName)) {
					i.setClassName(packageApp, nameActivity);
					try {
						context.startActivity(i);
						PointReward.getInstance(context).updatePointWhenShareLine();
					} catch (Exception e) {
						LoadingIndicator.dismiss();
					} finally {
						LoadingIndicator.dismiss();
					}
					break;
				}
			}
			// Also covers the case where no resolved handler matched the chosen package.
			LoadingIndicator.dismiss();
		} else {
			LoadingIndicator.dismiss();
			showDialog(context.getString(R.string.app_name), context.getString(R.string.not_share));
		}

		// packageApp is read from the field when Yes is tapped, not copied at this point.
		if (isAppNotInstalled) {
			LoadingIndicator.dismiss();

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle(context.getString(R.string.no_sns_app_title))
					.setMessage(context.getString(R.string.no_sns_app_body))
					.setCancelable(true)
					.setNegativeButton(context.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).setPositiveButton(context.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + packageApp + "&hl=ja"));
							context.startActivity(intent);
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
	}

	@SuppressLint("InflateParams")
	public void loadDialogFullImage(final int pos) {
		final String MEDIA_CODE = "YOUR_MEDIA_CODE";
		IconLoader<Integer> iconLoader = null;

		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.custom_dialog, null);
		alert.setCustomTitle(view);
		ScaleImageView imgAva = (ScaleImageView) view.findViewById(R.id.dialog_avatar);
		TextView tv_close = (TextView) view.findViewById(R.id.dialog_tv_close);
		tv_close.setText(context.getString(R.string.dialog_close));
		TextView tv_title = (TextView) view.findViewById(R.id.dialog_tv);
		tv_title.setText(context.getString(R.string.title_stamp));

		Avatar a = listAvatars.get(pos);

		// If the full image does not decode and storage is present, the avatar is treated as
		// broken: its files are deleted and its paths are nulled in AvatarDB. The no-image icon is
		// shown in either case.
		Drawable d = Drawable.createFromPath(a.getUriWidgetFull());
		if (d != null) {
			if (d != null) {
				imgAva.setImageDrawable(d);
			} else {
				imgAva.setImageResource(R.drawable.icon_noimage_small);
			}
		} else {
			if (Tools.isSdPresent()) {
				if (a.getUriResize() != null) {
					try{
						// A null path makes new File throw. The empty catch then skips the
						// remaining deletes, but the paths are still nulled below.
						File f = new File( a.getUriResize());
						f.delete();
						f = new File( a.getUriWidget());
						f.delete();
						f = new File( a.getUriWidgetNoName());
						f.delete();
						f = new File( a.getUri());
						f.delete();
						f = new File( a.getUriWidgetNoBalloon());
						f.delete();
						f = new File( a.getUriWidgetFull());
						f.delete();
					}catch(Exception e){

					}
				}

				a.setUri(null);
				a.setUriResize(null);
				a.setUriWidget(null);
				a.setUriWidgetNoName(null);
				a.setUriWidgetNoBalloon(null);
				a.setUriWidgetFull(null);
				AvatarDB db =  new AvatarDB(context);
				db.updatenull(a);
			}
			imgAva.setImageResource(R.drawable.icon_noimage_small);
		}

		ScaleImageView imgDelete = (ScaleImageView) view.findViewById(R.id.dialog_delete);
		ScaleImageView imgLine = (ScaleImageView) view.findViewById(R.id.dialog_line);
		ScaleImageView imgShare = (ScaleImageView) view.findViewById(R.id.dialog_share);
		ScaleImageView imgEdit1 = (ScaleImageView) view.findViewById(R.id.dialog_edit);

		imgDelete.setImageDrawable(context.getResources().getDrawable(R.drawable.button_delete));
		imgLine.setImageDrawable(context.getResources().getDrawable(R.drawable.button_line));
		imgShare.setImageDrawable(context.getResources().getDrawable(R.drawable.button_share));
		imgEdit1.setImageDrawable(context.getResources().getDrawable(R.drawable.button_edit));

		imgDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogDeleteAvatar(pos);
			}
		});

		imgLine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                /** Delay briefly before sharing. */
				LoadingIndicator.show((Activity)context);
				// Same 150 ms deferral as the grid tap; shareLine dismisses the indicator.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						shareLine(pos);
					}
				}, 150);
			}
		});

		imgShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadingIndicator.show((Activity)context);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						shareIntent(pos);
					}
				}, 150);
			}
		});

		imgEdit1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the grid's edit icon, this passes neither the contact id nor
				// is_edit_avatar, and it always finishes the current activity.
				gv.setAvatarID(listAvatars.get(pos).getId());
				((Activity)context).finish();
                /** Set all avatar part value is null */
				gv.setOldAvatarPart(null);
				gv.setNewAvatarPart(null);

				Intent i = new Intent(context, AvatarActivity.class);
				i.putExtra("ROOT", context.getClass().getSimpleName());
				i.putExtra("avatarId", listAvatars.get(pos).getId());
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		});

		tv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels whatever dialog the field holds when tapped, which is this one unless
				// another has been opened since.
				alertDialog.cancel();

			}
		});

		// The custom title view holds all of the content. The field is assigned before any button
		// on the dialog can be tapped.
		alertDialog = alert.create();
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
		}
		if (!isNoLoadAds) {
			try {
				// Registers each IconCell child of the ad row with the loader and hides its title;
				// other children are ignored.
				iconLoader = new IconLoader<Integer>(MEDIA_CODE, context);
				Log.v(TAG_ADS_ICON, "_iconLoader: " + iconLoader);

				final ViewGroup vGrp = (ViewGroup) view.findViewById(R.id.llAdsIconFull);
				Log.v(TAG_ADS_ICON, "vGrp: " + vGrp);

				for (int i = 0, c = vGrp.getChildCount(); i < c; i++){
					View iconView = vGrp.getChildAt(i);
					Log.v(TAG_ADS_ICON, "View at " + i + ":" + iconView);

					if (iconView instanceof IconCell) {
						IconCell iconCell = (IconCell)iconView;
						iconCell.setShouldDrawTitle(false);
						iconCell.addToIconLoader(iconLoader);
					}
				}

				iconLoader.setRefreshInterval(15);
			} catch (Exception e) {
				Log.w(TAG_ADS_ICON, "Exception in creation");
				e.printStackTrace();
			}
		}
		// Tying stopLoading to dismissal covers every way the dialog closes: the close label, a
		// confirmed delete, or the back key.
		if (iconLoader != null) {
			iconLoader.startLoading();
			// The loader refreshes until stopped, so it stops with the dialog.
			final IconLoader<Integer> loader = iconLoader;
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					loader.stopLoading();
				}
			});
		}
	}

	/**
	 * Sends the original image at getUri() with a plain ACTION_SEND and no target class, leaving
	 * the choice of app to the platform. Unlike share and shareLine, it awards no points.
	 */
	public void shareIntent(int position) {
		Toast.makeText(context, context.getResources().getString(R.string.post_stamp), Toast.LENGTH_LONG).show();
		int avatarID = listAvatars.get(position).getId();
	    gv.setAvatarID(avatarID);
		Uri _uri = null;
		try {
			if (listAvatars.get(position).getUri() != null) {
				File shareFile = new File(listAvatars.get(position).getUri());
				_uri = FileProvider.getUriForFile(context, "jp.co.velbemex.android.stampfriends.provider", shareFile);
			}
		} catch (Exception e) {
		}

		if (_uri != null) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setType("image/*");
			i.putExtra(Intent.EXTRA_STREAM, _uri);
			try {
				context.startActivity(i);
			} catch (Exception e) {
				LoadingIndicator.dismiss();
			} finally {
				LoadingIndicator.dismiss();
			}
		} else {
			LoadingIndicator.dismiss();
			showDialog(context.getString(R.string.app_name), context.getString(R.string.not_share));
		}
	}

	/**
	 * Returns the chosen image to whatever started the seal gallery: a file URI goes into the
	 * launch intent, which is set as a RESULT_OK result before the activity finishes.
	 */
	public void shareScheduleSt(int position) {
		int avatarID = listAvatars.get(position).getId();
	    gv.setAvatarID(avatarID);

	    Uri _uri = null;
		try {
			if (listAvatars.get(position).getUri() != null) {
				_uri = Uri.fromFile(new File(listAvatars.get(position).getUri()));
			}

			Log.d("SCHEDULE", "Image path share to Schedule: " + _uri);
		} catch (Exception e) {
			_uri = null;
		}

		// With no path, nothing happens and the gallery stays open.
		if (_uri != null) {
			intentData.setData(_uri);
			rootActivity.setResult(Activity.RESULT_OK, intentData);
			rootActivity.finish();
		}
	}

	/** Show dialog delete avatar */
	private void showDialogDeleteAvatar(final int pos) {
		// The same removal as the grid's delete icon, reached from the full-image dialog. It does
		// not consult isDeleteProcessing and does not run a media scan.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.confirm_title_delete))
				.setMessage(context.getString(R.string.confirm_mes_delete))
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Xóa ảnh trong folder stamp_friends
						// Kiểm tra xem có thẻ SD ko
						Avatar a = avatarDB.select(listAvatars.get(pos).getId());
						if (Tools.isSdPresent()) {
							if (a.getUri() != null) {
								File f = new File(a.getUri());
								f.delete();
							}
							if (a.getUriResize() != null) {
								File f = new File(a.getUriResize());
								f.delete();
							}
							if (a.getUriWidget() != null) {
								File f = new File(a.getUriWidget());
								f.delete();
							}
							if (a.getUriWidgetNoName() != null) {
								File f = new File(a.getUriWidgetNoName());
								f.delete();
							}
							if (a.getUriWidgetNoBalloon() != null) {
								File f = new File(a.getUriWidgetNoBalloon());
								f.delete();
							}
							if (a.getUriWidgetFull() != null) {
								File f = new File(a.getUriWidgetFull());
								f.delete();
							}

							a.setUri(null);
							a.setUriResize(null);
							a.setUriWidget(null);
							a.setUriWidgetNoName(null);
							a.setUriWidgetNoBalloon(null);
							a.setUriWidgetFull(null);
							avatarDB.updatenull(a);
						}
						// The row is deleted even when storage is absent and the files were left
						// in place.
						avatarDB.delete(listAvatars.get(pos).getId());

						listAvatars.remove(pos);
						((GalleryActivity) context).invisibleTextNoStamp();

						if (listAvatars.size() == 0 || listAvatars.size() == 1) {
							((GalleryActivity) context).visibleTextNoStamp();
						}
						notifyDataSetChanged();

						// Closes the full-image dialog that opened this confirmation, since its
						// position no longer matches.
						alertDialog.cancel();
					}
				})
				.setNegativeButton(context.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * A single OK button with no action; tapping it just closes the dialog.
	 */
	private void showDialog(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, so a normal return means
     * the package is installed.
     */
    private boolean checkAppInstalledOrNot(String packageName) {
		PackageManager packageManager = context.getPackageManager();
		boolean app_installed = false;

		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (NameNotFoundException e) {
			app_installed = false;
		}

		return app_installed ;
	}

	// Sort the share apps: installed first, then by priority
	private ArrayList<AppInstall> sortAppIntalledOrNot(ArrayList<AppInstall> list) {
		// First pass moves installed apps (isNotInstalled false) to the front. remove then add at 0
		// keeps the count, so index i now holds the next element; moved items are not skipped, but
		// their relative order is reversed.
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).isNotInstalled()) {
				AppInstall app = list.get(i);
				list.remove(i);
				list.add(0, app);
			}
		}

		// Position i receives the lowest priority among later items with the same installed flag,
		// and equal priorities are not swapped. The first pass made the two groups contiguous, so
		// each group ends up ascending. Example: installed priorities [3, 1, 2] become [1, 3, 2]
		// at i = 0, then [1, 2, 3] at i = 1.
		for (int i = 0; i < list.size(); i++) {
			AppInstall swap;
			boolean notInstalled = list.get(i).isNotInstalled();
			for (int j = i + 1; j < list.size(); j++) {
				if (notInstalled == list.get(j).isNotInstalled()) {
					if (list.get(i).getPriority() > list.get(j).getPriority()) {
						swap = list.get(i);
						list.set(i, list.get(j));
						list.set(j, swap);
					}
				}
			}
		}

		return list;
	}

	/**
	 * Caches the four child views of a tile so a recycled view skips findViewById.
	 */
	private static class ViewHolder{

		public ImageView imageAvatar;
		public ImageView imgDelete;
		public ImageView imgEdit;
		public TextView tvNameplate;

		public ViewHolder(ImageView imageAvatar, ImageView imgDelete, ImageView imgEdit, TextView tvNameplate){

			this.imageAvatar = imageAvatar;
			this.imgDelete = imgDelete;
			this.imgEdit = imgEdit;
			this.tvNameplate = tvNameplate;
		}
	}
}
