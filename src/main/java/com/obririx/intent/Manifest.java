/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.obririx.intent;

public final class Manifest 
{
    public static final class permission 
    {
        public static final java.lang.String C2D_MESSAGE = "jp.obririx.jlccs.permission.C2D_MESSAGE";
    }
}
