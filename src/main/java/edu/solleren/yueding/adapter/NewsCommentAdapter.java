/*
 * Binds NewsCommentsBean rows of author name and comment text. A tagged ViewHolder keeps the two
 * TextViews of each recycled row. onDateChange swaps in a new list and redraws.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.NewsCommentsBean;

import java.util.List;

/**
 * Comment rows of a news item: author and text. A null list shows zero rows.
 */
public class NewsCommentAdapter extends BaseAdapter {
    private List<NewsCommentsBean> data;
    private Activity activity;

    public NewsCommentAdapter(Activity activity, List<NewsCommentsBean> data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * Holds the passed list itself; null is allowed and shows no rows.
     */
    public void onDateChange(List<NewsCommentsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_news_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.item_news_comment_name);
            viewHolder.contentTxt = (TextView) convertView.findViewById(R.id.item_news_comment_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A full-width colon follows the author name, so "Li" shows as "Li ：".
        viewHolder.nameTxt.setText(data.get(position).getAuthorName() + " ：");
        viewHolder.contentTxt.setText(data.get(position).getContent());
        return convertView;
    }

    private class ViewHolder {
        TextView nameTxt, contentTxt;
    }
}
