/*
 * Shows every .jpg, .jpeg and .png file under external storage in a grid, and lets the user pick
 * any number of them. A recursive scan runs on a background thread, and its results are appended
 * to the adapter's list on the UI thread. Each tap toggles a path in an ordered set, and that set
 * drives both the tick marks and the count on the Done label. Done and the camera button save the
 * selection through CacheImgPathUtil before leaving. Preview sends the selection to
 * ShowSelectedPhotoActivity. Done, the back button and the system Back key all reopen
 * UploadNewsActivity and finish this screen.
 */
package edu.solleren.yueding.activitys;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import edu.solleren.yueding.R;
import edu.solleren.yueding.utils.CacheImgPathUtil;
import edu.solleren.yueding.utils.ImageLoader;
import edu.solleren.yueding.utils.JumpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 从存储卡上选择图片（可多选），缓存所选路径后回到发布页面。
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

    public static final String FLAG = "photo_flag";
    public static final int UPLOAD_TWEETS = 1;

    private GridView mGridView;
    private TextView mDoneTxt;
    private ImageView mBackButton;
    /**
     * Filled only after the scan finishes; the grid positions index straight into this list.
     */
    private List<String> mImgPaths = new ArrayList<>();
    /**
     * LinkedHashSet keeps taps in order and allows no duplicates; that order carries into the
     * preview list.
     */
    private Set<String> mSelected = new LinkedHashSet<>();
    /**
     * Created with the activity; it reads mImgPaths and mSelected directly, so it needs no data
     * passed in.
     */
    private PhotoAdapter mAdapter = new PhotoAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_select);
        initSystemBar(this, 0);
        initView();
        // Runs after initView so the adapter is already attached when the scan results arrive.
        scanImages();
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.photo_select_grid_view);
        mDoneTxt = (TextView) findViewById(R.id.photo_select_done);
        mBackButton = (ImageView) findViewById(R.id.photo_select_button_back);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mImgPaths.get(position);
                // remove returns true when the path was already selected, so one tap both tests
                // and deselects. For example, tapping A gives {A} and the label "完成(1)"; tapping A
                // again gives {} and "完成".
                if (!mSelected.remove(path)) {
                    mSelected.add(path);
                }
                mDoneTxt.setText(mSelected.isEmpty() ? "完成" : "完成(" + mSelected.size() + ")");
                // Redraws the grid so the tick icons follow the new selection.
                mAdapter.notifyDataSetChanged();
            }
        });
        mDoneTxt.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        findViewById(R.id.photo_select_camera).setOnClickListener(this);
        findViewById(R.id.photo_select_preview).setOnClickListener(this);
    }
    //在子线程中遍历存储卡上的图片
    private void scanImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                // The whole storage tree is walked off the UI thread. The local list is handed
                // over only through runOnUiThread, so mImgPaths is only ever touched on the UI
                // thread.
                findImages(Environment.getExternalStorageDirectory(), paths);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends rather than replaces; scanImages is called only once, from
                        // onCreate.
                        mImgPaths.addAll(paths);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Depth-first walk that adds matching files to paths.
     */
    private void findImages(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable directory or a non-directory, so that branch is
        // skipped instead of failing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased before the checks, so "IMG.JPG" still matches ".jpg".
            String name = file.getName().toLowerCase();
            // Hidden entries are skipped, and for a hidden directory that means everything below
            // it too.
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                findImages(file, paths);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_select_done:
                // Cached before leaving so the selection outlives this screen.
                CacheImgPathUtil.getInstance(this).setCacheImgPath(mSelected);
                backToUpload();
                break;
            case R.id.photo_select_button_back:
                backToUpload();
                break;
            //拍照：已选的图片先缓存
            case R.id.photo_select_camera: {
                // Cached first because this screen finishes right after the jump, which would
                // otherwise lose the current picks.
                CacheImgPathUtil.getInstance(this).setCacheImgPath(mSelected);
                Bundle bundle = new Bundle();
                bundle.putBoolean("flag_open_camera", false);
                JumpUtils.jumpActivity(this, OpenCameraActivity.class, bundle);
                finish();
                break;
            }
            //预览已选图片
            case R.id.photo_select_preview: {
                // Refuses to open the preview with nothing selected.
                if (mSelected.isEmpty()) {
                    Toast.makeText(this, "请先选择图片！", Toast.LENGTH_SHORT).show();
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("isURL", false);
                // Copied into an ArrayList, because the Bundle needs one; the paths keep the order
                // they were tapped in.
                bundle.putStringArrayList("selectedImgPath", new ArrayList<>(mSelected));
                JumpUtils.jumpActivity(this, ShowSelectedPhotoActivity.class, bundle);
                break;
            }
        }
    }
    //发布页面打开本页时已关闭自己，所以重新打开它
    private void backToUpload() {
        JumpUtils.jumpActivity(this, UploadNewsActivity.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press of a held key. Returning true
        // consumes the key, so the default finish() does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backToUpload();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each cell shows one path from mImgPaths, with a checkbox icon that reflects mSelected.
     */
    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImgPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mImgPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.photo_select_item, parent, false);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.photo_select_item_img);
            ImageView tick = (ImageView) convertView.findViewById(R.id.photo_select_item_tick);
            String path = mImgPaths.get(position);
            // The placeholder is set first, because a recycled cell may still show another path's
            // picture.
            img.setImageResource(R.drawable.photo_pictures_no);
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, img, false);
            // The tick is chosen on every bind, so recycled cells never keep a stale tick.
            tick.setImageResource(mSelected.contains(path)
                    ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
            return convertView;
        }
    }
}
