/*
 * Shows the route screen layout and tints the system bar. It has no other behavior and loads no
 * data.
 */
package edu.solleren.yueding.activitys;

import android.os.Bundle;

import edu.solleren.yueding.R;

public class MyRouteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_rote);
		initSystemBar(this, 0);
	}
}
