/*
 * Fills a grid with avatar thumbnails and builds a new ImageView on every getView call, sized from
 * dip constants. When the original image file decodes, the row shows the resized image, or a
 * placeholder if that one fails. When the original does not decode and the SD card is present, the
 * adapter deletes the resized and widget files, nulls all four paths on the Avatar, and writes
 * this through AvatarDB.updatenull.
 */
package jp.co.velbemex.android.stampfriends.au.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import jp.co.velbemex.android.stampfriends.R;
import jp.co.velbemex.android.stampfriends.au.database.AvatarDB;
import jp.co.velbemex.android.stampfriends.au.entities.Avatar;
import jp.co.velbemex.android.stampfriends.au.globalvariable.AppConstant;
import jp.co.velbemex.android.stampfriends.au.util.Tools;
import jp.co.velbemex.android.stampfriends.au.util.ViewUtil;

public class ImageAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Avatar> list;
	
	public ImageAdapter(Context c,List<Avatar> list){
		mContext = c;
		this.list= list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Avatar getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The dip constants are converted to pixels so each tile keeps the same physical size on
		// any screen density.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewUtil.getPxFromDip(mContext, AppConstant.IMG_THUMBNAIL_WITH), ViewUtil.getPxFromDip(mContext, AppConstant.IMG_THUMBNAIL_HEIGHT));
		
		Avatar a = list.get(position);
		// Drawable.createFromPath returns null when the file is absent or cannot be decoded, and
		// that null selects the cleanup branch.
		Drawable d = Drawable.createFromPath(a.getUri());
		
		ImageView imageView = new ImageView(mContext);
		if (d != null) {
			if(Drawable.createFromPath(a.getUriResize()) != null) {
				imageView.setImageDrawable(Drawable.createFromPath(a.getUriResize()));
			} else {
				imageView.setImageResource(R.drawable.icon_noimage_small);
			}
		} else {
			// Records are cleared only while external storage is present, so an unmounted card
			// does not wipe the avatar paths.
			if(Tools.isSdPresent()){
				if(a.getUriResize()!= null){
					try{
						File path = new File(a.getUriResize());
						path.delete();
						File path1 = new File(a.getUriWidget());
						path1.delete();
						File path3 = new File(a.getUriWidgetNoName());
						path3.delete();
					}catch (Exception e)
					{}
				}
				a.setUri(null);
				a.setUriResize(null);
				a.setUriWidget(null);
				a.setUriWidgetNoName(null);
				AvatarDB db = new AvatarDB(mContext);
				db.updatenull(a);
			}
			imageView.setImageResource(R.drawable.icon_noimage_small);
		}
		imageView.setLayoutParams(params);
		return imageView;
	}
	
}
