/*
 * Reads screen measurements from Unity's current activity and returns single integers for callers:
 * the default display's app-usable size, its full physical size, and the visible frame of the
 * window's decor view. Each public getter measures again on every call, so results follow rotation
 * and system bar changes.
 */
package com.obririx.jlccs.safeareaplugin;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;

import com.unity3d.player.UnityPlayer;

public class SafeAreaNativeMethod
{
	public static int getDisplayWidth()
	{
		return getDisplaySize().x;
	}

	public static int getDisplayHeight()
	{
		return getDisplaySize().y;
	}

	public static int getHardwareWidth()
	{
		return getHardwareSize().x;
	}

	public static int getHardwareHeight()
	{
		return getHardwareSize().y;
	}

	public static int getWindowVisibleDisplayTop()
	{
		return getWindowVisibleDisplayFrame().top;
	}

	public static int getWindowVisibleDisplayBottom()
	{
		return getWindowVisibleDisplayFrame().bottom;
	}


	private static Point getDisplaySize()
	{
		Point size = new Point();
		// getSize can leave out areas taken by system decorations, so this may be smaller than
		// getRealSize below.
		UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	private static Point getHardwareSize()
	{
		Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getRealSize(size);
		return size;
	}

	private static Rect getWindowVisibleDisplayFrame()
	{
		Rect out = new Rect();
		View decorView = UnityPlayer.currentActivity.getWindow().getDecorView();
		try
		{
			decorView.getWindowVisibleDisplayFrame(out);
		}
		catch (Exception e)
		{
			// Failure is only logged, so the returned Rect stays at its zero defaults and the top
			// and bottom getters both return 0.
			e.printStackTrace();
		}
		return out;
	}
}
