/*
 * Checks the safe-area getters on a 360×640 dp screen at xhdpi, once a Unity activity is running.
 */
package com.obririx.jlccs.safeareaplugin;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SafeAreaNativeMethodTest
{
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void valuesFollowTheDisplay()
    {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // xhdpi is twice the base density, so 360 dp is 720 px and 640 dp is 1280 px; display and
        // hardware sizes match and the visible frame spans the whole height.
        assertEquals(720, SafeAreaNativeMethod.getDisplayWidth());
        assertEquals(1280, SafeAreaNativeMethod.getDisplayHeight());
        assertEquals(720, SafeAreaNativeMethod.getHardwareWidth());
        assertEquals(1280, SafeAreaNativeMethod.getHardwareHeight());
        assertEquals(0, SafeAreaNativeMethod.getWindowVisibleDisplayTop());
        assertEquals(1280, SafeAreaNativeMethod.getWindowVisibleDisplayBottom());
    }
}
