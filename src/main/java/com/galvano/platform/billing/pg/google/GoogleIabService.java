/*
 * Connects the platform's purchase flow to the Google Play Billing Library. It builds and connects
 * a BillingClient, optionally shaped by a market payment config fetched through a second client
 * and a server lookup, and then serves product detail lookups, purchase inventory, consumption and
 * the buy flow. A purchase starts in buyItem, which resolves a payment method mode and then
 * launches the Play billing flow, opens an external payment page, or shows a selection screen that
 * routes to one of those two. Play results come back through onPurchasesUpdated, which matches
 * them against mRequestItem and reports to mPurchaseCallback, so those two fields form a single
 * in-flight purchase slot. buyItemByGoogle reads product details from mAvailableItems, so
 * requestItemDetails must have loaded that product first; key-less purchases found by inventory
 * queries are kept for buyItemWithExternalPayment.
 */
package com.galvano.platform.billing.pg.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsClient;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingProgramReportingDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.EnableBillingProgramParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.LaunchExternalLinkParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.JoypleIabAPI;
import com.galvano.platform.billing.PaymentManager;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.ExternalOneTimeCode;
import com.galvano.platform.billing.model.ExternalPaymentLaunchType;
import com.galvano.platform.billing.model.ExternalPurchase;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.billing.model.MarketPaymentConfig;
import com.galvano.platform.billing.model.PaymentMethodModeType;
import com.galvano.platform.billing.pg.google.model.GoogleItemInfo;
import com.galvano.platform.billing.pg.google.model.GooglePurchase;
import com.galvano.platform.billing.pg.google.model.GoogleRequestItem;
import com.galvano.platform.billing.service.ReceiptIabService;
import com.galvano.platform.billing.ui.select.PaymentSelectActivity;
import com.galvano.platform.billing.ui.select.event.IPaymentUIHandler;
import com.galvano.platform.billing.ui.select.event.PaymentUIController;
import com.galvano.platform.billing.ui.select.event.PaymentUIEvent;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.core.JoypleSchemeManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.server.JoypleServerService;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IabService implementation that uses Google Play's Library for IAP.
 */

public class GoogleIabService extends ReceiptIabService implements PurchasesUpdatedListener
{
	private static final String TAG = JoypleUtil.GetClassTagName(GoogleIabService.class);
	/**
	 * Billing program number chosen in createGoogleBillingClient from the external exposure type,
	 * then passed to the availability check, the reporting details call and launchExternalLink.
	 * The default exposure case does not touch it, so it keeps zero or whatever an earlier start
	 * set.
	 */
	int mBillingProgram;
	/**
	 * Reset to DEFAULT on every start and replaced only when the config request succeeds with
	 * content. It decides the payment method mode, whether Play's market API is used, and how
	 * external payment pages are launched.
	 */
	private MarketPaymentConfig mMarketPaymentConfig = MarketPaymentConfig.DEFAULT;
	/**
	 * Assigned only once setup reports OK, so until then every call goes to the previous client,
	 * or fails on null if none was ever connected.
	 */
	BillingClient mBillingClient = null;
	/**
	 * Separate client used only to read the billing config (country code) before the main client
	 * exists. Its purchase listener ignores all updates, and it is created once and reused by
	 * later starts.
	 */
	BillingClient mBillingClientCountryCode = null;
	/**
	 * Filled from Play's billing config in reqeustMarketPaymentConfig and copied into every
	 * GoogleRequestItem and GooglePurchase built here. Stays empty when the platform billing
	 * config is not used or the lookup fails.
	 */
	String mMarketCountryCode = "";
	/**
	 * Keyed by product id. queryPurchasesAsync adds purchased items that carry no payment key;
	 * buyItemWithExternalPayment removes an entry after its receipt is saved or when the save
	 * error counts as consumed.
	 */
	private final HashMap<String, ExternalPurchase> mExternalPaymentProductIDs = new HashMap<>();
	/**
	 * Product details cache keyed by product id, filled by requestItemDetails and never cleared in
	 * this class. In-app and subscription products share this one map.
	 */
	private final HashMap<String, ProductDetails> mAvailableItems = new HashMap<>();
	/**
	 * Profile ids of purchases that Play reported as PENDING, taken from the account identifiers.
	 * onPurchasesUpdated uses them to recognise a later update for such a purchase. It is a list,
	 * so the same id can appear more than once, and each PURCHASED update removes only one copy.
	 */
	private final List<String> mPendingPurchases = new ArrayList<>();

	// Item request sent to billing library. It's only guaranteed to be non-null when we
	// are waiting for a PurchasesUpdatedListener callback to be delivered.
	private ARequestItem mRequestItem;
	/**
	 * Paired with mRequestItem: both are set only after launchBillingFlow returns OK, and both are
	 * cleared whenever onPurchasesUpdated reports an outcome to this callback.
	 */
	private IJoypleResultCallback<APurchase> mPurchaseCallback = null;


	@Override
	public ARequestItem createRequestItem(String productType, PurchaseRequest info)
	{
		// The country code is captured at creation time, so it is empty if the item is created
		// before the market config lookup has finished.
		return new GoogleRequestItem(productType, mMarketCountryCode, info);
	}

	@Override
	public void startIabService(final Activity activity, BillingConfig billingConfig, final IJoypleResultCallback<Void> result)
	{
		JoypleLogger.d(TAG + "Start Google IAP Module (Log)");

		// Cleared so that a skipped or failed config lookup does not carry over values from an
		// earlier start.
		mMarketPaymentConfig = MarketPaymentConfig.DEFAULT;
		mMarketCountryCode = "";

		// Only a ready client is ended; a previous client that never connected is left as it is.
		if(mBillingClient != null && mBillingClient.isReady())
		{
			mBillingClient.endConnection();
		}

		// The builder callback may run only after an asynchronous config lookup, so the connection
		// is started inside it rather than afterwards.
		createGoogleBillingClient(activity, billingConfig, client -> {
			if(!client.isSuccess())
			{
				result.onResult(JoypleResult.GetFailResult(client));
				return;
			}

			BillingClient billingClient = client.getContent();

			billingClient.startConnection(new BillingClientStateListener()
			{
				@Override
				public void onBillingSetupFinished(BillingResult result2)
				{
					JoypleLogger.d(TAG + "Setup finished. Response code: " + result2.getResponseCode());

					// Any non-OK setup code is reported as a failure with that code, and the new
					// client is not stored.
					if(result2.getResponseCode() != BillingClient.BillingResponseCode.OK)
					{
						result.onResult(JoypleResult.GetFailResult(result2.getResponseCode(), "Google Error ( "+result2.getResponseCode()+" )"));
						return;
					}

					// Stored only after setup succeeds, so a failed start leaves the earlier,
					// already ended client in place.
					mBillingClient = billingClient;
					result.onResult(JoypleResult.GetSuccessResult());
				}

				@Override
				public void onBillingServiceDisconnected()
				{
					// The client was built with automatic service reconnection, so nothing is done
					// here and the start result is not reported again.
					JoypleLogger.d(TAG + "Google Billing Disconnected. Auto-reconnection is active.");
				}
			});
		});
	}

	@Override
	protected void buyItem(Activity acitivity, ARequestItem item, JSONObject saveData, IJoypleResultCallback<APurchase> result)
	{
		// The mode request always reports success, but its content is still null-checked: a null
		// mode falls back to IN_APP_ONLY, which sends the purchase through the Play billing flow.
		requestPaymentMethodModeType(item, (type) -> {
			final PaymentMethodModeType methodModeType = Objects.requireNonNullElse(type.getContent(), PaymentMethodModeType.IN_APP_ONLY);

			switch(methodModeType)
			{
			case IN_APP_ONLY:
				JoypleLogger.d(TAG + "Payment Method Mode Type : IN_APP_ONLY");
				buyItemByGoogle(acitivity, item, result);
				break;
			case EXTERNAL_ONLY:
				JoypleLogger.d(TAG + "Payment Method Mode Type : EXTERNAL_ONLY");
				buyItemByExternalPayment(acitivity, item, result);
				break;
			case IN_APP_AND_EXTERNAL:
				JoypleLogger.d(TAG + "Payment Method Mode Type : IN_APP_AND_EXTERNAL");
				buyItemBySelectUI(acitivity, item, result);
				break;
			}
		});
	}

	@Override
	public void stopIabService()
	{
		JoypleLogger.d(TAG + "Destroying GoogleIabService.");

		// Only the main client is ended; the country-code client and the product cache survive, so
		// the next start reuses both.
		if(mBillingClient != null && mBillingClient.isReady())
		{
			JoypleLogger.d(TAG + "Destroying GoogleIabService stopIabService");

			mBillingClient.endConnection();
		}
	}

	@Override
	public void requestItemDetails(final boolean packageIsSubs, final List<String> productIds, IJoypleResultCallback<List<AItemInfo>> result)
	{
		// Cached products are converted immediately and only the missing ids are queried. For ids
		// [a, b, c] with only a cached, the result holds a first and then whichever of b and c
		// Play returns. An item whose details fail to convert is silently dropped.
		final List<AItemInfo> itemInfos = new ArrayList<>();

		final List<String> search = new ArrayList<>();

		for(String productId : productIds)
		{
			if(mAvailableItems.containsKey(productId))
			{
				try
				{
					final ProductDetails productDetails = mAvailableItems.get(productId);
					final GoogleItemInfo googleItemInfo = new GoogleItemInfo(productDetails, packageIsSubs);
					itemInfos.add(googleItemInfo);
				}
				catch(Exception e)
				{
					// Items whose details cannot be converted are skipped.
				}
			}
			else
			{
				search.add(productId);
			}
		}

		// Everything was served from the cache, so Play is not called; an empty id list also ends
		// here with an empty success.
		if(search.isEmpty())
		{
			result.onResult(JoypleResult.GetSuccessResult(itemInfos));
			return;
		}

		// One product type is used for the whole batch, so mixed in-app and subscription ids
		// cannot be queried in one call.
		final String billingProductType = packageIsSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

		ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

		for(String productId : search)
		{
			productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(billingProductType).build());
		}

		QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

		// Uses mBillingClient, so startIabService must have succeeded before this runs.
		mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (result1, productDetailsResult) -> {
			final int resultCode = result1.getResponseCode();

			// A non-OK response fails the whole request, and items already taken from the cache
			// are not returned.
			if(resultCode != BillingClient.BillingResponseCode.OK)
			{
				result.onResult(JoypleResult.GetFailResult(resultCode, "Google Error ( "+resultCode+" )"));
				return;
			}

			// Products Play could not fetch are only logged; the request still succeeds with the
			// products that were found.
			if(!productDetailsResult.getUnfetchedProductList().isEmpty())
			{
				StringBuilder sb = new StringBuilder();
				for(UnfetchedProduct item : productDetailsResult.getUnfetchedProductList())
				{
					sb.append("\n").append(item.toString());
				}
				JoypleLogger.d(TAG + "Failed to fetch products: " + sb);
			}

			for(ProductDetails details : productDetailsResult.getProductDetailsList())
			{
				// Details are cached before conversion, so a product that fails to convert is
				// still cached and later lookups try converting it again.
				mAvailableItems.put(details.getProductId(), details);

				try
				{
					GoogleItemInfo item = new GoogleItemInfo(details, packageIsSubs);
					itemInfos.add(item);
				}
				catch(Exception e)
				{
					// Items whose details cannot be converted are skipped.
				}
			}

			result.onResult(JoypleResult.GetSuccessResult(itemInfos));
		});
	}

	@Override
	public void requestPurchase(final IJoypleResultCallback<IabInventory> result)
	{
		// Blocks the calling thread: each query below waits on a latch, in-app purchases first and
		// then subscriptions, and both fill the same inventory. The Play callbacks must therefore
		// arrive on another thread, or the latch is never released.
		IabInventory inventory = new IabInventory();

		queryPurchasesAsync(BillingClient.ProductType.INAPP, inventory);
		queryPurchasesAsync(BillingClient.ProductType.SUBS, inventory);

		for(APurchase info : inventory.getPurchases())
		{
			// Purchases that need payment info are resolved one at a time, each waiting on its own
			// latch. A failed lookup leaves the purchase as it is, an interrupted wait is ignored
			// and the loop goes on, and the overall result is always a success.
			if(info.isNeedPaymentKeyInfo())
			{
				final CountDownLatch countDownLatch = new CountDownLatch(1);

				JoypleIabAPI.requestPaymentInfo(info.getPaymentKey(), (info2) -> {
					if(info2.isSuccess())
					{
						info.setUserPurchaseData(info2.getContent());
					}

					countDownLatch.countDown();
				});

				//결제정보가 조회 될때까지 대기
				try
				{
					countDownLatch.await();
				}
				catch(InterruptedException e)
				{
				}
			}
		}

		result.onResult(JoypleResult.GetSuccessResult(inventory));
	}

	@Override
	public void requestMarketCountryCode(IJoypleResultCallback<String> result)
	{
		GetBillingConfigParams getBillingConfigParams = GetBillingConfigParams.newBuilder().build();

		// Reads the country code fresh from Play without updating mMarketCountryCode; a null
		// config is reported as a success with an empty string.
		mBillingClient.getBillingConfigAsync(getBillingConfigParams, (billingResult1, billingConfig) -> {
			final int resultCode = billingResult1.getResponseCode();

			if(resultCode != BillingClient.BillingResponseCode.OK)
			{
				result.onResult(JoypleResult.GetFailResult(resultCode, "Google Error ( "+resultCode+" )"));
				return;
			}

			if(billingConfig == null)
			{
				result.onResult(JoypleResult.GetSuccessResult(""));
				return;
			}

			String countryCode = billingConfig.getCountryCode();

			JoypleLogger.d("countryCode : " + countryCode);

			result.onResult(JoypleResult.GetSuccessResult(countryCode));
		});
	}

	@Override
	public void buyItemWithExternalPayment(Activity acitivity, String productType, PurchaseRequest info, IJoypleResultCallback<APurchase> result)
	{
		// Matches only purchases that the last inventory query found without a payment key; any
		// other product fails at once.
		ExternalPurchase payItem = findExternalPayment(info.getProductId());

		if(payItem == null)
		{
			result.onResult(JoypleResult.GetFailResult(-3524, "No external billing list for productId : "+info.getProductId()));
			return;
		}

		// The request is rebuilt with its subscription flag taken from the stored purchase's type
		// and a price of zero, while the caller's other request fields are kept.
		final PurchaseRequest newInfo = PurchaseRequest.builder(info).isSubscription(Objects.equals(payItem.getItemType(), BillingClient.ProductType.SUBS)).productPrice(0).build();
		final ARequestItem item = new GoogleRequestItem(productType, mMarketCountryCode, newInfo);

		requestPaymentToken(acitivity, item, (token) -> {
			if(!token.isSuccess())
			{
				result.onResult(JoypleResult.GetFailResult(token));
				return;
			}

			try
			{
				// The purchase is built from the stored Play JSON of the earlier unconsumed
				// purchase, not from a new Play transaction.
				final APurchase purchase = new GooglePurchase(item, item.getItemType(), mMarketCountryCode, payItem.getOriginalJson());

				requestSaveReceipt(acitivity, purchase, (save) -> {
					if(!save.isSuccess())
					{
						// Save errors that BillingUtils counts as consumed drop the entry as well;
						// any other failure keeps it so the purchase can be retried.
						if(BillingUtils.IsConsume(save.getErrorCode()))
							mExternalPaymentProductIDs.remove(item.getProductId());

						result.onResult(JoypleResult.GetFailResult(save));
						return;
					}

					JoypleLogger.d(TAG + "Google ExternalPurchase Save Recepit Success!");

					mExternalPaymentProductIDs.remove(item.getProductId());

					result.onResult(JoypleResult.GetSuccessResult(purchase));
				});
			}
			catch(Exception e)
			{
				// Reached when building the purchase from the stored JSON throws; the receipt save
				// is then never attempted.
				result.onResult(JoypleResult.GetFailResult(-611, "Failed to parse external purchase data."));
			}
		});
	}

	@Override
	public void consume(final APurchase purchase)
	{
		// Consume the purchase asynchronously.
		if(purchase.getItemType().equals(BillingClient.ProductType.INAPP))
		{
			final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build();

			mBillingClient.consumeAsync(consumeParams, (result, outToken) -> {
				int resultCode = result.getResponseCode();

				if(resultCode != BillingClient.BillingResponseCode.OK)
				{
					JoypleLogger.v(TAG + "Google Error ( "+resultCode+" )");
				}

				JoypleLogger.v(TAG + "Successful consume of productId : " + purchase.getProductId());
			});
		}
		else
		{
			AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getToken()).build();
			mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> {
				final int resultCode = result.getResponseCode();

				if(resultCode != BillingClient.BillingResponseCode.OK)
				{
					JoypleLogger.v(TAG + "Google Error ( "+resultCode+" )");
				}

				JoypleLogger.v(TAG + "Successful acknowledge of productId : " + purchase.getProductId());
			});
		}
	}

	/**
	 * Handler to billing updates
	 */
	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases)
	{
		// Routes every Play purchase update. Errors and cancels end the in-flight purchase; an OK
		// update is checked against pending profile ids and the current request before a
		// GooglePurchase is handed to mPurchaseCallback.
		JoypleLogger.d(TAG + "Google Billing New Flow");

		int resultCode = result.getResponseCode();

		// OK goes on to the purchase handling below; USER_CANCELED is mapped to -501; any other
		// code is passed on unchanged inside the error message and result.
		switch(resultCode)
		{
		case BillingClient.BillingResponseCode.OK:
			break;

		case BillingClient.BillingResponseCode.USER_CANCELED:
		{
			JoypleLogger.i(TAG + "onPurchasesUpdated() - user cancelled the purchase flow - skipping");

			resultCode = -501;
			final String errorMessage = "User canceled.";

			// Notify anyone waiting on a purchase result.
			if(mPurchaseCallback != null)
			{
				mPurchaseCallback.onResult(JoypleResult.GetFailResult(resultCode, errorMessage));
			}

			mRequestItem = null;
			mPurchaseCallback = null;
			return;
		}

		default:
			JoypleLogger.w(TAG + "onPurchasesUpdated() got unknown resultCode: " + resultCode);
			String errorMessage = "Google Error ( "+resultCode+" )";

			// Notify anyone waiting on a purchase result.
			if(mPurchaseCallback != null)
			{
				mPurchaseCallback.onResult(JoypleResult.GetFailResult(resultCode, errorMessage));
			}

			mRequestItem = null;
			mPurchaseCallback = null;
			return;
		}

		// An OK update without purchases returns without clearing the in-flight slot, so the
		// waiting callback stays pending.
		if(purchases == null || purchases.isEmpty())
			return;

		try
		{
			// Only the first purchase in the list is examined; any others in the same update are
			// ignored.
			final Purchase sourcePurchase = purchases.get(0);

			JoypleLogger.w(TAG + "purchase data " + sourcePurchase.toString());
			JSONObject originalJson = new JSONObject(sourcePurchase.getOriginalJson());
			String productId = originalJson.optString("productId");

			AccountIdentifiers identifiers = sourcePurchase.getAccountIdentifiers();

			// This check runs before the product match, so an update for a purchase that was
			// earlier pending never reaches the current callback even if its product matches. A
			// PURCHASED update removes the id and raises a status notice; other states keep it
			// listed.
			if(identifiers != null && mPendingPurchases.contains(identifiers.getObfuscatedProfileId()))
			{
				if(sourcePurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
				{
					mPendingPurchases.remove(identifiers.getObfuscatedProfileId());

					JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.BILLING_GOOGLE_PENDING_SUCCESS);
				}

				// 기존 Purchase 정보 이므로 무시한다.
				return;
			}

			// Updates that belong to no request in flight, or to a different product, are dropped
			// without touching the in-flight slot.
			if(mRequestItem == null || !mRequestItem.getProductId().equals(productId))
			{
				return;
			}

			// A pending purchase records its profile id so that its later PURCHASED update is
			// caught by the check above, and the current buy fails with -3522.
			if(sourcePurchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
			{
				if(identifiers != null)
				{
					mPendingPurchases.add(identifiers.getObfuscatedProfileId());
				}

				// Notify anyone waiting on a purchase result.
				if(mPurchaseCallback != null)
				{
					resultCode = -3522;

					mPurchaseCallback.onResult(JoypleResult.GetFailResult(resultCode, "Pending Purchase!!"));
				}

				mRequestItem = null;
				mPurchaseCallback = null;
				return;
			}

			// The purchase is built from Play's JSON alone; the request item is attached only when
			// the resulting purchase lacks a payment key or a user key.
			final APurchase purchase = new GooglePurchase(null, mRequestItem.getItemType(), mMarketCountryCode, sourcePurchase.getOriginalJson());

			if(TextUtils.isEmpty(purchase.getPaymentKey()) || TextUtils.isEmpty(purchase.getUserKey()))
			{
				purchase.setRequestItem(mRequestItem);
			}

			// Notify anyone waiting on a purchase result.
			if(mPurchaseCallback != null)
			{
				mPurchaseCallback.onResult(JoypleResult.GetSuccessResult(purchase));
			}

			mRequestItem = null;
			mPurchaseCallback = null;
		}
		catch(JSONException e)
		{
			JoypleLogger.e(TAG + "Failed to parse purchase data.\n" + e);

			// A JSON parse failure ends the in-flight purchase with -3502.
			final int resultCode1 = -3502;

			// Notify anyone waiting on a purchase result.
			if(mPurchaseCallback != null)
			{
				mPurchaseCallback.onResult(JoypleResult.GetFailResult(resultCode1, "Failed to parse purchase data."));
			}

			mRequestItem = null;
			mPurchaseCallback = null;
			return;
		}
	}

	private void createGoogleBillingClient(Activity activity, BillingConfig billingConfig, IJoypleResultCallback<BillingClient> result)
	{
		// Without the platform billing config a plain client is returned at once. Otherwise the
		// market config is fetched first, and the client gets a billing program according to its
		// exposure type. Every client built here uses this object as its listener, reconnects
		// automatically and allows pending one-time purchases, and the result is always a success.
		if(!billingConfig.getUseJoypleBillingConfig())
		{
			BillingClient billingClient =
					BillingClient
						.newBuilder(activity)
						.setListener(this)
						.enableAutoServiceReconnection()
						.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
						.build();
			result.onResult(JoypleResult.GetSuccessResult(billingClient));
			return;
		}

		reqeustMarketPaymentConfig(activity, (marketPaymentConfigResult) -> {
			// A failed or empty config result keeps the DEFAULT set in startIabService, so the
			// client is still built.
			if(marketPaymentConfigResult.isSuccess() && marketPaymentConfigResult.getContent() != null)
			{
				mMarketPaymentConfig = marketPaymentConfigResult.getContent();
			}

			BillingClient.Builder builder = BillingClient.newBuilder(activity).setListener(this).enableAutoServiceReconnection().enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());

			// With Play's market API off, no billing program is enabled, and external payments
			// later go straight to launchExternalPurchase.
			if(!mMarketPaymentConfig.getUseMarketApi())
			{
				JoypleLogger.d(TAG + "Google Play Market API is disabled by configuration.");
				result.onResult(JoypleResult.GetSuccessResult(builder.build()));
				return;
			}

			// The default label is listed first but is only taken for values that none of the
			// other cases match; the order of labels in a switch does not affect matching.
			switch(mMarketPaymentConfig.getExternalExposureType())
			{
			default:
			{
				JoypleLogger.d(TAG + "Google Play Market default Billing Program is enabled by configuration.");
				break;
			}
			case EXTERNAL_CONTENT_LINKS:
			{
				JoypleLogger.d(TAG + "Google Play Market EXTERNAL_CONTENT_LINK is enabled by configuration.");
				mBillingProgram = 1;
				builder.enableBillingProgram(mBillingProgram);
				break;
			}
			case EXTERNAL_PAYMENT_LINKS:
			{
				JoypleLogger.d(TAG + "Google Play Market EXTERNAL_ACCOUNT_LINK is enabled by configuration.");

				// This program is enabled through params with a developer-provided billing
				// listener, which ignores the details it receives.
				mBillingProgram = 4;
				builder.enableBillingProgram(EnableBillingProgramParams
						.newBuilder()
						.setBillingProgram(mBillingProgram)
						.setDeveloperProvidedBillingListener(developerProvidedBillingDetails -> {
						}).build());
				break;
			}
			case EXTERNAL_OFFERS:
			{
				mBillingProgram = 3;
				builder.enableBillingProgram(mBillingProgram);
				break;
			}
			}

			result.onResult(JoypleResult.GetSuccessResult(builder.build()));
		});
	}

	private void reqeustMarketPaymentConfig(Activity activity, IJoypleResultCallback<MarketPaymentConfig> result)
	{
		// Created once; later calls reuse it and start its connection again.
		if(mBillingClientCountryCode == null)
		{
			mBillingClientCountryCode =
					BillingClient
						.newBuilder(activity)
						.setListener((billingResult, purchases) -> {
						})
						.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
						.build();
		}

		// Connects, reads the billing config to set mMarketCountryCode, and then takes the config
		// from developer test data if present, else from the server's "sdk" object, else DEFAULT.
		// Only setup or billing config errors fail, with an empty message; a failed server lookup
		// still gives a DEFAULT success.
		mBillingClientCountryCode.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult result3)
			{
				if(result3.getResponseCode() != BillingClient.BillingResponseCode.OK)
				{
					result.onResult(JoypleResult.GetFailResult(result3.getResponseCode(), "")); // 연관된 Error 코드 없음.
					return;
				}

				GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();

				mBillingClientCountryCode.getBillingConfigAsync(params, (billingResult1, billingConfig) -> {
					final int resultCode = billingResult1.getResponseCode();

					if(resultCode != BillingClient.BillingResponseCode.OK || billingConfig == null)
					{
						result.onResult(JoypleResult.GetFailResult(resultCode, "")); // 연관된 Error 코드 없음.
						return;
					}

					// Stored before the config source is picked, so the country code is kept on
					// every success path, including the test data path.
					mMarketCountryCode = billingConfig.getCountryCode();

					JoypleLogger.d("countryCode : " + mMarketCountryCode);

					JSONObject devExterialPurchaseData = JoypleGameInfoManager.GetInstance().getExteralPurchaseData(activity);

					if(devExterialPurchaseData != null)
					{
						JoypleLogger.d("Using test external purchase data.!!! \n" + devExterialPurchaseData);

						result.onResult(JoypleResult.GetSuccessResult(new MarketPaymentConfig(devExterialPurchaseData)));
						return;
					}

					// The country code just read is sent with the server request, so the config
					// returned can differ by market.
					JoypleServerService.RequestGlobalServerInfo(JoypleGameInfoManager.GetInstance().getCurrentServer(), "sdk", mMarketCountryCode, (globalServerInfo) -> {
						JSONObject content = globalServerInfo.getContent();

						MarketPaymentConfig marketPaymentConfig = MarketPaymentConfig.DEFAULT;

						if(globalServerInfo.isSuccess() && content != null)
						{
							JSONObject marketPurchaseData = content.optJSONObject("sdk");

							if(marketPurchaseData != null)
							{
								marketPaymentConfig = new MarketPaymentConfig(marketPurchaseData);
							}
						}

						result.onResult(JoypleResult.GetSuccessResult(marketPaymentConfig));
					});
				});
			}

			// Disconnects are ignored, and the config result is not reported from here.
			@Override
			public void onBillingServiceDisconnected()
			{
			}
		});
	}

	private void buyItemByGoogle(Activity activity, ARequestItem item, IJoypleResultCallback<APurchase> result)
	{
		// A payment token is requested first, and its failure is passed through unchanged, so
		// Play's flow is never launched without one.
		requestPaymentToken(activity, item, (token) -> {
			if(!token.isSuccess())
			{
				result.onResult(JoypleResult.GetFailResult(token));
				return;
			}

			// Taken from the cache, so requestItemDetails must already have loaded this product
			// id.
			final ProductDetails productDetails = mAvailableItems.get(item.getProductId());

			// The request's payment key goes in as the profile id; this is the id that
			// onPurchasesUpdated and queryPurchasesAsync later store and match in
			// mPendingPurchases.
			BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(createProductDetailsParams(item.isSubscription(), productDetails))
					.setObfuscatedAccountId(item.getUserKey())
					.setObfuscatedProfileId(item.getPaymentKey())
					.build();

			BillingResult buyResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
			final int responseCode = buyResult.getResponseCode();

			// A failed launch is reported at once and the in-flight slot is left untouched.
			if(responseCode != BillingClient.BillingResponseCode.OK)
			{
				result.onResult(JoypleResult.GetFailResult(responseCode, "Google Error ( "+responseCode+" )"));
				return;
			}

			// The slot is filled only after a successful launch; the final outcome arrives later
			// through onPurchasesUpdated.
			mRequestItem = item;
			mPurchaseCallback = result;
		});
	}

	private void buyItemByExternalPayment(Activity activity, ARequestItem item, IJoypleResultCallback<APurchase> result)
	{
		// Registered before any launch so that a return through the app scheme is not missed; it
		// completes the purchase with the paymentKey from the returned JSON, which optString turns
		// into an empty string when absent.
		JoypleSchemeManager.setSchemeListener(result1 -> {
			if(!result1.isSuccess())
			{
				result.onResult(JoypleResult.GetFailResult(result1));
				return;
			}

			JSONObject content = result1.getContent();

			if(content == null)
			{
				result.onResult(JoypleResult.GetFailResult(-500, "No data returned from external browser."));
				return;
			}

			item.setPaymentKey(content.optString("paymentKey"));

			result.onResult(JoypleResult.GetSuccessResult(new GooglePurchase(item)));
		});

		if(!mMarketPaymentConfig.getUseMarketApi())
		{
			launchExternalPurchase(activity, mMarketPaymentConfig.getExternalPaymentLaunchType(), item, result);
			return;
		}

		// 1: external browser, 2: in-app browser
		int linkLaunchMode = mMarketPaymentConfig.getExternalPaymentLaunchType() == ExternalPaymentLaunchType.EXTERNAL_BROWSER ? 1 : 2;

		// The payment URI comes from the one-time code that requestExternalOneTimeCode stored on
		// the item, so this path relies on mode resolution having succeeded.
		LaunchExternalLinkParams externalLinkParams = LaunchExternalLinkParams.newBuilder()
				.setBillingProgram(mBillingProgram)
				.setLinkUri(item.getExternalOneTimeCode().getPaymentUri())
				.setLinkType(1)
				.setLaunchMode(linkLaunchMode)
				.build();

		mBillingClient.launchExternalLink(activity, externalLinkParams, billingResult -> {
			final int responseCode = billingResult.getResponseCode();

			if(responseCode != BillingClient.BillingResponseCode.OK)
			{
				// USER_CANCELED becomes -501, like the other cancel paths here; every other code
				// passes through with the full billing result in the message.
				result.onResult(JoypleResult.GetFailResult(responseCode == BillingClient.BillingResponseCode.USER_CANCELED ? -501 : responseCode, "Google Error ( "+String.valueOf(billingResult)+" )"));
				return;
			}

			JoypleLogger.d("External payment launched successfully.");

			// After Play's link step, only IN_APP_WEBVIEW goes on to open the web view. Other
			// launch types end with -3123, while the scheme listener set above stays registered.
			if(mMarketPaymentConfig.getExternalPaymentLaunchType() == ExternalPaymentLaunchType.IN_APP_WEBVIEW)
			{
				launchExternalPurchase(activity, ExternalPaymentLaunchType.IN_APP_WEBVIEW, item, result);
			}
			else
			{
				result.onResult(JoypleResult.GetFailResult(-3123, "Payment confirmation incomplete. Returning without clicking \'Confirm\' may delay the update. Please check your payment history in a moment."));
			}
		});
	}

	private void buyItemBySelectUI(Activity activity, ARequestItem requestItem, IJoypleResultCallback<APurchase> result)
	{
		// A custom selection UI, when one is registered, replaces the built-in screen; both route
		// MARKET, EXTERNAL and CANCEL to the same handlers.
		IPaymentUIHandler customPaymentUIProvider = PaymentManager.getInstance().getCustomPaymentUIProvider();

		if(customPaymentUIProvider != null)
		{
			PaymentUIController paymentUIController = new PaymentUIController(requestItem, event -> {
				switch(event)
				{
				case MARKET:
					buyItemByGoogle(activity, requestItem, result);
					break;
				case EXTERNAL:
					buyItemByExternalPayment(activity, requestItem, result);
					break;
				case CANCEL:
					result.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
					break;
				}
			});

			customPaymentUIProvider.onRequestPaymentSelection(paymentUIController);
			return;
		}

		final PurchaseRequest purchaseRequest = requestItem.getPurchaseRequest();

		// The built-in screen only receives display values; the request item itself stays here for
		// the chosen handler.
		Intent paymentSelectIntent = new Intent(activity, PaymentSelectActivity.class);
		paymentSelectIntent.putExtra("product_name", purchaseRequest.getProductName());
		paymentSelectIntent.putExtra("product_price", requestItem.getProductDisplayPrice());
		paymentSelectIntent.putExtra("external_benefit_badge", purchaseRequest.getExternalBenefitBadge());
		paymentSelectIntent.putExtra("external_benefit_description", purchaseRequest.getExternalBenefitDescription());

		JoypleProxyActivity.RunJoypleActivity(activity, paymentSelectIntent, new JoypleProxyActivity.ActivityListenerOnActivityResult()
		{
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data)
			{
				// Result code reported by the selection screen on error
				if(resultCode == 15022)
				{
					// When the screen gives no error code, -500 is used, and a missing message
					// becomes an empty string.
					int code = data.getIntExtra("error_code", -500);
					String errorMsg = data.getStringExtra("error_msg");
					result.onResult(JoypleResult.GetFailResult(code, errorMsg == null ? "" : errorMsg));
					return;
				}

				String eventName = data.getStringExtra("payment_ui_event");

				// The event name from the result is mapped through PaymentUIEvent's fromString,
				// and the matching handler is called with the original request item.
				PaymentUIEvent event = PaymentUIEvent.Companion.fromString(eventName);

				switch(event)
				{
				case MARKET:
					buyItemByGoogle(activity, requestItem, result);
					break;
				case EXTERNAL:
					buyItemByExternalPayment(activity, requestItem, result);
					break;
				case CANCEL:
					result.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
					break;
				}
			}
		});
	}

	private void requestPaymentMethodModeType(ARequestItem item, IJoypleResultCallback<PaymentMethodModeType> result)
	{
		// Resolves the mode in steps, always as a success. For example, with EXTERNAL_ONLY
		// configured and the market API on: if the program is unavailable the result is
		// IN_APP_ONLY; if it is available, a transaction token is stored and a one-time code is
		// requested, giving EXTERNAL_ONLY when the code is valid and IN_APP_ONLY otherwise.
		if(mMarketPaymentConfig.getPaymentMethodModeType() == PaymentMethodModeType.IN_APP_ONLY)
		{
			result.onResult(JoypleResult.GetSuccessResult(PaymentMethodModeType.IN_APP_ONLY));
			return;
		}

		// With the market API off, Play's availability check and token step are skipped and only
		// the one-time code decides.
		if(!mMarketPaymentConfig.getUseMarketApi())
		{
			requestExternalOneTimeCode(item, result);
			return;
		}

		mBillingClient.isBillingProgramAvailableAsync(mBillingProgram, (billingResult, availabilityDetails) -> {
			if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
			{
				JoypleLogger.d(TAG + "isBillingProgramAvailableAsync() got error response code: " + billingResult.getResponseCode() + "\n" + billingResult.getDebugMessage());

				result.onResult(JoypleResult.GetSuccessResult(PaymentMethodModeType.IN_APP_ONLY));
				return;
			}

			BillingProgramReportingDetailsParams billingProgramReportingDetailsParams = BillingProgramReportingDetailsParams.newBuilder().setBillingProgram(mBillingProgram).build();

			// The reporting call's result code is not checked; null details leave the token empty,
			// and the flow still goes on to the one-time code.
			mBillingClient.createBillingProgramReportingDetailsAsync(billingProgramReportingDetailsParams, (reportingDetailsResult, billingProgramReportingDetails) -> {
				String externalTransactionToken = "";

				if(billingProgramReportingDetails != null)
				{
					externalTransactionToken = billingProgramReportingDetails.getExternalTransactionToken();
				}

				JoypleLogger.d(TAG + "google exteral transactionToken : " + externalTransactionToken);

				item.setExternalTransactionToken(externalTransactionToken);

				requestExternalOneTimeCode(item, result);
			});
		});
	}

	private void requestExternalOneTimeCode(ARequestItem item, IJoypleResultCallback<PaymentMethodModeType> result)
	{
		// Any failure, a missing code or an invalid code downgrades the purchase to IN_APP_ONLY
		// rather than failing it.
		JoypleIabAPI.requestExternalOneTimeCode(item, (code) -> {
			if(!code.isSuccess())
			{
				result.onResult(JoypleResult.GetSuccessResult(PaymentMethodModeType.IN_APP_ONLY));
				return;
			}

			ExternalOneTimeCode oneTimeCode = code.getContent();

			if(oneTimeCode == null || !oneTimeCode.isValid())
			{
				result.onResult(JoypleResult.GetSuccessResult(PaymentMethodModeType.IN_APP_ONLY));
				return;
			}

			// The code is stored on the item because both external launch paths read the payment
			// URI from it.
			item.setOneTimeCode(oneTimeCode);

			result.onResult(JoypleResult.GetSuccessResult(mMarketPaymentConfig.getPaymentMethodModeType()));
		});
	}

	private void launchExternalPurchase(Activity activity, ExternalPaymentLaunchType launchType, ARequestItem item, IJoypleResultCallback<APurchase> result)
	{
		// In the external browser, the payment URI is opened through the proxy activity, and any
		// return reports -3123; confirmation can only come through the scheme listener.
		if(launchType == ExternalPaymentLaunchType.EXTERNAL_BROWSER)
		{
			JoypleProxyActivity.RunJoypleActivity(activity, new Intent(Intent.ACTION_VIEW, item.getExternalOneTimeCode().getPaymentUri()), new JoypleProxyActivity.ActivityListenerOnActivityResult()
			{
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data)
				{
					result.onResult(JoypleResult.GetFailResult(-3123, "Payment confirmation incomplete. Returning without clicking \'Confirm\' may delay the update. Please check your payment history in a moment."));
				}
			});
			return;
		}

		try
		{
			Bundle bundle = new Bundle();
			// Any other launch type opens the web view activity, loaded by class name, with the
			// payment URL as an extra; a lookup or launch exception is reported as -500 with its
			// message.
			bundle.putString("joyple_webview_url", item.getExternalOneTimeCode().getPaymentUriString());

			final Intent intent = new Intent(activity, Class.forName("com.galvano.platform.common.webview.model.MarketWebViewActivity"));
			intent.putExtras(bundle);

			JoypleProxyActivity.RunJoypleActivity(activity, intent, new JoypleProxyActivity.ActivityListenerOnActivityResult()
			{
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent outSide)
				{
					Bundle webViewResultData;
					if(outSide != null && outSide.getExtras() != null)
					{
						webViewResultData = outSide.getExtras();
					}
					else
					{
						webViewResultData = null;
					}

					// Result code 1 is returned when the web view finished through the market flow
					if(resultCode != 1)
					{
						// A non-market result without extras counts as a user cancel.
						if(webViewResultData == null)
						{
							result.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
							return;
						}

						// With extras, the server is asked for restorable payment keys for the
						// billing user. The purchase succeeds only if the web view's payment_key
						// is among them: key K with a restore list [K, L] succeeds with K, while a
						// list [L] fails as -501.
						JoypleIabAPI.requestPaymentFailRestore(JoypleGameInfoManager.GetInstance().getBillingUser(), (restoreResult) -> {
							if(!restoreResult.isSuccess())
							{
								result.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
								return;
							}

							JSONObject resultJSON = restoreResult.getContent();

							String paymentKey = webViewResultData.getString("payment_key");
							List<String> restorePaymentkeys = BillingUtils.GetPaymentKeys(resultJSON.optString("payment_key"));

							if(!restorePaymentkeys.contains(paymentKey))
							{
								result.onResult(JoypleResult.GetFailResult(-501, "User canceled."));
								return;
							}

							item.setPaymentKey(paymentKey);
							result.onResult(JoypleResult.GetSuccessResult(new GooglePurchase(item)));
						});
						return;
					}

					if(webViewResultData != null)
					{
						// On a market result, a false success flag turns the error_code and
						// error_type extras into the failure.
						boolean success = webViewResultData.getBoolean("success");

						if(!success)
						{
							int errorCode = webViewResultData.getInt("error_code");
							String errorMessage = webViewResultData.getString("error_type");

							result.onResult(JoypleResult.GetFailResult(errorCode, errorMessage));
							return;
						}

						// On success, the payment key from the web view is written onto the
						// request item, and the purchase is built from that item.
						String paymentKey = webViewResultData.getString("payment_key");
						item.setPaymentKey(paymentKey);

						final APurchase purchase = new GooglePurchase(item);

						result.onResult(JoypleResult.GetSuccessResult(purchase));
					}
				}
			});
		}
		catch(Exception e)
		{
			result.onResult(JoypleResult.GetFailResult(-500, e.getMessage()));
		}
	}

	/**
	 * Creates {@link BillingFlowParams.ProductDetailsParams} based on the product details.
	 *
	 * @param isSubscription Flag of the current flow, if it's a subscription purchase or not.
	 * @param productDetails {@link ProductDetails}
	 */
	private ArrayList<BillingFlowParams.ProductDetailsParams> createProductDetailsParams(boolean isSubscription, ProductDetails productDetails)
	{
		// Wraps the product details for the billing flow; a null entry from the cache is passed in
		// unchanged.
		BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);

		if(isSubscription)
		{
			List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();

			// The first offer's token is used for subscriptions.
			if(subscriptionOfferDetailsList != null)
			{
				if(!subscriptionOfferDetailsList.isEmpty())
				{
					builder.setOfferToken(subscriptionOfferDetailsList.get(0).getOfferToken());
				}
			}
		}

		// In-app products get no offer token, and either way the list holds exactly one entry,
		// because this flow buys one product at a time.
		ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

		productDetailsParamsList.add(builder.build());

		return productDetailsParamsList;
	}

	/**
	 * PlayStore에서 Consume이 되지 않은 정릭을 결제 요청한 ExternalPurchase에서 맞는것을 찾는다.
	 *
	 * @param productId
	 * @return 찾았다면 ExternalPurchase 아니라면 null이 반환
	 */
	private ExternalPurchase findExternalPayment(String productId)
	{
		// Scans a copy of the values and compares each entry's own product id, returning the first
		// match; with no entries it returns null.
		ArrayList<ExternalPurchase> purchases = new ArrayList<>(mExternalPaymentProductIDs.values());

		for(ExternalPurchase purchase : purchases)
		{
			if(productId.equals(purchase.getProductId()))
				return purchase;
		}

		return null;
	}

	private void queryPurchasesAsync(String productType, IabInventory result)
	{
		// Blocks until the callback counts down the latch, so the caller sees the inventory filled
		// when this returns. A non-OK response leaves the inventory unchanged for this product
		// type.
		final CountDownLatch countDownLatch = new CountDownLatch(1);
		long elapsedTime = System.currentTimeMillis();

		QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(productType).build();

		mBillingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
			JoypleLogger.i(TAG + "Querying purchases elapsed time ( " + productType + " ) : " + (System.currentTimeMillis() - elapsedTime) + "ms");

			final int resultCode = billingResult.getResponseCode();

			if(resultCode != BillingClient.BillingResponseCode.OK)
			{
				final String message = "queryPurchases() got an error response code : " + resultCode;

				JoypleLogger.w(TAG + message);

				countDownLatch.countDown();
				return;
			}

			for(Purchase purchase : purchases)
			{
				try
				{
					JoypleLogger.i(TAG + "inapp purchases Item Info : " + purchase.toString());

					// Pending purchases record their profile id, which is what onPurchasesUpdated
					// later matches; because this is a list, repeated queries can add the same id
					// again.
					if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
					{
						AccountIdentifiers identifiers = purchase.getAccountIdentifiers();

						if(identifiers != null)
						{
							mPendingPurchases.add(identifiers.getObfuscatedProfileId());
						}
					}

					// Only PURCHASED entries enter the inventory; pending and other states are
					// skipped after the check above.
					if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
						continue;

					final APurchase purchaseItem = new GooglePurchase(null, productType, mMarketCountryCode, purchase.getOriginalJson());

					// A purchase whose payment key is empty is treated as external: it is stored
					// for buyItemWithExternalPayment and listed separately in the inventory. For
					// example, product p with an empty key goes to the external list, while a
					// keyed one goes to the normal list.
					if(purchaseItem.getPaymentKey().isEmpty())
					{
						ExternalPurchase externalPayItem = new ExternalPurchase(purchaseItem);

						mExternalPaymentProductIDs.put(purchaseItem.getProductId(), externalPayItem);

						result.addExternalPurchase(externalPayItem);
					}
					else
					{
						result.addPurchase(purchaseItem);
					}
				}
				catch(Exception e)
				{
				}
			}

			countDownLatch.countDown();
		});

		//결제정보가 조회 될때까지 대기
		try
		{
			countDownLatch.await();
		}
		catch(InterruptedException e)
		{
		}
	}

	private boolean isCustomTabsSupported(Activity activity)
	{
		// Returns whether CustomTabsClient finds any package that provides Custom Tabs; passing an
		// empty package list leaves the choice to that library.
		final String customTabsPackage = CustomTabsClient.getPackageName(activity, Collections.emptyList());

		if(customTabsPackage == null)
		{
			JoypleLogger.d("Custom Tab Not Support Browser");
			return false;
		}

		return true;
	}
}
