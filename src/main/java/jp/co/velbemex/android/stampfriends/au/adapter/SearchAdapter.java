/*
 * Lists avatar search results, each row showing the resized avatar image and the owning contact's
 * name. getView recycles rows through a ViewHolder stored in the view tag. It resolves the name in
 * two steps: ContactDB.selectID maps the avatar's id to a contact id, and
 * ContactUtil.getContactWhereID loads that contact. It shows the resized image as the background
 * when the file decodes and the placeholder as the image source otherwise.
 */
package jp.co.velbemex.android.stampfriends.au.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.database.ContactDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.entities.Contact;
import jp.co.velbemex.android.stampfriends.au.util.ContactUtil;

public class SearchAdapter extends ArrayAdapter<Avatar> {

    /**
     * This is an Activity rather than a plain Context because getView takes its layout inflater
     * from it.
     */
    private final Activity context;
    private final List<Avatar> list;

    static final class ViewHolder{
        private TextView tvName;
        private ImageView imgAvatar;
    }

    public SearchAdapter(Activity context,List<Avatar> list) {
        super(context,R.layout.search_item,list);
        this.context = context;
        this.list = list;
    }

    /**
     * Items are read from the list given at construction.
     */
    @Override
    public Avatar getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // The row is inflated with no parent. A recycled convertView already carries its
            // holder, so the tag read below works for both paths.
            view = inflater.inflate(R.layout.search_item, null);

            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.contactName);
            viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            view.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        // The resized image is set as background, while the placeholder is set as the image
        // source; a recycled row drops the placeholder before showing an image.
        Drawable d = Drawable.createFromPath(list.get(position).getUriResize());
        if (d != null) {
            holder.imgAvatar.setImageDrawable(null);
            holder.imgAvatar.setBackgroundDrawable(Drawable.createFromPath(list.get(position).getUriResize()));
        }else {
            holder.imgAvatar.setImageResource(R.drawable.icon_noimage_small);
        }
        // A new ContactUtil and ContactDB are created for every row that is bound.
        ContactUtil conUtil = new ContactUtil(context);
        ContactDB contactDB = new ContactDB(context);
        int backendId = contactDB.selectID(list.get(position).getId());
        // The int id is turned into its decimal string, so 42 becomes "42", to match the lookup's
        // String parameter.
        String contactId = backendId + "";
        Contact contact = conUtil.getContactWhereID(contactId);
        // The name comes from the contact found by that id, not from the Avatar itself.
        holder.tvName.setText(contact.getDisplayName());
        return view;
    }
}
