/*
 * Lists the members of a team. Each row shows a 1-based "成员N" label with the member's real name,
 * phone, id number and gender. Rows are recycled through a ViewHolder kept in the view tag. fresh
 * either appends members to the current list or replaces it, then triggers a redraw.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.MyTeamMemberBean;

import java.util.List;

public class MyTeamListViewAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Holds only the holder of the row most recently bound; it is reassigned on every getView.
     */
    private ViewHolder viewHolder;
    List<MyTeamMemberBean> data;
    public MyTeamListViewAdapter(Activity activity, List<MyTeamMemberBean> data){
        this.data=data;
        this.activity=activity;
    }
    /**
     * With flag true the items are added to the existing list in place, so this.data must not be
     * null; with false the list reference is swapped.
     */
    public void fresh(List<MyTeamMemberBean> data,boolean flag){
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
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view==null){
            view= LayoutInflater.from(activity).inflate(R.layout.item_my_team_member, null);
            viewHolder=new ViewHolder();
            viewHolder.usernameText=(TextView)view.findViewById(R.id.id_my_team_member_username);
            viewHolder.sexText=(TextView)view.findViewById(R.id.id_my_team_member_sex);
            viewHolder.IDText=(TextView)view.findViewById(R.id.id_my_team_member_ID);
            viewHolder.phoneText=(TextView)view.findViewById(R.id.id_my_team_member_phone);
            viewHolder.numberText=(TextView)view.findViewById(R.id.id_my_team_member_number);
            view.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // are skipped.
            viewHolder=(ViewHolder)view.getTag();
        }

        // The "[]" string comparison serves as an empty-list check; when it fails, a recycled row
        // keeps its previous texts.
        if(data!=null&&!data.toString().equals("[]")) {
            // The label is 1-based: position 0 shows "成员1".
            viewHolder.numberText.setText("成员"+(position+1));
            viewHolder.usernameText.setText(data.get(position).getRealName());
            viewHolder.phoneText.setText(data.get(position).getPhoneNumber());
            viewHolder.IDText.setText(data.get(position).getIdNumber());
            viewHolder.sexText.setText(data.get(position).getGender());
        }
        return view;
    }

    private class ViewHolder{
        TextView numberText;
        TextView usernameText;
        TextView sexText;
        TextView IDText;
        TextView phoneText;
    }
}
