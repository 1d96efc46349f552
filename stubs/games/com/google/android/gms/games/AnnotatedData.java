package com.google.android.gms.games;

/** Stand-in for Play Games' loaded data holder (see PlayGamesSdk): the data, and whether it is stale. */
public class AnnotatedData<T> {

    private final T data;
    private final boolean stale;

    AnnotatedData(T data, boolean stale) {
        this.data = data;
        this.stale = stale;
    }

    public T get() {
        return data;
    }

    public boolean isStale() {
        return stale;
    }
}
