package com.galvano.platform.common.internal.net.http;

/**
 * An {@link AsyncResponseListener} that also hears of a call that ended in an exception, apart
 * from a failed answer.
 */
public interface ResponseListener extends AsyncResponseListener {

    void onException(OkHttpException exp);
}
