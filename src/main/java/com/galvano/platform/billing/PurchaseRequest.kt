/*
 * Describes one in-app purchase request as an immutable value, assembled through a mutable
 * Builder. The Builder can start empty, be copied from an existing request, or be pre-filled from
 * a JSON string. Each path returns the Builder unbuilt, so callers can still override fields
 * before build() snapshots them into a new PurchaseRequest. getItemType() maps the subscription
 * flag to one of two type strings.
 */
package com.galvano.platform.billing

import com.galvano.platform.common.log.JoypleLogger
import org.json.JSONObject

/**
 * 인앱결제 구매 요청 데이터
 */
data class PurchaseRequest(
    /** 상품 ID */
    val productId: String,
    val productName: String = "",
    val packageKind: String = "",
    val productPrice: Int = 0,
    val isSubscription: Boolean = false,
    val developerPayload: String = "",
    /** 외부 혜택 배지 */
    val externalBenefitBadge: String = "",
    /** 외부 혜택 안내 문구 */
    val externalBenefitDescription: String = "",
) {
    /**
     * 구독 상품인지 일반 상품인지 반환
     */
    fun getItemType(): String {
        // Only the flag decides the result: true gives "subs" and false gives "inapp", whatever
        // the product id or package kind.
        return if (isSubscription) "subs" else "inapp"
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()

        /**
         * Copies all eight fields of base, so builder(base).productPrice(500).build() yields a
         * request equal to base except for its price.
         */
        @JvmStatic
        fun builder(base: PurchaseRequest): Builder {
            return Builder()
                .productId(base.productId)
                .productName(base.productName)
                .packageKind(base.packageKind)
                .productPrice(base.productPrice)
                .isSubscription(base.isSubscription)
                .developerPayload(base.developerPayload)
                .externalBenefitBadge(base.externalBenefitBadge)
                .externalBenefitDescription(base.externalBenefitDescription)
        }

        @JvmStatic
        fun builder(jsonInfo: String): Builder {
            // Keys are snake_case forms of the field names. A missing string key becomes "", a
            // missing or non-numeric product_price becomes 0, and a missing is_subscription
            // becomes false, so "{}" builds the all-default request.
            return try {
                val jsonObject = JSONObject(jsonInfo)
                Builder().apply {
                    productId(jsonObject.optString("product_id"))
                    productName(jsonObject.optString("product_name"))
                    packageKind(jsonObject.optString("package_kind"))
                    productPrice(jsonObject.optInt("product_price", 0))
                    isSubscription(jsonObject.optBoolean("is_subscription", false))
                    developerPayload(jsonObject.optString("developer_payload"))
                    externalBenefitBadge(jsonObject.optString("external_benefit_badge"))
                    externalBenefitDescription(jsonObject.optString("external_benefit_description"))
                }
            } catch (e: Exception) {
                // Malformed JSON is logged together with the full input text and yields an empty
                // Builder, so the later build() gives an empty productId instead of throwing.
                JoypleLogger.e(e, "PurchaseRequest.builder - invalid json format: $jsonInfo")
                Builder()
            }
        }
    }

    /**
     * PurchaseRequest Builder
     */
    class Builder {
        /**
         * Every field starts at the constructor's default, with "" for productId, so an untouched
         * Builder builds the same request as PurchaseRequest(productId = "").
         */
        private var productId: String = ""
        private var productName: String = ""
        private var packageKind: String = ""
        private var isSubscription: Boolean = false
        private var developerPayload: String = ""
        private var productPrice: Int = 0
        private var externalBenefitBadge: String = ""
        private var externalBenefitDescription: String = ""

        /**
         * 상품 ID
         * @param value 상품 ID (기본값: "")
         */
        fun productId(value: String) = apply { this.productId = value }

        /**
         * 상품명
         * @param value 표시용 상품명 (기본값: "")
         */
        fun productName(value: String) = apply { this.productName = value }

        /**
         * 패키지 종류
         * @param value 패키지 종류 (기본값: "")
         */
        fun packageKind(value: String) = apply { this.packageKind = value }

        /**
         * 구독 상품 여부
         * @param value true: 구독, false: 일회성 (기본값: false)
         */
        fun isSubscription(value: Boolean) = apply { this.isSubscription = value }

        /**
         * 개발자 페이로드
         * @param value 커스텀 데이터 (기본값: "")
         */
        fun developerPayload(value: String) = apply { this.developerPayload = value }

        /**
         * 상품 가격
         * @param value 가격 (기본값: 0)
         */
        fun productPrice(value: Int) = apply { this.productPrice = value }

        /**
         * 외부 혜택 배지
         * @param value 배지 (기본값: "")
         */
        fun externalBenefitBadge(value: String) = apply { this.externalBenefitBadge = value }

        /**
         * 외부 혜택 안내
         * @param value 안내 문구 (기본값: "")
         */
        fun externalBenefitDescription(value: String) = apply { this.externalBenefitDescription = value }

        /**
         * PurchaseRequest 생성
         * @return 생성된 PurchaseRequest 객체
         */
        fun build(): PurchaseRequest {
            // Named arguments make the Builder's field order irrelevant. Each call creates a fresh
            // request, so one Builder can build several requests, and later setter calls leave the
            // ones already built unchanged.
            return PurchaseRequest(
                productId = productId,
                productName = productName,
                packageKind = packageKind,
                isSubscription = isSubscription,
                developerPayload = developerPayload,
                productPrice = productPrice,
                externalBenefitBadge = externalBenefitBadge,
                externalBenefitDescription = externalBenefitDescription,
            )
        }
    }
}
