/*
 * Describes a purchase made outside the regular flow by its product id, item type and raw purchase
 * JSON. It can be built from raw values or from an APurchase, and is classified by product id when
 * constructed.
 */
package com.galvano.platform.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalPurchase
{
  public enum ePurchaseType
  {
    GOOGLE_PROMOTION,
    GOOGLE_POINT;
  }

  /**
   * Defaults to GOOGLE_PROMOTION; a constructor switches it to GOOGLE_POINT.
   */
  private ePurchaseType mPurchaseType = ePurchaseType.GOOGLE_PROMOTION;

  private final String mProductId;

  private final String mItemType;
  private final String mOriginalJson;

  public ExternalPurchase(String productId, String itemType, String originalJson)
  {
    // Any product id containing ".rew" anywhere, such as "gem.rew.100", is classed as
    // GOOGLE_POINT. The id must be non-null, since contains is called on it.
    if( productId.contains(".rew"))
    {
      mPurchaseType = ePurchaseType.GOOGLE_POINT;
    }

    this.mProductId = productId;
    this.mItemType = itemType;
    this.mOriginalJson = originalJson;
  }

  public ExternalPurchase(APurchase purchase)
  {
    if( purchase.getProductId().contains(".rew"))
    {
      mPurchaseType = ePurchaseType.GOOGLE_POINT;
    }

    this.mProductId = purchase.getProductId();
    this.mItemType = purchase.getItemType();
    this.mOriginalJson = purchase.getOriginalJsonStr();
  }

  /**
   * The summary holds only the type name, product id and item type; the raw purchase JSON is left
   * out.
   */
  public JSONObject getInfoJson()
  {
    JSONObject object = new JSONObject();

    try {
      object.put("purchase_type", this.mPurchaseType.name());
      object.put("product_id", this.mProductId);
      object.put("item_type", this.mItemType);
    } catch (JSONException e) {
    }

    return object;
  }

  public String getItemType()
  {
    return this.mItemType;
  }

  public String getOriginalJson()
  {
    return this.mOriginalJson;
  }

  public String getProductId()
  {
    return this.mProductId;
  }

  public ePurchaseType getmPaymentType()
  {
    return this.mPurchaseType;
  }
}
