/*
 * Registers one GoogleInputMapProvider with the Play Games input mapping client and sends later
 * mapping lists to that same provider; the lazy instant shares a single manager.
 */
package com.galvano.platform.idp.google.play

import android.app.Activity

import com.google.android.libraries.play.games.inputmapping.Input
import com.galvano.platform.playgame.GoogleInputGroup

class GoogleInputMapManager {

    companion object {
        @JvmStatic
        val instant by lazy { GoogleInputMapManager() }
    }

    private var _isRegistered = false
    private var _googleInputMapProvider = GoogleInputMapProvider()

    fun setInputKeyMapping(activity: Activity , googleInputGroups: List<GoogleInputGroup>) {
        // Registration runs once per manager, with the first activity passed in, and later calls
        // only replace the provider's map.
        if( !_isRegistered )
        {
            val inputMappingClient = Input.getInputMappingClient(activity)
            inputMappingClient.registerInputMappingProvider(_googleInputMapProvider)
            _isRegistered = true
        }
        _googleInputMapProvider.setInputKeyMapping(googleInputGroups)
    }


}
