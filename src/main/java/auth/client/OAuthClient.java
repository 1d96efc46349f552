/*
 * Posts JSON bodies for account operations through the shared Volley queue and reports results to
 * caller-supplied listeners. init must run first: it stores the context, client id and signing
 * secret, creates the request queue and picks the production or sandbox base URL from the app's
 * meta-data. Each account call builds a payload from device fields in buildCommonParams, may add
 * the session token through buildTokenParams, and then either posts it as is through sendRequest
 * or first wraps it in an HS256-signed JWT through sendSignedRequest. Requests carry a tag so
 * cancelRequests can drop them later.
 */
package auth.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import util.DeviceUtils;
import util.FlowType;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthClient {
    /**
     * Created lazily by getInstance and configured by init.
     */
    private static OAuthClient instance;
    private static final String TAG = "b";
    /**
     * Static, so the assignment in init sets the queue for the whole class.
     */
    protected static RequestQueue requestQueue;
    private SdkConfig sessionManager;
    private Context context;
    /**
     * Set from the boolean "sandbox" meta-data entry; stays false when the entry or the bundle is
     * absent.
     */
    private boolean sandbox;

    private String baseUrl;
    /**
     * Timeout applied to every request, in milliseconds.
     */
    private final int timeoutMs = 10000;
    private String signingSecret;
    private String clientId;

    /**
     * Signs the payload into a JWT and posts {"jwt": token}; a failure while building it goes to
     * onFail wrapped in a VolleyError instead of being thrown.
     */
    public void sendSignedRequest(String tag, String api, JSONObject data, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFail) {
        final long millisecond = System.currentTimeMillis();
        // Example: at 5,000,999 ms the id is "5000999", nbf is 5000 and exp is 5060, so the token
        // is valid for 60 seconds.
        final long timestamp = millisecond / 1000; // millis -> seconds
        final long ttl = timestamp + 60;

        try {
            SignatureAlgorithm alg = SignatureAlgorithm.HS256;
            // The HMAC key is the raw UTF-8 bytes of the secret passed to init; if init has not
            // run, the secret is null and the catch below reports the failure.
            final byte[] apiKeySecretBytes = signingSecret.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(apiKeySecretBytes, alg.getJcaName());

            // The whole payload travels as a string in the jdt claim, with the client id as
            // issuer.
            String jws = Jwts.builder()
                    .setId((String.valueOf(millisecond)))
                    .setIssuer(clientId)
                    .claim("nbf", timestamp)
                    .claim("exp", ttl)
                    .claim("sid", 0)
                    .claim("jdt", data.toString())
                    .signWith(signingKey, alg)
                    .compact();

            JSONObject output = new JSONObject();
            output.put("jwt", jws);

            sendRequest(tag, api, output, onSuccess, onFail);
        } catch (JSONException e) {
            e.printStackTrace();
            if (onFail != null) {
                onFail.onErrorResponse(new VolleyError(e));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onFail != null) {
                onFail.onErrorResponse(new VolleyError(e));
            }
        }
    }

    public void sendRequest(String tag, String api, JSONObject data, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFail) {
        try {
            // Example: api "oauth/login" yields the base URL followed by "/oauth/login".
            String url = String.format("%s/%s", baseUrl, api);
            JsonObjectRequest jsonRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    data,
                    onSuccess,
                    onFail);

            // A backoff multiplier of 1.0 keeps the timeout at 10 seconds on each retry; the retry
            // count is Volley's default.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    timeoutMs,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    1.0f
            ));

            // The tag lets cancelRequests remove this request from the queue.
            jsonRequest.setTag(tag);
            requestQueue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
            if (onFail != null) {
                onFail.onErrorResponse(new VolleyError(e));
            }
        }
    }

    /**
     * Device fields shared by every payload; a JSONException here leaves a partly filled object
     * rather than failing the call.
     */
    private JSONObject buildCommonParams() {
        JSONObject data = new JSONObject();
        try {
            data.put("osver", FlowType.osVersion);
            data.put("appver", DeviceUtils.getAppVersion(context));
            data.put("dvId", DeviceUtils.getDeviceId(context));
            data.put("os", "android");
            data.put("ip", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Unlike login, the password goes into the signed token as given, not hashed.
     */
    public void register(String tag, String username, String password, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFail) {
        JSONObject data = buildCommonParams();

        try {
            data.put("username", username);
            data.put("password", password);
            sendSignedRequest(tag, "oauth/register",data,onSuccess, onFail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unsigned and carries the stored session token; its tag "config" is also used by getConfig,
     * so cancelling "config" drops both.
     */
    public void logout(Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFail) {
        JSONObject data = buildTokenParams("");
        sendRequest("config", "oauth/logout", data, onSuccess, onFail);
    }

    /**
     * Lazily creates the shared instance; it cannot send requests until init has been called on
     * it.
     */
    public static OAuthClient getInstance() {
        if(instance == null) {
            synchronized(OAuthClient.class) {
                if(instance == null) {
                    instance = new OAuthClient();
                }
            }
        }

        return instance;
    }

    public OAuthClient init(Context context, String clientId, String signingSecret) {
        this.context = context;
        this.sessionManager = SdkConfig.getInstance().init(context);
        // Builds the shared RequestManager on first use, so getRequestQueue on the next line does
        // not throw.
        RequestManager.getInstance(context);
        this.requestQueue = RequestManager.getRequestQueue();

        try {
            this.baseUrl = "https://oauthapi.portal.example";
            this.clientId = clientId;
            this.signingSecret = signingSecret;
            // Reads the app's manifest meta-data; a missing package or absent bundle is only
            // logged, leaving the production URL and sandbox false.
            final Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                this.sandbox = bundle.getBoolean("sandbox");
                if (this.sandbox) {
                    this.baseUrl = "https://sandbox.portal.example/srvapi/authen";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cant load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Cant to load meta-data, NullPointer: " + e.getMessage());
        }

        return this;
    }

    /**
     * A null or empty token means the one stored in SdkConfig is sent instead; the client id is
     * always added.
     */
    private JSONObject buildTokenParams(String token) {
        JSONObject data = buildCommonParams();

        try {
            data.put("jwt", token == null || token.isEmpty() ? sessionManager.getJwt() : token);
            data.put("client_id", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Sends device fields only, signed, with no session token.
     */
    public void getConfig(Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFail) {
        JSONObject data = buildCommonParams();
        sendSignedRequest("config", "oauth/getconfig", data, onSuccess, onFail);
    }

    /**
     * The first argument is sent as the token, with an empty one falling back to the stored token;
     * the request tag is always "checkDevice".
     */
    public void checkDevice(String TAG, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFail){
        JSONObject data = buildTokenParams(TAG);

        sendRequest("checkDevice", "oauth/devicelogin", data, onSuccess, onFail);
    }

    public void login(String TAG, String username, String password, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFail) {
        JSONObject data = buildCommonParams();

        try {
            data.put("username", username);
            // Only the MD5 digest of the password is sent, inside the signed token.
            data.put("passwordmd5", DeviceUtils.md5(password));
            sendSignedRequest(TAG, "oauth/login", data, onSuccess, onFail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unsigned; the current account name comes from SdkConfig and the password is sent as given.
     */
    public void renameAccount(String TAG, String newAccountName, String password, String email, Response.Listener<JSONObject> onSuccess, Response.ErrorListener onFail) {
        JSONObject data = buildTokenParams("");

        try {
            data.put("oldAccountName", sessionManager.getAccountName());
            data.put("newAccountName", newAccountName);
            data.put("password", password);
            data.put("Email", email);
            sendRequest(TAG, "users/update/rename", data, onSuccess, onFail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every queued or running request with this tag; does nothing while the queue is still
     * null.
     */
    public void cancelRequests(Object TAG) {
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
        }
    }

    /**
     * Reflects the meta-data read in init.
     */
    public boolean isSandbox() {
        return this.sandbox;
    }
}
