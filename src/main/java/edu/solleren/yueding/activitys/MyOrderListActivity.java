/*
 * Shows the order list layout, tints the system bar and sets the back text to close the activity.
 * It loads no data itself.
 */
package edu.solleren.yueding.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import edu.solleren.yueding.R;

public class MyOrderListActivity extends BaseActivity {
	
	private TextView mBackTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		initSystemBar(this, 0);
		initView();
	}
	
	
	private void initView() {
		mBackTxt=(TextView) findViewById(R.id.id_my_order_list_back_txt);
		mBackTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
}
