// Stand-in for the Unity engine's UnityPlayer: only what the plug-ins call. Unity is not rebuilt;
// a message to the game is printed as one line where the game would receive it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message)
    {
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + " " + message);
    }
}
