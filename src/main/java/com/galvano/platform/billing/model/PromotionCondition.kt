/*
 * Parses the condition part of a promotion into two optional sections, a product discount and a
 * purchase limit, each built only when its key holds a JSON object. The nested classes read their
 * fields eagerly in init with the same lenient org.json defaults. All three types print their raw
 * JSON indented by four spaces, and fall back to the compact form if that fails.
 */
package com.galvano.platform.billing.model

import org.json.JSONObject

class PromotionCondition internal constructor(private val mRawData: JSONObject) {
    val productDiscount: ProductDiscount?
    val purchaseLimit: PurchaseLimit?
    val rawData: JSONObject
        get() = mRawData

    override fun toString(): String {
        return try {
            mRawData.toString(4)
        } catch (ignore: Exception) {
            mRawData.toString()
        }
    }

    class ProductDiscount internal constructor(private val rawData: JSONObject) {
        val totalQuantity: Int
        val referenceTimeInSeconds: Long
        val discountPercent: Double
        val platformDeviceType: String
        val promotionPeriodicType: PromotionPeriodicType

        init {
            totalQuantity = rawData.optInt("total_quantity")
            referenceTimeInSeconds = rawData.optLong("reference_time_in_seconds")
            // NaN when the key is missing, unlike the Int and Long fields, which become 0.
            discountPercent = rawData.optDouble("discount_percent")
            platformDeviceType = rawData.optString("platform_device_type")
            // Unknown or missing periodic types map to NONE rather than failing.
            promotionPeriodicType = PromotionPeriodicType.fromString(rawData.optString("promotion_periodic_type"))
        }

        override fun toString(): String {
            return try {
                rawData.toString(4)
            } catch (ignore: Exception) {
                rawData.toString()
            }
        }
    }

    class PurchaseLimit internal constructor(val rawData: JSONObject) {
        val totalQuantity: Int
        val referenceTimeInSeconds: Long
        val promotionPeriodicType: PromotionPeriodicType

        init {
            totalQuantity = rawData.optInt("total_quantity")
            referenceTimeInSeconds = rawData.optLong("reference_time_in_seconds")
            promotionPeriodicType = PromotionPeriodicType.fromString(rawData.optString("promotion_periodic_type"))
        }

        override fun toString(): String {
            return try {
                rawData.toString(4)
            } catch (ignore: Exception) {
                rawData.toString()
            }
        }
    }

    init {
        // Both sections can be set at the same time; neither depends on the condition_type value
        // in the parent Promotion.
        this.productDiscount = mRawData.optJSONObject("product_discount")?.let { ProductDiscount(it) }
        this.purchaseLimit = mRawData.optJSONObject("purchase_limit")?.let { PurchaseLimit(it) }
    }
}
