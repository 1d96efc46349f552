package com.galvano.platform.user;

import com.galvano.platform.account.model.JoypleGameCharacterInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds one game character's identity and state; every field except the extra info is fixed when
 * the object is built.
 */
public class JoypleGameCharacter {

	private final String mCharacterId;
	private final String mServerId;
	private final String mName;
	private final String mJob;
	private final int mLevel;
	private final String mWorldId;
	/**
	 * Starts empty rather than null, so a character with no extra info matches a stored record
	 * whose extra info is null.
	 */
	private String mExtraInfo = "";

	public JoypleGameCharacter(String characterId, String serverId, String name, String job, int level, String worldId) {
		this.mCharacterId = characterId;
		this.mServerId = serverId;
		this.mName = name;
		this.mJob = job;
		this.mLevel = level;
		this.mWorldId = worldId;
	}

	/**
	 * Null fields of the other character count as empty strings, but this object's own string
	 * fields are compared as they are, so they must be non-null or the check throws.
	 */
	boolean isEqulCharacter(JoypleGameCharacter joypleGameCharacter) {
		if (null == joypleGameCharacter) {
			return false;
		}

		String characterId = joypleGameCharacter.getCharacterId() == null ? "" : joypleGameCharacter.getCharacterId();
		String serverId = joypleGameCharacter.getServerId() == null ? "" : joypleGameCharacter.getServerId();
		String name = joypleGameCharacter.getName() == null ? "" : joypleGameCharacter.getName();
		String job = joypleGameCharacter.getJob() == null ? "" : joypleGameCharacter.getJob();
		String worldId = joypleGameCharacter.getWorldId() == null ? "" : joypleGameCharacter.getWorldId();
		String extraInfo = joypleGameCharacter.getExtraInfo() == null ? "" : joypleGameCharacter.getExtraInfo();

		// The level is compared first because it is a plain int and fails fastest on a mismatch.
		return (mLevel == joypleGameCharacter.getLevel()) && mCharacterId.equals(characterId)
				&& mServerId.equals(serverId) && mName.equals(name) && mJob.equals(job) && mWorldId.equals(worldId)
				&& mExtraInfo.equals(extraInfo);
	}

	/**
	 * Compares this character with character information from the profile.
	 * Null values of the given information are treated as empty strings.
	 */
	boolean isEqulCharacter(JoypleGameCharacterInfo joypleGameCharacterInfo) {
		if (null == joypleGameCharacterInfo) {
			return false;
		}

		String characterId = joypleGameCharacterInfo.getCharacterId() == null ? ""
				: joypleGameCharacterInfo.getCharacterId();
		String serverId = joypleGameCharacterInfo.getServerId() == null ? ""
				: joypleGameCharacterInfo.getServerId();
		String name = joypleGameCharacterInfo.getName() == null ? ""
				: joypleGameCharacterInfo.getName();
		String job = joypleGameCharacterInfo.getJob() == null ? ""
				: joypleGameCharacterInfo.getJob();
		String worldId = joypleGameCharacterInfo.getWorldId() == null ? ""
				: joypleGameCharacterInfo.getWorldId();
		String extraInfo = joypleGameCharacterInfo.getExtraInfo() == null ? ""
				: joypleGameCharacterInfo.getExtraInfo();

		return (mLevel == joypleGameCharacterInfo.getLevel()) && mCharacterId.equals(characterId)
				&& mServerId.equals(serverId) && mName.equals(name) && mJob.equals(job) && mWorldId.equals(worldId)
				&& mExtraInfo.equals(extraInfo);

	}

	/**
	 * Builds the character_id http header value with the URL-encoded character id.
	 */
	public String getHeaderValue() {
		// If encoding throws, the raw id is used; UTF-8 is always available on Java, so the
		// fallback does not run in practice.
		String character_id = mCharacterId;
		try {
			character_id = URLEncoder.encode(character_id, "UTF-8");
		} catch (UnsupportedEncodingException ignored) {
		}

		// For example, an id of "a b" gives "character_id=a+b;".
		return "character_id=" + character_id + ";";
	}

	@Override
	public String toString() {
		return "JoypleGameCharacter{" +
				"mCharacterId='" + mCharacterId + '\'' +
				", mServerId='" + mServerId + '\'' +
				", mName='" + mName + '\'' +
				", mJob='" + mJob + '\'' +
				", mLevel=" + mLevel +
				", mWorldId='" + mWorldId + '\'' +
				", mExtraInfo='" + mExtraInfo + '\'' + '}';
	}

	/**
	 * Get the current game character id
	 */
	public String getCharacterId() {
		return mCharacterId;
	}

	/**
	 * Get the current extra info
	 */
	public String getExtraInfo() {
		return mExtraInfo;
	}

	/**
	 * Get the current game character job
	 */
	public String getJob() {
		return mJob;
	}

	/**
	 * Get the current game character level
	 */
	public int getLevel() {
		return mLevel;
	}

	/**
	 * Get the current game character name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Get the current game character server id
	 */
	public String getServerId() {
		return mServerId;
	}

	/**
	 * Get the current game character world id
	 */
	public String getWorldId() {
		return mWorldId;
	}

	/**
	 * Set the current game character extra info
	 */
	public void setExtraInfo(String extraInfo) {
		this.mExtraInfo = extraInfo;
	}

}
