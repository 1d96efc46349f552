package com.galvano.platform.inappupdate

enum class UpdateType (val value: Int) {
    /**
     * 백그라운드에서 실행, 완료 이후 알림 처리. 무시 가능
     */
    FLEXIBLE(0),
    /**
     * 포그라운드에서 실행, 강제 적용
     */
    IMMEDIATE(1);

    companion object {
        /**
         * Unknown values fall back to IMMEDIATE, e.g. findByValue(5) returns IMMEDIATE.
         */
        @JvmStatic
        fun findByValue(value:Int) = values().find { it.value == value } ?: IMMEDIATE
    }
}
