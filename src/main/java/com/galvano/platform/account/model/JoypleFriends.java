package com.galvano.platform.account.model;

import com.galvano.platform.account.model.annotation.InnerObject;
import com.galvano.platform.account.model.common.JoypleObject;

/**
 * The user's friends.
 */
@InnerObject
public interface JoypleFriends extends JoypleObject {
}
