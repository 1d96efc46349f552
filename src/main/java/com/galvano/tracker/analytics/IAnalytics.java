package com.galvano.tracker.analytics;

import android.content.Context;

import java.util.Map;

/** An analytics service that the log events are sent to. */
public interface IAnalytics {

    void init(Context context);

    void logEvent(String eventName, Map<String, Object> eventData);
}
