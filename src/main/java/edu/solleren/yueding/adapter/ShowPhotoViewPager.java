/*
 * Pager adapter that shows one full image page per path. isURL chooses how each path is loaded:
 * over the network through GetVolleyHttp with photo_pictures_no as placeholder, or as a local file
 * through ImageLoader.loadImageNoCondense. Each page is inflated in instantiateItem, added to the
 * container and returned as its own key. destroyItem removes that same view.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.utils.ImageLoader;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;

import java.util.List;

public class ShowPhotoViewPager extends PagerAdapter {

    private List<String> path;
    private Context context;
    private boolean isURL;
    /**
     * Refers only to the page most recently created; each instantiateItem overwrites it and
     * imageView.
     */
    private View itemView;
    private ImageView imageView;
    private LayoutInflater layoutInflater;

    public ShowPhotoViewPager(List<String> path, boolean isURL, Context context) {
        this.path = path;
        this.isURL = isURL;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // path must be non-null; there is no empty fallback here.
        return path.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison matches pages to
        // keys.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        itemView = layoutInflater.inflate(R.layout.item_show_photo_view_pager, null);
        imageView = (ImageView) itemView.findViewById(R.id.img);
        if (isURL == true) {
            // The context is cast to Activity, so callers passing isURL true must construct the
            // adapter with an Activity.
            GetVolleyHttp.getInstance((Activity) context).setImageLoader(imageView, R.drawable.photo_pictures_no, R.drawable.photo_pictures_no,
                    path.get(position));

        } else {
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImageNoCondense(path.get(position), imageView);

        }
        container.addView(itemView);
        return itemView;
    }
}
