/*
 * Fetches recommended items and purchasing-power data from the billing server and keeps them in
 * one process-wide instance. RequestInfo validates the request, sends a GET request and, on
 * success, updates the purchasing power. Unless the scope is exactly "user", it then rebuilds the
 * three per-type lists through setItemInfo. GetItems hands those lists out, and ViewLog posts
 * their log JSON to the view endpoint. addBuyItemWithPaymentKey records purchase quantities, which
 * JoypleRecommendItem.getQuantity later reads back by payment key.
 */
package com.galvano.platform.recommend;

import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpContentType;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.server.JoypleServer;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.recommend.model.JoypleRecommendItem;
import com.galvano.platform.recommend.model.JoypleRecommendRequestParam;
import com.galvano.platform.recommend.model.JoypleRecommendUserPurchasePower;
import com.galvano.platform.user.JoypleGameCharacter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoypleRecommendService {
	
	private static final String TAG = JoypleUtil.GetClassTagName(JoypleRecommendService.class);

	/**
	 * setItemInfo fills these three lists and GetItems returns them as they are, so callers
	 * holding a list see later clears and refills.
	 */
	private final List<JoypleRecommendItem> mAlgorithm = new ArrayList<>();
	
	private final List<JoypleRecommendItem> mSimilarItem = new ArrayList<>();
	
	private final List<JoypleRecommendItem> mStatistic = new ArrayList<>();
	
	private final JoypleRecommendUserPurchasePower mUserPurchasePower = new JoypleRecommendUserPurchasePower();

	/**
	 * Maps a payment key to its bought quantity. Entries are added only after a successful
	 * recommend response and only for quantities other than 1. getQuantity treats a missing key as
	 * 1.
	 */
	private final Map<String, Integer> mPaymentKeyWithQuantity = new HashMap<>();
	
	/**
	 * Set on the first successful RequestInfo response and never set back to false here; clear()
	 * leaves it as it is.
	 */
	private boolean mIsUseRecommend;

	/**
	 * Holder idiom: the JVM initializes INSTANCE once, when GetInstance first touches this class.
	 */
	private static final class JoypleRecommendImplHolder {
		static final JoypleRecommendService INSTANCE = new JoypleRecommendService();
	}
	
	public static JoypleRecommendService GetInstance() {
		return JoypleRecommendService.JoypleRecommendImplHolder.INSTANCE;
	}

	/**
	 * When checkValue fails, the callback is invoked synchronously and no request is sent.
	 */
	public void RequestInfo(final JoypleRecommendRequestParam requestParam , final IJoypleResultCallback<Void> callback) {
		
		JoypleResult<Void> joypleVoidResult = requestParam.checkValue();
		
		if(!joypleVoidResult.isSuccess()) {
			callback.onResult(joypleVoidResult);
			return;
		}
		
		final String scope = requestParam.getScope();
		final String requestUrl = JoypleServer.getInstance().getBillServerUrl() + "/recommend/"+
				JoypleGameInfoManager.GetInstance().getGameCode() + "/v2/item";
		
		// Not null-checked here because checkValue has just rejected a missing character or an
		// empty character id.
		JoypleGameCharacter playerInfo = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();
		
		JoypleHttpCall.call(new JoypleHttpRequest.Builder(requestUrl)
				.method(HttpMethod.GET)
				.addParameter("client_secret", JoypleGameInfoManager.GetInstance().getClientSecret())
				.addParameter("market_code", JoypleGameInfoManager.GetInstance().getMarket().getMarketCode(false))
				.addParameter("mcc", DeviceUtilsManager.GetInstance().getMcc())
				.addParameter("userkey", Profile.INSTANCE.getLoginUserKey()) 
				.addParameter("scope", scope)
				.addParameter("tag", requestParam.getTag())
				.addParameter("tag_sub", requestParam.getTagSub())
				.addParameter("similar_item", requestParam.getSimilarItemId())
				.addParameter("game_user_id", playerInfo.getCharacterId())
				.addParameter("user_game_level", playerInfo.getLevel())
				.build(), new ServerResponseHandler(TAG + "recommendItem" , result -> {

					// On failure, the lists and the purchasing power keep their previous contents.
					if(!result.isSuccess()) {
						callback.onResult(JoypleResult.GetFailResult(result));

						return;
					}
					
					mIsUseRecommend = true;
					
					JSONObject jsonObject = result.getContent();
					
					// Purchasing power is replaced only when the key is present; otherwise the
					// earlier values remain.
					if(jsonObject.has("purchasing_power")) {
						JSONObject purchasePowerInfo = jsonObject.optJSONObject("purchasing_power");
						mUserPurchasePower.setInfo(purchasePowerInfo);
					}
					
					// The scope string is comma-joined, so only a scope list of exactly ["user"]
					// matches here. ["user","item"] gives "user,item" or "item,user" and goes on
					// to parse items; the early return keeps the previous item lists.
					if(scope.equals("user")) {
						callback.onResult(JoypleResult.GetSuccessResult());
						return;
					}
					
					// The lists are cleared before refilling, so each response replaces the
					// previous results instead of appending to them. A response without "items"
					// leaves all three lists empty.
					mAlgorithm.clear();
					mSimilarItem.clear();
					mStatistic.clear();
					
					JSONArray rawDatas = jsonObject.optJSONArray("items");
					
					if(rawDatas != null) {
						for(int i = 0 ; i<rawDatas.length(); i++) {
							JSONObject statisticInfo = rawDatas.optJSONObject(i);
							String type = statisticInfo.optString("type");
							// optString returns "" for a missing type, so such groups are skipped.
							if(type.isEmpty()) continue;
							
							// Unrecognized type strings are filed in the similar-item list.
							ItemType itemType = ItemType.valueOfServerName(type);
							
							String trackingId = statisticInfo.optString("tracking_id");
							int methodType = statisticInfo.optInt("method_type");
							
							JSONArray infoArray =  statisticInfo.optJSONArray("package_kinds");
							
							setItemInfo(infoArray, trackingId, itemType, methodType);
						}
					}
					callback.onResult(JoypleResult.GetSuccessResult());
				}));
	}
	
	/**
	 * The internal lists are returned, not copies. A null itemType yields a new empty list.
	 */
	public List<JoypleRecommendItem> GetItems(ItemType itemType){
		 if(itemType == ItemType.ALGORITHM) return mAlgorithm;
		 if(itemType == ItemType.STATISTIC) return mStatistic;
		 if(itemType == ItemType.ITEM) return mSimilarItem;

		 return new ArrayList<>();
	 }
	
	/**
	 * All items go in a single POST shaped {"logs":[...]}. Each entry comes from getLogJson, so it
	 * reflects each item's current position, payment key and quantity.
	 */
	public void ViewLog(List<JoypleRecommendItem> items , final IJoypleResultCallback<Void> callback) {

		try {
			final String requestUrl = LogType.VIEW.getUrl();
			
			JSONObject reqParam = new JSONObject();
			
			JSONArray logArray = new JSONArray();
			
			for(JoypleRecommendItem recommendItem : items) {
				logArray.put(recommendItem.getLogJson());
			}
			
			reqParam.put("logs", logArray);
			
			JoypleHttpCall.call(new JoypleHttpRequest.Builder(requestUrl)
					.method(HttpMethod.POST).contentType(HttpContentType.JSON)
					.parameters(reqParam)
					.build(), new ServerResponseHandler(TAG + "ViewLog" , result -> {
					callback.onResult(result.isSuccess() ? JoypleResult.GetSuccessResult() : JoypleResult.GetFailResult(result));
			}));
			
		} catch (JSONException e) {
			// -611 is the same JSON failure code that JoypleRecommendItem.log uses.
			callback.onResult(JoypleResult.GetFailResult(-611 , "json parser error!!"));
		}

	}
	
	/**
	 * Empties the lists and passes null to the purchasing power. mIsUseRecommend and the
	 * payment-key map are not touched.
	 */
	public void clear() {
		mAlgorithm.clear();
		mSimilarItem.clear();
		mStatistic.clear();
		mUserPurchasePower.setInfo(null);
	}

	/**
	 * A quantity of 1 is not stored because a missing key already reads back as 1. For example,
	 * ("k",3) is stored, but a later ("k",1) leaves 3 in place.
	 */
	public void addBuyItemWithPaymentKey(String paymentKey , int quantity) {
		if(!mIsUseRecommend || quantity == 1) return;
		mPaymentKeyWithQuantity.put(paymentKey, quantity);
	}

	/**
	 * Returns null for a key that was never recorded.
	 */
	public Integer getQuantityWithPaymentKey(String paymentKey) {
		return mPaymentKeyWithQuantity.get(paymentKey);
	}
	
	/**
	 * A null array adds nothing. Each element becomes one item that carries its group's tracking
	 * id, type and method type.
	 */
	private void setItemInfo(JSONArray itemArray , String trackingId , ItemType itemType , int methodType) {
		if(itemArray == null) return;
		
		for(int i = 0 ; i<itemArray.length(); i++) {
			JSONObject itemJson = itemArray.optJSONObject(i);
			
			if(itemType == ItemType.ALGORITHM) mAlgorithm.add(new JoypleRecommendItem(trackingId, itemType, methodType, itemJson));
			else if(itemType == ItemType.STATISTIC) mStatistic.add(new JoypleRecommendItem(trackingId, itemType, methodType, itemJson));
			else if(itemType == ItemType.ITEM) mSimilarItem.add(new JoypleRecommendItem(trackingId, itemType, methodType, itemJson));
		}
	}
	
	public JoypleRecommendUserPurchasePower GetUserPurchasePower() {
		return mUserPurchasePower;
	}
	
}
