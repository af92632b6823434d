/*
 * Shows contacts as list rows with an avatar, a display name and a phonetic name. getView reuses
 * row views through a ViewHolder kept in the view tag and fills the two texts with null fallbacks.
 * It looks up a contact's avatar path in ContactDB only while the contact is not yet marked as
 * loaded. setImageViewBg then takes the bitmap from the memory cache kept by ContactActivityPager,
 * decodes the file on a miss, and falls back to the bitmap cached under the key "null".
 */
package jp.co.velbemex.android.stampfriends.au.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.activity.ContactActivityPager;
import jp.co.velbemex.android.stampfriends.au.database.ContactDB;
import jp.co.velbemex.android.stampfriends.au.entities.Contact;

public class ContactAdapter extends ArrayAdapter<Contact> {
    private Context mContext;
    private LayoutInflater inflater;
    private ContactDB mContactDB;

    public ContactAdapter(Context context, List<Contact> objects) {
        super(context, R.layout.listview_contact, objects);
        mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One ContactDB is created per adapter and reused by every getView call for avatar
        // lookups.
        mContactDB = new ContactDB(mContext);
    }
    /**
     * Appends the given contacts in order through ArrayAdapter.add, one call per contact.
     */
    public void addArrayContact(ArrayList<Contact> aArrCont){
    	for (Contact contact : aArrCont) {
	        add(contact);
		}
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // holder
        ViewHolder holder;
        // The row is inflated against the parent for layout params but not attached, because the
        // ListView attaches it. The holder goes into the tag so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            view = inflater.inflate(R.layout.listview_contact,
                    parent, false);
            holder = new ViewHolder();
            holder.imgPhoto = (ImageView) view.findViewById(R.id.img_photo);
            holder.txtDisplayName = (TextView) view.findViewById(R.id.txt_displayName);
            holder.txtPhoneticName = (TextView) view.findViewById(R.id.txt_phoneticName);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // update data
        Contact contact = getItem(position);
        // A null display name becomes the empty string, and a null phonetic name falls back to the
        // display name. For example, a contact named "A" with no phonetic name shows "A" on both
        // lines.
        String displayName = contact.getDisplayName() != null ?
                        contact.getDisplayName() : "";
        String phoneticName = contact.getPhoneticName() != null ?
                contact.getPhoneticName() : displayName;

        // The database is queried only for contacts not yet marked as loaded. The id string is
        // parsed as an int, so a non-numeric id throws NumberFormatException out of getView.
        if(!contact.isThumbLoaded()) {
            String strPath = mContactDB.getAvatarPath(Integer.parseInt(contact.getId()), 0);
            contact.setThumb(strPath);
        }
        setImageViewBg(holder.imgPhoto, contact.getAvatarPathThumb());
        holder.txtDisplayName.setText(displayName);
        holder.txtPhoneticName.setText(phoneticName);
        return view;
    }

    static class ViewHolder {
        private ImageView imgPhoto;
        private TextView txtDisplayName;
        private TextView txtPhoneticName;
    }

    private void setImageViewBg(ImageView pImageView, String pPath) {
        if(pImageView != null) {
            try {
                // A null or empty path is mapped to the key "null". That is the same key the
                // placeholder is read from below, so a missing avatar resolves straight to the
                // cached placeholder.
                if(pPath == null || pPath.equals("")) {
                    pPath = "null";
                }
                Bitmap bIn = ContactActivityPager.
                getBitmapFromMemCache(pPath);
                if(bIn == null) {
                    try {
                        // A decode error is swallowed and leaves bIn null, so the placeholder step
                        // below still runs.
                        bIn = BitmapFactory.decodeFile(pPath);
                        ContactActivityPager.addBitmapToMemoryCache(pPath, bIn);
                    } catch (Exception e) {}
                }
                if(bIn == null) {
                    bIn = ContactActivityPager.getBitmapFromMemCache("null");
                }
                Drawable d = new BitmapDrawable(bIn);
                // The old background is cleared before the new one is set, so a recycled row does
                // not keep the previous contact's picture.
                pImageView.destroyDrawingCache();
                pImageView.setBackgroundDrawable(null);
                pImageView.setBackgroundDrawable(d);
            } catch (Exception e) {
                Log.d("CA", "do nothing");
            }
        }
    }
}
