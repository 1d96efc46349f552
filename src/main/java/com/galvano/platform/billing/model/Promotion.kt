/*
 * Wraps a promotion JSON object by copying each known key into a read-only property once, at
 * construction, and keeps the original object for rawData and toString. Missing keys do not throw:
 * numbers and strings fall back to the org.json defaults, the enums fall back to their own
 * defaults, and the nested condition is built only when present.
 */
package com.galvano.platform.billing.model

import org.json.JSONObject

class Promotion internal constructor(mRawData: JSONObject) {
    private val mRawData: JSONObject
    val promotionId: Long
    val startDate: Long
    val endDate: Long
    val title: String
    val message: String
    val targetType: TargetType
    val conditionType: PromotionConditionType

    /**
     * 프로모션 정책으로 인한 아이템 할인 금액
     */
    val discountAmount: Double

    /**
     * 할인 없이 기본 가격
     */
    val defaultDiscountAmount: Double
    val discountDisplayPrice: String
    val defaultDiscountDisplayPrice: String
    val condition: PromotionCondition?
    val rawData: JSONObject
        get() = mRawData

    override fun toString(): String {
        return try {
            mRawData.toString(4)
        } catch (ignore: Exception) {
            mRawData.toString()
        }
    }

    init {
        this.mRawData = mRawData
        promotionId = mRawData.optLong("promotion_id")
        startDate = mRawData.optLong("start_date")
        endDate = mRawData.optLong("end_date")
        title = mRawData.optString("title")
        message = mRawData.optString("message")
        targetType = TargetType.fromString(mRawData.optString("target_type"))
        conditionType = PromotionConditionType.fromString(mRawData.optString("condition_type"))
        // optDouble gives NaN, not 0, when the key is missing or not numeric, so check with isNaN
        // before doing arithmetic.
        discountAmount = mRawData.optDouble("discount_amount")
        defaultDiscountAmount = mRawData.optDouble("default_discount_amount")
        discountDisplayPrice = mRawData.optString("discount_display_price")
        defaultDiscountDisplayPrice = mRawData.optString("default_discount_display_price")
        // Null when there is no condition key; a value that is not a JSON object is also treated
        // as absent.
        condition = mRawData.optJSONObject("condition")?.let { PromotionCondition(it) }
    }
}
