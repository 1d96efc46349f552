package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the input SDK's controls of an action (see ...inputmapping.Input): key codes and mouse buttons. */
public final class InputControls {

    private final List<Integer> keycodes;
    private final List<Integer> mouseActions;

    private InputControls(List<Integer> keycodes, List<Integer> mouseActions) {
        this.keycodes = new ArrayList<>(keycodes);
        this.mouseActions = new ArrayList<>(mouseActions);
    }

    public static InputControls create(List<Integer> keycodes, List<Integer> mouseActions) {
        return new InputControls(keycodes, mouseActions);
    }

    public List<Integer> keycodes() {
        return keycodes;
    }

    public List<Integer> mouseActions() {
        return mouseActions;
    }
}
