package de.lorredor.paradise;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.spoledge.aacdecoder.AACPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StreamService extends Service {

	private TelephonyManager telefon;

	private AACPlayer aacPlayer;

	private PendingIntent contentIntent;

	private static final String TAG = "Example FM StreamService";

	/**
	 * Static and shared with LaunchScreen; it is set when a player is made and cleared when the
	 * service is destroyed, so it stays set while a call pauses playback.
	 */
	public static boolean isRunning = false;

	private NotificationManager mNM;

	private Notification notification;

	/**
	 * The same id must be used for start and stop so the matching notification is removed.
	 */
	private static final int myNotificationId = 133723;

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		return null;
	}

	public void make_toast(CharSequence c) {

		Toast.makeText(this, c, Toast.LENGTH_SHORT).show();
	}

	private boolean make_player() {

		Log.i(TAG, "make_player();");

		String src = getString(R.string.stream_url);

		aacPlayer = new AACPlayer();

		aacPlayer.playAsync(src);

		aacPlayer.setPlayerCallback(playerCallback);

		// Set right after playAsync returns, before the stream has actually begun, so a stream
		// failure still leaves it true until playerException stops the service.
		isRunning = true;

		return true;

	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");

		telefon = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		
		try {
            // Looked up by reflection so the class also loads on platforms without these methods;
            // a null then selects the old setForeground path.
            mStartForeground = getClass().getMethod("startForeground",
                    mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground",
                    mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            mStartForeground = mStopForeground = null;
        }

		NotificationCompat.Builder notibuild = new NotificationCompat.Builder(
				this);

		notibuild.setOngoing(true);

		notibuild.setAutoCancel(false);

		// A time of 0 keeps the notification from showing a changing timestamp.
		notibuild.setWhen(0);

		notibuild.setContentTitle(getString(R.string.app_name));

		notibuild.setContentText(getString(R.string.click_to_stop));

		notibuild.addAction(
				R.drawable.ic_action_pause,
				"Stop",
				PendingIntent.getActivity(this, 0, new Intent(this,
						StopPlaying.class), 0));

		// Both PendingIntents use request code 0 but target different activities, so they do not
		// replace each other.
		notibuild.setContentIntent(PendingIntent.getActivity(this, 0,
				new Intent(this, LaunchScreen.class), 0));
		
		notibuild.setSmallIcon(R.drawable.paradiselogo_square_app_shadowless);

		notification = notibuild.build();

	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Must be undone here or the listener would keep restarting playback after the service is
		// gone.
		telefon.listen(SomeoneCalling, PhoneStateListener.LISTEN_NONE);

		// Null when a call already stopped the player, in which case the toast is skipped.
		if (aacPlayer != null) {
			aacPlayer.stop();
			aacPlayer = null;
			make_toast(getString(R.string.stop_playing));
		}
		isRunning = false;
		stopForegroundCompat(myNotificationId);
		return;
	}

	private PhoneStateListener SomeoneCalling = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			// Any non-idle state, ringing or off-hook, stops the player; back at idle a new player
			// is made, because a stopped AACPlayer is replaced, not resumed.
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (aacPlayer == null) {
					Log.i(TAG, "Unpausing playback because call end...");
					make_toast(getString(R.string.start_playing));
					make_player();
				}
			} else {
				if (aacPlayer != null) {
					aacPlayer.stop();
					aacPlayer = null;
					make_toast(getString(R.string.incoming_call_message));
				}
			}
		}
	};

	@Override
	public void onStart(Intent intent, int startid) {
		Log.i(TAG, "onStart");

		startForegroundCompat(myNotificationId, notification);

		Toast.makeText(this, "Starting playback...", Toast.LENGTH_LONG).show();
		make_player();

		// Registered after make_player: the call state is reported at once, and an idle one then
		// finds the player made, so no second one starts; a call already going on stops it.
		telefon.listen(SomeoneCalling, PhoneStateListener.LISTEN_CALL_STATE);
		
	}

	public void stopMeAndToast(CharSequence c) {
		Toast.makeText(this, c, Toast.LENGTH_SHORT).show();
		stopSelf();
	}



	private PlayerCallback playerCallback = new PlayerCallback() {

		public void playerStarted() {
        }

        public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs) {
        }

        public void playerStopped(int perf) {
        }

        public void playerException(Throwable t) {
            // Stopping the service on any player error runs onDestroy, which stops the player and
            // clears isRunning.
            stopMeAndToast( "Error: " + t);
        }

        public void playerMetadata(String key, String value) {
        }

        public void playerAudioTrackCreated(AudioTrack atrack) {
        }
    };

    /*
	 * This is the list of API's we need to be able to access.
	 */

	/** This is the signature of startForeground() */
	private static final Class[] mStartForegroundSignature = new Class[] {
			int.class, Notification.class };

	/** This is the signature of stopForeground() */
	private static final Class[] mStopForegroundSignature = new Class[] { boolean.class };

	/** This is our cached method object */
	private Method mStartForeground;

	/** This is our cached method object */
	private Method mStopForeground;

	/** Arguments passed to startForeground via reflection. */
	private Object[] mStartForegroundArgs = new Object[2];

	/** Arguments passed to stopForeground via reflection. */
	private Object[] mStopForegroundArgs = new Object[1];

	/**
	 * This is a wrapper around the new startForeground method, using the older
	 * APIs if it is not available.
	 */
	void startForegroundCompat(int id, Notification notification) {

		if (mStartForeground != null) {
			// The argument arrays are reused between calls, so these wrappers are not meant for
			// concurrent use.
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = notification;
			try {
				mStartForeground.invoke(this, mStartForegroundArgs);
			} catch (InvocationTargetException e) {
				Log.w("ApiDemos", "Unable to invoke startForeground", e);
			} catch (IllegalAccessException e) {
				Log.w("ApiDemos", "Unable to invoke startForeground", e);
			}
			return;
		}

		// Fall back on the old API.
		setForeground(true);
		mNM.notify(id, notification);
	}

	/**
	 * This is a wrapper around the new stopForeground method, using the older
	 * APIs if it is not available.
	 */
	void stopForegroundCompat(int id) {
		if (mStopForeground != null) {
			// TRUE also removes the notification, matching the cancel in the fallback.
			mStopForegroundArgs[0] = Boolean.TRUE;
			try {
				mStopForeground.invoke(this, mStopForegroundArgs);
			} catch (InvocationTargetException e) {
				Log.w("ApiDemos", "Unable to invoke stopForeground", e);
			} catch (IllegalAccessException e) {
				Log.w("ApiDemos", "Unable to invoke stopForeground", e);
			}
			return;
		}

		// Fall back on the old API, cancelling before leaving the
		// foreground state.
		mNM.cancel(id);
		setForeground(false);
	}

}
