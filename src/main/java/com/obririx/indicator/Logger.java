/*
 * Provides a static logging interface whose level methods v, d, i, w and e take a message, print
 * nothing and return 0. setDebugMode and setLogTag store a flag and a tag in static fields.
 */
package com.obririx.indicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class Logger
{

    private static boolean DEBUG_MODE = false;
	public static void setDebugMode(boolean debugFlag)
	{
		DEBUG_MODE = debugFlag;
	}
	private static String LOG_TAG_KEY = "Unity";

	public static void setLogTag(String key)
	{
		LOG_TAG_KEY = key;
	}
	public static int v(String msg)
	{
        return 0;
	}

	public static int d(String msg)
	{
        return 0;
	}

	public static int i(String msg)
	{
        return 0;
	}

	public static int w(String msg)
	{
        return 0;
	}

	public static int e(String msg)
	{
        return 0;
	}

    static void exception(Exception e)
    {
    }

	/**
	 * Builds a prefix such as "12:34:56 [Plugin]show(126) " from the wall-clock time and from the
	 * stack frame four levels above Thread.getStackTrace, so the frame it picks depends on how
	 * deep the call chain to this method is.
	 */
	private static String getInfo()
	{
		StackTraceElement element = Thread.currentThread().getStackTrace()[4];
		String fileName = element.getFileName();
		Pattern pattern = Pattern.compile("[\\.]+");
		// Splits on runs of dots and keeps the first piece, so "Plugin.java" becomes "Plugin".
		String className = pattern.split(fileName)[0];
		String methodName = element.getMethodName();
		int lineNumber = element.getLineNumber();
		long timeInMills = System.currentTimeMillis();
		Date date = new Date(timeInMills);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = simpleDateFormat.format(date);
		return new StringBuilder().append(time).append(" [").append(className).append("]").append(methodName).append("(")
				.append(lineNumber).append(") ").toString();
	}
}
