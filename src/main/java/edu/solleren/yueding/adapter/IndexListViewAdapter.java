/*
 * Binds home news entries to list rows and opens the detail screen on tap. Each row shows a
 * thumbnail fetched through GetVolleyHttp, with photo_pictures_no as both placeholder and error
 * image, plus a title and the creation date formatted as yy-MM-dd. Tapping a row starts
 * ActivityDetailsActivity with the entry's position, content, title, thumbnail and threadId in a
 * Bundle. onDateChange swaps in a new list and redraws, and getCount treats a null list as empty.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.activitys.ActivityDetailsActivity;
import edu.solleren.yueding.bean.HomeListViewBean;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;

import java.text.SimpleDateFormat;
import java.util.List;

public class IndexListViewAdapter extends BaseAdapter {
    private List<HomeListViewBean.Data> list;
    private Activity activity;


    public IndexListViewAdapter(Activity activity, List<HomeListViewBean.Data> list) {
        this.list = list;
        this.activity = activity;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * on the next redraw.
     */
    public void onDateChange(List<HomeListViewBean.Data> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the news entry, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so nothing from a
        // previously bound row can carry over.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_index_fragment_listview_news, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_index_fragment_listView_news_image);
        TextView title = (TextView) view.findViewById(R.id.item_index_fragment_listView_news_title);
        TextView publishDate = (TextView) view.findViewById(R.id.item_index_fragment_listView_news_publishDate);
        GetVolleyHttp.getInstance(activity).setImageLoader(imageView, R.drawable.photo_pictures_no, R.drawable.photo_pictures_no,
                list.get(position).getThumbnail());
        title.setText(list.get(position).getTitle());
        //把时间转换为实际想要的值
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
        // createDate is read as epoch milliseconds; SimpleDateFormat formats a Number as a Date in
        // the device's default time zone, so 0 prints as 70-01-01 in UTC.
        long time = list.get(position).getCreateDate();
        String dateString = simpleDateFormat.format(time);
        publishDate.setText(dateString);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The position is passed as a String, not an int, so the detail screen has to read
                // it as a string.
                bundle.putString("position", String.valueOf(position));
                bundle.putString("content", list.get(position).getContent());
                bundle.putString("title", list.get(position).getTitle());
                bundle.putString("image", list.get(position).getThumbnail());
                bundle.putString("threadId", list.get(position).getThreadId());
                JumpUtils.jumpActivity(activity, ActivityDetailsActivity.class, bundle);
            }
        });

        return view;
    }
}
