/*
 * Loads the Language table of joyple_sdk.db into a static map from each row's name column to its
 * per-language texts, then serves localized strings from memory. initialize must run first; before
 * it, or when the table cannot be read, lookups return an empty string. Lookups use the game's
 * current language unless a code is given.
 */
package com.galvano.platform.common.database;

import android.database.Cursor;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.database.model.JoypleLanguage;

import java.util.HashMap;
import java.util.Map;

public class LanguageDataAdapter {
    private static final String DB_NAME = "joyple_sdk.db";
    private SQLiteHelper mDbHelper;
    private static Map<String, JoypleLanguage> mLanguageMap;

	private static final class LanguageDataAdapterHolder {
        public static final LanguageDataAdapter instance = new LanguageDataAdapter();
    }

	public static LanguageDataAdapter GetInstance() {
        return LanguageDataAdapterHolder.instance;
    }

	public LanguageDataAdapter() {
		try {
			mDbHelper = new SQLiteHelper(JoypleGameInfoManager.GetInstance().getMainContext(), DB_NAME);
		} catch (Exception e) {
        }
	}

	public void initialize() {
        Cursor languageCursor = null;
        try {
            mDbHelper.initialize();
            languageCursor = mDbHelper.rawQuery("SELECT * FROM Language", null);
            mLanguageMap = new HashMap<>();
            while (languageCursor.moveToNext()) {
                JoypleLanguage joypleLanguage = new JoypleLanguage(languageCursor);
                String key = languageCursor.getString(languageCursor.getColumnIndex(JoypleLanguage.NAME_COLUMN));
                mLanguageMap.put(key, joypleLanguage);
            }
        } catch (Exception e) {
        } finally {
            if (languageCursor != null)
                languageCursor.close();
            // Closing the helper after loading means later lookups read only the map.
            if (mDbHelper != null)
                mDbHelper.close();
        }
	}

	public String getString(String key, String defaultValue) {
        String value = getString(key);
        // An empty result covers a missing key, an unloaded map and a row without text; null
        // arises only when neither the current language nor English has a value.
        if (value == null || value.isEmpty())
            return defaultValue;

        return value;
	}

    public String getString(String key) {
        return getLocalizeString(key);
    }

    public String getLocalizeString(String key) {
        String value = "";
        if(mLanguageMap != null && !mLanguageMap.isEmpty()) {
            JoypleLanguage joypleLanguage = mLanguageMap.get(key);
            if(joypleLanguage == null) {
                return value;
            }
            value = joypleLanguage.getLanaguageValue(JoypleGameInfoManager.GetInstance().getJoypleLanguage());
        }

        return value;
    }

    public String getLocalizeStringWithLanguageCode(String key, String languageCode) {
        String value = "";
        if(mLanguageMap != null && !mLanguageMap.isEmpty()) {
            JoypleLanguage joypleLanguage = mLanguageMap.get(key);
            if(joypleLanguage == null) {
                return value;
            }
            // Passing "vi" reaches the vn column, and an unknown code falls back to English.
            value = joypleLanguage.getLanaguageValue(languageCode);
        }

        return value;
    }

}
