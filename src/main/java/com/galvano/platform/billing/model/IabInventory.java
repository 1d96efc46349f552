/*
 * Collects the purchases found when querying the store: regular purchases in a list that keeps
 * every entry, and external purchases keyed by product id.
 */
package com.galvano.platform.billing.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IabInventory
{
  private final List<APurchase> mPurchaseList = new ArrayList<>();
  private final HashMap<String, ExternalPurchase> mExternalPurchaseList = new HashMap<>();

  public List<ExternalPurchase> getExternalPurchases()
  {
    // Returns a new list each call, in the HashMap's unspecified order.
    return new ArrayList<>(this.mExternalPurchaseList.values());
  }

  public void addPurchase(APurchase purchase)
  {
    this.mPurchaseList.add(purchase);
  }

  public void addExternalPurchase(ExternalPurchase externalPurchase)
  {
    // Keyed by product id, so adding a second purchase with the same id replaces the first.
    this.mExternalPurchaseList.put(externalPurchase.getProductId(), externalPurchase);
  }

  public List<APurchase> getPurchases()
  {
    // The internal list itself is returned, so changes by the caller affect the inventory.
    return mPurchaseList;
  }
}
