/*
 * Sends error messages and their throwable to the Android log under one fixed tag.
 */
package qrom.component.statistic.basic.log;

import android.util.Log;

/**
 * 统计组件日志<br>
 *
 */
public final class StatLogger {

	private static final String TAG = "QStatistic";

	/**
	 * 以error级别输出信息和异常<br>
	 */
	public static void logError(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}
}
