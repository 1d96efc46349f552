package com.galvano.platform.message.model

/**
 * 푸시 타입과 기기 토큰.
 * [type] 푸시 타입
 * [registrationID] 기기 토큰
 */
class RegistrationID(
    val type: TYPE,
    val registrationID: String
) {

    /**
     * Compares against the enum's declared value, not its ordinal; FCM matches 0.
     */
    fun isEqualPushType(pushTypeValue: Int): Boolean {
        return type.value == pushTypeValue
    }

    /**
     * 푸시 서버 타입. (0.FCM)
     */
    enum class TYPE(val value: Int) {
        FCM(0)
    }
}
