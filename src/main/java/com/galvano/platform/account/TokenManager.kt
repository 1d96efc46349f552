package com.galvano.platform.account

/**
 * TokenManager - 토큰 관리 클래스
 * 이 클래스는 액세스 토큰과 리프레시 토큰을 관리하는 싱글톤 클래스입니다.
 * accessToken과 refreshToken을 저장하고 제공합니다.
 */
class TokenManager {
    /**
     * 액세스 토큰을 저장하는 변수
     */
    var accessToken: String = ""

    /**
     * 리프레시 토큰을 저장하는 변수
     */
    var refreshToken: String = ""

    /**
     * Both tokens are reset to empty strings, the same value they start with.
     */
    fun expiresTokens() {
        setTokens("", "")
    }

    /**
     * 액세스 토큰과 리프레시 토큰을 설정하는 메소드
     * @param accessToken 설정할 액세스 토큰
     * @param refreshToken 설정할 리프레시 토큰
     */
    fun setTokens(accessToken: String, refreshToken: String) {
        // Both values are stored as given, with no check, so empty strings are accepted.
        this.accessToken = accessToken
        this.refreshToken = refreshToken
    }

    companion object {
        /**
         * TokenManager의 싱글톤 인스턴스
         * lazy를 사용하여 지연 초기화되며, 기본 SYNCHRONIZED 모드로 스레드 안전성을 보장합니다.
         * 한 번만 생성되어 재사용되며, 스레드 안전하게 접근할 수 있습니다.
         */
        @JvmStatic
        val instance: TokenManager by lazy {
            TokenManager()
        }
    }
}
