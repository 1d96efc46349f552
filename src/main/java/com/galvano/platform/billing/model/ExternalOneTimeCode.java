/*
 * Parsed server response for an external payment code: validity flag, code, lifetime in seconds
 * and a base payment URL, with defaults of false, "", 0 and "" for missing keys. The payment URI
 * is the base URL with the code appended as a query parameter.
 */
package com.galvano.platform.billing.model;

import android.net.Uri;

import org.json.JSONObject;

public class ExternalOneTimeCode
{
  private final boolean mValid;
  private final String mCode;
  private final String mPaymentUrl;
  private final int mExpireSeconds;

  public ExternalOneTimeCode(JSONObject response)
  {
    this.mValid = response.optBoolean("valid", false);
    this.mCode = response.optString("code", "");
    this.mExpireSeconds = response.optInt("expires_in", 0);
    this.mPaymentUrl = response.optString("url", "");
  }

  public String getPaymentUriString()
  {
    // For a URL "P" and code "C" the result is "P?code=C"; an empty URL gives null, and
    // getPaymentUri then also returns null.
    if(mPaymentUrl != null && !mPaymentUrl.isEmpty())
    {
      return mPaymentUrl + "?code=" + mCode;
    }
    return null;
  }

  public Uri getPaymentUri()
  {
    String uriString = getPaymentUriString();
    if(uriString == null)
    {
      return null;
    }
    return Uri.parse(uriString);
  }

  public String getCode()
  {
    return mCode;
  }

  public int getExpireSeconds()
  {
    return mExpireSeconds;
  }

  public boolean isValid()
  {
    return mValid;
  }
}
