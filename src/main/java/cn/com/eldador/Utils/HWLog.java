/*
 * Writes info and error messages to the Android log under one fixed tag, only while DEBUG is true.
 */
package cn.com.eldador.Utils;

import android.util.Log;

public class HWLog 
{
	private static boolean DEBUG=true;
	private static final String TAG = "mytest";
	
	public static void i(String log)
	{
		if(DEBUG)
		{
			Log.i(TAG, log);
		}
	}

	public static void e(String log)
	{
		if(DEBUG)
		{
			Log.e(TAG, log);
		}
	}
}
