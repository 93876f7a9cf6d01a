// Stand-in for the qihoo logcollector log helper: the default-log switch.
package com.qihoo.linker.logcollector.utils;

public class LogHelper {

	public static boolean enableDefaultLog = false;
}
