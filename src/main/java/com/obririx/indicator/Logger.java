package com.obririx.indicator;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * Every log call is a no-op. v, d, i, w and e write nothing and always return 0, whatever the
 * debug flag or tag.
 */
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
        int ret = 0;
        return ret;
	}

	public static int d(String msg)
	{
        int ret = 0;
        return ret;
	}

	public static int i(String msg)
	{
        int ret = 0;
        return ret;
	}

	public static int w(String msg)
	{
        int ret = 0;
        return ret;
	}

	public static int e(String msg)
	{
        int ret = 0;
        return ret;
	}

    static void exception(Exception e)
    {
    }

	private static String getInfo()
	{
		// Frame 4 assumes a fixed call depth from the reported caller down to this method. Adding
		// or removing a wrapper changes which frame is read.
		StackTraceElement element = Thread.currentThread().getStackTrace()[4];
		String trace = element.getFileName();
		Pattern pattern = Pattern.compile("[\\.]+");
		// Keeps the file name up to the first dot, so "Plugin.java" gives "Plugin".
		String println = pattern.split(trace)[0];
		String source = element.getMethodName();
		int lineNumber = element.getLineNumber();
		long timeInMills = System.currentTimeMillis();
		Date date = new Date(timeInMills);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = simpleDateFormat.format(date);
		// Example result: "12:34:56 [Plugin]show(133) ", with no space before the method name.
		return new StringBuilder().append(time).append(" [").append(println).append("]").append(source).append("(")
				.append(lineNumber).append(") ").toString();
	}
}
