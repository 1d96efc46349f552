package com.galvano.platform.account.model;

import com.galvano.platform.account.model.annotation.PropertyName;
import com.galvano.platform.account.model.common.JoypleObject;

public interface JoypleGameCharacterInfo extends JoypleObject {

	/**
	 * Return Value can be null
	 */
	@PropertyName("server_id")
	String getServerId();

	/**
	 * Return Value can be null
	 */
	@PropertyName("character_id")
	String getCharacterId();

	/**
	 * A primitive int, so unlike the String getters here it never returns null.
	 */
	@PropertyName("level")
	int getLevel();

	/**
	 * Return Value can be null
	 */
	@PropertyName("job")
	String getJob();

	/**
	 * Return Value can be null
	 */
	@PropertyName("extra_info")
	String getExtraInfo();

	/**
	 * Return Value can be null
	 */
	@PropertyName("name")
	String getName();

	/**
	 * Return Value can be null
	 */
	@PropertyName("world_id")
	String getWorldId();
}
