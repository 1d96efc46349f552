package com.galvano.oceansandempires;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Trampoline for deep links: it forwards the link's query string to the app's launch activity and
 * then closes itself.
 */
public class PocDeeplinkActivity extends Activity {
    private static final String TAG = "DeeplinkHandlerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Log to confirm the activity started
        Log.d(TAG, "DeeplinkHandlerActivity started.");

        // The intent's data is null when the activity is opened without a URI; handleDeepLink
        // covers both cases.
        Intent intent = getIntent();
        Uri data = intent.getData(); // Get the URI from the intent

        // Finishing right after forwarding means this activity never shows UI of its own.
        handleDeepLink(data);

        // Finish the activity so it doesn't stay in the back stack
        finish();
    }

    /**
     * Finds the main launch intent for the application.
     * This ensures we are starting the correct activity.
     * @param context The context used to look up the package.
     * @return The main launch intent, or null if not found.
     */
    private Intent getLaunchIntent(Context context) {
        // Returns null when the package declares no launcher activity; callers check for that.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            return intent;
        }
        return null;
    }

    /**
     * Finds the main launch intent and adds custom parameters to it.
     * @param context The context used to look up the package.
     * @param data The deep link data string (e.g., uri.getQuery()).
     * @return The modified launch intent, or null if not found.
     */
    private Intent getLaunchIntentWithParameters(Context context, String data) {
        Intent intent = getLaunchIntent(context);
        if (intent != null) {
            // Add the custom parameter to the existing intent
            intent.putExtra("Parameters", data);
            return intent;
        }
        return null;
    }

    /**
     * Handles the deep link logic based on whether a URI is present.
     * @param uri The URI from the deep link.
     */
    private void handleDeepLink(Uri uri) {
        if (uri != null) {
            // Log the full URI for debugging
            Log.d(TAG, "Deep link URI: " + uri.toString());
            
            // Get the query string from the URI
            String query = uri.getQuery();
            
            // Find the launch activity and add the parameter
            Intent intent = getLaunchIntentWithParameters(this, query);
            
            if (intent != null) {
                // NEW_TASK lets the launch activity start in its own task, because this activity
                // finishes right away.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Log.e(TAG, "Could not find the launch activity.");
            }
        } else {
            // A deep link was not provided, so just launch the main Activity
            Log.w(TAG, "No deep link URI found.");
            // Without a URI the launch activity starts without the "Parameters" extra, so readers
            // of that extra must allow it to be absent.
            Intent intent = getLaunchIntent(this);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Log.e(TAG, "Could not find the launch activity.");
            }
        }
    }
}
