/*
 * Pager adapter for the home header banner. It pages through prebuilt views, where page i is
 * paired with data entry i. Tapping a page stores that entry's matchId in the SharePreference
 * cache under "matchId", then opens ActivityInformationActivity with the entry's content in the
 * Bundle. The page count comes from viewList, so list needs at least as many entries as there are
 * views.
 */
package edu.solleren.yueding.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import edu.solleren.yueding.activitys.ActivityInformationActivity;
import edu.solleren.yueding.bean.HomeHeadBean;
import edu.solleren.yueding.utils.JumpUtils;
import edu.solleren.yueding.utils.httputils.SharePreference;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> viewList;
    private Activity activity;
    private List<HomeHeadBean.Data> list;

    public ViewPagerAdapter(List<View> viewList, Activity activity, List<HomeHeadBean.Data> list) {
        this.viewList = viewList;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return viewList != null && viewList.size() > 0 ? viewList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The listener is set again each time the page is instantiated and captures this position
        // to pick the matching data entry.
        viewList.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("matchContent", list.get(position).getContent());
                // The match id goes into the shared preference cache before the jump; only the
                // content travels in the Bundle.
                SharePreference.getInstance(activity).setCache("matchId", list.get(position).getMatchId());
                JumpUtils.jumpActivity(activity, ActivityInformationActivity.class, bundle);
            }
        });
        // Views come from the prebuilt list and are reused; destroyItem removes them from the
        // container so they can be added again later.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

}
