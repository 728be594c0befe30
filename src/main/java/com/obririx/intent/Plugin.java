/*
 * Keeps the launch URL and room-friend link captured by IntentReceiveActivity in a lazily created
 * singleton. The static Get and Clear methods let Unity read these values and reset them to the
 * empty string, which is also their starting value.
 */
package com.obririx.intent;

public class Plugin 
{
    private static Plugin m_instance = null;
    private String m_initializeUrl = "";

    private String m_roomFriend = "";

    private Plugin()
    {
    }

    public static Plugin getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new Plugin();
        }
        return m_instance;
    }

    public void setInitializeUrl(final String url)
    {
        m_initializeUrl = url;
    }

    public String getInitializeUrl()
    {
        return m_initializeUrl;
    }

    public void setRoomFriend(final String roomFriend)
    {
        m_roomFriend = roomFriend;
    }

    public String getRoomFriend()
    {
        return m_roomFriend;
    }

    public static String GetInitializeUrl()
    {
        return getInstance().getInitializeUrl();
    }

    /**
     * After a Clear, GetInitializeUrl returns "" until another VIEW intent stores a URL.
     */
    public static void ClearInitializeUrl()
    {
        getInstance().setInitializeUrl("");
    }

    public static String GetRoomFriend() {
        return getInstance().getRoomFriend();
    }

    public static void ClearRoomFriend(){
        getInstance().setRoomFriend("");
    }
}
