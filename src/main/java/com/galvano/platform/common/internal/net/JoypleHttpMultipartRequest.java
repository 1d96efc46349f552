/*
 * HttpRequest for a multipart/form-data POST. The Builder collects headers, a request type and
 * form-data parts, and build passes headers and type to init. The request assembles the parts into
 * one body each time getRequestBody is called, and the URL is used as given with no query string.
 */
package com.galvano.platform.common.internal.net;

import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequest;
import com.galvano.platform.common.internal.net.http.HttpRequestType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class JoypleHttpMultipartRequest extends HttpRequest {
    private final String mUrl;
    /**
     * Holds the builder's list object itself, so parts added to the builder after build also show
     * up in this request.
     */
    private final List<MultipartBody.Part> mParameters;

    private JoypleHttpMultipartRequest(Builder builder) {
        mUrl = builder.mUrl;
        mParameters = builder.mParameters;

        init(builder.mHeader, builder.mRequestType);
    }

    @Override
    public String getUrl() throws UnsupportedEncodingException {
        return mUrl;
    }

    /**
     * Builds a new MultipartBody from the parts in insertion order on every call; with no parts,
     * OkHttp's MultipartBody.Builder.build throws IllegalStateException.
     */
    @Override
    public RequestBody getRequestBody() {
        MultipartBody.Builder builder
                = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        for(MultipartBody.Part part : mParameters) {
            builder.addPart(part);
        }

        RequestBody requestBody = builder.build();

        return requestBody;
    }

    @Override
    public String getRequestBodyStr() {
        return "";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    public static class Builder {
        private final String mUrl;

        private HttpRequestType mRequestType = HttpRequestType.NONE;
        private Map<String, String> mHeader = new HashMap<>();
        private final List<MultipartBody.Part> mParameters = new ArrayList<>();

        public Builder(String url) {
            mUrl = url;
        }

        /**
         * Replaces the header map with the caller's map object itself, so later addHeader calls
         * write into that map. Entries added with addHeader before this call are dropped.
         */
        public Builder header(Map<String, String> header) {
            mHeader = header;
            return this;
        }

        public Builder addHeader(String key, String value) {
            mHeader.put(key, value);
            return this;
        }

        /**
         * createFormData builds a form-data part with this field name and file name; a null
         * filename gives a plain field.
         */
        public Builder addFormDataPart(String name, String filename, RequestBody body) {
            mParameters.add(MultipartBody.Part.createFormData(name, filename, body));
            return this;
        }

        public Builder requestType(HttpRequestType type) {
            mRequestType = type;
            return this;
        }

        public JoypleHttpMultipartRequest build() {
            return new JoypleHttpMultipartRequest(this);
        }
    }
}
