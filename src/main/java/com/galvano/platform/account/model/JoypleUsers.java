/*
 * When read with getInnerObject, the list comes from the envelope's "result" object, the
 * InnerObject default.
 */
package com.galvano.platform.account.model;

import com.galvano.platform.account.model.annotation.InnerObject;
import com.galvano.platform.account.model.annotation.PropertyName;
import com.galvano.platform.account.model.common.JoypleObject;

import java.util.List;

/**
 * Users found by a search.
 */
@InnerObject
public interface JoypleUsers extends JoypleObject {

    /**
     * Null without "users"; each object element becomes a JoypleFriendsInfo view.
     */
    @PropertyName("users")
    List<JoypleFriendsInfo> getSearchedUsers();
}
