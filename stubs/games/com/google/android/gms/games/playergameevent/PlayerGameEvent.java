package com.google.android.gms.games.playergameevent;

import android.os.Bundle;

/** Stand-in for a Play Games player event (see com.google.android.gms.games.PlayGamesSdk): a name and typed properties. */
public class PlayerGameEvent {

    private final String eventName;
    private final Bundle eventProperties;

    private PlayerGameEvent(String eventName, Bundle eventProperties) {
        this.eventName = eventName;
        this.eventProperties = eventProperties;
    }

    public String getEventName() {
        return eventName;
    }

    public Bundle getEventProperties() {
        return eventProperties;
    }

    public static class Builder {
        private final String eventName;
        private final Bundle properties = new Bundle();

        public Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder addProperty(String key, boolean value) {
            properties.putBoolean(key, value);
            return this;
        }

        public Builder addProperty(String key, String value) {
            properties.putString(key, value);
            return this;
        }

        public Builder addProperty(String key, double value) {
            properties.putDouble(key, value);
            return this;
        }

        public Builder addProperty(String key, long value) {
            properties.putLong(key, value);
            return this;
        }

        public PlayerGameEvent build() {
            return new PlayerGameEvent(eventName, properties);
        }
    }
}
