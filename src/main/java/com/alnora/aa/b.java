/*
 * Declares only static native signatures with no Java bodies. Any call needs the native library to
 * be loaded beforehand, or the JVM throws UnsatisfiedLinkError. Changing a signature breaks the
 * native binding.
 */
package com.alnora.aa;

import android.content.Context;

/* Native methods; class and method names are bound by the native library. */
public class b {
	public static native void a(Context context, int sdkVersion, int channelId, String mac);

	public static native byte zn(byte s);

	public static native String zo(String s, int length);

	public static native String zp(String s, int length);

	public static native String zq(String s, int length);

	public static native String zr(String s, int length);

	public static native String zs(String s, int length);

	public static native String zt(String s, int length);

	public static native String zu(String s, int length);

	public static native String zv(String s, int length);
}
