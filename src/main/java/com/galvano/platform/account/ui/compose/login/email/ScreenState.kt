package com.galvano.platform.account.ui.compose.login.email

/**
 * Objects compare by identity and data classes by email. pushScreen's duplicate check and the
 * Login1 root check in screenBack rely on this.
 */
sealed class ScreenState {
    /**
     * 이메일 입력 화면
     */
    object Login1 : ScreenState()

    /**
     * 이전에 사용한 이메일 로그인 화면
     * @param email 이메일 주소
     */
    data class Login2(val email: String) : ScreenState()

    /**
     * 회원 가입 화면
     */
    object Join : ScreenState()

    /**
     * 회원 가입 패스워드 화면
     * @param email 이메일 주소
     */
    data class JoinPassword1(val email: String) : ScreenState()

    /**
     * 회원 가입 패스워드 화면
     * @param email 이메일 주소
     */
    data class JoinPassword2(val email: String) : ScreenState()

    /**
     * 패스워드 찾기 화면
     * @param email 이메일 주소
     */
    data class FindPassword(val email: String) : ScreenState()

    /**
     * 패스워드 찾기 완료 화면
     * @param email 이메일 주소
     */
    data class FindPasswordComplete(val email: String) : ScreenState()
}
