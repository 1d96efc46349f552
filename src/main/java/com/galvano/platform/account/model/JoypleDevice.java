package com.galvano.platform.account.model;

import com.galvano.platform.account.model.common.JoypleObject;


/**
 * One device that the account has signed in on.
 */
public interface JoypleDevice extends JoypleObject {
}
