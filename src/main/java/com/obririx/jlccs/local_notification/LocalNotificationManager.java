/*
 * Builds and posts one local notification and works out which activity it opens. showNotification
 * gets the target activity from getActivityName. getActivityName first reads an application
 * meta-data string through getMetaDataString, and otherwise scans the package's activities for the
 * one flagged as the Unity activity. showNotification then merges the per-call sound and vibration
 * flags with the process-wide m_SeOn and m_VibOn, fills a Notification.Builder by SDK level and by
 * which texts are empty, posts the result and reports it to Unity through Plugin.callBackMessage.
 * The static flags are set through Plugin and are false again in a fresh process.
 */
package com.obririx.jlccs.local_notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

@SuppressWarnings("deprecation")
class LocalNotificationManager
{
	  /**
	   * Meta-data key under which the application may name the activity that a tapped notification
	   * opens; getActivityName checks it before scanning activities.
	   */
	  static final String KeyActivity = "com.obririx.jlccs.local_notification.activity";

    private static final String activityName = "jp.obririx.android.common.iab.KonamiIabUnityPlayerActivity";

    /**
     * Process-wide switches ORed into every notification's effects. LocalNotifier.onReceive always
     * passes false for se and vibe, so for alarm-driven notifications these switches alone decide
     * sound and vibration.
     */
    private static boolean m_SeOn = false;
    private static boolean m_VibOn = false;


    public static void setSeOn( boolean onOff )
    {
        m_SeOn = onOff;
    }


    public static void setVibOn( boolean onOff )
    {
        m_VibOn = onOff;
    }


	/**
	 * Posts notification id with the given texts; posting again with the same id replaces the
	 * earlier notification. Exceptions from the notification service and from the Unity callback
	 * are swallowed, so callers never see them.
	 */
	@SuppressLint("NewApi")
	static void showNotification( Context context, int id, String tickerText, String contentTitle, String contentText, boolean se, boolean vibe )
    {
        Intent notificationIntent = new Intent();
        notificationIntent.setClassName( context, getActivityName( context ) );

        int requestCode = 0;
        // A fixed request code with an identical intent yields the same PendingIntent for every
        // notification, so all of them open the same activity.
        PendingIntent contentIntent = PendingIntent.getActivity( context, requestCode, notificationIntent, PendingIntent.FLAG_IMMUTABLE );

        Notification notification = null;
        Notification.Builder builder = new Notification.Builder( context );

        // Lights are always requested; sound and vibration are added when either the argument or
        // the static switch is on. For example, se false, m_SeOn true and vibe false give
        // DEFAULT_LIGHTS | DEFAULT_SOUND.
        int effect_flag = Notification.DEFAULT_LIGHTS;
        if( se || m_SeOn )
        {
            effect_flag |= Notification.DEFAULT_SOUND;
        }
        if ( vibe || m_VibOn )
        {
            effect_flag |= Notification.DEFAULT_VIBRATE;
        }

        // From Android 8 notifications are posted to a channel: here, the one
        // NotifierChannelManager.Create registers. That channel's settings, rather than
        // setDefaults, then govern sound and vibration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder
                    .setContentIntent( contentIntent )
                    .setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName()))
                    .setLargeIcon( BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_icon", "drawable", context.getPackageName()))) // 通知パネルに表示される大きなアイコン
                    .setTicker( tickerText ) // empty -> "Do not display"
                    .setWhen( System.currentTimeMillis() )
                    .setAutoCancel( true )
                    .setContentTitle( contentTitle )
                    .setContentText( contentText )
                    .setDefaults( effect_flag ) // Set notification effects
                    .setChannelId(NotifierChannelManager.ChannelID)  // Android 8 : Set notification channel
            ;

        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Android 5 through 7 set the same fields without a channel.
            builder
                    .setContentIntent( contentIntent )
                    .setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName()))
                    .setLargeIcon( BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_icon", "drawable", context.getPackageName()))) // 通知パネルに表示される大きなアイコン
                    .setTicker( tickerText ) // empty -> "Do not display"
                    .setWhen( System.currentTimeMillis() )
                    .setAutoCancel( true )
                    .setContentTitle( contentTitle )
                    .setContentText( contentText )
                    .setDefaults( effect_flag ) // Set notification effects
            ;

        } else {
            // (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) 

            if( (!tickerText.equals("")) && (!contentTitle.equals("")) ) {
                // On KitKat and older, ticker and title are set only when non-empty, across four
                // branches: both, ticker only, title only, neither. The equals calls need non-null
                // ticker and title, which LocalNotifier.onReceive ensures by mapping null to an
                // empty string.
                builder
                        .setContentIntent( contentIntent )
                        .setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName()))
                        .setLargeIcon( BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_icon", "drawable", context.getPackageName()))) // 通知パネルに表示される大きなアイコン
                        .setTicker( tickerText ) // empty -> "Do not display"
                        .setWhen( System.currentTimeMillis() )
                        .setAutoCancel( true )
                        .setContentTitle( contentTitle )
                        .setContentText( contentText )
                        .setDefaults( effect_flag ) // Set notification effects
                ;

            } else if( (!tickerText.equals("")) && (contentTitle.equals("")) ) {
                // Ticker only: the title stays unset.
                builder
                        .setContentIntent( contentIntent )
                        .setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName()))
                        .setLargeIcon( BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_icon", "drawable", context.getPackageName()))) // 通知パネルに表示される大きなアイコン
                        .setTicker( tickerText ) // empty -> "Do not display"
                        .setWhen( System.currentTimeMillis() )
                        .setAutoCancel( true )
                        .setContentText( contentText )
                        .setDefaults( effect_flag ) // Set notification effects
                ;
                
            } else if( (tickerText.equals("")) && (!contentTitle.equals("")) ) {
                // Title only: no ticker is set.
                builder
                        .setContentIntent( contentIntent )
                        .setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName()))
                        .setLargeIcon( BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_icon", "drawable", context.getPackageName()))) // 通知パネルに表示される大きなアイコン
                        .setWhen( System.currentTimeMillis() )
                        .setAutoCancel( true )
                        .setContentTitle( contentTitle )
                        .setContentText( contentText )
                        .setDefaults( effect_flag ) // Set notification effects
                ;
                
            } else {
                // Neither text: only the content text, icons and effects are applied.
                builder
                        .setContentIntent( contentIntent )
                        .setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName()))
                        .setLargeIcon( BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_icon", "drawable", context.getPackageName()))) // 通知パネルに表示される大きなアイコン
                        .setWhen( System.currentTimeMillis() )
                        .setAutoCancel( true )
                        .setContentText( contentText )
                        .setDefaults( effect_flag ) // Set notification effects
                ;
            }

        }

        try
        {
            // BigTextStyle lets the full contentText expand in the shade; where the platform lacks
            // it, the NoSuchMethodError path falls back to getNotification.
            Notification.BigTextStyle style = new Notification.BigTextStyle( builder );
            notification = style.bigText( contentText ).build();
        }
        catch( NoSuchMethodError e )
        {
            notification = builder.getNotification();
        }

        try
        {
            // Posting failures are ignored, so the Unity callback below still runs.
            NotificationManager notifyManager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
			notifyManager.notify( id, notification );
        }
        catch( Exception e )
        {
        }
        
        try
        {
            // Reports the notification to Unity as a Push call with status 0; nothing reaches
            // Unity unless Plugin.SetGameObject has named a receiver.
            Plugin.callBackMessage( "Push", 0, contentTitle, contentText );
        }
        catch( Exception e )
        {
        }
    }


	  /**
	   * Returns the meta-data value under KeyActivity if present. Otherwise it returns the first
	   * declared activity whose meta-data has unityplayer.UnityActivity set to true. It returns
	   * null when neither exists or the package lookup throws.
	   */
	  final static String getActivityName( Context context )
    {
        String act = getMetaDataString( context, LocalNotificationManager.KeyActivity );
        if( null == act )
        {
            try
            {
                PackageManager pkgMgr = context.getPackageManager();
                PackageInfo packageInfo = pkgMgr.getPackageInfo( context.getPackageName(), PackageManager.GET_ACTIVITIES );
                ActivityInfo[] activities = packageInfo.activities;
                ComponentName compName;

                // Each activity is re-queried with GET_META_DATA because a list fetched with
                // GET_ACTIVITIES alone carries no meta-data.
                for(int i = 0; i < activities.length; i++) {
                    compName = new ComponentName(context, activities[i].name);
                    ActivityInfo actInfo = pkgMgr.getActivityInfo(compName, PackageManager.GET_META_DATA);
                    if(actInfo != null) {
                        Bundle metaData = actInfo.metaData;
                        if(metaData != null) {
                            if(metaData.getBoolean("unityplayer.UnityActivity", false)) {
                                act = actInfo.name;
                                return act;
                            }
                        }
                    }
                }
            }
            catch( Exception e )
            {

            }
        }
        return act;
    }


    /**
     * Returns null when the key is absent, when the application has no meta-data bundle (the
     * resulting exception is caught) or when the lookup fails.
     */
    final static String getMetaDataString( Context context, String key )
    {
        String s = null;
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo;
            appInfo = pm.getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
            s = appInfo.metaData.getString( key );
        }
        catch( Exception e )
        {
        }
        return s;
    }
}
