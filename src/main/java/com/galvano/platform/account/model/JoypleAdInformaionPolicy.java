package com.galvano.platform.account.model;

import com.galvano.platform.account.model.annotation.PropertyName;
import com.galvano.platform.account.model.common.JoypleObject;

/**
 * The user's consent to advertising messages, which the Korean notice repeats every two years:
 * the game's name, when the user agreed (seconds since the epoch) and where to withdraw it.
 */
public interface JoypleAdInformaionPolicy extends JoypleObject {

    @PropertyName("game_name")
    String getGameName();

    @PropertyName("agree_date")
    long getAgreeDate();

    @PropertyName("withdrawal_position")
    String getWithdrawalPosition();
}
