/*
 * Turns GoogleInputGroup data into a Play Games InputMap and gives it to the input mapping library
 * through onProvideInputMap.
 */
package com.galvano.platform.idp.google.play

import com.google.android.libraries.play.games.inputmapping.InputMappingProvider
import com.google.android.libraries.play.games.inputmapping.datamodel.InputAction
import com.google.android.libraries.play.games.inputmapping.datamodel.InputControls
import com.google.android.libraries.play.games.inputmapping.datamodel.InputGroup
import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap
import com.google.android.libraries.play.games.inputmapping.datamodel.MouseSettings
import com.galvano.platform.playgame.GoogleInputGroup

internal class GoogleInputMapProvider : InputMappingProvider() {
    var mInputMap: InputMap? = null
    fun setInputKeyMapping(googleInputGroups: List<GoogleInputGroup>) {
        // Each group becomes one InputGroup and each of its actions one InputAction, keeping list
        // order; each call builds a whole new map and replaces the old one rather than merging.
        // For example, two groups with three actions each give two InputGroups holding three
        // InputActions apiece.
        val createGroup = arrayListOf<InputGroup>()
        googleInputGroups.forEach { dataGroup ->
            val createAction = arrayListOf<InputAction>()
            dataGroup.inputActions.forEach { dataAction ->
                createAction.add(
                    InputAction.create(
                        dataAction.actionLabel,
                        dataAction.uniqueId,
                        InputControls.create(dataAction.keyEvents,dataAction.mouseEvents)
                    )
                )
            }
            createGroup.add(InputGroup.create(dataGroup.groupLabel, createAction))
        }
        mInputMap = InputMap.create(
            createGroup, MouseSettings.create(true, true)
        )
    }

    override fun onProvideInputMap(): InputMap {
        // mInputMap must already be set, because the !! throws while it is null;
        // GoogleInputMapManager sets it in the same call that registers this provider.
        return mInputMap!!
    }
}
