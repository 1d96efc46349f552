package com.galvano.platform.common.core;

/**
 * Login methods with the type code sent during authentication. Some codes are shared, so not every
 * constant can be recovered from its code.
 */
public enum AuthType {
    AUTO_LOGIN(0, false),                           // 자동 로그인. X
    GUEST(1, false),                                // 게스트 회원 로그인
    JOYPLE(3, false),                               // 이메일 회원 로그인
    EMAIL(3, false),                                // 이메일 회원 로그인 및 회원가입 성공
    FACEBOOK(4, false),                             // 페이스북 회원 로그인 및 회원가입 성공
    GOOGLE(5, false),                               // 구글 회원 로그인
    X(6, false),                                  // 트위터 회원 로그인
    NAVER(7, false),                                // 네이버 회원 로그인
    GOOGLE_PLAY(8, false),                          // 구글 플레이 회원 로그인
    REFRESH_TOKEN(9, true),                        // 리프레쉬 토큰을 이용하여 회원제 로그인
    JOIN(10, false),                                // 회원가입. X
    CHINA_360(12, false),                           // 360 회원 로그인
    APPLE(31, false),                               // 애플 회원 로그인
    VTC(38, false),
    LINE(44, false),
    DISCORD(45, false),
    ;

    private int mLoginType;                 // 실제 회원인증과 통신하여 전달되는 타입
    /**
     * Only REFRESH_TOKEN sets this to true.
     */
    private boolean mbNotifyExternal;          // 오류상황에서 외부로 전달 여부, false 는 전달하지 않음

    private AuthType(int loginType, boolean bNotifyExternal) {
        mLoginType = loginType;
        mbNotifyExternal = bNotifyExternal;
    }


    /**
     * Builds a new array on every call, so callers may modify it.
     */
    public static int[] getJoypleUIAuthCode() {
        return new int[]{ 3/*이메일 회원*/, 4/*페이스북*/,22/**트위터*/, 23/*트위터*/, 5/*구글*/, 31/*애플*/, 38/*vtc*/};
    }

    public int getLoginType() {
        return mLoginType;
    }

    public boolean isNotifyExternal() {
        return mbNotifyExternal;
    }

    /**
     * This is not the inverse of getLoginType. 3 and 10 both give EMAIL, so JOYPLE and JOIN never
     * come back, and 22 and 23 give FACEBOOK. Any other code, including negatives, falls back to
     * GUEST.
     */
    public static AuthType valueOf(final int loginType) {
        switch(loginType) {
            case 3: return EMAIL;
            case 10: return EMAIL;

            case 4: return FACEBOOK;
            case 22: return FACEBOOK;
            case 23: return FACEBOOK;
            case 5: return GOOGLE;
            case 6: return X;
            case 7: return NAVER;
            case 8: return GOOGLE_PLAY;
            case 12: return CHINA_360;
            case 31: return APPLE;
            case 38: return VTC;
            case 44: return LINE;
            case 45: return DISCORD;
            case 9: return REFRESH_TOKEN;

            case 1: return GUEST;
            case 0: return AUTO_LOGIN;

            default : return GUEST;
        }
    }
}
