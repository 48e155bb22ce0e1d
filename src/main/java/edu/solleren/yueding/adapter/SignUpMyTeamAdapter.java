/*
 * Shows the members already added to a team on the sign-up screen, with name, gender, id number
 * and phone for each. onDateChange replaces the whole list, and onDateChangeOne appends a single
 * member to the current list in place. Both trigger a redraw. Rows are inflated anew on every
 * getView, without recycling.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.MyTeamMemberBean;

import java.util.ArrayList;
import java.util.List;

public class SignUpMyTeamAdapter extends BaseAdapter {

    /**
     * The empty initial list is replaced by the constructor argument; onDateChangeOne needs that
     * argument to be non-null.
     */
    private List<MyTeamMemberBean> list = new ArrayList<>();
    Activity activity;

    public SignUpMyTeamAdapter(Activity activity, List<MyTeamMemberBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public void onDateChange(List<MyTeamMemberBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public void onDateChangeOne(MyTeamMemberBean myTeamMemberBeen) {
        list.add(myTeamMemberBeen);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        int i = 0;
        if (list != null && list.size() > 0) {
            i = list.size();
            // Logs the size at error level every time the list view asks for the count.
            Log.e("list.size", String.valueOf(list.size()));
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        // Returns the member bean itself, so position must be below the list size.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No convertView reuse: a new row is inflated for each position on every call.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_sign_up_my_team, null);
        TextView name = (TextView) view.findViewById(R.id.sign_up_my_team_name_detail);
        TextView gender = (TextView) view.findViewById(R.id.sign_up_my_team_sex_detail);
        TextView idNumber = (TextView) view.findViewById(R.id.sign_up_my_team_id_detail);
        TextView phoneNumber = (TextView) view.findViewById(R.id.sign_up_my_team_phone_detail);

        name.setText(list.get(position).getRealName());
        gender.setText(list.get(position).getGender());
        idNumber.setText(list.get(position).getIdNumber());
        phoneNumber.setText(list.get(position).getPhoneNumber());

        return view;
    }
}
