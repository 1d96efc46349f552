package com.linecorp.linesdk.api;

import android.content.Context;

import com.linecorp.linesdk.auth.LineLoginApi;

/** Stand-in for LINE SDK's client builder, for one channel. */
public final class LineApiClientBuilder {
    private final String mChannelId;

    public LineApiClientBuilder(Context context, String channelId) {
        mChannelId = channelId;
    }

    public LineApiClient build() {
        return () -> LineLoginApi.signOut(mChannelId);
    }
}
