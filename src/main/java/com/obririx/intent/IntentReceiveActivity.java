/*
 * Receives launch intents and then hands off to the app's main launch activity. On creation it
 * forwards Adjust deeplinks to the Adjust SDK and stores any VIEW URI in the intent Plugin
 * singleton for Unity to read. It then posts a message with a 10 ms delay, and the static handler
 * starts the package's launch intent and finishes this activity. onNewIntent only reports the
 * deeplink.
 */
package com.obririx.intent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.adjust.sdk.Adjust;

public class IntentReceiveActivity extends Activity {
    public static final String TAG = "Unity";
    static final String URL_SCHEME_ADJUST = "jp.obririx.jlccs.adjust://";

    public static void Log(String message)
    {
    }
    private static Activity sActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log("[plugin] onCreate");

        Intent intent           = getIntent();
        String action           = intent.getAction();
        
        reportReengagement(intent.getData());

        if (Intent.ACTION_VIEW.equals(action)) {

            Uri uri = intent.getData();
            if (uri != null) {
                // The full URI is always stored, and it is also stored as the room-friend link
                // when it contains "room_friend".
                Plugin.getInstance().setInitializeUrl(uri.toString());
                String str = uri.toString();
                if (str.contains("room_friend")){
                    Plugin.getInstance().setRoomFriend(str);
                }
            }

        }
        // The static handler reads sActivity, so it must be set before the message is sent.
        sActivity = this;
        mMoveActivityHandler.sendEmptyMessageDelayed(0,10);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log("[plugin] onNewIntent");
        Uri uri = intent.getData();
        reportReengagement(uri);
    }

    /**
     * Clears sActivity only after a successful start and finish; if startActivity throws, the
     * exception is swallowed and the reference stays set.
     */
    private static Handler mMoveActivityHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            PackageManager packageManager = sActivity.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(sActivity.getPackageName());
            try {
                sActivity.startActivity(intent);
                sActivity.finish();
                sActivity = null;
            }catch(Exception e){

            }
        }
    };

    /**
     * Empty, so the back key is ignored while this activity is showing.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * When Adjust is not enabled, it retries on an AsyncTask thread every 3000 ms with no retry
     * limit until Adjust reports enabled.
     */
    private void trySendingTheDeeplink(final Uri deeplink){

        // Checking if Adjust is initialised
        if (Adjust.isEnabled()) {
            Adjust.appWillOpenUrl(deeplink, getApplicationContext());
        } else {
            // Wait for Adjust to initialise and try again
        	AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
						trySendingTheDeeplink(deeplink);
					}catch (InterruptedException e) {}
				}
			});
        }
    }

    /**
     * A null URI is ignored, and only URIs that begin with the Adjust scheme prefix are forwarded.
     */
    private void reportReengagement(Uri deeplink) {

        if (null != deeplink) {
            Log("[plugin] deep_link=" + deeplink.toString());

            // Forward the deeplink to Adjust only if it has been triggered by ADJUST for re-Engagement
            if (deeplink.toString().startsWith(URL_SCHEME_ADJUST)) {
                Log("[plugin] THIS SCHEME is ADJUST");
                try {

                    trySendingTheDeeplink(deeplink);
                    Log("[plugin] Adjust.appWillOpenUrl CALLED");

                } catch (Exception e) {
                    Log("[plugin] Adjust.appWillOpenUrl ERROR: " + e.toString());
                }
            }
        }
    }
}
