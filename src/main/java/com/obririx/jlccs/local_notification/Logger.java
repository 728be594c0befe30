/*
 * Logging stubs: setDebugMode and every log method do nothing, and each log call returns 0
 * whatever the message.
 */
package com.obririx.jlccs.local_notification;

class Logger
{
    static void setDebugMode(boolean debugMode)
    {
    }
    
    static int v(String msg) { return 0; }
    
    static int d(String msg) { return 0; }
    
    static int i(String msg) { return 0; }
    
    static int w(String msg) { return 0; }
    
    static int e(String msg) { return 0; }

    private static boolean DEBUG_MODE = false;
    private static final String LOG_TAG_KEY = "Unity";
    
    private static String getInfo()
    {
        return "";
    }
}
