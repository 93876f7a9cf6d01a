// Stand-in for the qihoo logcollector constants: the debug switch.
package com.qihoo.linker.logcollector.utils;

public class Constants {

	public static boolean DEBUG = false;
}
