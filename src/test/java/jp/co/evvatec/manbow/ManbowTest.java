/*
 * Robolectric tests that drive the Manbow activity through its lifecycle and its static entry
 * points, then inspect what the shadows recorded: started intents, broadcasts, registered
 * receivers, dialogs, vibration and the view tree under the content frame. The static calls take
 * no activity, so every test launches an activity first and checks that the effects land on the
 * right instance. Banner and dialog tests idle the main looper before asserting, because those
 * effects are expected only after queued work runs.
 */
package jp.co.evvatec.manbow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import java.io.File;

import jp.co.evvatec.manbow.twitter.TwitterActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ManbowTest {

	/**
	 * The application shared by every activity built here; its shadow records starts, broadcasts
	 * and receivers for the whole test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the returned activity is
	 * resumed and was launched with no extras.
	 */
	private Manbow launch() {
		return Robolectric.buildActivity(Manbow.class).setup().get();
	}

	/**
	 * Pops the oldest start recorded by the application shadow, or null when none is left; each
	 * call consumes one, so call order matters.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Runs every task already posted to the main looper, so anything a static call queued has
	 * happened before the assertions.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The window's content frame: the engine's frame sits at child 0 and the banner container,
	 * once built, at child 1.
	 */
	private ViewGroup content(Manbow manbow) {
		return (ViewGroup) manbow.findViewById(android.R.id.content);
	}

	@Test
	public void launchShowsTheEngineViewWithMusicVolume() {
		Manbow manbow = launch();
		// Child 0 is the frame the engine activity set as content; the GL view is that frame's
		// only child.
		View engine = ((ViewGroup) content(manbow).getChildAt(0)).getChildAt(0);
		assertTrue(engine instanceof Cocos2dxGLSurfaceView);
		// Volume keys are expected to adjust the music stream rather than the ringer.
		assertEquals(AudioManager.STREAM_MUSIC, manbow.getVolumeControlStream());
		assertFalse(manbow.isFinishing());
	}

	@Test
	public void launchBroughtToFrontFinishes() {
		Manbow running = launch();
		// This flag marks a launch that only brings an existing task forward, so the second
		// instance should finish itself at once.
		Intent intent = new Intent(app, Manbow.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		assertTrue(Robolectric.buildActivity(Manbow.class, intent).setup().get().isFinishing());
		// The game's calls still reach the running activity.
		Manbow.visibleAstaView01();
		idle();
		// Two children means the banner went under the first activity's content, not under the
		// finished instance's.
		assertEquals(2, content(running).getChildCount());
	}

	@Test
	public void pushRegistersAndClearsEventExtras() {
		// onCreate clears one event key; the registration receiver clears the next when the broadcast arrives.
		Intent launch = new Intent(app, Manbow.class)
				.putExtra("PUSH_RECEIVE_EVENT", "m").putExtra("REGISTER_EVENT", "t");
		ActivityController<Manbow> controller = Robolectric.buildActivity(Manbow.class, launch).setup();
		Manbow manbow = controller.get();
		assertFalse(manbow.getIntent().hasExtra("PUSH_RECEIVE_EVENT"));
		assertFalse(manbow.getIntent().hasExtra("REGISTER_EVENT"));
		// Index 0 is the first broadcast this application sent; the stub's token is random, so
		// only non-emptiness is checked.
		Intent registered = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("jp.co.evvatec.manbow.com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION", registered.getAction());
		assertFalse(registered.getStringExtra("REGISTER_EVENT").isEmpty());
		// The activity's own receiver must be the one registered for that action, which is how
		// REGISTER_EVENT came to be removed.
		assertTrue(shadowOf(app).getReceiversForIntent(registered).contains(manbow.mBroadcastReceiver));
		// A second receiver listens for the push message action.
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent("jp.co.evvatec.manbow.action.PUSH_MESSAGE_RECEIVE")).isEmpty());

		// Delivers a second intent through onNewIntent; afterwards the activity's current intent
		// must not carry UNREGISTER_ERROR_EVENT.
		controller.newIntent(new Intent(app, Manbow.class).putExtra("UNREGISTER_ERROR_EVENT", "e"));
		assertFalse(manbow.getIntent().hasExtra("UNREGISTER_ERROR_EVENT"));

		// Both receivers follow pause and resume: none while paused, and exactly two after resume,
		// so resuming must not register duplicates.
		controller.pause();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
		controller.resume();
		assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
	}

	@Test
	public void backKeyAsksBeforeFinishing() {
		Manbow manbow = launch();
		// Back should open a confirmation dialog instead of finishing.
		manbow.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("「アプリ」を終了しますか?", shadowOf(dialog).getMessage().toString());
		// Not cancelable, so back presses and outside touches cannot dismiss it; only its buttons
		// can.
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("終了しない", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button only dismisses the dialog; the activity keeps running.
		assertFalse(manbow.isFinishing());

		manbow.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("終了する", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button finishes the activity once queued work has run.
		assertTrue(manbow.isFinishing());
	}

	@Test
	public void astaBannerIsBuiltOnceThenShownAndHidden() {
		Manbow manbow = launch();
		Manbow.visibleAstaView01();
		idle();
		assertEquals(2, content(manbow).getChildCount());
		// Child 1 of the content frame is the banner's container, and the banner LinearLayout is
		// its first child.
		LinearLayout banner = (LinearLayout) ((ViewGroup) content(manbow).getChildAt(1)).getChildAt(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		// Height is 80 dp converted to pixels and truncated by the int cast; for example, density
		// 1.5 gives 120 px and density 2.625 gives 210.
		assertEquals((int) (80 * manbow.getResources().getDisplayMetrics().density), params.height);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		// Four slots of weight 1 each split the width evenly; each holds one Asta cell, and a
		// non-null drawable shows the loader was started after the cells were added.
		assertEquals(4, banner.getChildCount());
		for (int i = 0; i < 4; i++) {
			ViewGroup slot = (ViewGroup) banner.getChildAt(i);
			assertEquals(1f, ((LinearLayout.LayoutParams) slot.getLayoutParams()).weight, 0f);
			assertNotNull(((ImageView) slot.getChildAt(0)).getDrawable());
		}

		// Hiding and showing only toggle visibility; the child count staying at 2 shows the banner
		// is built once, not on every call.
		Manbow.invisibleAstaView01();
		idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		Manbow.visibleAstaView01();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(2, content(manbow).getChildCount());

		// A relaunched activity gets a banner of its own.
		manbow.finish();
		// Once the old activity finishes, the static calls must target the new one.
		Manbow relaunched = launch();
		Manbow.visibleAstaView01();
		idle();
		assertEquals(2, content(relaunched).getChildCount());
	}

	@Test
	public void vibrationLastsThreeHundredMilliseconds() {
		launch();
		Manbow.vibration();
		// The shadow records the duration of the last vibrate call on the application's Vibrator.
		assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void launchUrlOpensTheTrimmedUrl() {
		launch();
		// Leading and trailing spaces must be trimmed before the string becomes the view intent's
		// data.
		Manbow.launchUrl(" http://a.example/x ");
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://a.example/x", intent.getDataString());
	}

	@Test
	public void launchUrlEncordingEncodesTheText() {
		launch();
		// The text is encoded as a form value, so a space becomes + and & becomes %26, and the
		// prefix is appended unchanged.
		Manbow.launchUrlEncording("http://a.example/?q=", "a b&c");
		assertEquals("http://a.example/?q=a+b%26c", nextStarted().getDataString());
	}

	@Test
	public void launchTwitterSharesTheMessageAndImage() {
		launch();
		Manbow.launchTwitter("Score 120", "/sdcard/shot.png");
		// Manbow starts TwitterActivity rather than sharing directly; building that activity from
		// the same intent then runs its share step.
		Intent started = nextStarted();
		assertEquals(TwitterActivity.class.getName(), started.getComponent().getClassName());

		// create() alone runs onCreate, which starts the chooser; the chooser intent carries the
		// share intent in EXTRA_INTENT.
		TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class, started).create().get();
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Score 120", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("image/png", share.getType());
		assertTrue(twitter.isFinishing());

		// An empty shareImage takes the text-only branch, as a missing one would.
		started.putExtra("shareImage", "");
		Robolectric.buildActivity(TwitterActivity.class, started).create();
		share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertFalse(share.hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void showAmoAdWallOpensTheWallWithTheAppKey() {
		launch();
		Manbow.showAmoAdWall();
		Intent intent = nextStarted();
		assertEquals(AMoAdSdkWallActivity.class.getName(), intent.getComponent().getClassName());
		// The wall intent must carry the app key in its appKey extra.
		assertEquals("YOUR_AMOAD_APP_KEY", intent.getStringExtra("appKey"));
	}

	@Test
	public void imobileAdShowsOnlyAfterInitUntilDestroy() {
		ActivityController<Manbow> controller = Robolectric.buildActivity(Manbow.class).setup();
		Manbow.showImobileAd();
		// Before initImobileAd no spot is registered and started, so showing draws no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Manbow.initImobileAd();
		// A launch that only brings the task to the front leaves the running activity's ad alone.
		Intent front = new Intent(app, Manbow.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// Creating and destroying the front-only instance must not clear the spots, or the show
		// below would draw nothing.
		Robolectric.buildActivity(Manbow.class, front).create().destroy();
		Manbow.showImobileAd();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// Destroying the real activity is expected to clear the spots, so a fresh launch shows
		// nothing until init runs again.
		controller.pause().stop().destroy();
		// Drops the last recorded dialog, so the null check below sees only what this launch did.
		ShadowAlertDialog.reset();
		launch();
		Manbow.showImobileAd();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void convertHMacSha1GivesLowercaseHex() throws Exception {
		// A known HMAC-SHA1 vector: the message comes first and the key second, and the digest
		// comes back as 40 lowercase hex characters.
		assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
				Manbow.convertHMacSha1("what do ya want for nothing?", "Jefe"));
	}
}
