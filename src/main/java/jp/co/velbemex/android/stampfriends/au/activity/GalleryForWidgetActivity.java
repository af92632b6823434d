/*
 * Lets the user pick a stamp avatar from the gallery and bind it to a home-screen widget, together
 * with a contact and a phone, SMS or email target. onCreate opens the contact picker at once.
 * onActivityResult either stores the chosen contact ID or finishes the activity. LoadGalleryTask
 * reloads the avatar list into the grid on every resume, on a storage permission grant and on each
 * toggle press. A grid tap writes a default widget row through addDefaultValue, builds a
 * deduplicated target list and opens a dialog whose radio rows update that row; OK then links the
 * avatar to the contact and marks the widget as added. The fields widget, widgetDB, items, item
 * and pos carry state between these steps, so addDefaultValue must run before the dialog is built.
 */
package jp.co.velbemex.android.stampfriends.au.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.ActionBarFragmentActivity;
import jp.co.velbemex.android.stampfriends.au.adapter.GalleryAdapter;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.database.AvatarPartDB;
import jp.co.velbemex.android.stampfriends.au.database.ContactDB;
import jp.co.velbemex.android.stampfriends.au.database.WidgetDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.AvatarContact;
import jp.co.velbemex.android.stampfriends.au.entities.Contact;
import jp.co.velbemex.android.stampfriends.au.entities.Email;
import jp.co.velbemex.android.stampfriends.au.entities.Phone;
import jp.co.velbemex.android.stampfriends.au.entities.TypeContact;
import jp.co.velbemex.android.stampfriends.au.entities.Widget;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.globalvariable.GlobalVariable;
import jp.co.velbemex.android.stampfriends.au.util.ContactUtil;
import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;
import jp.co.velbemex.android.stampfriends.au.view.ExpandableGridView;

/**
 * Keeps its selection state in plain fields that the contact picker result, the grid, the dialog,
 * the list adapter and the loader task all read and write on the main thread, apart from the
 * avatar query.
 */
public class GalleryForWidgetActivity extends ActionBarFragmentActivity {

    private TextView textViewNoStamp;
    private GalleryAdapter adapter;
    private GlobalVariable gv;
    private AvatarDB avatarDB;
    private List<Avatar> avatars = new ArrayList<Avatar>();
    /**
     * Stays -1 until the picker returns an id; while it is -1, fillData skips the contact photo
     * and the AvatarContact write.
     */
    private int contactID = -1;
    private int typeID = 9;
    /**
     * Ids 0 to 3, passed both to createDialog directly and to showDialog through onCreateDialog.
     */
    private final int DIALOG_ADD_WIDGET = 0, DIALOG_NO_REGISTED_PHONE = 1, DIALOG_NO_REGISTED_EMAIL = 2, DIALOG_USER_GUISE = 3;

    private ListItemAdapter listItemAdapter;
    private ExpandableGridView gridView;
    private ArrayList<TypeContact> items = new ArrayList<TypeContact>();
    private ListView myList;
    private Dialog dialog;
    /**
     * Type of the target last picked in the dialog, as set by updateWidget: 0 is shown with the
     * phone icon, 1 with the mail icon and 2 with the SMS icon. It stays -1 until a first pick,
     * and the OK handler branches on it.
     */
    private int item = -1;
    /**
     * Grid position of the tapped avatar, kept until the OK handler passes it to fillData.
     */
    private int pos;
    /**
     * Stays 0 when the intent has no extras, and becomes INVALID_APPWIDGET_ID when extras exist
     * but lack the widget id.
     */
    private int widgetID = 0;

    private WidgetDB widgetDB;
    private Widget widget;
    /**
     * Read from the "WidgetType" extra (default 0) and written to the widget row when OK succeeds.
     */
    private int widgetType;

    private Bitmap tmpBitmap = null;

    private AvatarPartDB apDB;
    private ContactDB contactDB;
    private ContactUtil util;
    /**
     * Mirrors the dialog checkbox; when true, fillData also sets the avatar image as the contact's
     * photo.
     */
    private boolean isCheckUseAvatar = false;

    private boolean isShowNamePlate = false, isShowCallOut = false;
    /**
     * Int copies (1 or 0) of the two toggles, the form in which addDefaultValue stores them in the
     * widget row.
     */
    private int isNameplate = 0, isCallout = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Intentの作成 */
        Intent i = new Intent(this, ContactActivityPager.class);
        // The picker starts before the layout is set; its result arrives in onActivityResult,
        // which finishes this activity on anything but RESULT_OK.
        startActivityForResult(i, AppConstant.CALL_CONTACT);

        setContentView(R.layout.gallery);

        textViewNoStamp = (TextView) findViewById(R.id.gallery_tv);

        // Flips the nameplate flag, swaps the button image and reloads the gallery so the new
        // adapter draws with the flag. The row only gets the new value on the next grid tap,
        // through addDefaultValue.
        getButtonNamePlate().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowNamePlate) {
                    isShowNamePlate = false;
                    getButtonNamePlate().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_name_off));
                } else {
                    isShowNamePlate = true;
                    getButtonNamePlate().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_name_on));
                }
                isNameplate = isShowNamePlate ? 1 : 0;

                // From HONEYCOMB on, plain execute() runs tasks one at a time on a shared serial
                // queue, so the thread pool executor lets this load run without waiting on other
                // tasks.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // honeycomb
                    new LoadGalleryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
                } else {
                    // pre-honeycomb
                    new LoadGalleryTask().execute(new Void[] {});
                }
            }
        });

        // Same pattern as the nameplate toggle, for the callout flag and its balloon images.
        getButtonCallout().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowCallOut) {
                    isShowCallOut = false;
                    getButtonCallout().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_balloon_off));
                } else {
                    isShowCallOut = true;
                    getButtonCallout().setBackgroundDrawable(getResources().getDrawable(R.drawable.button_balloon_on));
                }
                isCallout = isShowCallOut ? 1 : 0;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // honeycomb
                    new LoadGalleryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
                } else {
                    // pre-honeycomb
                    new LoadGalleryTask().execute(new Void[] {});
                }
            }
        });

        gv = (GlobalVariable) getApplication();
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data != null) {
            // The widget id decides which widget row addDefaultValue, fillData and the OK handler
            // read and write.
            widgetID = data.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetType = data.getInt("WidgetType", 0);
        }

        ViewGroup adLayout = (ViewGroup) findViewById(R.id.llAdsIconGallery);
        // The ad area in the shared gallery layout is hidden on this screen.
        adLayout.setVisibility(View.GONE);

        // The database helpers are created only once here; LoadGalleryTask recreates avatarDB if
        // releaseMemory has nulled it.
        if (contactDB == null) {
            contactDB = new ContactDB(this);
        }

        if (apDB == null) {
            apDB = new AvatarPartDB(this);
        }

        if (widgetDB == null) {
            widgetDB = new WidgetDB(this);
        }

        if (avatarDB == null) {
            avatarDB = new AvatarDB(this);
        }

        gridView = (ExpandableGridView) findViewById(R.id.gallery_grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reset on each tap so a checkbox choice from an earlier dialog does not carry
                // over to this avatar.
                isCheckUseAvatar = false;
                pos = position;

                // Must run before the dialog is built: it loads or inserts the row into widget,
                // which updateWidget and the OK handler then update.
                addDefaultValue();
                ContactUtil mContactUtil = new ContactUtil(GalleryForWidgetActivity.this);
                Contact c = mContactUtil.getContactWhereID(String.valueOf(contactID));
                ArrayList<Email> emails = c.getEmail();
                ArrayList<Phone> numbers = c.getPhone();
                // items is the same list object the dialog adapter reads, so clearing and
                // refilling it here sets the rows the next dialog shows.
                items.clear();

                // Each non-blank number is added twice, first all as type 0 and then all as type
                // 2; numbers A and B give A/0, B/0, A/2, B/2, and non-blank emails follow as type
                // 1.
                if (numbers != null && numbers.size() > 0) {

                    for (int i = 0; i < numbers.size(); i++) {
                        if (!numbers.get(i).getNumber().trim().equalsIgnoreCase("")) {
                            items.add(new TypeContact(0, numbers.get(i).getNumber()));
                        }
                    }

                    for (int i = 0; i < numbers.size(); i++) {
                        if (!numbers.get(i).getNumber().trim().equalsIgnoreCase("")) {
                            items.add(new TypeContact(2, numbers.get(i).getNumber()));
                        }
                    }
                }

                if (emails != null && emails.size() > 0) {
                    for (int i = 0; i < emails.size(); i++) {
                        if (!emails.get(i).getAddress().trim().equalsIgnoreCase("")) {
                            items.add(new TypeContact(1, emails.get(i).getAddress()));
                        }
                    }
                }

                // Keeps the first occurrence of each address and type pair in order, so A/0, A/0,
                // A/2 becomes A/0, A/2. The seeded first item is met again in the loop and found
                // as a duplicate, so it is not added twice.
                if (items != null && items.size() > 0) {
                    ArrayList<TypeContact> uniqueItems = new ArrayList<TypeContact>();
                    uniqueItems.add(items.get(0));

                    for (TypeContact typeContact : items) {
                        boolean found = false;
                        for (TypeContact uniqueItem : uniqueItems) {
                            if (uniqueItem.getAddress().equals(typeContact.getAddress()) && uniqueItem.getType() == typeContact.getType()) {
                                found = true;
                            }
                        }
                        if (!found) {
                            uniqueItems.add(typeContact);
                        }
                    }

                    items.clear();
                    items.addAll(uniqueItems);
                    uniqueItems.clear();
                }

                // With this false, the first draw of the preselected row calls updateWidget once,
                // which writes the first target into the row and sets item; from then on the flag
                // stays true.
                isBtnClick = false;
                // Built fresh on each tap rather than through showDialog, so the list reflects the
                // items just gathered.
                dialog = createDialog(DIALOG_ADD_WIDGET);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads avatars each time the activity returns to the front, including right after the
        // contact picker closes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // honeycomb
            new LoadGalleryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
        } else {
            // pre-honeycomb
            new LoadGalleryTask().execute(new Void[] {});
        }

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result, such as leaving the picker without choosing, finishes this activity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AppConstant.CALL_CONTACT:
                    // finish() does not stop this method, so the id extra is still read when exit
                    // is true.
                    boolean exit = data.getBooleanExtra("exit", false);
                    if (exit == true) {
                        finish();
                    }
                    if (data.getStringExtra("id") != null) {
                        // The id comes back as a string and is parsed to int; a non-numeric value
                        // throws NumberFormatException.
                        contactID = Integer.parseInt(data.getStringExtra("id"));

                        ContactUtil mContactUtil = new ContactUtil(this);
                        Contact c = mContactUtil.getContactWhereID(String.valueOf(contactID));

                        String chooseContact = getResources().getString(R.string.choose_contact);
                        // The "default_name" placeholder in the resource string is replaced with
                        // the contact's display name.
                        chooseContact = chooseContact.replace("default_name", c.getDisplayName());
                        Toast.makeText(this, "" + chooseContact, Toast.LENGTH_LONG).show();

                        // The contact ID is also stored in the application-wide GlobalVariable.
                        gv.setContactID(contactID);
                    }
                    break;

                default:
                    break;
            }
        } else {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back closes any open dialog and reopens the picker with no_load set, without calling
        // super, so leaving happens only through the picker's result in onActivityResult.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }

        Intent i = new Intent(this, ContactActivityPager.class);
        i.putExtra("no_load", true);
        startActivityForResult(i, AppConstant.CALL_CONTACT);
    }

    /**
     * Unbinds views under R.id.bg_edit through the base class and drops references. A null
     * gridView afterwards tells LoadGalleryTask.onPostExecute that the activity is gone.
     */
    protected void releaseMemory() {

        unbindReferences(this, R.id.bg_edit);
        avatarDB = null;
        adapter = null;
        gridView = null;
        if (avatars != null) {
            if (avatars.size() > 0) {
                avatars.clear();
            }
            avatars = null;
        }

        gv = null;
    }

    @Override
    protected void onDestroy() {

        // Runs before super.onDestroy so the references are dropped while the activity still
        // exists.
        releaseMemory();

        super.onDestroy();
    }

    /**
     * Puts the tapped avatar's ID into GlobalVariable, optionally sets it as the contact photo,
     * and inserts or updates the AvatarContact link. It then rereads the widget row and sets the
     * avatar ID on the in-memory widget, which the OK handler writes to the row afterwards. The
     * target that updateWidget chose was already saved, so the reread row still holds it.
     */
    public void fillData(int pos) {

        gv.setAvatarID(avatars.get(pos).getId());

        if (contactID != -1) {

            if (isCheckUseAvatar) {
                if (util == null) {
                    util = new ContactUtil(getApplicationContext());
                }
                Contact c = util.getContactWhereID(String.valueOf(contactID));

                try {
                    // Any failure in loading the image or setting the photo shows the save-file
                    // error toast, and the method goes on to the database write.
                    tmpBitmap = ImageUtil.loadFileImage(getApplicationContext(), avatars.get(pos).getUri());
                    util.setPhoto(tmpBitmap, c.getRawId() + "");
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.dialog_error_savefile), Toast.LENGTH_SHORT).show();

                }
            }

            // A non-null select means a link row already exists for this contact, so it is updated
            // rather than inserted.
            if (contactDB.select(contactID) != null) {
                contactDB.update(new AvatarContact(contactID, gv.getAvatarID()));
            } else {
                contactDB.insert(new AvatarContact(contactID, gv.getAvatarID()));
            }
        }

        if (widgetDB != null) {
            widgetDB = new WidgetDB(getApplicationContext());
        }
        // This replaces the widget object set by addDefaultValue; if no row exists it becomes null
        // and the OK handler falls through to the error dialogs.
        widget = widgetDB.selectWidgetID(widgetID);
        if (widget != null) {
            widget.setAvatarId(gv.getAvatarID());
        }
        
        // Cleared to -1 once the ID has been copied into the widget and the AvatarContact row.
        gv.setAvatarID(-1);

    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog builds each id once through this method and then reuses that dialog.
        return createDialog(id);
    }

    /**
     * Returns null for an id outside the four constants.
     */
    private AlertDialog createDialog(int id) {
        AlertDialog alertDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case DIALOG_ADD_WIDGET:
                builder.setCancelable(true);

                // The inflated view is not attached (attachToRoot false), so llLayout only
                // supplies layout params.
                ScrollView llLayout = (ScrollView) findViewById(R.id.dialog_scrollview);

                View view = getLayoutInflater().inflate(R.layout.custom_dialog_item_checkbox, llLayout, false);

                // The adapter is given the shared items list built by the grid tap handler.
                listItemAdapter = new ListItemAdapter(getApplicationContext(), R.layout.custom_dialog_item, items);

                myList = (ListView) view.findViewById(R.id.dialog_lv);
                myList.setAdapter(listItemAdapter);

                // using dynamic height to the list
                ViewGroup.LayoutParams params = myList.getLayoutParams();
                // Sizes the list to fit all rows: n rows of 44dp plus n-1 dividers. If 44dp is
                // 88px and a divider is 2px, three rows give 3*88 + 2*2 = 268px.
                params.height = items.size() * ViewUtil.getPxFromDip(this, 44) + myList.getDividerHeight() * (items.size() - 1);
                myList.setLayoutParams(params);
                myList.requestLayout();

                final CheckBox checkUseAvatar = (CheckBox) view.findViewById(R.id.dialog_checkbox);
                checkUseAvatar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Read later by fillData to decide whether to set the contact photo.
                        isCheckUseAvatar = isChecked;
                    }
                });

                final TextView textView = (TextView) view.findViewById(R.id.dialog_tv_ok);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog closes before fillData runs, so the error dialogs below
                        // appear on their own.
                        dialog.cancel();

                        fillData(pos);

                        // With a row and at least one target, the picked type sets the option
                        // code: phone (item 0) gives 1, email (item 1) gives 2 and SMS (item 2)
                        // gives 3. Each first checks that the row holds that field and shows the
                        // matching error instead; for example, item 2 with a stored number sets
                        // option 3. When item is -1, no option is set.
                        if (widget != null && items.size() > 0) {

                            if (item == 0) {
                                if (widget.getPhoneNumber() == null) {
                                    showDialog(DIALOG_NO_REGISTED_PHONE);
                                    return;
                                } else {
                                    widget.setOptionAdded(1);
                                }
                            }

                            if (item == 1) {
                                if (widget.getEmail() == null) {
                                    showDialog(DIALOG_NO_REGISTED_EMAIL);
                                    return;
                                } else {
                                    widget.setOptionAdded(2);
                                }
                            }

                            if (item == 2) {
                                if (widget.getPhoneNumber() == null) {
                                    showDialog(DIALOG_NO_REGISTED_PHONE);
                                    return;
                                } else {
                                    widget.setOptionAdded(3);
                                }
                            }

                            // Copies the widget id and type, and marks the row as added before the
                            // single update that decides success.
                            widget.setWidgetID(widgetID);
                            widget.setWidgetType(widgetType);
                            widget.setIsAdded(1);

                            boolean resultUpdate = widgetDB.update(widget);

                            // Success rests only on the result of widgetDB.update(widget).
                            if (resultUpdate) {
                                // finishTask(true) returns RESULT_OK to the caller.
                                finishTask(true);
                            } else {
                                Toast.makeText(getApplicationContext(), "DB operation has occrued error", Toast.LENGTH_SHORT).show();
                            }
                        } else if (item == 0 || item == 2) {
                            showDialog(DIALOG_NO_REGISTED_PHONE);
                            return;
                        } else {
                            showDialog(DIALOG_NO_REGISTED_EMAIL);
                            return;
                        }

                    }
                });

                // The inflated content is wrapped in a vertical LinearLayout that fills the
                // dialog's width.
                LinearLayout linear = new LinearLayout(getApplicationContext());
                linear.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                linear.setOrientation(LinearLayout.VERTICAL);
                linear.addView(view);

                builder.setView(linear);

                alertDialog = builder.create();
                break;

            case DIALOG_NO_REGISTED_PHONE:
            case DIALOG_NO_REGISTED_EMAIL:
                // The two "not registered" dialogs share one builder and differ only in the
                // message; their OK button just dismisses.
                if (id == DIALOG_NO_REGISTED_PHONE) {
                    builder.setMessage(R.string.widget_no_registed_phone);
                } else if (id == DIALOG_NO_REGISTED_EMAIL) {
                    builder.setMessage(R.string.widget_no_registed_email);
                }
                builder.setTitle(getString(R.string.app_name)).setCancelable(false).setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialog = builder.create();
                break;

            // A titled notice whose OK button only dismisses it.
            case DIALOG_USER_GUISE:
                builder.setTitle(getString(R.string.widget_dialog_title)).setMessage(getString(R.string.widget_dialog_message)).setCancelable(false)
                        .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                alertDialog = builder.create();
                break;

            default:
                break;
        }

        return alertDialog;
    }

    /**
     * Closes the dialog if it is still showing, nulls the static GlobalVariable.contacts, sets
     * RESULT_OK or RESULT_CANCELED from saveStatus, and finishes.
     */
    protected void finishTask(boolean saveStatus) {

        if (dialog.isShowing()) {
            dialog.cancel();
        }

        GlobalVariable.contacts = null;

        if (saveStatus == false) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }

        finish();
    }

    /**
     * Makes sure a widget row exists for widgetID before the dialog opens, because updateWidget
     * and the OK handler call update on it. A new row starts with isAdded 0 and the contact's
     * first email and phone. An existing row takes the current contact, its first email and phone,
     * and the nameplate and callout toggles.
     */
    private void addDefaultValue() {

        // Created only when absent; the row is then looked up by the current widget id.
        if (widgetDB == null) {
            widgetDB = new WidgetDB(this);
        }
        widget = widgetDB.selectWidgetID(widgetID);

        ContactUtil mContactUtil = new ContactUtil(this);
        Contact c = mContactUtil.getContactWhereID(String.valueOf(contactID));

        // A new row gets the contact's first email and first phone only when they exist; otherwise
        // those fields are left unset.
        if (widget == null) {
            widget = new Widget();
            widget.setWidgetID(widgetID);
            widget.setContactID(contactID);
            widget.setIsAdded(0);
            widget.setIsNameplate(isNameplate);
            widget.setIsCallout(isCallout);

            ArrayList<Email> emails = c.getEmail();
            if (emails != null && emails.size() > 0) {
                widget.setEmail(emails.get(0).getAddress());
            }

            ArrayList<Phone> numbers = c.getPhone();
            if (numbers != null && numbers.size() > 0) {
                widget.setPhoneNumber(numbers.get(0).getNumber());
            }

            // The row is inserted now so that later update calls from updateWidget and the OK
            // handler have a row to change.
            widgetDB.insert(widget);
        } else {
            // An existing row has its email and phone overwritten with the contact's first values,
            // or null when the contact has none; updateWidget then replaces one of them with the
            // picked target.
            widget.setContactID(contactID);
            widget.setEmail(c.getEmail() != null && c.getEmail().size() > 0 ? c.getEmail().get(0).getAddress() : null);
            widget.setPhoneNumber(c.getPhone() != null && c.getPhone().size() > 0 ? c.getPhone().get(0).getNumber() : null);
            widget.setIsNameplate(isNameplate);
            widget.setIsCallout(isCallout);
            widgetDB.update(widget);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only PERMISSION_STORAGE is handled: a grant reloads the gallery, and a denial shows a
        // toast and finishes; other request codes are ignored.
        switch (requestCode) {
            case AppConstant.PERMISSION_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        // honeycomb
                        new LoadGalleryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
                    } else {
                        // pre-honeycomb
                        new LoadGalleryTask().execute(new Void[] {});
                    }
                } else {
                    Toast.makeText(this, getString(R.string.request_stogare_permission), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }

    /**
     * コンタクト選択肢リスト。
     */
    class ListItemAdapter extends ArrayAdapter<TypeContact> {

        /**
         * The application context passed in from createDialog, used to inflate rows and load
         * icons.
         */
        private Context context;
        ViewHolder holder;
        /**
         * Starts at 0, so the first row is preselected when the list first draws.
         */
        int selectedPosition = 0; // keep track of what's checked

        public ListItemAdapter(Context context, int textViewResourceId, List<TypeContact> item) {
            super(context, textViewResourceId, item);
            this.context = context;
        }

        /**
         * Reads rows from the outer items list, which is the same list given to the adapter, and
         * reuses row views through the ViewHolder kept in each view's tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            if (view == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.custom_dialog_item, parent, false);

                ImageView img = (ImageView) view.findViewById(R.id.icon);
                TextView tv = (TextView) view.findViewById(R.id.title);
                RadioButton r = (RadioButton) view.findViewById(R.id.dialog_radio);

                holder = new ViewHolder(img, tv, r);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The type picks the icon, while the text is always the address; a type other than 0,
            // 1 or 2 would leave a reused row's old icon and text.
            if (items.get(position).getType() == 0) {
                holder.title.setText(items.get(position).getAddress() + "");
                holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_phone));
            }

            if (items.get(position).getType() == 1) {
                holder.title.setText(items.get(position).getAddress() + "");
                holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_mail));
            }

            if (items.get(position).getType() == 2) {
                holder.title.setText(items.get(position).getAddress() + "");
                holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_sms));
            }

            // The selected row is checked. On its first draw after a grid tap, isBtnClick is
            // false, so updateWidget writes that target without any click.
            if (position == selectedPosition) {
                holder.radioBtn.setChecked(true);
                if (!isBtnClick) {
                    updateWidget();
                }
            } else {
                holder.radioBtn.setChecked(false);
            }

            // Stores the row position on the radio button so the click listener knows which row
            // was tapped.
            holder.radioBtn.setTag(position);
            return view;
        }

        /**
         * Holds one row's views and attaches the click listener to its radio button once, when the
         * row view is first inflated.
         */
        class ViewHolder {
            ImageView icon;
            TextView title;
            RadioButton radioBtn;

            private View.OnClickListener radioClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Reads the position that getView last tagged on this button, so it stays
                    // right when the row view is reused for another position.
                    selectedPosition = (Integer) view.getTag();
                    updateWidget();
                }
            };

            public ViewHolder(ImageView icon, TextView title, RadioButton radio) {
                this.icon = icon;
                this.title = title;
                this.radioBtn = radio;

                radio.setOnClickListener(radioClickListener);
            }
        }

        /**
         * Requests a redraw so only the new selection shows as checked, and saves the picked
         * target. Types 0 and 2 write the address as the phone number and type 1 as the email,
         * then item is set and the row updated. For example, tapping the row B/2 sets item 2 and
         * stores B as the phone number.
         */
        private void updateWidget() {
            notifyDataSetInvalidated();
            // Set before the redraw takes place, so getView does not call updateWidget again when
            // it redraws the selected row.
            isBtnClick = true;

            if (items.get(selectedPosition).getType() == 0) {
                item = items.get(selectedPosition).getType();
                widget.setPhoneNumber(items.get(selectedPosition).getAddress());

                widgetDB.update(widget);
            }
            if (items.get(selectedPosition).getType() == 1) {
                item = items.get(selectedPosition).getType();
                widget.setEmail(items.get(selectedPosition).getAddress());

                widgetDB.update(widget);
            }
            if (items.get(selectedPosition).getType() == 2) {
                item = items.get(selectedPosition).getType();
                widget.setPhoneNumber(items.get(selectedPosition).getAddress());

                widgetDB.update(widget);
            }
        }
    }

    /**
     * Gates the automatic updateWidget call in getView; reset to false on each grid tap.
     */
    public boolean isBtnClick = false;

    /**
     * ロード
     */
    class LoadGalleryTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on a worker thread and replaces the avatars reference with the full table;
         * onPostExecute reads it back on the main thread.
         */
        @Override
        protected Void doInBackground(Void... params) {

            if (avatarDB == null) {
                avatarDB = new AvatarDB(GalleryForWidgetActivity.this);
            }

            avatars = avatarDB.selectAll();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // releaseMemory has run: the activity was destroyed while this task loaded.
            if (gridView == null) {
                return;
            }
            // The empty-gallery text is hidden first and shown again only when the query returned
            // no avatars.
            textViewNoStamp.setVisibility(View.GONE);
            Log.d("info", "size: " + avatars.size());
            if (avatars.size() == 0) {
                textViewNoStamp.setVisibility(View.VISIBLE);
            }

            // The old adapter is detached, then a new one is attached, built with the current
            // toggle flags and contact ID, so a toggle press redraws every cell.
            gridView.setAdapter(null);
            adapter = new GalleryAdapter(GalleryForWidgetActivity.this, avatars, false, isShowNamePlate, isShowCallOut, contactID);
            gridView.setAdapter(adapter);
            super.onPostExecute(result);
        }
    }
}
