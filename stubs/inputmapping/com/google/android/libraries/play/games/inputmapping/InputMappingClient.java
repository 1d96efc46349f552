package com.google.android.libraries.play.games.inputmapping;

import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;

/** Stand-in for the input SDK's client (see Input): it holds the provider that the game registered. */
public class InputMappingClient {

    private InputMappingProvider provider;

    public synchronized void registerInputMappingProvider(InputMappingProvider provider) {
        this.provider = provider;
    }

    /** What Google Play Games on PC shows the player: the registered provider's map, or null. */
    public synchronized InputMap inputMap() {
        return provider == null ? null : provider.onProvideInputMap();
    }
}
