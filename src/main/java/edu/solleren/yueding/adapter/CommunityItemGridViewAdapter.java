/*
 * Shows a tweet's pictures as square cells, numColumns to a row, each loaded from its URL through
 * GetVolleyHttp with a placeholder and an error image. Tapping any cell collects every URL in the
 * list and opens ShowSelectedPhotoActivity with isURL set to true.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.activitys.ShowSelectedPhotoActivity;
import edu.solleren.yueding.bean.Files;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * A tweet's pictures as square cells, numColumns to a row. Tapping one shows all of them in
 * ShowSelectedPhotoActivity.
 */
public class CommunityItemGridViewAdapter extends BaseAdapter {
    private Activity activity;
    private List<Files> data;
    private int cellSize;

    public CommunityItemGridViewAdapter(Activity activity, List<Files> data, int numColumns) {
        this.activity = activity;
        this.data = data;
        // Integer share of the screen width; for example, 1080 / 3 gives 360 pixels. numColumns
        // must be above zero, or the division throws.
        cellSize = activity.getResources().getDisplayMetrics().widthPixels / numColumns;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 cells.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Files item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.item_community_grid_image, parent, false);
            // The height is set only when a cell is inflated; recycled cells keep it. A cell is
            // square only if the grid's column width matches cellSize.
            imageView.getLayoutParams().height = cellSize;
        }
        GetVolleyHttp.getInstance(activity).setImageLoader(imageView, R.drawable.photo_pictures_no,
                R.drawable.error_image, data.get(position).getUrl());
        // The listener is replaced on every bind, so a recycled cell never opens an earlier list.
        // Only the URL list is passed, not the tapped position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urls = new ArrayList<String>();
                for (Files file : data) {
                    urls.add(file.getUrl());
                }
                Bundle bundle = new Bundle();
                // True marks these as remote URLs; PhotoActivity sends false for local file paths.
                bundle.putBoolean("isURL", true);
                bundle.putStringArrayList("selectedImgPath", urls);
                JumpUtils.jumpActivity(activity, ShowSelectedPhotoActivity.class, bundle);
            }
        });
        return imageView;
    }
}
