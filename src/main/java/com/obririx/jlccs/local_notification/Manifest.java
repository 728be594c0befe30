/*
 * Holds a custom permission name as a nested string constant.
 */
package com.obririx.jlccs.local_notification;

public final class Manifest
{
	public static final class permission 
	{
		public static final String C2D_MESSAGE = "jp.obririx.jlccs.permission.C2D_MESSAGE";
	}
}
