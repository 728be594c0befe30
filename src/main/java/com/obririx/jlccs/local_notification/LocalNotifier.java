/*
 * Schedules, cancels and delivers local notifications through AlarmManager. pushWait arms a
 * wake-up alarm whose broadcast returns to this receiver, and onReceive hands the extras to
 * LocalNotificationManager.showNotification. Each alarm's PendingIntent is kept in s_alarms by id
 * so the remove methods can cancel it. That map lives only in memory, so pushRemove can rebuild
 * the PendingIntent when the map lacks it.
 */
package com.obririx.jlccs.local_notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.Calendar;

public class LocalNotifier extends BroadcastReceiver
{
    /**
     * Maps notification id to its alarm PendingIntent; entries are dropped when the alarm fires or
     * is cancelled, and all at once by pushRemoveAll.
     */
    static private SparseArray<PendingIntent> s_alarms = new SparseArray<PendingIntent>();


    /**
     * The request code is the id, so each id gets its own PendingIntent, and FLAG_UPDATE_CURRENT
     * replaces the extras when an id is reused. Setting an alarm with that same PendingIntent
     * replaces the earlier alarm. For example, waitSec 60 fires about a minute after the call, by
     * wall clock.
     */
    public static void pushWait( Context context, int id, int waitSec, String tickerText, String contentTitle, String contentText )
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add( Calendar.SECOND, waitSec );

        Intent intent = new Intent( context, LocalNotifier.class );
        intent.putExtra( "ticker", tickerText );
        intent.putExtra( "title", contentTitle );
        intent.putExtra( "message", contentText );
        intent.putExtra( "id", id );
        PendingIntent sender = PendingIntent.getBroadcast( context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );

        AlarmManager alarmMgr = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
        alarmMgr.set( AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender );

        s_alarms.put( id, sender );
    }


    public static void pushRemove( Context context, int id, boolean removeIfQueued )
    {
        cancelAlarm( context, id );

        if( removeIfQueued )
        {
            NotificationManager mgr = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
			mgr.cancel( id );
        }
    }


    public static void pushRemoveAll( Context context, boolean removeIfQueued )
    {
        // Only alarms recorded in s_alarms are cancelled here.
        for( int i = 0; i < s_alarms.size(); ++i )
        {
            PendingIntent sender = s_alarms.valueAt( i );
            cancelAlarm( context, sender );
        }
        s_alarms.clear();

        if( removeIfQueued )
        {
            NotificationManager mgr = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
            mgr.cancelAll();
        }
    }


    /**
     * Intent matching ignores extras, so a bare intent with request code id finds the alarm
     * pushWait built; FLAG_NO_CREATE returns null rather than creating one when none exists.
     */
    private static void cancelAlarm( Context context, int id )
    {
        PendingIntent sender = s_alarms.get( id );
        if( sender == null )
        {
            // After a restart s_alarms is empty, so the alarm's own PendingIntent is looked up.
            sender = PendingIntent.getBroadcast( context, id, new Intent( context, LocalNotifier.class ), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE );
        }
        s_alarms.remove( id );
        cancelAlarm( context, sender );
    }


    private static void cancelAlarm( Context context, PendingIntent sender )
    {
        if( sender != null )
        {
            AlarmManager alarmMgr = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
            alarmMgr.cancel( sender );
        }
    }


    @Override
    public void onReceive( Context context, Intent intent )
    {
        boolean se = false;
        boolean vibe = false;

        String message = intent.getStringExtra( "message" );
        String ticker = intent.getStringExtra( "ticker" );
        // Null ticker and title become empty strings, which the KitKat-and-older branch of
        // showNotification relies on; message is passed through as is.
        ticker = (null == ticker ? "" : ticker);
        String title = intent.getStringExtra( "title" );
        title = (null == title ? "" : title);

        // A missing id reads as 0.
        int id = intent.getIntExtra( "id", 0 );
        s_alarms.remove( id );

        LocalNotificationManager.showNotification( context, id, ticker, title, message, se, vibe );
    }


}
