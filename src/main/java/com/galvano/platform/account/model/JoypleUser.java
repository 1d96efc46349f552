/*
 * Each getter returns its key's value as text, e.g. a numeric user_key 42 as "42", or null when
 * absent.
 */
package com.galvano.platform.account.model;

import com.galvano.platform.account.model.annotation.PropertyName;
import com.galvano.platform.account.model.common.JoypleObject;


/**
 * The signed-in user of a profile.
 */
public interface JoypleUser extends JoypleObject {

    @PropertyName("user_key")
    String getUserKey();

    @PropertyName("user_country_code")
    String getUserCountryCode();
}
