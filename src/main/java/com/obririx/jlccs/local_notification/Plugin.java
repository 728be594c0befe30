/*
 * Exposes the notification features to Unity as public static methods, each forwarding to a lazily
 * created singleton. On first use the singleton captures UnityPlayer.currentActivity and passes it
 * as the Context to LocalNotifier, LocalNotificationManager and NotifierChannelManager. Init
 * should run before notifications are shown so the Android 8 channel exists. Results flow back
 * through callBackMessage, which sends JSON to the game object and method stored by SetGameObject.
 */
package com.obririx.jlccs.local_notification;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Plugin
{
    private static Plugin s_instance = null;
    private static String s_gameObject = null;
    private static String s_gameObjectCallback = null;

    /**
     * Set only in the constructor, so it keeps whatever activity was current on first use.
     */
    private Activity m_activity = null;


    private Plugin()
    {
        m_activity = UnityPlayer.currentActivity;
    }


    /**
     * Not synchronized; the first call creates the instance and later calls reuse it.
     */
    static Plugin getInstance()
    {
        if( null == s_instance )
        {
            s_instance = new Plugin();
        }
        return s_instance;
    }


    private void setDebugMode( boolean debugMode )
    {
    }


    private void setSeOn( boolean onOff )
    {
        LocalNotificationManager.setSeOn( onOff );
    }


    private void setVibOn( boolean onOff )
    {
        LocalNotificationManager.setVibOn( onOff );
    }


    private void init()
    {
        NotifierChannelManager.Create( m_activity );
    }


    private void quit()
    {
    }


    private void registerNotification( int id, int waitSec, String tickerText, String contentTitle, String contentText )
    {
        LocalNotifier.pushWait( m_activity, id, waitSec, tickerText, contentTitle, contentText );
    }


    /**
     * Unregister cancels only the pending alarm; notifications already shown stay in the shade.
     */
    private void unregisterNotification( int id )
    {
        LocalNotifier.pushRemove( m_activity, id, false );
    }


    private void unregisterAllNotifications()
    {
        LocalNotifier.pushRemoveAll( m_activity, false );
    }


    /**
     * Remove also cancels the notification if it is already shown.
     */
    private void removeNotification( int id )
    {
        LocalNotifier.pushRemove( m_activity, id, true );
    }


    private void removeAllNotifications()
    {
        LocalNotifier.pushRemoveAll( m_activity, true );
    }


    /**
     * Stored statically so callBack can reach Unity; both must be non-null before any message is
     * sent.
     */
    private void setGameObject( String gameObject, String callbackMethod )
    {
        s_gameObject = gameObject;
        s_gameObjectCallback = callbackMethod;
    }


    public static void SetDebugMode( boolean debugMode )
    {
        getInstance().setDebugMode( debugMode );
    }


    public static void SetSeOn( boolean onOff )
    {
        getInstance().setSeOn( onOff );
    }


    public static void SetVibOn( boolean onOff )
    {
        getInstance().setVibOn( onOff );
    }


    public static void Init()
    {
        getInstance().init();
    }


    public static void Quit()
    {
        getInstance().quit();
    }


    public static void RegisterNotification( int id, int waitSec, String tickerText, String contentTitle, String contentText )
    {
        getInstance().registerNotification( id, waitSec, tickerText, contentTitle, contentText );
    }


    public static void UnregisterNotification( int id )
    {
        getInstance().unregisterNotification( id );
    }


    public static void UnregisterAllNotifications()
    {
        getInstance().unregisterAllNotifications();
    }


    public static void RemoveNotification( int id )
    {
        getInstance().removeNotification( id );
    }


    public static void RemoveAllNotifications()
    {
        getInstance().removeAllNotifications();
    }


    public static void SetGameObject( String gameObject, String callbackMethod )
    {
        getInstance().setGameObject( gameObject, callbackMethod );
    }


    /**
     * Drops the message when no Unity activity exists or no receiver was set.
     */
    private static void callBack( String jsonCode )
    {
        if( null != UnityPlayer.currentActivity )
        {
            if( (null != s_gameObject) && (null != s_gameObjectCallback) )
            {
                UnityPlayer.UnitySendMessage( s_gameObject, s_gameObjectCallback, jsonCode );
            }
        }
    }


    /**
     * The JSON holds three keys: function, return (the status) and result (the message); a posted
     * notification gives function Push and return 0. Put failures are ignored, so whatever was
     * added is still sent.
     */
    static void callBackMessage( String functionName, int status, String title, String message )
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put( "function", functionName );
            json.put( "return", status );
            json.put( "result", message );
        }
        catch( Exception e )
        {
        }
        String jsonCode = json.toString();
        callBack( jsonCode );
    }


}
