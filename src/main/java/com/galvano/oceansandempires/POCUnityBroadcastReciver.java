/*
 * Forwards the JsonData extra of each received broadcast to the Unity object and method given at
 * construction. The value is null when the extra is absent.
 */
package com.galvano.oceansandempires;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class POCUnityBroadcastReciver extends BroadcastReceiver
{

	String objName;
	String callbackName;

	public POCUnityBroadcastReciver(String objName, String callbackName)
	{
		this.objName = objName;
		this.callbackName = callbackName;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String jsonData = intent.getStringExtra("JsonData");
		UnityPlayer.UnitySendMessage(objName, callbackName, jsonData);
	}

}
