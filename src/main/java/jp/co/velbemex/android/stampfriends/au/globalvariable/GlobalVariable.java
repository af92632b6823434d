/*
 * Application subclass that serves as a shared hub for the whole process. onCreate starts
 * Crashlytics, caches the application context and the default SharedPreferences, and publishes
 * itself through getInstance. Screens read and write preference values through typed helpers, each
 * of which commits synchronously. They share in-memory editing state (selected contact and avatar
 * IDs, old and new avatar part maps and effects) through plain getters and setters. Network
 * requests go through one lazily created Volley queue and are tagged so they can be cancelled as a
 * group.
 */
package jp.co.velbemex.android.stampfriends.au.globalvariable;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.velbemex.android.stampfriends.au.entities.AvatarEffect;
import jp.co.velbemex.android.stampfriends.au.entities.Contact;
import jp.co.velbemex.android.stampfriends.au.entities.ImagePart;

public class GlobalVariable extends Application {
    /**
     * Tag given to requests queued without their own tag, so cancelPendingRequests(TAG) cancels
     * all of them together.
     */
    public static final String TAG = GlobalVariable.class
            .getSimpleName();

    private RequestQueue mRequestQueue;

    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    private static GlobalVariable mInstance;
    /**
     * Static copy of the application context so the static getPxFromDip can reach the display
     * metrics without an instance.
     */
    private static Context context;

    private SharedPreferences sharedPre;

    /**
     * -1 marks that no contact or avatar has been selected yet.
     */
    private int contactID = -1;
    private int avatarID = -1;
    private String contactName = "";

    /**
     * The setters clear and refill these maps instead of replacing them, so a map reference
     * obtained from a getter stays live and sees later updates.
     */
    private Map<Integer, ImagePart> oldAvatarPart = new HashMap<Integer, ImagePart>();
    private Map<Integer, ImagePart> newAvatarPart = new HashMap<Integer, ImagePart>();

    private AvatarEffect oldAvatarEffect = null;
    private AvatarEffect newAvatarEffect = null;

    private Contact contact;

    /**
     * Static list shared across screens; it is never initialised here, so it stays null until
     * something assigns it.
     */
    public static ArrayList<Contact> contacts;


    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        context = getApplicationContext();
        // Every save/get helper below dereferences sharedPre, so they can only be used after
        // onCreate has run.
        sharedPre = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mInstance = this;
    }

    public void save(String key, String value) {
        // commit() writes to disk synchronously on the calling thread before returning.
        sharedPre.edit().putString(key, value).commit();
    }

    public String get(String key) {
        // A missing key returns an empty string, so an absent key and a stored empty value look
        // the same to callers.
        return sharedPre.getString(key, "");
    }

    public void setBoolean(String key, boolean value) {
        sharedPre.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key) {
        // A missing key returns 0, just as getBoolean returns false for a missing key.
        return sharedPre.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        sharedPre.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return sharedPre.getBoolean(key, false);
    }

    public final static int getPxFromDip(float valueDip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dip at density 1.5 gives
        // 15.5, truncated to 15, while 3dip gives 4.5 + 0.5 = 5.0, which is 5.
        return (int) (valueDip * scale + 0.5f);
    }

    public int getContactID() {
        return contactID;
    }

    public void setContactID(int contactID) {
        this.contactID = contactID;
    }

    public int getAvatarID() {
        return avatarID;
    }

    public void setAvatarID(int avatarID) {
        this.avatarID = avatarID;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public Map<Integer, ImagePart> getOldAvatarPart() {
        return oldAvatarPart;
    }

    public void setOldAvatarPart(Map<Integer, ImagePart> oldAvatarPart) {
        // Clearing and copying keeps the same map instance; a null argument simply leaves the map
        // empty.
        this.oldAvatarPart.clear();
        if (oldAvatarPart != null) {
            this.oldAvatarPart.putAll(oldAvatarPart);
        }
    }

    public Map<Integer, ImagePart> getNewAvatarPart() {
        return newAvatarPart;
    }

    public void setNewAvatarPart(Map<Integer, ImagePart> newAvatarPart) {
        this.newAvatarPart.clear();
        if (newAvatarPart != null) {
            this.newAvatarPart.putAll(newAvatarPart);
        }
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public AvatarEffect getOldAvatarEffect() {
        return oldAvatarEffect;
    }

    public AvatarEffect getNewAvatarEffect() {
        return newAvatarEffect;
    }

    public void setOldAvatarEffect(AvatarEffect oldAvatarEffect) {
        this.oldAvatarEffect = oldAvatarEffect;
    }

    public void setNewAvatarEffect(AvatarEffect newAvatarEffect) {
        this.newAvatarEffect = newAvatarEffect;
    }

    /**
     * The synchronized keyword guards only this read; the field itself is written once, in
     * onCreate.
     */
    public static synchronized GlobalVariable getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use and reused afterwards, so callers never set it up
        // themselves.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If nothing was ever queued there is no queue and nothing to cancel, and no queue is
        // created just to cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

}
