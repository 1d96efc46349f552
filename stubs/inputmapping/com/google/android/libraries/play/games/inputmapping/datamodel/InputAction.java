package com.google.android.libraries.play.games.inputmapping.datamodel;

/** Stand-in for the input SDK's action (see ...inputmapping.Input): a label, an id and its controls. */
public final class InputAction {

    private final String actionLabel;
    private final int uniqueId;
    private final InputControls inputControls;

    private InputAction(String actionLabel, int uniqueId, InputControls inputControls) {
        this.actionLabel = actionLabel;
        this.uniqueId = uniqueId;
        this.inputControls = inputControls;
    }

    public static InputAction create(String actionLabel, int uniqueId, InputControls inputControls) {
        return new InputAction(actionLabel, uniqueId, inputControls);
    }

    public String actionLabel() {
        return actionLabel;
    }

    public int uniqueId() {
        return uniqueId;
    }

    public InputControls inputControls() {
        return inputControls;
    }
}
