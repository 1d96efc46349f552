/*
 * Carries the payment keys and external purchases to restore, and serializes them for a request:
 * keys as one comma-separated string and external purchases as an array of their summaries.
 */
package com.galvano.platform.billing.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreItemInfo
{
  private List<String> mPaymentKeys = new ArrayList<>();
  private List<ExternalPurchase> mExternalPurchases = new ArrayList<>();

  public JSONObject getInfoJson()
  {
    JSONObject object = new JSONObject();
    try
    {
      StringBuilder buf = new StringBuilder();
      for (String key : this.mPaymentKeys)
      {
        buf.append(key).append(",");
      }

      // Keys are joined with a trailing comma that is then cut off: ["a","b"] gives "a,b", and an
      // empty list gives "".
      object.put("restore_keys", this.mPaymentKeys.size() > 0 ? buf.substring(0, buf.length() - 1) : "");

      JSONArray externalArray = new JSONArray();
      for(ExternalPurchase purchase : mExternalPurchases)
      {
        externalArray.put(purchase.getInfoJson());
      }

      object.put("external_purchase", externalArray);
    }
    catch (JSONException e)
    {
    }


    return object;
  }

  public List<ExternalPurchase> getExternalPurchases()
  {
    return this.mExternalPurchases;
  }

  public List<String> getPaymentKeys()
  {
    return this.mPaymentKeys;
  }

  public void setExternalPurchase(List<ExternalPurchase> purchases)
  {
    // Both setters store the given list by reference. The lists must be non-null, because
    // getInfoJson iterates them and only JSONException is caught.
    this.mExternalPurchases = purchases;
  }

  public void setPaymentKeys(List<String> paymentKeys)
  {
    this.mPaymentKeys = paymentKeys;
  }
}
