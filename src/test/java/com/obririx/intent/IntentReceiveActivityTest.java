/*
 * Feeds intents to the link-receiving activity and checks what it keeps for the game and for the
 * adjust preferences, and that it hands over to the Unity activity shortly afterwards. The kept
 * values are static, so clear resets them after each test.
 */
package com.obririx.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentReceiveActivityTest
{
    private static final String LINK = "jp.obririx.jlccs.adjust://room_friend?room=42";

    @After
    public void clear()
    {
        // Without this, a link kept by one test would still be returned in the next.
        Plugin.ClearInitializeUrl();
        Plugin.ClearRoomFriend();
    }

    @Test
    public void openedLinkIsKeptHandedToAdjustAndTheGameIsStarted()
    {
        IntentReceiveActivity relay = open(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        assertEquals(LINK, Plugin.GetInitializeUrl());
        assertEquals(LINK, Plugin.GetRoomFriend());
        assertEquals(LINK, relay.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE).getString("deeplink_url", null));

        // The hand-over is posted rather than immediate: nothing is started until the main looper
        // runs 10 ms ahead.
        assertNull(shadowOf(relay).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(relay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(relay.isFinishing());

        Plugin.ClearInitializeUrl();
        Plugin.ClearRoomFriend();
        // Cleared values read back as empty strings, not null.
        assertEquals("", Plugin.GetInitializeUrl());
        assertEquals("", Plugin.GetRoomFriend());
    }

    @Test
    public void onlyViewLinksAreKeptAndOnlyRoomFriendLinksAsRoomFriend()
    {
        // A web link is kept as the start URL but is neither treated as a room-friend link nor
        // written to the adjust_preferences file.
        IntentReceiveActivity relay = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/event?id=7")));
        assertEquals("https://example.com/event?id=7", Plugin.GetInitializeUrl());
        assertEquals("", Plugin.GetRoomFriend());
        assertFalse(relay.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE).contains("deeplink_url"));

        // Only ACTION_VIEW counts: a main intent carrying a room-friend link changes neither kept
        // value.
        open(new Intent(Intent.ACTION_MAIN, Uri.parse(LINK)));
        assertEquals("https://example.com/event?id=7", Plugin.GetInitializeUrl());
        assertEquals("", Plugin.GetRoomFriend());
    }

    private static IntentReceiveActivity open(Intent intent)
    {
        // Only create runs, so whatever the relay keeps must be done in onCreate.
        return Robolectric.buildActivity(IntentReceiveActivity.class, intent).create().get();
    }
}
