/*
 * Binds TaskBean rows of title and content to a list, reusing recycled rows through a tagged
 * ViewHolder. The list is fixed when the adapter is built, and a null list shows no rows.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.TaskBean;

import java.util.List;

/**
 * Rows of a checkpoint's tasks: title and content.
 */
public class ScanResultGetTasksAdapter extends BaseAdapter {
    private Activity activity;
    private List<TaskBean> data;

    public ScanResultGetTasksAdapter(Activity activity, List<TaskBean> data) {
        this.activity = activity;
        this.data = data;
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
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated with a null parent, so the root's layout_ attributes in
            // item_scan_result_task are not applied.
            view = LayoutInflater.from(activity).inflate(R.layout.item_scan_result_task, null);
            viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) view.findViewById(R.id.item_scan_result_task_title);
            viewHolder.contentText = (TextView) view.findViewById(R.id.item_scan_result_task_content);
            // The holder is stored on the view, so a recycled row skips findViewById.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.titleText.setText(data.get(position).getTitle());
        viewHolder.contentText.setText(data.get(position).getContent());
        return view;
    }

    private class ViewHolder {
        TextView titleText;
        TextView contentText;
    }
}
