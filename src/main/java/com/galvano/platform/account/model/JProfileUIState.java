/*
 * Pairs a UI state type, fixed at construction, with an optional text payload that can be set
 * later.
 */
package com.galvano.platform.account.model;

import com.galvano.platform.common.utils.JoypleUtil;

public class JProfileUIState {
    public enum UIStateType {
        WITHDRAW,
        DUPLICATE_ACCOUNT,
        CLOSED
    }

    private final UIStateType mUiStateType;
    private String mUiStateData = "";

    private static final String TAG = JoypleUtil.GetClassTagName(JProfileUIState.class);

    public JProfileUIState(UIStateType uiStateType) {
        mUiStateType = uiStateType;
    }

    /**
     * Returns this so that construction and payload can be chained; until it is called, the
     * payload is an empty string rather than null.
     */
    public JProfileUIState setUiStateData(String uiStateData) {
        mUiStateData = uiStateData;
        return this;
    }

    public String getUiStateData() {
        return mUiStateData;
    }

    public UIStateType getUiStateType() {
        return mUiStateType;
    }

}
