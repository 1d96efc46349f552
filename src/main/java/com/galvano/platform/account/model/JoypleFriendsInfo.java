package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;


/**
 * One user in a friend list or a user search.
 */
public interface JoypleFriendsInfo extends JoypleObject {
}
