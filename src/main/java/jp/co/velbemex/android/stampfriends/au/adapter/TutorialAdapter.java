/*
 * Pages through tutorial images given as an array of drawable resource ids. instantiateItem
 * creates one ImageView per page, inserts it into the container and returns the view itself as the
 * page key. isViewFromObject matches by identity and destroyItem removes that same view. Each
 * bitmap is scaled to fit 4/5 of the screen width and height.
 */
package jp.co.velbemex.android.stampfriends.au.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import jp.co.velbemex.android.stampfriends.au.util.ImageUtil;

public class TutorialAdapter extends PagerAdapter {
    private int[] mTutorialViewIds;
    private Context mContext;
    
    public TutorialAdapter(Context context, int[] tutorialViewIds) {
        mContext = context;
        mTutorialViewIds = tutorialViewIds;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // The view is added at index 0 of the container and also returned as the page object.
        container.addView(imageView, 0);
        
        // Scale the image to 4/5 of the screen size
        int windowWidth = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int windowHeight = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // On a 1080x1920 screen the target size is 864x1536, since the integer math multiplies by
        // 4 before dividing by 5.
        int width = windowWidth * 4 / 5;
        int height = windowHeight * 4 / 5;
        Bitmap b = ImageUtil.convertImageAndScaleFromResource2(mContext.getResources(), mTutorialViewIds[position], width, height);
        imageView.setImageBitmap(b);
        
        return imageView;
    }

    @Override
    public int getCount() {
        // The count equals the number of resource ids, and a page position indexes directly into
        // that array.
        return mTutorialViewIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the ImageView itself as the key.
        return view == object;
    }
}
