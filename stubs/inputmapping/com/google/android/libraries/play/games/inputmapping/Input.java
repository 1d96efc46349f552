package com.google.android.libraries.play.games.inputmapping;

import android.content.Context;

/**
 * Stand-in for the Play Games input SDK's entry point (inputmapping is served by no registry):
 * one client per process, which keeps the game's registered input map provider, as Google Play
 * Games on PC reads the controls from it to show them to the player.
 */
public final class Input {

    private static final InputMappingClient CLIENT = new InputMappingClient();

    private Input() {
    }

    public static InputMappingClient getInputMappingClient(Context context) {
        return CLIENT;
    }
}
