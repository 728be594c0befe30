/*
 * Exercises the local-notification plug-in end to end: registering schedules an alarm, firing that
 * alarm's pending intent posts a notification and may report it to the game, and the unregister
 * and remove calls cancel alarms, shown notifications or both. All tests share one Unity activity
 * and call Init before each, while clear removes everything and turns both switches off so no
 * alarm, notification or sound setting leaks into the next test. fire plays Android's part in
 * delivering the alarm and returns the message line sent to the game, if any.
 */
package com.obririx.jlccs.local_notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;

import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PluginTest
{
    private static Activity unity;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void startUnity()
    {
        // Like the game, the plug-in keeps the activity that was current at its first call.
        if (unity == null)
        {
            unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        }
        alarms = (AlarmManager) unity.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) unity.getSystemService(Context.NOTIFICATION_SERVICE);
        Plugin.Init();
    }

    @After
    public void clear()
    {
        Plugin.RemoveAllNotifications();
        Plugin.SetSeOn(false);
        Plugin.SetVibOn(false);
    }

    @Test
    public void registeredNotificationIsPostedWhenItsAlarmFiresAndReportedToTheGame() throws Exception
    {
        // Init has created channel 1001, named from the app's string resource.
        assertEquals(unity.getString(R.string.notification_channel_name_1001), notifications.getNotificationChannel("1001").getName());

        long before = System.currentTimeMillis();
        Plugin.RegisterNotification(7, 3600, "Ticker", "Title", "Come back");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The delay is in seconds: 3600 becomes 3,600,000 ms, and the trigger must fall between
        // that offset from just before and just after the call.
        assertTrue(alarm.triggerAtTime >= before + 3600 * 1000 && alarm.triggerAtTime <= System.currentTimeMillis() + 3600 * 1000);
        assertTrue(shadowOf(alarm.operation).isImmutable());

        // Before SetGameObject is called, firing is expected to send no message line to the game.
        String sent = fire(alarm);
        assertEquals("", sent);
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("1001", shown.getChannelId());
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(shown.contentIntent).isImmutable());

        Plugin.SetGameObject("Notifier", "OnPush");
        // With an empty ticker and title the text is still shown, and goes to the game as the Push
        // result under the chosen object and method.
        Plugin.RegisterNotification(8, 0, "", "", "Empty title");
        assertEquals("UnitySendMessage Notifier.OnPush {\"function\":\"Push\",\"return\":0,\"result\":\"Empty title\"}",
                fire(shadowOf(alarms).getNextScheduledAlarm()));
        assertEquals("Empty title", shadowOf(notifications).getNotification(8).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void unregisterCancelsAlarmsAndRemoveAlsoClearsShownNotifications() throws Exception
    {
        Plugin.RegisterNotification(1, 0, "", "Shown", "one");
        fire(shadowOf(alarms).getNextScheduledAlarm());

        // Re-registering id 1 schedules a new alarm while the first notification is still shown.
        Plugin.RegisterNotification(1, 60, "", "Pending", "one again");
        // Unregister cancels pending alarms; the notification already shown stays.
        Plugin.UnregisterNotification(1);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertNotNull(shadowOf(notifications).getNotification(1));
        Plugin.RegisterNotification(3, 60, "", "Pending", "three");
        Plugin.RegisterNotification(4, 60, "", "Pending", "four");
        Plugin.UnregisterAllNotifications();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertNotNull(shadowOf(notifications).getNotification(1));

        Plugin.RegisterNotification(5, 60, "", "Pending", "five");
        // Remove clears a shown notification without touching another id's alarm, and for a
        // pending id it cancels the alarm.
        Plugin.RemoveNotification(1);
        assertNull(shadowOf(notifications).getNotification(1));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        Plugin.RemoveNotification(5);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // A restart empties the plug-in's alarm map; the alarm itself stays set.
        Plugin.RegisterNotification(2, 60, "", "Pending", "two");
        // s_alarms is private, so reflection is used to empty it; Unregister must then still
        // cancel the alarm set for id 2.
        Field map = LocalNotifier.class.getDeclaredField("s_alarms");
        map.setAccessible(true);
        ((SparseArray<?>) map.get(null)).clear();
        Plugin.UnregisterNotification(2);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        Plugin.RegisterNotification(6, 0, "", "Shown", "six");
        fire(shadowOf(alarms).getNextScheduledAlarm());
        Plugin.RegisterNotification(9, 60, "", "Pending", "nine");
        // RemoveAllNotifications clears both shown notifications and pending alarms in one call.
        Plugin.RemoveAllNotifications();
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void soundAndVibrationSwitchesApplyToLaterNotifications() throws Exception
    {
        Plugin.SetSeOn(true);
        // Lights are in the defaults every time; sound and vibrate follow the switches as they
        // stand when each notification is registered and fired.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND, defaultsOfNext(1));
        Plugin.SetVibOn(true);
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, defaultsOfNext(2));
        Plugin.SetSeOn(false);
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, defaultsOfNext(3));
        Plugin.SetVibOn(false);
        assertEquals(Notification.DEFAULT_LIGHTS, defaultsOfNext(4));
    }

    private int defaultsOfNext(int id) throws Exception
    {
        // A delay of 0 lets the alarm be fired at once, so the switches in force now are the ones
        // applied.
        Plugin.RegisterNotification(id, 0, "Ticker", "Title", "text");
        fire(shadowOf(alarms).getNextScheduledAlarm());
        return shadowOf(notifications).getNotification(id).defaults;
    }

    /** Fires the alarm as Android would, and returns what reached the game. */
    private static String fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try
        {
            // Sending the pending intent and draining the main looper delivers the broadcast and
            // runs whatever it posts, while output is captured.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        finally
        {
            System.setOut(console);
        }
        // Other printed lines are ignored; with no message line the result is the empty string.
        return out.toString().lines().filter(line -> line.startsWith("UnitySendMessage")).findFirst().orElse("");
    }
}
