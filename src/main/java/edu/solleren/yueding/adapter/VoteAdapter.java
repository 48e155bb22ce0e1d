/*
 * Single-choice vote list: each row shows an option's text with a radio button. The states map
 * records, per position string, whether that option is chosen. A click first clears every known
 * key, marks the clicked position, then redraws. The chosen row gets the vote_selected background,
 * and its item id and voteFlag true are written to SharePreference during binding. Rows are
 * inflated fresh each time, so unchosen rows fall back to the layout's defaults.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.VoteBean;
import edu.solleren.yueding.utils.httputils.SharePreference;

import java.util.HashMap;
import java.util.List;

public class VoteAdapter extends BaseAdapter {
    private Activity activity;
    private List<VoteBean.Items> list;
    /**
     * Maps position strings such as "0" or "3" to a selected flag; it is public, so other code can
     * read the current choice.
     */
    public HashMap<String,Boolean> states=new HashMap<>();
    private boolean flag=false;
    /**
     * Leaves list null, so getCount reports 0 until another constructor is used.
     */
    public VoteAdapter(Activity activity) {
        this.activity=activity;
    }

    public VoteAdapter(Activity activity,List<VoteBean.Items> list) {
        this.activity=activity;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        view= LayoutInflater.from(activity).inflate(R.layout.item_vote_listview,null);
        final RadioButton radioButton=(RadioButton)view.findViewById(R.id.item_vote_listView_radio_button);
        TextView selection=(TextView)view.findViewById(R.id.item_vote_listView_selection);
        selection.setText(list.get(position).getItem());

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every known key is reset to false first, so at most one position stays true
                // after the click.
                for(String key:states.keySet()) {
                    states.put(key,false);
                }
                // The clicked position takes the button's checked state after the click, which is
                // normally true for a RadioButton.
                states.put(String.valueOf(position),radioButton.isChecked());
                notifyDataSetChanged();
            }
        });
        // Positions not yet seen are registered as false, so the reset loop covers them on later
        // clicks.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
            flag=false;
            states.put(String.valueOf(position), false);
        }
        else {
            flag=true;
            radioButton.setChecked(flag);
            radioButton.setBackgroundResource(R.drawable.vote_selected);
            // The choice is saved while binding, so each redraw of the chosen row writes the same
            // item id and voteFlag again.
            SharePreference.getInstance(activity).setCache("itemId",list.get(position).getId());
            SharePreference.getInstance(activity).setCache("voteFlag",flag);
        }

        return view;
    }
}
