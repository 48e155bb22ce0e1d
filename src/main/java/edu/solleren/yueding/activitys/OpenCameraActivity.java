/*
 * Reads the "flag_open_camera" boolean from the launching intent, then starts the camera capture
 * intent with request code CAMERA_WITH_DATA. On a successful capture with mounted storage, the
 * camera's "data" bitmap is written as a JPEG under a fixed folder on external storage. Its path
 * is then stored through CacheImgPathUtil. Every result, including a cancel or unmounted storage,
 * then opens UploadNewsActivity and finishes this activity.
 */
package edu.solleren.yueding.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.widget.Toast;

import edu.solleren.yueding.R;
import edu.solleren.yueding.utils.CacheImgPathUtil;
import edu.solleren.yueding.utils.JumpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens the system camera at once and, when a photo comes back, saves it at a time-based file path.
 */
public class OpenCameraActivity extends BaseActivity {

	private Boolean is_create_team_flag = false;  //判断是否组队
	private String filePath;  //图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_show_photo);
		// getExtras() is dereferenced directly, so this activity must be started with an extras
		// bundle.
		is_create_team_flag = getIntent().getExtras().getBoolean("flag_open_camera");
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用照相机
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	private static final int CAMERA_WITH_DATA = 3023;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断存储卡是否可以用，可用时记录图片路径
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(OpenCameraActivity.this, "当前存储卡不可用", Toast.LENGTH_SHORT)
					.show();
		} else {
			switch (requestCode) {

			case CAMERA_WITH_DATA:

				if (resultCode == Activity.RESULT_OK && data != null) {
					String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/爱咨询";
					// The name comes from the current time to the second. hh is the 12-hour field,
					// so 14:05:09 gives the part 02-05-09.
					String fileName = DateFormat.format("yyyy-MM-dd-hh-mm-ss",Calendar.getInstance(Locale.CHINA)) + ".jpg";// 照片命名
					
					filePath = path+"/"+fileName;
					// Creates the folder and any missing parents before the file is opened.
					new File(path).mkdirs();
					try {
						FileOutputStream out = new FileOutputStream(filePath);
						((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// This runs after the try block in every case, so the path is stored whether
					// or not the write succeeded.
					CacheImgPathUtil.getInstance(OpenCameraActivity.this)
							.setCacheImgPath(filePath);

					
				}
				break;
			}
		}
		JumpUtils.jumpActivity(this, UploadNewsActivity.class);
		finish();
	}
}
