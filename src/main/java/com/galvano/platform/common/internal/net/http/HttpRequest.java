/*
 * Base class for outgoing HTTP requests; subclasses supply the URL, method and body. A subclass
 * calls init with a header map and a request type; init stores the map and adds a device-info
 * header. getHeader then adds an Authorization header built from the client secret and session
 * tokens, chosen by request type, and returns that same map. getHeader needs init to have run
 * first, since it writes into the stored map.
 */
package com.galvano.platform.common.internal.net.http;

import com.galvano.platform.account.JoypleSession;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.utils.DeviceUtilsManager;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import okhttp3.RequestBody;

public abstract class HttpRequest {
    private static final String AUTHORIZATION_TYPE = "Bearer";
    private static final String DEVICE_HEADER_KEY = "Device-Info";

    public static final String AUTHORIZATION_HEADER_KEY = "Authorization";

    private Map<String, String> mHeader;
    private HttpRequestType     mRequestType;

    public abstract String getUrl() throws UnsupportedEncodingException;

    public abstract HttpMethod getMethod();

    public abstract String getRequestBodyStr();

    public abstract RequestBody getRequestBody();

    /**
     * The map is kept by reference and changed in place, so it must be non-null and mutable; the
     * caller's map gains the Device-Info entry and later the Authorization entry.
     */
    protected void init(Map<String, String> header, HttpRequestType requestType) {
        mHeader = header;
        mRequestType = requestType;

        String deviceInfo = DeviceUtilsManager.GetInstance().getEntireDeviceInfo();
        mHeader.put(DEVICE_HEADER_KEY, deviceInfo);
    }

    public Map<String, String> getHeader() {
        // NONE requests return only the init headers, with no Authorization entry.
        if (HttpRequestType.NONE == mRequestType) {
            return mHeader;
        }

        String[] authorizationKeys;

        // AUTHORIZATION sends secret, access token and refresh token; API sends secret and access
        // token; any other type sends only the secret. The fourth slot is empty in every case.
        if (HttpRequestType.AUTHORIZATION == mRequestType) {
            authorizationKeys = new String[]{
                            JoypleGameInfoManager.GetInstance().getClientSecret(),
                            JoypleSession.getInstance().getAccessToken(),
                            JoypleSession.getInstance().getRefreshToken(),
                            ""
            };
        } else if (HttpRequestType.API == mRequestType) {
            authorizationKeys = new String[]{
                            JoypleGameInfoManager.GetInstance().getClientSecret(),
                            JoypleSession.getInstance().getAccessToken(),
                            "",
                            ""
            };
        } else {
            authorizationKeys = new String[]{
                            JoypleGameInfoManager.GetInstance().getClientSecret(),
                            "",
                            "",
                            ""
            };
        }

        String authorizationHeader = createAuthorizationHeaderValues(authorizationKeys);
        // put replaces any earlier value, so repeated calls refresh the header with the current
        // tokens instead of adding a second one.
        mHeader.put(AUTHORIZATION_HEADER_KEY, authorizationHeader);

        return mHeader;
    }

    public HttpRequestType getRequestType() {
        return mRequestType;
    }

    /**
     * Joins the keys with colons after "Bearer ", with null entries written as empty. For example,
     * {"s", "a", null, ""} gives "Bearer s:a::", and an empty array gives "Bearer ". A null array
     * throws.
     */
    public static String createAuthorizationHeaderValues(String[] keys) {
        if (keys == null) {
            throw new RuntimeException("Authorization Header values is NULL.");
        }

        StringBuilder authorizationBuilder = new StringBuilder();
        authorizationBuilder.append(AUTHORIZATION_TYPE).append(" ");

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            key = (key != null) ? key : "";

            authorizationBuilder.append(key);

            if (i < keys.length - 1) {
                authorizationBuilder.append(":");
            }
        }

        return authorizationBuilder.toString();
    }
}
