/*
 * Pages through a list of photos in a ViewPager with a current-number/total label. initView must
 * run first: it reads isURL and the path list from the intent extras, finds the views and sets the
 * total. setEvent then builds the ShowPhotoViewPager adapter from those paths and updates the
 * current-page number on each page change.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import edu.solleren.yueding.R;
import edu.solleren.yueding.adapter.ShowPhotoViewPager;

import java.util.List;

public class ShowSelectedPhotoActivity extends BaseActivity {

    private TextView mReturnTxt;
    private List<String> selectedImgPath;
    private ViewPager mViewPager;
    private TextView leftTxt;
    private TextView rightTxt;
    /**
     * Forwarded to ShowPhotoViewPager with the paths. It defaults to false when the extra is
     * absent.
     */
    private boolean isURL = false;

    private Activity mMyActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_show_photo);

        mMyActivity = this;

        // Order matters because setEvent uses selectedImgPath and mViewPager, which initView sets.
        initView();
        setEvent();
    }


    private void setEvent() {
        mViewPager.setAdapter(new ShowPhotoViewPager(selectedImgPath, isURL,this));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so index 2 shows "3", which reads "3/5" next to a total
                // of "/5".
                leftTxt.setText(position + 1 + "");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        isURL = bundle.getBoolean("isURL",false);
        selectedImgPath = bundle.getStringArrayList("selectedImgPath");
        mViewPager = (ViewPager) findViewById(R.id.id_show_photo_view_pager);
        mReturnTxt = (TextView) findViewById(R.id.id_show_photo_back_txt);
        leftTxt = (TextView) findViewById(R.id.id_show_photo_left_text);
        rightTxt = (TextView) findViewById(R.id.id_show_photo_right_text);
        // The total label is set once from the list size, for example "/4" for four paths.
        rightTxt.setText("/" + selectedImgPath.size());
        mReturnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
