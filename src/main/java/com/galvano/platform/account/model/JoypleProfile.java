package com.galvano.platform.account.model;

import com.galvano.platform.account.model.annotation.InnerObject;
import com.galvano.platform.account.model.annotation.PropertyName;
import com.galvano.platform.account.model.common.JoypleObject;

import java.util.List;

/**
 * The user's profile (/v2/users/info): the user, the services and games that the account is joined to, and its devices.
 */
@InnerObject
public interface JoypleProfile extends JoypleObject {

    @PropertyName("user_info")
    JoypleUser getUserInfo();

    @PropertyName("services")
    List<JoypleService> getServices();

    @PropertyName("games")
    List<JoypleGame> getGames();

    @PropertyName("devices")
    List<JoypleDevice> getDevices();

    @PropertyName("ad_information_policy")
    JoypleAdInformaionPolicy getAdInformaionPolicy();
}
