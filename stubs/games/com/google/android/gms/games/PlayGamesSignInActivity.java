package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Play Games' sign-in screen (see GamesSignInClient): "Sign in"
 * (android.R.id.button1) signs this device's player in; "Cancel" (button2) or back leaves the
 * player signed out.
 */
public class PlayGamesSignInActivity extends Activity {

    private boolean mAnswered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in to Play Games");
        layout.addView(title);
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> finishWith(true));
        layout.addView(signIn);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finishWith(false));
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }

    private void finishWith(boolean signIn) {
        if (mAnswered) return;
        mAnswered = true;
        String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        device = device == null ? "" : device;
        // The player id comes from the device id alone, "g" plus its hashCode in hex, so no
        // account is chosen and a device always gets the same player.
        GamesSignInClient.answer(device, signIn ? "g" + Integer.toHexString(device.hashCode()) : null);
        finish();
    }
}
