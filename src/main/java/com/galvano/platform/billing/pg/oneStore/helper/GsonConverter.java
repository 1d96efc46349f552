/*
 * Turns oneStore command requests into JSON text and parses JSON replies into Response objects,
 * delegating both directions to one default-configured Gson instance.
 */
package com.galvano.platform.billing.pg.oneStore.helper;

import com.google.gson.Gson;
import com.galvano.platform.billing.pg.oneStore.pdu.CommandRequest;
import com.galvano.platform.billing.pg.oneStore.pdu.Response;

/**
 * Converter for the Gson library.
 */
public class GsonConverter implements Converter {
    private final Gson mGson;

    public GsonConverter() {
        mGson = new Gson();
    }

    @Override
    public String toJson(CommandRequest request) {
        return mGson.toJson(request);
    }

    @Override
    public Response fromJson(String jsonString) {
        // Malformed JSON makes Gson throw JsonSyntaxException rather than return null.
        return mGson.fromJson(jsonString, Response.class);
    }
}
