/*
 * Holds the SDK version string as one shared constant.
 */
package com.galvano.platform;

public class GalvanoConfig {
	public static final String JOYPLE_SDK_VERSION = "2.66.1";
}
