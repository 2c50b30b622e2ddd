// Stand-in for the Umeng SDK's log switch.
package com.umeng.common;

public class Log {
	/**
	 * Nothing reads this flag here; in the SDK it switches logging.
	 */
	public static boolean LOG;
}
