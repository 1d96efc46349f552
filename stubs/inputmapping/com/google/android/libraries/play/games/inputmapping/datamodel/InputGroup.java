package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the input SDK's group of actions (see ...inputmapping.Input). */
public final class InputGroup {

    private final String groupLabel;
    private final List<InputAction> inputActions;

    private InputGroup(String groupLabel, List<InputAction> inputActions) {
        this.groupLabel = groupLabel;
        this.inputActions = new ArrayList<>(inputActions);
    }

    public static InputGroup create(String groupLabel, List<InputAction> inputActions) {
        return new InputGroup(groupLabel, inputActions);
    }

    public String groupLabel() {
        return groupLabel;
    }

    public List<InputAction> inputActions() {
        return inputActions;
    }
}
