/*
 * A model over JSON whose getters the JoypleObject proxy answers by key.
 */
package com.galvano.platform.account.model;

import com.galvano.platform.account.model.annotation.PropertyName;
import com.galvano.platform.account.model.common.JoypleObject;

import java.util.List;

/**
 * One game of the profile and its characters.
 */
public interface JoypleGame extends JoypleObject {

    /**
     * A missing or non-numeric game_code reads as 0.
     */
    @PropertyName("game_code")
    int getGameCode();

    /**
     * A missing characters key gives null, not an empty list.
     */
    @PropertyName("characters")
    List<JoypleGameCharacterInfo> getGameCharacterInfos();
}
