/*
 * Represents one in-app purchase while it is being processed, and builds the JSON payloads sent
 * with it. Product fields come from the wrapped PurchaseRequest, and the user key is fixed at
 * construction. Payment key, payment method, market item info, one-time code and external
 * transaction token are filled in later through setters. Subclasses supply the market, money type,
 * PG payload, create result and extra JSON. The JSON builders read whatever has been set at the
 * time of the call, so values not yet set are left out or written as empty strings.
 */
package com.galvano.platform.billing.model;

import android.content.Context;
import android.text.TextUtils;

import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.eMoneyType;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.AuthType;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.core.Market;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.CryptoUtil;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.user.JoypleGameCharacter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ARequestItem
{
  /**
   * Pairs a numeric response code with a message; isSuccess is true only for code 0, and every
   * other code counts as failure.
   */
  public static class InAppItemResult
  {
    private final int mResponse;
    private final String mMessage;

    public InAppItemResult(int response, String message)
    {
      this.mResponse = response;
      this.mMessage = message;
    }

    public boolean isSuccess()
    {
      return (mResponse == 0);
    }

    public String getMessage()
    {
      return mMessage;
    }

    public int getResponse()
    {
      return mResponse;
    }
  }

  /**
   * JSON keys open to subclasses; in this class only the developer payload key is written, by
   * toExtraJSONString.
   */
  protected static final String INAPP_ITEM_ID             = "product_id";
  protected static final String INAPP_ITEM_NAME           = "product_name";
  protected static final String INAPP_ITEM_PRICE          = "product_price";
  protected static final String INAPP_ITEM_MONEY_TYPE     = "money_type";
  protected static final String INAPP_DEVELOP_PAYLOAD     = "developer_payload";

  private final String mUserKey;
  /**
   * Epoch milliseconds taken in the constructor and printed only by toString.
   */
  private final long mCreatedTime;
  protected PurchaseRequest mPurchaseRequest;
  private String mPaymentKey;
  /**
   * Both start as empty strings, so toExtraJSONString omits payment_method and
   * getExternalPurchaseData writes an empty token until the matching setter runs.
   */
  private String mPaymentMethod = "";
  private String mExternalTransactionToken = "";

  protected String mPgDeveloperPayload;

  /**
   * 상품 정보
   */
  protected AItemInfo mPGItemInfo;
  private ExternalOneTimeCode _mExternalOneTimeCode;

  protected ARequestItem(String joypleUserKey, PurchaseRequest purchaseRequest)
  {
    // The request is kept as given, and every product getter delegates to it, so it must be
    // non-null.
    mUserKey = joypleUserKey;
    mPurchaseRequest = purchaseRequest;
    mCreatedTime = System.currentTimeMillis();
  }

  public String getProductId()
  {
    return mPurchaseRequest.getProductId();
  }

  public String getProductName()
  {
    return mPurchaseRequest.getProductName();
  }

  public int getProductPrice()
  {
    return mPurchaseRequest.getProductPrice();
  }

  public String getProductDisplayPrice()
  {
    // Item info is only set later through setPGItemInfo, so before that callers get an empty
    // string rather than null.
    if(mPGItemInfo == null)
    {
      return "";
    }
    return mPGItemInfo.getDisplayPrice();
  }
  public String getExternalBenefitBadge()
  {
    return mPurchaseRequest.getExternalBenefitBadge();
  }
  
  public String getExternalBenefitDescription()
  {
    return mPurchaseRequest.getExternalBenefitDescription();
  }

  public String getItemType()
  {
    return mPurchaseRequest.getItemType();
  }

  public boolean isSubscription()
  {
    return mPurchaseRequest.isSubscription();
  }

  public String getGameDeveloperPayload()
  {
    return mPurchaseRequest.getDeveloperPayload();
  }

  public String getPackageKind()
  {
    return mPurchaseRequest.getPackageKind();
  }

  public abstract Market getMarket();

  public String getPaymentKey()
  {
    return this.mPaymentKey;
  }

  public abstract String getPGDeveloperPayload();

  public abstract eMoneyType getMoneyType();

  /**
   * The subclass reports the outcome of creating the item; an InAppItemResult with code 0 means
   * success.
   */
  public abstract InAppItemResult getCreateResult();

  public String getUserKey()
  {
    return this.mUserKey;
  }

  public PurchaseRequest getPurchaseRequest()
  {
    return mPurchaseRequest;
  }

  /**
   * InAppItem 의 상세 정보<br>
   * 아래 3가지 정보가 존재<br>
   * price<br>
   * priceCurrency<br>
   * displayPrice<br>
   *
   * @return 아이템의 상세 정보
   */
  public AItemInfo getPGItemInfo()
  {
    return mPGItemInfo;
  }

  public ExternalOneTimeCode getExternalOneTimeCode()
  {
    return _mExternalOneTimeCode;
  }

  /**
   * 마켓 국가 코드 반환 없다면 사용하지 않음
   * @return 마켓 국가 코드
   */
  public String getMarketCountryCode()
  {
    // The base returns an empty string; a subclass may override this, and getExternalPurchaseData
    // sends whatever it returns as market_country_code.
    return "";
  }

  public void setExternalTransactionToken(String externalTransactionToken)
  {
    this.mExternalTransactionToken = externalTransactionToken;
  }

  public void setOneTimeCode(ExternalOneTimeCode oneTimeCode)
  {
    this._mExternalOneTimeCode = oneTimeCode;
  }

  public void setPGItemInfo(AItemInfo pgItemInfo)
  {
    this.mPGItemInfo = pgItemInfo;
  }

  public void setPaymentKey(String key)
  {
    this.mPaymentKey = key;
  }

  public void setPaymentMethod(String paymentMethod)
  {
    mPaymentMethod = paymentMethod;
  }

  public abstract JSONObject toExtraJSON()
    throws JSONException;

  /**
   * Starts from the subclass's extra JSON and adds the game developer payload and the payment
   * method, then serializes the result to a string.
   */
  public String toExtraJSONString()
  {
    String extraStr = "";
    try
    {
      JSONObject extraJSON = toExtraJSON();
      // A subclass may return null; a fresh object still lets the payload and method be written.
      if (extraJSON == null)
      {
        extraJSON = new JSONObject();
      }

      String gamePayload = this.getGameDeveloperPayload();

      // Each key is added only when its value is non-empty; for example, an empty payload with
      // method "card" adds only payment_method.
      if (!TextUtils.isEmpty(gamePayload))
      {
        extraJSON.put(INAPP_DEVELOP_PAYLOAD, gamePayload);
      }

      if (!TextUtils.isEmpty(mPaymentMethod))
      {
        extraJSON.put("payment_method", mPaymentMethod);
      }

      extraStr = extraJSON.toString();
    }
    catch (JSONException e)
    {
      // On a JSONException extraStr is still "", so callers get an empty string rather than
      // partial JSON.
      e.printStackTrace();
    }

    return extraStr;
  }

  /**
   * Collects price data from the item info, plus package name, locale and login type from the
   * global managers, into a new object.
   */
  public JSONObject getUserPurchaseData()
  {
    Context context = JoypleGameInfoManager.GetInstance().getMainContext();
    JSONObject jsonObject = new JSONObject();

    try
    {
      AItemInfo itemInfo = this.getPGItemInfo();

      // Currency and price are present only after setPGItemInfo has been called.
      if (itemInfo != null)
      {
        jsonObject.put("currency", itemInfo.getCurrency());
        jsonObject.put("product_price", itemInfo.getPrice());
      }

      jsonObject.put("package_name", JoypleGameInfoManager.GetInstance().getPackageName());
      jsonObject.put("country", DeviceUtilsManager.GetInstance().getLocale());

      String loginType = JoypleSharedPreferenceManager.getLoginType(context);

      // The stored login type must be the exact name of an AuthType constant, because valueOf
      // throws IllegalArgumentException otherwise and only JSONException is caught here. A missing
      // or empty value falls back to the GUEST login type.
      if(!TextUtils.isEmpty(loginType))
      {
        AuthType authType = AuthType.valueOf(loginType);

        JoypleLogger.d("user_purchase_data authType : " + authType);

        jsonObject.put("login_type", authType.getLoginType());
      }
      else
      {
        jsonObject.put("login_type", AuthType.GUEST.getLoginType());
      }
    }
    catch (JSONException e)
    {

    }

    return jsonObject;
  }

  /**
   * Builds the payload for an external purchase: the encrypted user key, the current game
   * character, price data, product fields and the external transaction token.
   */
  public JSONObject getExternalPurchaseData()
  {
    JSONObject jsonObject = new JSONObject();

    try
    {
      // The user key is AES-encrypted with the game's crypto info. Every step sits inside a
      // catch-all, so a failure here returns an empty object, and a later failure returns only the
      // keys put so far.
      jsonObject.put("uid",
                     CryptoUtil.AesEncryptWithCryptoInfo(this.getUserKey(),
                                                         JoypleGameInfoManager.GetInstance()
                                                                              .getCryptoInfo()));

      JoypleGameCharacter gameCharacter = JoypleGameInfoManager.GetInstance()
                                                               .getCurGameCharacterInfo();
      String gameCharacterId = "";
      String gameCharacterName = "";

      // With no current character, the id and name keys are still written, as empty strings.
      if (gameCharacter != null)
      {
        gameCharacterId = gameCharacter.getCharacterId();
        gameCharacterName = gameCharacter.getName();
      }

      jsonObject.put("game_character_id", gameCharacterId);
      jsonObject.put("game_character_name", gameCharacterName);
      jsonObject.put("market_country_code", getMarketCountryCode());
      
      // Currency is written as currency_code here, whereas getUserPurchaseData uses currency; both
      // appear only once item info is set.
      AItemInfo itemInfo = this.getPGItemInfo();
      
      if (itemInfo != null)
      {
        jsonObject.put("currency_code", itemInfo.getCurrency());
        jsonObject.put("product_price", itemInfo.getPrice());
      }

      jsonObject.put("product_id", this.getProductId());
      jsonObject.put("product_name", this.getProductName());
      jsonObject.put("package_kind", this.getPackageKind());
      jsonObject.put("developer_payload", this.getGameDeveloperPayload());
      jsonObject.put("external_transaction_token", getExternalTransactionToken());
    }
    catch (Exception e)
    {
    }

    return jsonObject;
  }


  public String getExternalTransactionToken()
  {
    return mExternalTransactionToken;
  }


  @Override
  public String toString()
  {
    return "ARequestItem {"
           + "\nUserKey = '" + mUserKey + '\''
           + "\nPaymentKey = '" + mPaymentKey + '\''
           + "\nProductId = '" + getProductId() + '\''
           + "\nProductName = '" + getProductName() + '\''
           + "\nPackageKind = '" + getPackageKind() + '\''
           + "\nPrice = '" + getProductPrice() + '\''
           + "\nItemType = '" + getItemType() + '\''
           + "\nGameDeveloperPayload = '" + getGameDeveloperPayload() + '\''
           + "\nPgDeveloperPayload = '" + mPgDeveloperPayload + '\''
           + "\nPGItemInfo = '" + mPGItemInfo + '\''
           + "\nCreatedTime = '" + mCreatedTime + '\''
           + "\n}";
  }
}
