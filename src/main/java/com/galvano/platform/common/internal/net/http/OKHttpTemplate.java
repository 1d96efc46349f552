/*
 * Executes one HttpRequest synchronously through a single shared OkHttpClient. The client is built
 * on the first construction, with HTTP/1.1 only, 120-second connect and read timeouts and the test
 * interceptors, and later templates reuse it. getResponse builds the OkHttp request from the
 * request's URL and header map, adds the body for POST, reads the whole body, logs it at DEBUG
 * level and passes the server's Date header to JoypleGameInfoManager. A non-2xx status is thrown
 * as an OkHttpException that carries the body.
 */
package com.galvano.platform.common.internal.net.http;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.internal.net.mock.TestInterceptorProvider;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.log.LogLevel;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OKHttpTemplate {
    private static final String DATE_HEADER_KEY = "Date";

    private static OkHttpClient sClient;
    private final HttpRequest mJoypleHttpRequest;

    OKHttpTemplate(HttpRequest request) {
        // The client settings below apply to every later request, because the same client is kept
        // in the static field.
        if (sClient == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            //HTTP_1_1 로 고정한다.
            clientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
            //클라이언트 시간 초과 120초 설정
            clientBuilder.connectTimeout(120, TimeUnit.SECONDS);
            clientBuilder.readTimeout(120, TimeUnit.SECONDS);
            //테스트 인터셉터 추가
            List<Interceptor> interceptorList = TestInterceptorProvider.INSTANCE.getInterceptors();
            // Interceptors are added in list order, which is the order OkHttp applies them.
            interceptorList.forEach(clientBuilder::addInterceptor);
            sClient = clientBuilder.build();
        }

        mJoypleHttpRequest = request;
    }

    public String getResponse() throws IOException, OkHttpException {
        Request.Builder request = getOKHttpReqsutBuilder();
        // Any method other than POST leaves the builder on OkHttp's default GET, and the request
        // body is not sent.
        if (mJoypleHttpRequest.getMethod() == HttpMethod.POST) {
            request.post(mJoypleHttpRequest.getRequestBody());
        }

        String responseBody;

        // try-with-resources closes the response after the body string has been read in full, so
        // the returned string stays usable.
        try (Response response = sClient.newCall(request.build()).execute()) {
            if (response.body() != null) {
                responseBody = response.body().string();
            } else {
                responseBody = "";
            }

            httpLog(response, responseBody);

            // The Date header is recorded for failed statuses too and may be null when the server
            // omits it.
            JoypleGameInfoManager.GetInstance()
                    .setCurrentDate(response.header(DATE_HEADER_KEY));

            // isSuccessful covers codes 200 to 299; the body is attached so JSONRequestRunner.get
            // can return the server's error JSON.
            if (!response.isSuccessful()) {
                throw new OkHttpException(response.code(), response.message(), responseBody);
            }
        }

        return responseBody;
    }

    private Request.Builder getOKHttpReqsutBuilder() throws IOException {
        // getUrl can throw UnsupportedEncodingException, an IOException that propagates out of
        // getResponse. getHeader rebuilds the Authorization value on each call.
        Request.Builder request = new Request.Builder().url(mJoypleHttpRequest.getUrl());
        Map<String, String> headerMap = mJoypleHttpRequest.getHeader();
        for (String key : headerMap.keySet()) {
            // A null header value throws NullPointerException here, before any network call.
            request.addHeader(key, Objects.requireNonNull(headerMap.get(key)));
        }
        return request;
    }

    private void httpLog(Response response, String responseBody) {
        // Logging runs only at DEBUG level, so at other levels neither the request nor the
        // response body is printed.
        if (JoypleLogger.getLogLevel() != LogLevel.DEBUG) {
            return;
        }

        Request request = response.request();
        JoypleLogger.i("------------------------- HTTP Request -------------------------------------------------------");
        JoypleLogger.i("URL: %s", request.url());
        JoypleLogger.i("Method: %s", request.method());
        JoypleLogger.i("[Headers]\n%s", getArrangeHeaders(request.headers()));
        JoypleLogger.i("[RequestBody]\n%s", mJoypleHttpRequest.getRequestBodyStr());
        JoypleLogger.i("----------------------------------------------------------------------------------------------");
        JoypleLogger.i("------------------------- HTTP Response ------------------------------------------------------");
        JoypleLogger.i("responseCode: %d", response.code());
        JoypleLogger.i("[Headers]\n%s", getArrangeHeaders(response.headers()));
        try {
            // A body that parses as JSON is printed with 4-space indentation; anything else falls
            // to the catch and is printed raw.
            JoypleLogger.i("[ResponseBody]\n" + new JSONObject(responseBody).toString(4));
            JoypleLogger.i("----------------------------------------------------------------------------------------------");
        } catch (Exception e) {
            JoypleLogger.i("[ResponseBody]\n%s", responseBody);
            JoypleLogger.i("----------------------------------------------------------------------------------------------");
        }
    }

    private String getArrangeHeaders(Headers headers) {
        StringBuilder builder = new StringBuilder();
        for (int size = 0; size < headers.size(); size++) {
            builder.append(headers.name(size)).append(":");
            // 인증 헤더 값은 로그에 남기지 않는다.
            if (HttpRequest.AUTHORIZATION_HEADER_KEY.equalsIgnoreCase(headers.name(size))) {
                builder.append("****");
            } else {
                builder.append(headers.value(size));
            }
            builder.append("\n");
        }
        return builder.toString();
    }
}
