package com.dallavan.community.pub.support;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host (Robolectric) only: Fresco.initialize calls SoLoader.init, which builds its library
 * sources from ApplicationInfo.nativeLibraryDir; Robolectric leaves that null (there is no APK and
 * no native code on the JVM), so init fails. Here init puts SoLoader in its own test mode
 * (SoLoader.setInTestMode: no native libraries are loaded), and the rest of Fresco.initialize runs
 * as it does on a device. Registered for every test in src/test/resources/robolectric.properties.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

	@Implementation
	protected static void init(Context context, int flags) {
		SoLoader.setInTestMode();
	}
}
