/*
 * Runs the loading ring, local notifications, link receiver and safe-area getters one after
 * another against a single Unity activity, printing what each did instead of asserting. After
 * calls that post work it drains the main looper, and it fires the notification alarm directly
 * rather than waiting for it.
 */
package jp.obririx.jlccs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obririx.intent.IntentReceiveActivity;
import com.obririx.jlccs.safeareaplugin.SafeAreaNativeMethod;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Does the game's part, which Unity cannot do here: starts the Unity activity, then calls the
 * plug-ins' statics as the game's scripts do. Run with: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UnityHostExample
{
    @Test
    public void run() throws Exception
    {
        // setup makes this the current Unity activity before any plug-in call below.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        com.obririx.indicator.Plugin.SetGameObject("Indicator");
        com.obririx.indicator.Plugin.SetSize(256);
        com.obririx.indicator.Plugin.Show(0, 0);
        // Show posts its view work, so the looper is drained before the ring is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ring is the first child of the container added last to the content view.
        View ring = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        System.out.println("loading ring shown: " + (ring.getVisibility() == View.VISIBLE) + ", spinning: " + (ring.getAnimation() != null));
        com.obririx.indicator.Plugin.Hide();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("loading ring hidden: " + (ring.getVisibility() == View.GONE));
        // Prints one message line addressed to the Indicator object.
        com.obririx.indicator.Plugin.callBack("Show", 0, "ok");

        com.obririx.jlccs.local_notification.Plugin.SetGameObject("Notifier", "OnPush");
        // The game object is set first so the fired notification is reported to Notifier.OnPush.
        com.obririx.jlccs.local_notification.Plugin.Init();
        com.obririx.jlccs.local_notification.Plugin.RegisterNotification(1, 60, "Ticker", "Title", "Come back and play");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Sending the alarm's pending intent now skips the 60-second wait; draining the looper
        // then lets it post the notification.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(1);
        System.out.println("notification 1: " + shown.extras.getString(Notification.EXTRA_TITLE) + " / "
                + shown.extras.getString(Notification.EXTRA_TEXT) + " on channel " + shown.getChannelId());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jp.obririx.jlccs.adjust://room_friend?id=42"));
        // setup rather than create, so the relay also starts and resumes; the 10 ms idle below
        // lets its delayed hand-over to the Unity activity run.
        IntentReceiveActivity relay = Robolectric.buildActivity(IntentReceiveActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Both getters are expected to print the link, since it is a view intent of the
        // room-friend kind.
        System.out.println("GetInitializeUrl: " + com.obririx.intent.Plugin.GetInitializeUrl());
        System.out.println("GetRoomFriend: " + com.obririx.intent.Plugin.GetRoomFriend());
        System.out.println("relay started " + shadowOf(relay).getNextStartedActivity().getComponent().getClassName()
                + ", finished: " + relay.isFinishing());

        // The numbers follow the configured 360×640 dp screen at the default density, as this
        // class has no xhdpi qualifier.
        System.out.println("display " + SafeAreaNativeMethod.getDisplayWidth() + "x" + SafeAreaNativeMethod.getDisplayHeight()
                + ", hardware " + SafeAreaNativeMethod.getHardwareWidth() + "x" + SafeAreaNativeMethod.getHardwareHeight()
                + ", visible frame top " + SafeAreaNativeMethod.getWindowVisibleDisplayTop()
                + " bottom " + SafeAreaNativeMethod.getWindowVisibleDisplayBottom());
    }
}
