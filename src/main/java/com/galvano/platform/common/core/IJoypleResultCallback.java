package com.galvano.platform.common.core;

/**
 * Receives the result of an asynchronous platform call; a single method, so Java and Kotlin
 * lambdas both convert to it.
 */
public interface IJoypleResultCallback<T> {
    void onResult(JoypleResult<T> result);
}
