/*
 * Binds UserBean rows showing a portrait, a nickname and a self introduction, and reuses recycled
 * rows through a tagged ViewHolder. fresh either appends a page or swaps in a whole new list, then
 * redraws.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.UserBean;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;

import java.util.List;

/**
 * Friend rows: portrait, nickname and self introduction.
 */
public class MyFriendsListViewAdapter extends BaseAdapter {
    private Activity activity;
    private List<UserBean> data;

    public MyFriendsListViewAdapter(Activity activity, List<UserBean> data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * addAll true appends to the current list, which must be non-null and mutable. false replaces
     * the list.
     */
    public void fresh(List<UserBean> data, boolean addAll) {
        // With 10 rows, fresh(next 10, true) gives 20 rows. fresh(list, false) holds the caller's
        // list itself, so later appends add to that same list.
        if (addAll)
            this.data.addAll(data);
        else
            this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated with a null parent, so the root's layout_ attributes in the item layout are
            // not applied.
            view = LayoutInflater.from(activity).inflate(R.layout.item_my_friends, null);
            viewHolder = new ViewHolder();
            viewHolder.portraitImg = (ImageView) view.findViewById(R.id.item_my_friends_portrait);
            viewHolder.nicknameText = (TextView) view.findViewById(R.id.item_my_friends_nickname);
            viewHolder.introductionText = (TextView) view.findViewById(R.id.item_my_friends_introduction);
            // The holder is stored on the view, so a recycled row skips the findViewById calls.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        UserBean user = data.get(position);
        viewHolder.nicknameText.setText(user.getNickname());
        viewHolder.introductionText.setText(user.getSelfIntroduction());
        // The default portrait serves both while loading and when the load fails.
        GetVolleyHttp.getInstance(activity).setImageLoader(viewHolder.portraitImg,
                R.drawable.user_default_portrait, R.drawable.user_default_portrait, user.getAvatarUrl());
        return view;
    }

    private class ViewHolder {
        ImageView portraitImg;
        TextView nicknameText;
        TextView introductionText;
    }
}
