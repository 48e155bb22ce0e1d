/*
 * Builds an 800 by 800 QR code from the current user's own QR URL, which is made from the user id
 * cached in preferences, and shows it in the image view. The cached "portrait" bitmap is passed to
 * the encoder along with the URL. When no portrait is cached, the bundled default portrait is
 * decoded and passed instead.
 */
package edu.solleren.yueding.activitys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xys.libzxing.zxing.encoding.EncodingUtils;

import edu.solleren.yueding.R;
import edu.solleren.yueding.config.CacheConfig;
import edu.solleren.yueding.config.URLConfig;
import edu.solleren.yueding.utils.httputils.SharePreference;

public class MyQRCodeActivity extends BaseActivity {
	
	private TextView mBackTxt;
	private ImageView mMyQrCodeImageView;
	
	private Bitmap portrait;
	private SharePreference sharePreference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_qrcode);
		initSystemBar(this, 0);
		
		initView();
		
		
	}

	private void initView() {
		mBackTxt=(TextView) findViewById(R.id.id_my_qrcode_back_txt);
		mMyQrCodeImageView=(ImageView) findViewById(R.id.id_my_qrcode_img);
		
		sharePreference=SharePreference.getInstance(this);
		 portrait=sharePreference.getBitmapFromSharedPreferences("portrait");
		mBackTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// Both branches encode the same URL at the same size. Only the bitmap handed to
		// createQRCode differs.
		if (portrait!=null) {
			Bitmap bitmap=EncodingUtils.createQRCode(URLConfig.getMyQrcodeUrl(sharePreference.getLong(CacheConfig.CACHE_USER_ID)), 800, 800, portrait);
			
			mMyQrCodeImageView.setImageBitmap(bitmap);
		}else{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					 R.drawable.user_default_portrait);
			Bitmap bitmap=EncodingUtils.createQRCode(URLConfig.getMyQrcodeUrl(sharePreference.getLong(CacheConfig.CACHE_USER_ID)), 800, 800, bmp);
			mMyQrCodeImageView.setImageBitmap(bitmap);
		}
	}
}
