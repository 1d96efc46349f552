package com.galvano.platform.common.core;

import org.json.JSONObject;

/** Hears how a request ended: its success event with the response, or its failure event. */
public interface GalvanoEventReceiver {

    void onSuccessEvent(GalvanoEvent event, JSONObject response);

    void onFailedEvent(GalvanoEvent event, int errorCode, String errorType);
}
