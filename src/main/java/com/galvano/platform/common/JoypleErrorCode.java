/*
 * Gathers the numeric result codes shared across the platform as int constants, grouped loosely by
 * feature under section comments rather than ordered by value. Every code is negative. Each is a
 * static final int set from a literal, so the compiler copies its value into any class that reads
 * it, and a changed number only takes effect in callers that are recompiled. Values spread over
 * one-digit, two-digit, three-digit and four-digit ranges, and a band such as -5xx is split across
 * several blocks, so check the whole class before picking a new number.
 */
package com.galvano.platform.common;

/**
 * Joyple 에러코드
 */
public class JoypleErrorCode {
	/**
	 * This opening run holds client login codes from the -5xx band, listed out of order;
	 * neighbouring values such as -510 to -513 and -517 to -521 sit in later blocks.
	 */
	public static final int CLIENT_NOT_LOGOUT_GOOGLE_PLAY = -520;
	public static final int CLIENT_NOT_FIND_IDP_GOOGLE = -516;
	public static final int LOGIN_FAILED_REQUEST_APPLE_LOGIN_INFO = -522;
	public static final int CLIENT_NOT_FIND_IDP_FACEBOOK = -515;
	public static final int FACEBOOK_GAMING_DISABLE = -524; // 페이스북 게이밍 구성원 검사
	public static final int CLIENT_AUTO_LOGIN_FAIL = -514;
	public static final int CLIENT_NOT_CHINA = -509;

	/**
	 * Its magnitude matches the HTTP 400 Bad Request status; the small-number account codes begin
	 * on the next line.
	 */
	public static final int CLIENT_HTTP_BAD_REQUEST = -400;
	/**
	 * -4, -5, -8 and -11 are the only codes below 100 in magnitude.
	 */
	public static final int API_TOKEN_EXPIRES = -4;
	public static final int SURVEY_DATA_EXPIRED = -5;
	public static final int SURVEY_ALREADY_PARTICIPATED = -8;
	public static final int NOT_EXISTS_ACCESS_TOKEN = -11;
	/**
	 * Apart from WRONG_PWD and UNREGISTERD_USER being listed in swapped order, this run counts
	 * down one per line from -100 to -141, then continues with -145 and -150 to -153.
	 */
	public static final int WRONG_PWD = -101;
	public static final int UNREGISTERD_USER = -100;
	public static final int ADD_GAME_INFO_FAILED = -102;
	public static final int ADD_SESSION_FAILED = -103;
	public static final int WITHDRAW_USER = -104;
	public static final int BLOCKED_LOGIN_FAILED = -105;
	public static final int LOGIN_FAILED = -106;
	public static final int USER_ADD_FAILED = -107;
	public static final int UNREGISTERD_GUEST_USER = -108;
	public static final int FACEBOOK_USER_DENIED = -109;
	public static final int INVALID_FACEBOOK_ACCESS_TOKEN = -110;
	public static final int NOT_EXISTS_LOGIN_TYPE = -111;
	public static final int FACEBOOK_TOKEN_UPDATE_FAILED = -112;
	public static final int DUPLICATED_EMAIL = -113;
	public static final int NOT_MATCHED_PWD = -114;
	public static final int BAD_EMAIL = -115;
	public static final int UNRECOGNIZED_PHONE = -116;
	public static final int SEND_FAILED = -117;
	public static final int NOT_EXISTS_CERTKEY = -118;
	public static final int ERROR_CERTKEY = -119;
	public static final int ERROR_CERTKEY_EXPIRED = -120;
	public static final int ALREADY_EXISTS_GAMEINFO = -121;
	public static final int ALREADY_SERVICED_ON = -122;
	public static final int REQUIRE_EMAIL_CERT = -123;
	public static final int INVALID_PWD_LENGTH = -124;
	public static final int OVER_MAX_TIMES = -125;
	public static final int UNREGISTERD_UDID = -126;
	public static final int QUIT_USER = -127;
	public static final int UNAUTHENTICATED_PHONE = -128;
	public static final int GOOGLE_AUTH_ERROR = -129;
	public static final int GOOGLE_TOKEN_UPDATE_FAILED = -130;
	public static final int TWITTER_AUTH_ERROR = -131;
	public static final int TWITTER_TOKEN_UPDATE_FAILED = -132;
	public static final int NAVER_AUTH_ERROR = -133;
	public static final int NAVER_TOKEN_UPDATE_FAILED = -134;
	public static final int DUPLICATE_TRANSACTION = -135;
	public static final int INVALID_NICKNAME = -136;
	public static final int ALEADY_EXISTS_UID = -137;
	public static final int ALEADY_EXISTS_NICKNAME = -138;
	public static final int ADD_USER_VERIFY_INFO_FAILED = -139;
	public static final int NETWORK_ERROR = -140;
	public static final int NON_CERT_EMAIL = -141;
	public static final int THIRD_PARTY_AUTH_ERROR = -145;
	public static final int DORMAIN_USER = -150;
	public static final int NOT_ALLOW_JOIN = -151;
	public static final int QUICK_LOGIN_UNREGISTERED_USER = -152;
	public static final int NOT_ENOUGH_LINKED_ACCOUNTS = -153;
	/**
	 * The age codes cover -556 to -562 but are listed out of order, with -557 before -556.
	 */
	public static final int AGE_ERROR_DECLARED = -557;
	public static final int AGE_ERROR_REQUIRED = -556;
	public static final int AGE_ERROR_APPROVAL_PENDING = -558;
	public static final int AGE_ERROR_APPROVAL_DENIED = -559;
	public static final int AGE_ERROR_MARKET_REQUIRED = -560;
	public static final int AGE_ERROR_SWITCH_ACCOUNT = -561;
	public static final int AGE_ERROR_USER_CANCELED = -562;
	public static final int REFERRAL_USED_CODE = -541;
	// Payment 결제 구매 요구사항
	public static final int PAYMENT_LIMIT_REGISTRATION_REQUIRED = -434; // 결제 한도 등록 필요
	public static final int MONTHLY_PAYMENT_LIMIT_EXCEEDED = -435; // 월 결제 한도 초과
	/**
	 * -3123 stands apart from every other band; the only other four-digit codes are the HTTP
	 * client codes -1000 and -1001.
	 */
	public static final int PAYMENT_ABANDONED = -3123; // 결제 완료 실패
	/**
	 * These login-stage codes, -517 to -521, extend the client login run that opens the class.
	 */
	public static final int LOGIN_FAILED_REQUEST_POLICY_INFO = -521;
	public static final int LOGIN_FAILED_REQUEST_MAINTENANCE_INFO_ERROR_CODE = -518;
	public static final int LOGIN_FAILED_REQUEST_USERINFO_AFTER_LOGIN_ERROR_CODE = -519;
	public static final int LOGIN_FAILED_MAINTENANCE_ERROR_CODE = -517;
	public static final int JOYPLE_LOGIN_REQUIRED = -540; // 로그인이 필요한 기능 (ex :결제, 쿠폰)
	// Auth 와 다른 로그인정보로 API호출시
	public static final int AUTH_NOT_MATCHING_ERROR = -546;
	/**
	 * -544 to -546 fill the slot between the referral code -541 and the Line and custom tab codes
	 * from -551 up.
	 */
	public static final int CLIENT_NOT_FOUND_AUTH_TYPE = -544;
	public static final int THIRD_PARTY_NEED_LOGIN = -545;
	// 탈퇴회원
	public static final int REACTIVATION_LIMIT_EXCEEDED = -221;
	public static final int REACTIVATION_PERIOD_EXCEEDED = -222;
	public static final int AUTH_UNLINK_NOT_ALLOWED_YET = -223;

	// Client Error
	public static final int CLIENT_ON_ERROR = -500;
	/**
	 * The client section mixes -500 to -513, the four-digit network codes and the -6xx device
	 * codes.
	 */
	public static final int CLIENT_USER_CANCELED = -501;
	public static final int CLIENT_REAL_NAME_CHINA_CANCELED = -510;
	public static final int CLIENT_DORMANT_CANCELED = -512;
	public static final int CLIENT_DORMANT_TEMPORARY_PASSWORD = -513;
	public static final int CLIENT_GUEST_LOGIN_ERROR = -511;
	public static final int CLIENT_HTTP_NETWORT_ERROR = -1000;
	public static final int CLIENT_HTTP_TIME_OUT = -1001;
	public static final int CLIENT_PERMISSION_ERROR = -600;
	public static final int NOT_BULID_VERSION = -602;
	public static final int ACTIVITY_NULL = -601;
	public static final int CLASS_NOT_FOUND = -612;
	public static final int CRYPTO_INFO_ERROR = -610;
	public static final int JSON_PARSER_ERROR = -611;
	public static final int NOT_DESC = -605;
	public static final int PERMISSION_NOT_EXIST = -603;
	public static final int USER_DENIED = -604;
	public static final int SNACKBAR_ALREADY_PERMISSION = -606;
	public static final int JOYPLE_UI_ALREADY_OPEN = -612;
	public static final int JOYPLE_MEDIA_ERROR = -614;
	public static final int IN_APP_UPDATE_ERROR = -615; // 업데이트 체크 실패
	/**
	 * The -6xx codes in this section end at -616; the next values, -699 and -700, are at the
	 * bottom of the class.
	 */
	public static final int NOT_EXIST_INSTALL_UPDATE = -616; // 설치가능한 업데이트가 없음

	// Oauth Google
	public static final int GOOGLE_PLAY_AUTH_ERROR = -534;
	/**
	 * Google Play codes take -533 to -539 here, while THIRD_PARTY_AUTH_ERROR_GOOGLE, -528, sits in
	 * its own Google section further down.
	 */
	public static final int GOOGLE_AUTH_SETTING_ERROR = -533;
	public static final int GOOGLE_PLAY_AUTO_AUTH_ERROR = -535;
	public static final int GOOGLE_PLAY_SERVER_AUTH_CODE_ERROR = -536;
	public static final int GOOGLE_PLAY_NOT_LOGIN_ERROR = -537;
	public static final int GOOGLE_PLAY_FUNTION_ERROR = -538;
	public static final int GOOGLE_PC_NOT_LOGIN_GUEST = -539;
	// Oauth Line
	public static final int LINE_AUTH_SETTING_ERROR = -553;
	// Oauth Custom Tab
	public static final int CUSTOM_TAB_NOT_SUPPORTED = -551;
	// Oauth X
	public static final int THIRD_PARTY_AUTH_ERROR_X = -554;
	// Oauth Discord
	public static final int THIRD_PARTY_AUTH_ERROR_DISCORD = -555;
	// Oauth Line
	public static final int THIRD_PARTY_AUTH_ERROR_LINE = -552;
	// Oauth Apple
	public static final int THIRD_PARTY_AUTH_ERROR_APPLE = -529;
	/**
	 * The two Apple auth codes, -529 and -532, are three apart; -530 and -531 belong to Facebook
	 * and VTC below.
	 */
	public static final int THIRD_PARTY_AUTH_ERROR_APPLE_GAME_CENTER = -532;
	public static final int CLIENT_NOT_FOUND_IDP_APPLE = -542;
	// Oauth VTC
	public static final int CLIENT_NOT_FOUND_IDP_VTC = -543;
	public static final int THIRD_PARTY_AUTH_ERROR_VTC = -531;
	// Oauth Facebook
	public static final int THIRD_PARTY_AUTH_ERROR_FACEBOOK = -530;
	// Oauth Google
	public static final int THIRD_PARTY_AUTH_ERROR_GOOGLE = -528;
	// Recommend Data
	public static final int RECOMMEND_NOT_SIMILAR_ITEM_ID = -525;
	public static final int RECOMMEND_NOT_CHARACTER_INFO = -526;
	public static final int RECOMMEND_EMPTY_SCOPE = -527;

	/**
	 * -699 and -700 close the class, just past the -6xx client codes.
	 */
	public static final int SURVEY_DATA_NOT_EXIST = -700;
	public static final int CLIENT_NOT_SUPPORT_API = -699;
}
