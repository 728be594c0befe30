/*
 * Drives the loading-ring plug-in's static calls against a running Unity activity on a 360×640 dp
 * screen and checks the view tree and window flags it leaves behind. Show and Hide post their work
 * to the main thread, so each check first drains the main looper through idle, which ring does
 * itself before reading the view. The ring view is reused across shows, so the test keeps one
 * reference and checks its layout rules, animation and visibility as placement changes. Messages
 * for the game are read back from standard output.
 */
package com.obririx.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PluginTest
{
    private Activity activity;

    @Before
    public void startUnity()
    {
        // setup runs create, start and resume, so the activity has made itself the current Unity
        // activity before any plug-in call.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void showPlacesSizesAndSpinsTheRingAndHideStopsIt()
    {
        // Hiding before anything was shown must leave the content view with the same number of
        // children.
        int views = content().getChildCount();
        Plugin.Hide();
        idle();
        assertEquals(views, content().getChildCount());

        Plugin.SetSize(256);
        Plugin.Show(-1, 1);
        ImageView ring = ring();
        assertTrue(hasRules(ring, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP));
        // The test expects the requested size scaled by 640/1280 of the configured screen height:
        // 256 × 640 / 1280 = 128 pixels for both sides.
        assertEquals(256 * 640 / 1280, ring.getLayoutParams().width);
        assertEquals(256 * 640 / 1280, ring.getLayoutParams().height);
        assertNotNull(ring.getDrawable());
        assertTrue(ring.getAnimation() instanceof RotateAnimation);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertTrue(keepsScreenOn());

        // A second Show while the ring is already up keeps the top-left rules from the first call.
        Plugin.Show(0, 0);
        assertTrue(hasRules(ring(), RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP));
        Plugin.Hide();
        idle();
        assertEquals(View.GONE, ring.getVisibility());
        assertNull(ring.getAnimation());
        assertFalse(keepsScreenOn());

        Plugin.Show(0, 0);
        assertTrue(hasRules(ring(), RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL));
        // Checked on the old reference: the same view is moved, so the earlier corner rules must
        // have been cleared from it.
        assertFalse(hasRules(ring, RelativeLayout.ALIGN_PARENT_LEFT) || hasRules(ring, RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertNotNull(ring.getAnimation());
        // No idle here: ring() below drains both posted tasks, in order, before the position from
        // Show(1, -1) is checked.
        Plugin.Hide();

        Plugin.Show(1, -1);
        assertTrue(hasRules(ring(), RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertFalse(hasRules(ring, RelativeLayout.CENTER_HORIZONTAL) || hasRules(ring, RelativeLayout.CENTER_VERTICAL));
    }

    @Test
    public void callBackSendsJsonToTheGameObject()
    {
        // Messages to the game are printed, so standard output is swapped for a buffer and put
        // back in finally even if a call throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try
        {
            Plugin.SetGameObject("Indicator");
            Plugin.callBack("Show", 1, "busy");
            Plugin.callBackMessage("Alert", 0, "Title", "text");
        }
        finally
        {
            System.setOut(console);
        }
        // callBackMessage reports its text as result and also nests the title and text under
        // message.
        assertEquals("UnitySendMessage Indicator.CallBack {\"function\":\"Show\",\"return\":1,\"result\":\"busy\"}\n"
                + "UnitySendMessage Indicator.CallBack {\"function\":\"Alert\",\"return\":0,\"result\":\"text\","
                + "\"message\":{\"title\":\"Title\",\"message\":\"text\"}}",
                out.toString().trim());
    }

    private ViewGroup content()
    {
        return activity.findViewById(android.R.id.content);
    }

    private ImageView ring()
    {
        idle();
        ViewGroup content = content();
        // The ring is the first child of the container that was added last to the content view.
        return (ImageView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    private static boolean hasRules(ImageView ring, int... verbs)
    {
        // getRules is indexed by verb; a rule that is not set holds 0, and with no verbs given the
        // method returns true.
        int[] rules = ((RelativeLayout.LayoutParams) ring.getLayoutParams()).getRules();
        for (int verb : verbs)
        {
            if (rules[verb] == 0)
            {
                return false;
            }
        }
        return true;
    }

    private boolean keepsScreenOn()
    {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
