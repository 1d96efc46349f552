/*
 * Writes info-level log lines only when the SDK config reports debug mode; the flag is read once,
 * when the logger is built.
 */
package auth.client;

import android.content.Context;
import android.util.Log;

public class DebugLogger {
    private boolean enabled = false;

    public DebugLogger(Context context) {
        this.enabled = SdkConfig.getInstance().init(context).isDebugEnabled();
    }

    public void log(String tag, String content) {
        if (enabled) {
            Log.i(tag, content);
        }
    }
}
