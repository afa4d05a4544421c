/* Stand-in for the Pushwoosh push SDK's PushManager: registering makes a new device token and broadcasts it to this app alone. */
package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	private final Context context;

	private PushManager(Context context) {
		this.context = context;
	}

	public static PushManager getInstance(Context context) {
		return new PushManager(context.getApplicationContext());
	}

	public void onStartup(Context context) {
		// The push service stands in this process: there is nothing to start.
	}

	public void registerForPushNotifications() {
		String packageName = context.getPackageName();
		Intent intent = new Intent(packageName + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION");
		intent.setPackage(packageName);
		intent.putExtra("REGISTER_EVENT", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}
}
