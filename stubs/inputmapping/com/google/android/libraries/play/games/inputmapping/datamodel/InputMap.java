package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the input SDK's input map (see ...inputmapping.Input): the groups and the mouse settings. */
public final class InputMap {

    private final List<InputGroup> inputGroups;
    private final MouseSettings mouseSettings;

    private InputMap(List<InputGroup> inputGroups, MouseSettings mouseSettings) {
        this.inputGroups = new ArrayList<>(inputGroups);
        this.mouseSettings = mouseSettings;
    }

    public static InputMap create(List<InputGroup> inputGroups, MouseSettings mouseSettings) {
        return new InputMap(inputGroups, mouseSettings);
    }

    public List<InputGroup> inputGroups() {
        return inputGroups;
    }
}
