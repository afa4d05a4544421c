/* Stand-in for the AMoAd SDK's offer wall: a plain placeholder naming the app key it was started with. */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AMoAdSdkWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("AMoAd offer wall (stand-in): " + getIntent().getStringExtra("appKey"));
		setContentView(text);
	}
}
