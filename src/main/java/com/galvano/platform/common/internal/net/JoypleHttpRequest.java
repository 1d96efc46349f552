/*
 * HttpRequest built from a URL, a parameter map, a method and a content type. For GET the
 * parameters become a query string and there is no body. For POST they go only into the body,
 * either as one JSON object or as form fields. The Builder defaults to GET, form encoding and
 * request type NONE, and the request keeps the builder's parameter map object.
 */
package com.galvano.platform.common.internal.net;

import com.galvano.platform.common.internal.net.http.HttpContentType;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequest;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.utils.CodecUtils;
import com.galvano.platform.common.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JoypleHttpRequest extends HttpRequest {
    /**
     * Format that joins the base URL and the encoded parameters with a question mark.
     */
    private static final String AMPERSAND_SEPARATED_STRING = "%s?%s";

    private final String mUrl;
    private final Map<String, Object> mParameters;
    private final HttpMethod mMethod;
    private final HttpContentType mContentType;

    private JoypleHttpRequest(Builder builder) {
        this.mUrl = builder.mUrl;
        this.mParameters = builder.mParameters;
        this.mMethod = builder.mMethod;
        this.mContentType = builder.mContentType;

        init(builder.mHeader, builder.mRequestType);
    }

    @Override
    public String getUrl() throws UnsupportedEncodingException {
        // Every method except POST gets a query built from the parameters, while an empty map
        // leaves the URL bare. A method that is neither GET nor POST therefore sends the
        // parameters both in the query and in the body.
        if(mMethod == HttpMethod.POST || mParameters.isEmpty()) {
            return mUrl;
        }

        String parameter = CodecUtils.EncodeURLParameters(mParameters);
        return String.format(AMPERSAND_SEPARATED_STRING, mUrl, parameter);
    }

    @Override
    public RequestBody getRequestBody() {
        // Only GET has no body; every other method gets one, even when the map is empty.
        if(mMethod == HttpMethod.GET) {
            return null;
        }

        RequestBody requestBody;
        JSONObject parameter = new JSONObject(mParameters);
        String json = parameter.toString();

        // JSON content sends the whole map as one application/json object; any other content type
        // falls through to form fields.
        if(mContentType == HttpContentType.JSON) {
            MediaType JSON = MediaType.get("application/json");
            requestBody = RequestBody.create(JSON, json);
        }
        else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for(String key : mParameters.keySet()) {
                // Each value is sent as its toString text, so an Integer 7 becomes "7"; a null
                // value makes requireNonNull throw NullPointerException.
                formBuilder.add(key, Objects.requireNonNull(mParameters.get(key)).toString());
            }
            requestBody = formBuilder.build();
        }

        return requestBody;
    }

    @Override
    public String getRequestBodyStr() {
        try {
            JSONObject parameter = new JSONObject(mParameters);
            return parameter.toString(4);
        }catch (Exception e) {
            return "";
        }
    }

    @Override
    public HttpMethod getMethod() {
        return mMethod;
    }

    public static class Builder {
        private final String mUrl;

        private  Map<String, String> mHeader = new HashMap<>();
        /**
         * Each builder starts with its own empty map. parameters(...) can swap in a caller's map,
         * and after that addParameter writes into the caller's map.
         */
        private Map<String, Object> mParameters  = new HashMap<>();

        private HttpMethod mMethod = HttpMethod.GET;
        private HttpContentType mContentType = HttpContentType.FORM_URL_ENCODED;
        private HttpRequestType mRequestType = HttpRequestType.NONE;

        public Builder(String url) {
            mUrl = url;
        }

        public Builder header(Map<String, String> header) {
            mHeader = header;
            return this;
        }

        public Builder addHeader(String key, String value) {
            mHeader.put(key, value);
            return this;
        }

        /**
         * A null map is ignored and the current parameters stay; a non-null map replaces them
         * entirely and is not merged.
         */
        public Builder parameters(Map<String, Object> parameter) {

            if(parameter != null) {
                mParameters = parameter;
            }

            return this;
        }

        /**
         * Converts the JSON object with JsonUtil.toMap; on JSONException the previous parameters
         * are kept unchanged.
         */
        public Builder parameters(JSONObject parameter) {
            try {
                mParameters = JsonUtil.toMap(parameter);
            } catch (JSONException ignored) {

            }

            return this;
        }

        /**
         * Adds to the current map; a duplicate key overwrites the earlier value.
         */
        public Builder addParameter(String key, Object object) {
            mParameters.put(key, object);
            return this;
        }

        public Builder method(HttpMethod method) {
            mMethod = method;
            return this;
        }

        public Builder contentType(HttpContentType contentType) {
            mContentType = contentType;
            return this;
        }

        public Builder requestType(HttpRequestType type) {
            mRequestType = type;
            return this;
        }

        public JoypleHttpRequest build() {
            return new JoypleHttpRequest(this);
        }
    }
}
