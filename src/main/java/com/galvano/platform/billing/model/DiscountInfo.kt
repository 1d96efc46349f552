/*
 * Reads a discount JSON object into typed fields once, at construction, and keeps the object for
 * toString. The three optional nested objects become ProductDiscountPolicy, Promotion or
 * IapDiscountCoupon only when their key holds an object. Each condition_types entry is mapped
 * through ConditionType.fromString. Later edits to rawData do not change fields that were already
 * read.
 */
package com.galvano.platform.billing.model

import org.json.JSONObject

class DiscountInfo(mRawData: JSONObject) {
    val rawData: JSONObject = mRawData
    /**
     * optDouble returns NaN for a missing or non-numeric key, so absent prices show up as NaN
     * rather than 0.
     */
    val discountPercent: Double = mRawData.optDouble("discount_percent")
    val discountPrice: Double = mRawData.optDouble("discount_price")
    val defaultDiscountPrice: Double = mRawData.optDouble("default_discount_price")
    val discountDisplayPrice: String = mRawData.optString("discount_display_price")
    val defaultDiscountDisplayPrice: String =
        mRawData.optString("default_discount_display_price")
    val discountedPrice: Double = mRawData.optDouble("discounted_price")
    val defaultDiscountedPrice: Double = mRawData.optDouble("default_discounted_price")
    val discountedDisplayPrice: String = mRawData.optString("discounted_display_price")
    val defaultDiscountedDisplayPrice: String =
        mRawData.optString("default_discounted_display_price")

    /**
     * Null when the key is missing or its value is not a JSON object.
     */
    val productDiscountPolicy: ProductDiscountPolicy? =
        mRawData.optJSONObject("product_discount_policy")?.let {
            ProductDiscountPolicy(it)
        }
    val promotionDiscount: Promotion? =
        mRawData.optJSONObject("promotion_discount")?.let {
            Promotion(it)
        }
    val iapDiscountCoupon: IapDiscountCoupon? =
        mRawData.optJSONObject("iap_discount_coupon")?.let {
            IapDiscountCoupon(it)
        }
    /**
     * Gives one entry per array element, in order and with duplicates kept; an unrecognised
     * element becomes DISCOUNT_POLICY, and a missing array gives an empty list.
     */
    val conditionTypes: List<ConditionType> = buildList {
        mRawData.optJSONArray("condition_types")?.let { array ->
            for (i in 0 until array.length()) {
                val value = array.optString(i)
                add(ConditionType.fromString(value))
            }
        }
    }

    override fun toString(): String {
        // toString(4) declares JSONException, so any failure falls back to the compact single-line
        // form.
        return try {
            rawData.toString(4)
        } catch (e: Exception) {
            rawData.toString()
        }
    }

    /**
     * Read eagerly like the outer class: missing dates come back as 0 from optLong, and missing
     * amounts as NaN.
     */
    class ProductDiscountPolicy(private val rawData: JSONObject) {
        val startDate: Long = rawData.optLong("start_date")
        val endDate: Long = rawData.optLong("end_date")
        val discountPercent: Double = rawData.optDouble("discount_percent")
        val discountAmount: Double = rawData.optDouble("discount_amount")
        val defaultDiscountAmount: Double = rawData.optDouble("default_discount_amount")
        val discountDisplayPrice: String = rawData.optString("discount_display_price")
        val defaultDiscountDisplayPrice: String =
            rawData.optString("default_discount_display_price")

        override fun toString(): String {
            return try {
                rawData.toString(4)
            } catch (e: Exception) {
                rawData.toString()
            }
        }
    }

    /**
     * Parsed like ProductDiscountPolicy; a missing coupon_id reads as 0, so a stored 0 cannot be
     * told apart from an absent key.
     */
    class IapDiscountCoupon(private val rawData: JSONObject) {
        val couponId: Long = rawData.optLong("coupon_id")
        val registrationDate: Long = rawData.optLong("registration_date")
        val expirationDate: Long = rawData.optLong("expiration_date")
        val discountPercent: Double = rawData.optDouble("discount_percent")
        val discountAmount: Double = rawData.optDouble("discount_amount")
        val defaultDiscountAmount: Double = rawData.optDouble("default_discount_amount")
        val discountDisplayPrice: String = rawData.optString("discount_display_price")
        val defaultDiscountDisplayPrice: String =
            rawData.optString("default_discount_display_price")

        override fun toString(): String {
            return try {
                rawData.toString(4)
            } catch (e: Exception) {
                rawData.toString()
            }
        }
    }
}
