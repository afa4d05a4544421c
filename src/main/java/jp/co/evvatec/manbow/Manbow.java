/*
 * Runs a Cocos2d-x game inside an activity, registers it for push notifications, and exposes
 * static methods that the game's JNI side calls. Those methods vibrate, open URLs, start a Twitter
 * share screen, show a four-icon ad strip, open other ad SDK screens and compute an HMAC-SHA1 hex
 * string. Most of the static methods act on the activity stored in me, which onCreate sets only
 * when the launch is not a relaunch brought to front, so they need onCreate to have run first.
 * Push receivers are registered in onCreate and onResume and dropped in onPause. View and ad SDK
 * work is posted to the UI thread with runOnUiThread, but the URL, Twitter and vibrate calls run
 * on the caller's thread.
 */
package jp.co.evvatec.manbow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.evvatec.manbow.twitter.TwitterActivity;
import jp.maru.mrd.IconLoader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Manbow extends Cocos2dxActivity {

	static {
        // Runs once, when the class is first loaded and before any instance exists, so the native
        // methods behind the game can resolve.
        System.loadLibrary("cocos2dcpp");
    }
	/**
	 * The activity that the static JNI-facing methods use for views, intents and system services;
	 * it stays null until onCreate assigns it.
	 */
	private static Activity me = null;
	private static Handler _mHandler = new Handler();
	/**
	 * The row of icon slots built by setAstaView01; invisibleAstaView01 needs it to have been
	 * built by visibleAstaView01 first.
	 */
	private static LinearLayout _lineaAdView;
	private static LinearLayout _astaAdView;
	/**
	 * Set to true only after setAstaView01 has built the banner, and back to false when a new
	 * activity starts. It is read and written on the UI thread only.
	 */
	private static boolean _astaFlag01 = false;
	/**
	 * One loader shared by all four icon slots, replaced each time setAstaView01 builds the strip.
	 */
	private static IconLoader<Integer> _astaAd;
	
	//Asta Media Code
	private static final String _MEDIA_CODE = "YOUR_ASTA_MEDIA_CODE";
		
	//Amoad SDK AuthKey
	private static final String _AMoAdAppID = "YOUR_AMOAD_APP_KEY";
	
	//i-mobile SDK ads Key
	private static final String _imobilePublisherID = "YOUR_IMOBILE_PUBLISHER_ID";
	private static final String _imobileMediaID = "YOUR_IMOBILE_MEDIA_ID";
	/**
	 * The same spot ID links registerSpot, start and showAd, so all three calls must use this one
	 * value.
	 */
	private static final String _imobileSpotID = "YOUR_IMOBILE_SPOT_ID";
	
	
    /* ------------ */
    /* Push Service */
    /* ------------ */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * start push
         */

        // register broadcast receivers
        registerReceivers();

        // Gets the push manager for this context; registration below goes ahead even if onStartup
        // fails.
        PushManager pushManager = PushManager.getInstance(this);

        // Start push manager
        try {
            // A startup failure is swallowed so that the game still starts without push support.
            pushManager.onStartup(this);
        } catch(Exception e) {
            // push notifications are not available
        }

        // Register for push!
        pushManager.registerForPushNotifications();

        // Handles any push extras that the launch intent carries and strips them from it.
        checkMessage(getIntent());

        /**
         * end push
         */
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // アプリが既に起動していた場合はインテントを再生成せず終了
            // 主にアプリアイコンから起動した際に当てはまる
            // onPause never runs for an activity finished in onCreate.
            unregisterReceivers();
            finish();
        } else {
            // From here on, the static methods target this instance.
            me = this;
            // A new activity has no banner yet.
            _astaFlag01 = false;
            // ボリュームキーを使えるようにする
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 surface
        // with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    public void init() {
        super.init();
    }
    
    
    @Override
    protected void onResume() {
        // Paired with onPause, which drops the receivers each time the activity leaves the
        // foreground.
        super.onResume();

        /**
         * start push
         */

        // register to receive broadcasts from Pushwoosh push manager
        registerReceivers();

        /**
         * end push
         */
    }

    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	//iモバイルSDK広告を破棄する
    	// An activity finished in onCreate never became me and leaves the SDK to the running one.
    	if (me == this) {
    		ImobileSdkAd.activityDestory();
    	}
    	
    	
    }
    
    /* ---- */
    /* Push */
    /* ---- */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        /**
         * start push
         */

        setIntent(intent);
        // setIntent above is needed because checkMessage ends in resetIntentValues, which works on
        // getIntent(); without it, the extras would be cleared from the old intent instead of this
        // one.
        checkMessage(intent);

        /**
         * end push
         */
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    /**
     * start push
     */
    BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver() {
        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
            // Registration broadcasts take the same path, so they clear extras from the activity's
            // own intent, not from this broadcast intent.
            checkMessage(intent);
        }
    };

    /**
     * Push message broadcasts are received while registered, but the empty body ignores them.
     */
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
        }
    };

    public void registerReceivers() {
        // Both action names are prefixed with the package name, so only this app's actions match
        // the filters.
        IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");

        registerReceiver(mReceiver, intentFilter);

        registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
    }

    public void unregisterReceivers() {
        // Unregistering a receiver that is not registered throws; each receiver is tried
        // separately so that one failure does not skip the other.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            // pass.
        }

        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            //pass through
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the receivers here means push broadcasts are not handled while the activity is
        // paused.
        unregisterReceivers();
    }

    private void checkMessage(Intent intent) {
        if (null != intent) {
            // Whichever event extra is present, the only effect is resetIntentValues below, which
            // acts on getIntent() rather than on the intent passed in.
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {

            } else if (intent.hasExtra("REGISTER_EVENT")) {

            } else if (intent.hasExtra("UNREGISTER_EVENT")) {

            } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {

            } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {

            }

            resetIntentValues();
        }
    }

    /**
     * Will check main Activity intent and if it contains any PushWoosh data, will clear it
     */
    private void resetIntentValues() {
        Intent mainAppIntent = getIntent();

        // Only the first matching extra in this order is removed per call; for example, an intent
        // holding both PUSH_RECEIVE_EVENT and REGISTER_EVENT loses only PUSH_RECEIVE_EVENT.
        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        } else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        } else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        } else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        } else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }

        setIntent(mainAppIntent);
    }

    /**
     * end push
     */

    /* ------------ */
    /* Key Handling */
    /* ------------ */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is handled on key-up and consumed by returning true. Other keys return false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {            
            showDialog(0);
            ret = true;
		}
		return ret;
	}

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;

        // Only id 0 exists; any other id yields null.
        switch(id) {
        case 0:
            // Not cancelable, so the back key and outside touches cannot close the dialog and only
            // the two buttons can.
            dialog = new AlertDialog.Builder(Manbow.this)
                .setMessage("「アプリ」を終了しますか?")
                .setCancelable(false)
                .setPositiveButton("終了する", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Finishing runs onDestroy, which releases the i-mobile SDK if this
                        // instance is me.
                        Manbow.this.finish();
                    }
                })
                .setNegativeButton("終了しない", new DialogInterface.OnClickListener() {
                    // The button closes the dialog by default, so an empty handler just returns to
                    // the game.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).create();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

    /* ------------- */
    /* Asta Ad Style */
    /* ------------- */
	public static void setAstaView01() {
		// The overlay fills the screen and is added over the GL view through addContentView.
		RelativeLayout overlayLayout = new RelativeLayout(me);
		_lineaAdView = new LinearLayout(me);
		RelativeLayout.LayoutParams params;
		// The height is 80 dp converted to pixels; at a density of 2.0 that is 160 px.
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int)(80 * me.getResources().getDisplayMetrics().density));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		_lineaAdView.setGravity(Gravity.CENTER_HORIZONTAL);
		_lineaAdView.setLayoutParams(params);

		_astaAd = new IconLoader<Integer>(_MEDIA_CODE, me);
		_astaAd.setRefreshInterval(15);
		// Builds four equal slots across the row.
		for (int i = 0; i < 4; i++) {
			LinearLayout iconAdView = new LinearLayout(me);
			// Width 1 with weight 1 splits the leftover width evenly; on a 1080 px row each slot
			// gets 1 + (1080 - 4) / 4 = 270 px.
			LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(
				1,
	    		(int)(80 * me.getResources().getDisplayMetrics().density),
				1);
			iconAdView.setLayoutParams(innerParams);
			
			new Asta(me, iconAdView, _astaAd);
			
			_lineaAdView.addView(iconAdView);
		}
		
		overlayLayout.addView(_lineaAdView);

		me.addContentView(overlayLayout, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 
							ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Loading starts only after all four slots have been created with the loader.
		_astaAd.startLoading();
	}
    
    public static void setAstaView02() {
    	
    }

    /* ----------- */
    /* JNI Service */
    /* ----------- */
	public static void vibration() {
		// Vibrates for 300 ms, using me for the system service.
		Vibrator vibrator = (Vibrator)me.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(300);
	}
	
    public static void launchUrl(String urlString) {
    	// Trimming drops surrounding whitespace that the caller may pass in, before the string is
    	// parsed as a URI.
    	String url = urlString.trim();
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	me.startActivity(intent);
  	}
    
    public static void launchUrlEncording(String urlString, String text) {
    	String enc = urlString;
    	
    	try {
    		// Only text is form-encoded; for example, "a b&c" becomes "a+b%26c", while urlString
    		// is appended to unchanged. If encoding throws, the URL is urlString alone.
    		enc+= URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(enc));
    	me.startActivity(intent);
  	}
    
    public static void launchTwitter(String message,String image) {
    	Log.d("sns", "launchTwitter:"+image);

    	Intent intent = new Intent(me, TwitterActivity.class);
    	

        // The extra keys shareMessage and shareImage must match what TwitterActivity reads.
        intent.putExtra("shareMessage",message);
        intent.putExtra("shareImage",image);
        me.startActivity(intent);
	
    }
 
    public static void visibleAstaView01() {
        // View changes must happen on the UI thread, so the work is posted there.
        me.runOnUiThread(new Runnable() {
            public void run() {
            	// The first call builds the strip and sets the flag; later calls only show the
            	// existing row.
            	if(_astaFlag01 == false) {

            		setAstaView01();
            		_astaFlag01 = true;
            	}
            	else {
                	_lineaAdView.setVisibility(View.VISIBLE);
            	}
            }
        });        
    }

    public static void invisibleAstaView01() {
        me.runOnUiThread(new Runnable() {
            public void run() {
            	// Hides the row but keeps its layout space and its loader.
            	_lineaAdView.setVisibility(View.INVISIBLE);
            }
        });
    }

    public static void visibleAstaView02() {
    }
    
    public static void invisibleAstaView02() {
    }
    
    
    //Amoad JNI Service
    public static void showAmoAdWall() {
    	Log.d("Cocos2dActivity", "showAmoAdWall");
 	   me.runOnUiThread(new Runnable() {
	            public void run() {
	               	Intent intent = new Intent(me, AMoAdSdkWallActivity.class);
	            	// The SDK key travels to the wall activity as the appKey extra.
	            	intent.putExtra("appKey", _AMoAdAppID);
	            	me.startActivity(intent);
	            }
	        });        

    }
    
	//imobile JNI Service
    //initAds
    public static void initImobileAd() {
    	Log.d("Cocos2dActivity", "initImobileAd");
    	
    	me.runOnUiThread(new Runnable() {
    		public void run() {
    			// The spot is registered before it is started; showImobileAd uses the same spot
    			// ID, so initImobileAd has to run first.
    			ImobileSdkAd.registerSpot(me, _imobilePublisherID, _imobileMediaID, _imobileSpotID);
    			
    			ImobileSdkAd.start(_imobileSpotID);
    			
    		}
    	});
    }
    
    //showAds
    public static void showImobileAd() {
    	Log.d("Cocos2dActivity", "ShowImobileAd");
    	
    	me.runOnUiThread(new Runnable() {
    		public void run() {
    			ImobileSdkAd.showAd(me, _imobileSpotID);
    		}
    	});
    }

    //hash
    public static String convertHMacSha1(String text, String key) throws NoSuchAlgorithmException,  InvalidKeyException, UnsupportedEncodingException {
          
        Log.d("hash","text="+text);
    	
    	// getBytes uses the platform default charset for both the key and the text.
    	SecretKeySpec sk = new SecretKeySpec(key.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(sk);
        byte[] hmac = mac.doFinal(text.getBytes());
       
        // Decoding raw MAC bytes as UTF-8 is for the log only and does not affect the result.
        Log.d("hash","dst="+new String(hmac,"UTF-8")); 
       
        StringBuilder sb = new StringBuilder();

        for (byte b : hmac) {
                // The mask turns the signed byte into 0 to 255; for example, byte -1 becomes 255
                // and then "ff".
                String s = Integer.toHexString(b & 0xff);
                // Single digits are zero-padded, so 0x0a gives "0a" and the 20-byte MAC yields 40
                // lowercase hex characters.
                if (s.length() == 1) {
                        s = "0" + s;
                }
                sb.append(s);
        }

        Log.d("hash","dst2="+sb.toString());
        return sb.toString();
    }
    
}
