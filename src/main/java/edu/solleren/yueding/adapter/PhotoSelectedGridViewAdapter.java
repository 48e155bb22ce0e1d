/*
 * Grid of the photo paths the user picked, followed by one trailing "add" cell. Photo cells load
 * the file through ImageLoader and have a delete button. Delete removes the path from the caller's
 * list in place, rewrites the cached path set through CacheImgPathUtil, and refreshes the grid.
 * The add cell opens PhotoActivity in UPLOAD_TWEETS mode and finishes the current activity.
 * Because the list object is shared, deletions here are seen by whoever passed it in.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.activitys.PhotoActivity;
import edu.solleren.yueding.utils.CacheImgPathUtil;
import edu.solleren.yueding.utils.ImageLoader;
import edu.solleren.yueding.utils.JumpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoSelectedGridViewAdapter extends BaseAdapter {


    /**
     * The initializer list is replaced by the constructor argument.
     */
    private List<String> mSelectedPhotoPath = new ArrayList<>();
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Measured once in the constructor from the default display and used to cap each image at a
     * quarter of the screen width.
     */
    private int mScreenWidth;
    private EditText editText;


    public PhotoSelectedGridViewAdapter(Activity activity, List<String> mSelectedPhotoPath, EditText editText) {
        this.activity = activity;
        this.mSelectedPhotoPath = mSelectedPhotoPath;
        mInflater = LayoutInflater.from(activity);
        this.editText = editText;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
    }


    @Override
    public int getCount() {
        // One cell more than there are paths, for the add cell: 3 paths give 4 cells, positions
        // 0–2 are photos and 3 is add. A null or empty list gives just the add cell.
        return mSelectedPhotoPath != null && mSelectedPhotoPath.size() > 0 ? mSelectedPhotoPath.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Only photo positions map to a path; the add cell's position equals the list size and has
        // no entry.
        return mSelectedPhotoPath.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.photo_selected_item_grid_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mImg = (ImageView) convertView.findViewById(R.id.id_item_photo_img);
            viewHolder.mDelete = (ImageButton) convertView.findViewById(R.id.id_item_photo_img_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Cells may be recycled from a photo or from the add cell, so the image, color filter,
        // delete button and image click are reset on every bind.
        viewHolder.mImg.setImageResource(R.drawable.photo_pictures_no);
        viewHolder.mDelete.setImageResource(R.drawable.photo_delete_btn);
        viewHolder.mImg.setColorFilter(null);
        viewHolder.mDelete.setVisibility(View.VISIBLE);
        viewHolder.mImg.setOnClickListener(null);
        // For a 1080 px wide screen the image is capped at 270 px.
        viewHolder.mImg.setMaxWidth(mScreenWidth / 4);

        if (mSelectedPhotoPath == null || mSelectedPhotoPath.size() == 0) {
            setAddImgBtn(viewHolder);
        } else {
            // The position equal to the list size is the trailing add cell.
            if (position == mSelectedPhotoPath.size()) {
                setAddImgBtn(viewHolder);
            } else {
                // ImageLoader fills this cell's ImageView from the file at this path.
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
                        mSelectedPhotoPath.get(position), viewHolder.mImg, false);
                // Copied to a final local so the anonymous listener can clear this cell's images.
                final ViewHolder holder = viewHolder;
                viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured at bind time; the check skips the click
                        // when it equals the list's current size.
                        if (position != mSelectedPhotoPath.size()) {
                            mSelectedPhotoPath.remove(position);//将点击图片的路径从list中删除
                            // The remaining paths go into a HashSet before caching, so duplicate
                            // paths collapse and the order is not kept in the cache.
                            Set<String> set = new HashSet<>();
                            CacheImgPathUtil cacheImgPathUtil = CacheImgPathUtil.getInstance(activity);
                            // The old cached set is removed first, then the reduced set is stored,
                            // so the cache holds only the surviving paths.
                            cacheImgPathUtil.removePathCache();
                            for (String path : mSelectedPhotoPath) {
                                set.add(path);
                            }
                            cacheImgPathUtil.setCacheImgPath(set);//将删除后的照片路径集合再次缓存
                            holder.mImg.setImageBitmap(null);//清空图片
                            holder.mDelete.setImageBitmap(null);
                            // Rebinding shifts later photos down one slot: removing index 1 of
                            // three paths makes the former index 2 render at 1 and the add cell
                            // move to 2.
                            notifyDataSetChanged();
                        }
                    }
                });

            }
        }

        return convertView;
    }

    /**
     * Turns a cell into the add button: it shows the add icon stretched with FIT_XY, hides the
     * delete button, and on click opens the photo picker.
     */
    private void setAddImgBtn(ViewHolder viewHolder) {
        viewHolder.mImg.setImageResource(R.drawable.photo_add_icon);
        viewHolder.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.mDelete.setVisibility(View.GONE);
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setFocusable(false);
                Bundle bundle = new Bundle();
                bundle.putInt(PhotoActivity.FLAG, PhotoActivity.UPLOAD_TWEETS);
                JumpUtils.jumpActivity(activity, PhotoActivity.class, bundle);
                // The current activity is finished right after starting PhotoActivity, so it does
                // not remain on the back stack.
                activity.finish();
            }
        });
    }

    private class ViewHolder {
        ImageView mImg;
        ImageButton mDelete;
    }


}
