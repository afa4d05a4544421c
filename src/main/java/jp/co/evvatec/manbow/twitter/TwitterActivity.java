/*
 * Turns its launching intent's extras into a share intent and opens the system chooser titled
 * Twitter, finishing at once without ever setting a view of its own.
 */
package jp.co.evvatec.manbow.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

/**
 * Hands the tweet, the message and the image file when one is named, to Twitter through
 * Android's share, then finishes.
 */
public class TwitterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String message = getIntent().getStringExtra("shareMessage");
		String image = getIntent().getStringExtra("shareImage");

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		// A null or empty shareImage sends text only; any other value is treated as a file path
		// and sent as a file URI typed image/png, whatever the file holds.
		if (TextUtils.isEmpty(image)) {
			intent.setType("text/plain");
		} else {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
			intent.setType("image/png");
		}
		startActivity(Intent.createChooser(intent, "Twitter"));
		finish();
	}
}
