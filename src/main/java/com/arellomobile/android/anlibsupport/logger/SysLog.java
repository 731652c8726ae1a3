/*
 * Wraps android.util.Log in two families of calls. The f-suffixed calls (ef, wf, ifi, df, vf)
 * print only at or above a threshold read once from the system property sysLog.Level, while e, w,
 * i, d and v always print. The three-argument forms add the throwable's stack trace on a new line
 * and then take the same path. The threshold string is fixed when the class loads; at that time it
 * is also mapped to a Log priority and passed to OrmLiteLogManager.setLevel.
 */
package com.arellomobile.android.anlibsupport.logger;

import android.util.Log;

public final class SysLog {
	
	public final static String VERBOSE = "sysLog.Verbose";
	public final static String DEBUG = "sysLog.Debug";
	public final static String INFO = "sysLog.Info";
	public final static String WARN = "sysLog.Warn";
	public final static String ERROR = "sysLog.Error";
	public final static String LEVEL = "sysLog.Level";
	
	/**
	 * Computed once during class initialization, so later changes to the property have no effect.
	 */
	private final static String sLevel = applyLevel();
	
	private static String applyLevel() {
		// With no property set, the threshold falls back to INFO, so filtered DEBUG and VERBOSE
		// calls are dropped by default.
		String level = System.getProperty(LEVEL, INFO);
		OrmLiteLogManager.setLevel(level(level));
		return level;
	}

	private SysLog() {}

	public static void ef(String tag, String msg) {
		printFiltered(Log.ERROR, tag, msg);
	}

	public static void ef(String tag, String msg, Throwable e) {
		ef(tag, createMessage(msg, e));
	}

	public static void wf(String tag, String msg) {
		printFiltered(Log.WARN, tag, msg);
	}

	public static void wf(String tag, String msg, Throwable e) {
		wf(tag, createMessage(msg, e));
	}

	public static void ifi(String tag, String msg) {
		printFiltered(Log.INFO, tag, msg);
	}

	public static void ifi(String tag, String msg, Throwable e) {
		ifi(tag, createMessage(msg, e));
	}

	public static void df(String tag, String msg) {
		printFiltered(Log.DEBUG, tag, msg);
	}

	public static void df(String tag, String msg, Throwable e) {
		df(tag, createMessage(msg, e));
	}

	public static void vf(String tag, String msg) {
		printFiltered(Log.VERBOSE, tag, msg);
	}

	public static void vf(String tag, String msg, Throwable e) {
		vf(tag, createMessage(msg, e));
	}

	public static void e(String tag, String msg) {
		print(Log.ERROR, tag, msg);
	}

	public static void e(String tag, String msg, Throwable e) {
		e(tag, createMessage(msg, e));
	}

	public static void w(String tag, String msg) {
		print(Log.WARN, tag, msg);
	}

	public static void w(String tag, String msg, Throwable e) {
		w(tag, createMessage(msg, e));
	}

	public static void i(String tag, String msg) {
		print(Log.INFO, tag, msg);
	}

	public static void i(String tag, String msg, Throwable e) {
		i(tag, createMessage(msg, e));
	}

	public static void d(String tag, String msg) {
		print(Log.DEBUG, tag, msg);
	}

	public static void d(String tag, String msg, Throwable e) {
		d(tag, createMessage(msg, e));
	}

	public static void v(String tag, String msg) {
		print(Log.VERBOSE, tag, msg);
	}

	public static void v(String tag, String msg, Throwable e) {
		v(tag, createMessage(msg, e));
	}
	
	private static String createMessage(String msg, Throwable e) {
		// String.valueOf turns a null msg into the text null.
		return new StringBuilder(String.valueOf(msg)).append('\n').append(Log.getStackTraceString(e)).toString();
	}

	private static void printFiltered(int level, String tag, String msg) {
		int currLevel = level(sLevel);
		// Example: with sysLog.Level set to sysLog.Warn the threshold is Log.WARN (5), so df at
		// Log.DEBUG (3) is dropped and ef at Log.ERROR (6) prints.
		if (level >= currLevel) {
			Log.println(level, tag, msg);
		}
	}
		
	private static void print(int level, String tag, String msg) {
		Log.println(level, tag, msg);
	}
	
	private static int level(String level) {
		// Any string that matches none of the five names maps to Log.ASSERT, which is above every
		// filtered level, so filtered calls then print nothing.
		return level.equals(VERBOSE) ? Log.VERBOSE :
			level.equals(DEBUG) ? Log.DEBUG :
			level.equals(INFO) ? Log.INFO :
			level.equals(WARN) ? Log.WARN :
			level.equals(ERROR) ? Log.ERROR : Log.ASSERT;
	}
	
}
