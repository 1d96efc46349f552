/*
 * A lazily created singleton that gates extra debug logging on the PowerDebug property. sendLog
 * reads that property and writes an on or off line to LocalLog.
 */
package com.galvano.common.log.extra;

import android.app.Activity;

import com.galvano.common.log.GalvanoCommonLogProperties;
import com.galvano.common.log.utils.LocalLog;

/**
 * @ClassName ExtraLogManager
 * @Description Extra log를 manage 하는 manager
 */
public class ExtraLogManager {
	private static ExtraLogManager INSTANCE;
	public static final String JOYPLE_TRACKER_LOG_URI = "https://sdk-deploy.example/debug/save";

	public static ExtraLogManager getInstance(){
		if(INSTANCE == null)
			INSTANCE = new ExtraLogManager();

		return INSTANCE;
	}

	public void sendLog(final Activity activity, final ExtraLogInfo extraLogInfo){
		// A missing or unreadable PowerDebug property counts as off
		boolean isPowerDebug = false;
		try {
			// Boolean.valueOf(String) is true only for "true" in any case, so values such as "1"
			// or "yes" count as off.
			isPowerDebug = Boolean.valueOf(GalvanoCommonLogProperties.getInstance().getObject("PowerDebug").toString());
		}catch (Exception e){

		}

		if(!isPowerDebug) {
			LocalLog.i("Joyple Power Debug Off");
			return;
		}

		LocalLog.i("Joyple Power Debug On!!!");
	}
}
