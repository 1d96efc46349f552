package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linesdk.LineApiResponseCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for LINE's sign-in screen: "Allow" (android.R.id.button1) signs in this device's LINE
 * user of the channel and hands back an ID token made from the request (channel, scopes, nonce);
 * "Cancel" (button2) or back hands back a cancel.
 */
public class LineAuthenticationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with LINE to channel " + getIntent().getStringExtra("line.channel_id"));
        layout.addView(title);
        Button allow = new Button(this);
        allow.setId(android.R.id.button1);
        allow.setText("Allow");
        allow.setOnClickListener(v -> finishWith(LineApiResponseCode.SUCCESS));
        layout.addView(allow);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finishWith(LineApiResponseCode.CANCEL));
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishWith(LineApiResponseCode.CANCEL);
    }

    private void finishWith(LineApiResponseCode code) {
        Intent in = getIntent();
        Intent result = new Intent().putExtra("line.result", code.name()).putExtra("line.channel_id", in.getStringExtra("line.channel_id"));
        if (code == LineApiResponseCode.SUCCESS) {
            String channel = in.getStringExtra("line.channel_id");
            String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String userId = "U" + Integer.toHexString((channel + ":" + device).hashCode());
            String nonce = in.getStringExtra("line.nonce");
            try {
                JSONObject claims = new JSONObject().put("sub", userId).put("aud", channel).put("nonce", nonce)
                        .put("scope", new JSONArray(in.getStringArrayListExtra("line.scopes")));
                int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
                String jwt = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                        + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
                result.putExtra("line.user_id", userId).putExtra("line.id_token", jwt).putExtra("line.nonce", nonce);
            } catch (JSONException e) {
                result.putExtra("line.result", LineApiResponseCode.INTERNAL_ERROR.name());
            }
        }
        setResult(code == LineApiResponseCode.SUCCESS ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
