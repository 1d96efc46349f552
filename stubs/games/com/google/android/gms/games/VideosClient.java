package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games' video capture client: a machine without the Play Games app cannot
 * capture, so capture is unsupported and there is no overlay to open.
 */
public class VideosClient {

    public Task<Boolean> isCaptureSupported() {
        return Tasks.forResult(false);
    }

    public Task<Intent> getCaptureOverlayIntent() {
        return Tasks.forException(new IllegalStateException("video capture is not supported"));
    }
}
