/*
 * Feeds an ExpandableListView with three fixed route groups, each backed by one of the lists given
 * to the constructor. The group position picks the list: 0 uses qDataList, 1 uses tDataList, and
 * any other position uses gDataList. That mapping is repeated in getChildrenCount, getChild and
 * getChildView. Group rows show the label from generalsTypes and an icon that follows the expanded
 * state. Child rows show the route's introduction. Each call inflates a fresh row and ignores
 * convertView.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.bean.RouteBean;

import java.util.ArrayList;
import java.util.List;

public class ChooseLineListViewAdapter extends BaseExpandableListAdapter {

    private ImageView        groupImageLogo;
    private TextView         groupText;
    private TextView         childText;
    private ExpandableListView expandListView;
    List<RouteBean.RoteData> roteDataList;
    /**
     * The constructor replaces these empty lists with its arguments and keeps the caller's list
     * objects. The arguments must not be null, because getChildrenCount calls size() on them.
     */
    List<RouteBean.RoteData> qDataList = new ArrayList<>();
    List<RouteBean.RoteData> tDataList = new ArrayList<>();
    List<RouteBean.RoteData> gDataList = new ArrayList<>();
    Activity activity;
    private String       type1   = "亲子线";
    private String       type2   = "特色线";
    private String       type3   = "公益线";
    /**
     * The array order fixes the group positions: indexes 0, 1 and 2 pair with qDataList, tDataList
     * and gDataList. Its length of 3 is the group count.
     */
    private String[] generalsTypes = {type1, type2, type3};

    public ChooseLineListViewAdapter(Activity activity, List<RouteBean.RoteData> qDataList, List<RouteBean.RoteData> tDataList, List<RouteBean.RoteData> gDataList){
        this.activity = activity;
        this.qDataList = qDataList;
        this.tDataList = tDataList;
        this.gDataList = gDataList;
    }
    public int getGroupCount() {
        return generalsTypes.length;
    }

    public int getChildrenCount(int groupPosition) {
        // For example, groupPosition 2 falls through both tests and returns gDataList.size().
        return groupPosition == 0 ? qDataList.size() : (groupPosition == 1 ? tDataList.size() : gDataList.size());
    }

    public Object getGroup(int groupPosition) {
        return generalsTypes[groupPosition];
    }

    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition == 0? qDataList.get(childPosition) : (groupPosition == 1 ? tDataList.get(childPosition) : gDataList.get(childPosition));
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The id is the child position alone, so child 0 of every group gets id 0. Each lookup is also
     * printed to standard output.
     */
    public long getChildId(int groupPosition, int childPosition) {
        System.out.println("group:"+groupPosition+"child:"+childPosition);
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        //添加XML布局文件
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_group_choose_line, null);
        /**没使用ViewHoder优化：请大家优化*/
        groupImageLogo = (ImageView)view.findViewById(R.id.group_choose_line_logo);
        groupText = (TextView)view.findViewById(R.id.group_choose_line_text);
        groupText.setText(this.getGroup(groupPosition).toString());//获取组内容
        // An expanded group shows the collapse icon, and a closed one shows the expand icon.
        if (isExpanded) {
            groupImageLogo.setImageResource(R.drawable.list_item_collapse);
        } else {
            groupImageLogo.setImageResource(R.drawable.list_item_expand);
        }
        return view;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_child_choose_line, null);
        /**没使用ViewHoder优化：请大家优化*/
        childText = (TextView)view.findViewById(R.id.child_choose_line_text);
        // Uses the same position-to-list mapping as getChild, so the text matches the item that
        // getChild returns.
        if(groupPosition==0) {
            childText.setText(qDataList.get(childPosition).getIntroduction());
        }else if (groupPosition==1){
            childText.setText(tDataList.get(childPosition).getIntroduction());
        }else {
            childText.setText(gDataList.get(childPosition).getIntroduction());
        }
        return view;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
