package com.galvano.platform.account.model;

import com.galvano.platform.account.model.annotation.InnerObject;
import com.galvano.platform.account.model.annotation.PropertyName;
import com.galvano.platform.account.model.common.JoypleObject;


/**
 * The tokens that an authorize, join or reissue call hands out.
 */
@InnerObject
public interface JoypleToken extends JoypleObject {

    @PropertyName("access_token")
    String getAccessToken();

    @PropertyName("refresh_token")
    String getRefreshToken();
}
