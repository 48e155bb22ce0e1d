/*
 * Lists the matches the user signed up for, one row per MySignInBean showing its name and image.
 * Tapping a row's my_sign layout opens MyTeamActivity with that match's id. Rows are recycled with
 * a ViewHolder stored in the view tag. The fields linearLayout and viewHolder are overwritten on
 * every getView, so they only refer to the row being bound. fresh either appends a page of results
 * or replaces the whole list.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.activitys.MyTeamActivity;
import edu.solleren.yueding.bean.MySignInBean;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.httputils.GetVolleyHttp;

import java.util.List;

public class MySignInAdapter extends BaseAdapter {

    private LinearLayout linearLayout;
    private ViewHolder viewHolder;
    private Activity activity;
    /**
     * A single Bundle is shared by every row's listener; each click overwrites "matchId" just
     * before the jump, so the last tapped row wins.
     */
    Bundle bundle=new Bundle();
    List<MySignInBean>data;


    public MySignInAdapter(Activity activity,List<MySignInBean> data) {
        this.activity = activity;
        this.data=data;
    }
    /**
     * With flag true the new items are appended to the current list in place, which needs
     * this.data to be non-null; with false the reference is replaced.
     */
    public void fresh(List<MySignInBean>data,boolean flag){
            if(flag==true)
                this.data.addAll(data);
            else
                this.data=data;
            notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_my_sign_in_listview, null);
            linearLayout = (LinearLayout) view.findViewById(R.id.my_sign);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.personal_center_my_sign_over_button);
            viewHolder.title = (TextView) view.findViewById(R.id.personal_center_my_sign_title);
            view.setTag(viewHolder);
        } else {
            // The clickable layout is not kept in the holder, so it is looked up again on reused
            // rows.
            linearLayout = (LinearLayout) view.findViewById(R.id.my_sign);
            viewHolder = (ViewHolder)view.getTag();
        }

        // Comparing toString() with "[]" is how this code detects an empty list; standard Java
        // lists print that way when they have no items.
        if(data!=null&&!data.toString().equals("[]")){
            viewHolder.title.setText(data.get(i).getName());
            GetVolleyHttp.getInstance(activity).setImageLoader(viewHolder.imageView,R.drawable.user_mysign_pic1,R.drawable.user_mysign_pic1,
                    data.get(i).getImageUrl());
            // The id is copied to a final local so the listener keeps the id from bind time, not
            // whatever row the view shows later.
            final long matchId = data.get(i).getId();

            // The listener is set again on every bind, so a recycled row always jumps with its
            // current match id.
            linearLayout.setOnClickListener(new View.OnClickListener() {//点击跳转到我的队伍
                @Override
                public void onClick(View v) {
                    bundle.putLong("matchId",matchId);
                    JumpUtils.jumpActivity(activity, MyTeamActivity.class,bundle);
                }
            });
        }
        return view;
    }


    private class ViewHolder {
        private TextView title;
        private ImageView imageView;
    }

}
