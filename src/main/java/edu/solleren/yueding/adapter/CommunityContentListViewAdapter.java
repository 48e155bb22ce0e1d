/*
 * Lists comments, one row each, as the author name followed by a colon and then the comment text.
 * Row views are recycled through a ViewHolder stored in each view's tag. onDateChange swaps in a
 * new list and asks the list view to redraw. CommunityListViewAdapter keeps one instance of this
 * adapter per post and calls onDateChange after a comment is sent.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.Comments;

import java.util.List;

public class CommunityContentListViewAdapter extends BaseAdapter {
    private List<Comments> data;
    private Activity       activity;
    private View           view;
    private ViewHolder     viewHolder;
    private LayoutInflater layoutInflater;

    public CommunityContentListViewAdapter(List<Comments> data, Activity activity) {
        this.data = data;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);

    }

    /**
     * Stores the given list reference as is, then redraws every row from it.
     */
    public void onDateChange(List<Comments> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Comments object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view. A recycled view gets its
        // holder back from the tag set here.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.item_community_content_list_view, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTxt = (TextView) view.findViewById(R.id.id_item_community_content_people_name);
            viewHolder.contentTxt = (TextView) view.findViewById(R.id.id_item_community_content);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.nameTxt.setText(data.get(position).getAuthorName() + " ：");
        viewHolder.contentTxt.setText(data.get(position).getContent());

        return view;
    }

    private class ViewHolder {
        TextView nameTxt, contentTxt;
    }
}
