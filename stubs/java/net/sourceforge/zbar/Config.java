/*
 * Stand-in for ZBar's Android binding (a native library, not served by Maven Central): the
 * scanner settings that the app names.
 */
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
