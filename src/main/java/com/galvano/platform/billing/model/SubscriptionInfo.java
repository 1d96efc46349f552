/*
 * Read-only view of one subscription record, kept as the raw JSON object. Each getter reads its
 * key at call time, with no copying or validation.
 */
package com.galvano.platform.billing.model;

import org.json.JSONObject;

public class SubscriptionInfo
{
  private final JSONObject mRawData;

  public SubscriptionInfo(JSONObject rawData)
  {
    this.mRawData = rawData;
  }

  /**
   * Missing keys give defaults instead of throwing: an empty string for text fields and 0 for
   * numeric ones, including the millisecond times.
   */
  public String getProductId()
  {
    return this.mRawData.optString("product_id");
  }

  public String getPaymentKey()
  {
    return this.mRawData.optString("payment_key");
  }

  public String getOriginalPaymentKey()
  {
    return this.mRawData.optString("original_payment_key");
  }

  public int getBillingType()
  {
    return this.mRawData.optInt("billing_type");
  }

  public long getPurchaseTime()
  {
    return this.mRawData.optLong("purchase_time_ms");
  }

  public long getExpirestime()
  {
    return this.mRawData.optLong("expires_time_ms");
  }

  public int getIsTrial()
  {
    return this.mRawData.optInt("is_trial");
  }

  @Override
  public String toString()
  {
    return "SubscriptionInfo {"
        + "\nproduct_id = " + getProductId()
        + "\npayment_key = " + getPaymentKey()
        + "\noriginal_payment_key = " + getOriginalPaymentKey()
        + "\nbilling_type = " + getBillingType()
        + "\npurchase_time_ms = " + getPurchaseTime()
        + "\nexpires_time_ms = " + getExpirestime()
        + "\nis_trial = " + getIsTrial()
        + "\n";
  }

  public JSONObject getRawData()
  {
    // The stored object itself is returned, so changes to it show up in every getter.
    return mRawData;
  }
}
