/*
 * Collects the endpoint addresses used by account and content requests, each built by appending a
 * path to a base URL taken from JoypleServer. Every value is computed once, when this class is
 * first initialized, so a base URL changed after that point is not picked up by these constants.
 */
package com.galvano.platform.account.net;

import com.galvano.platform.common.server.JoypleServer;

public class JoypleAccountAPI {

	/**
	 * A fixed address that does not depend on either server base URL.
	 */
	public static final String JOYPLE_GAMES_URI = "http://games.example/?platform=Y";
	/**
	 * The entries from here down to GUEST_RESET use the account server base. If
	 * getAccountServerUrl returns null at initialization, string concatenation turns that into the
	 * text "null" in front of each path.
	 */
	public static final String AUTHENTICATION_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/login";
	public static final String REISSUED_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/auto-login";
	public static final String DISCONNECT_URI = JoypleServer.getInstance().getAccountServerUrl() + "/session/logout";
	public static final String JOIN_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/users/join";
	public static final String WITHDRAW_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/users/deactivate";
	public static final String APPLE_LOGIN_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/thirdparty/auth";
	public static final String GET_PGS_USER_KEY_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/thirdparty/pgs/get-users";

	/**
	 * The dormant-account paths sit under /v2/dormant-account, apart from the regular /v2/users
	 * paths.
	 */
	public static final String DORMAIN_USER_AUTHENTICATION_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/dormant-account/revoke-login";
	public static final String DORMAIN_USER_FIND_PW_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/dormant-account/pw/find";


	public static final String ACCOUNT_CHECK_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/thirdparty/check";
	public static final String FIND_PW_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/users/pw/find";
	public static final String PASSWORD_CHECK_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/users/pw/check";
	public static final String AUTH_EMAIL_SEND_URI = JoypleServer.getInstance().getAccountServerUrl() + "/email/certkey/send";
	public static final String PASSWORD_CHANGE_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/users/pw/change";
	public static final String THIRD_PARTY_ACCOUNT_LINK_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/thirdparty/link";
	public static final String VERIFY_ACCOUNT_SEARCH_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/thirdparty/verify";
	public static final String MERGE_ACCOUNT_URI = JoypleServer.getInstance().getAccountServerUrl() + "/v2/thirdparty/change";

	/**
	 * These account-server paths have no /v2 prefix, unlike most entries above, so changing a
	 * shared prefix has to be done per constant.
	 */
	public static final String ADVERTISINGID_COLLECT_URI = JoypleServer.getInstance().getAccountServerUrl() + "/collect/ad-id";
	public static final String CHECK_EXIST_CHINESE_REALNAME = JoypleServer.getInstance().getAccountServerUrl() + "/users/realname/exists";
	public static final String CHECK_CHINESE_REALNAME_DUPLICATE = JoypleServer.getInstance().getAccountServerUrl() + "/users/realname/dup-exists";
	public static final String ADD_CHINESE_REALNAME = JoypleServer.getInstance().getAccountServerUrl() + "/users/realname/add";
	public static final String GUEST_RESET = JoypleServer.getInstance().getAccountServerUrl() + "/v2/session/reset-guest-userkey";
	/**
	 * From here on every entry uses the content server base instead, which may point to a
	 * different host than the account entries.
	 */
	public static final String PROFILE_URI = JoypleServer.getInstance().getContentServerUrl() + "/v2/users/info";
	public static final String UPDATE_GAME_CHARACTER_INFO_URI = JoypleServer.getInstance().getContentServerUrl() + "/v2/users/character";
	public static final String DELETE_GAME_CHARACTER_INFO_URI = JoypleServer.getInstance().getContentServerUrl() + "/v2/users/character/delete";
	/**
	 * The friend paths, like the remaining content paths below, have no /v2 prefix, unlike the
	 * profile and character paths above.
	 */
	public static final String FRIENDS_URI = JoypleServer.getInstance().getContentServerUrl() + "/users/friends/list";
	public static final String ADD_FRIENDS_URI = JoypleServer.getInstance().getContentServerUrl() + "/users/friends/add-relation";
	public static final String UPDATE_FRIENDS_STATUS_URI = JoypleServer.getInstance().getContentServerUrl() + "/users/friends/update-type";
	public static final String SEARCH_FRIENDS_URI = JoypleServer.getInstance().getContentServerUrl() + "/users/friends/search";
	public static final String INVITED_USER_COUNT = JoypleServer.getInstance().getContentServerUrl() + "/invitation/count_list";
	/**
	 * Though named a web URL, it is built like the other entries, from the content server base
	 * plus a path.
	 */
	public static final String JOYPLE_CUSTOMER_WEB_URL = JoypleServer.getInstance().getContentServerUrl() + "/helpdesk/login";
	public static final String EMAIL_CHANGE_URI = JoypleServer.getInstance().getContentServerUrl() + "/users/email/change";
	public static final String PROFILE_IMG_CHANGE_URI = JoypleServer.getInstance().getContentServerUrl() + "/users/profileImage/change";
}
