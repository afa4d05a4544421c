/* Stand-in for the i-mobile ad SDK: a started spot shows a plain placeholder dialog naming the spot. */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.HashSet;
import java.util.Set;

public class ImobileSdkAd {

	private static final Set<String> registeredSpots = new HashSet<String>();
	private static final Set<String> startedSpots = new HashSet<String>();

	public static void registerSpot(Activity activity, String publisherId, String mediaId, String spotId) {
		// The publisher and media IDs are ignored here; i-mobile's SDK uses them along with the
		// spot ID.
		registeredSpots.add(spotId);
	}

	public static void start(String spotId) {
		if (registeredSpots.contains(spotId)) {
			startedSpots.add(spotId);
		}
	}

	public static void showAd(Activity activity, String spotId) {
		if (startedSpots.contains(spotId)) {
			new AlertDialog.Builder(activity).setMessage("i-mobile ad (stand-in): " + spotId).show();
		}
	}

	public static void activityDestory() {
		registeredSpots.clear();
		startedSpots.clear();
	}
}
