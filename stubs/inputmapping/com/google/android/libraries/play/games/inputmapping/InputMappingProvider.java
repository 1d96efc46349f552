package com.google.android.libraries.play.games.inputmapping;

import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;

/** Stand-in for the input SDK's provider (see Input): the game answers its current input map. */
public abstract class InputMappingProvider {

    public abstract InputMap onProvideInputMap();
}
