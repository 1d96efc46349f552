/*
 * Process-wide cache for the profile, friends and searched users. castAndStoreJoypleObject fills
 * it, the getters read it, and clear resets it.
 */
package com.galvano.platform.account.model.local;

import com.galvano.platform.account.model.JoypleFriends;
import com.galvano.platform.account.model.JoypleFriendsInfo;
import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.JoypleUsers;
import com.galvano.platform.account.model.common.JoypleObject;

import java.util.List;

public class JoypleData {
	private JoypleProfile profile;
	private JoypleFriends friends;

	private List<JoypleFriendsInfo> searchedUsers;

	/**
	 * The searched list is emptied in place rather than dropped, so a list returned earlier by
	 * getSearchedUsers is emptied too.
	 */
	public void clear() {
		profile = null;
		friends = null;
		if (null != searchedUsers) {
			searchedUsers.clear();
		}
	}

	/**
	 * The holder defers creating the instance until getInstance is first called, and class
	 * initialization makes sure it is created only once.
	 */
	private static final class JoypleDataHolder {
		public static final JoypleData instance = new JoypleData();
	}

	public static JoypleData getInstance() {
		return JoypleDataHolder.instance;
	}

	/**
	 * The checks run in order and the first matching type wins; null, or any other type, leaves
	 * the cache unchanged.
	 */
	public <T extends JoypleObject> void castAndStoreJoypleObject(T object) {
		if (object instanceof JoypleProfile) {
			profile = (JoypleProfile) object;
		} else if (object instanceof JoypleFriends) {
			friends = (JoypleFriends) object;
		} else if (object instanceof JoypleUsers) {
			searchedUsers = ((JoypleUsers) object).getSearchedUsers();
		}
	}

	public JoypleProfile getProfile() {
		return profile;
	}

	public JoypleFriends getFriends() {
		return friends;
	}

	public List<JoypleFriendsInfo> getSearchedUsers() {
		return searchedUsers;
	}
}
