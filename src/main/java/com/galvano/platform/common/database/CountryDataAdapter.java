/*
 * Loads every row of the Country table from joyple_sdk.db into a static map keyed by each row's
 * name column, with per-language texts as values, then answers all lookups from memory. initialize
 * must run first; until it succeeds, lookups return an empty string and the list methods return
 * empty lists. getString and getLocalizeString use the game's current language,
 * getLocalizeStringWithLanguageCode takes a caller-chosen code, and the list methods wrap names in
 * JoypleCountry objects and sort them.
 */
package com.galvano.platform.common.database;

import android.database.Cursor;
import android.util.Log;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.database.model.JoypleLanguage;
import com.galvano.platform.common.policy.model.JoypleCountry;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryDataAdapter {
    private static final String DB_NAME = "joyple_sdk.db";
    private SQLiteHelper mDbHelper;
    /**
     * Static, so every instance, including one made through the public constructor, shares one
     * map, which is replaced whole on each successful load.
     */
    private static Map<String, JoypleLanguage> mCountryMap;

    /**
     * The holder class is initialized on the first GetInstance call, so the singleton is built
     * lazily and once, under the JVM's class-initialization locking.
     */
    private static final class CountryDataAdapterHolder {
        public static final CountryDataAdapter instance = new CountryDataAdapter();
    }

    public static CountryDataAdapter GetInstance() {
        return CountryDataAdapterHolder.instance;
    }

    public CountryDataAdapter() {
        try {
            // If this throws, mDbHelper stays null and initialize then fails at its first step,
            // which its catch block logs.
            mDbHelper = new SQLiteHelper(JoypleGameInfoManager.GetInstance().getMainContext(), DB_NAME);
        } catch (Exception e) {
        }
    }

    public void initialize() {
        Cursor countryCursor = null;
        try {
            mDbHelper.initialize();
            countryCursor = mDbHelper.rawQuery("SELECT * FROM Country", null);
            // The map is created only after the query succeeds and is shared only after every row
            // is read. A later row with the same name replaces the earlier one.
            Map<String, JoypleLanguage> countryMap = new HashMap<>();
            while (countryCursor.moveToNext()) {
                JoypleLanguage joypleCountry = new JoypleLanguage(countryCursor);
                String code = countryCursor.getString(countryCursor.getColumnIndex(JoypleLanguage.NAME_COLUMN));
                countryMap.put(code, joypleCountry);
            }
            mCountryMap = countryMap;
        } catch (Exception e) {
            Log.w("CountryDataAdapter", "Country table could not be loaded", e);
        } finally {
            if (countryCursor != null) {
                countryCursor.close();
            }
            // The helper is closed after loading, so later lookups read only the map, not the
            // database.
            if (mDbHelper != null) {
                mDbHelper.close();
            }
        }
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        // A missing key or unloaded map gives an empty string, and a row with no text for the
        // current language or English gives null; both yield defaultValue.
        if (value == null || value.isEmpty())
            return defaultValue;

        return value;
    }

    public List<JoypleCountry> getCountryList(List<String> codeList) {
        List<JoypleCountry> countryList = new ArrayList<>();
        for (String code : codeList) {
            // An unknown code still adds an entry with an empty name, so the result has one
            // element per input code, duplicates included.
            JoypleCountry joypleCountry = new JoypleCountry(code, getString(code));
            countryList.add(joypleCountry);
        }

        return JoypleUtil.ascendingSort(countryList);
    }

    public List<JoypleCountry> getAllCountryList() {
        List<JoypleCountry> countryList = new ArrayList<>();
        if(mCountryMap != null && !mCountryMap.isEmpty()) {
            for(Map.Entry<String, JoypleLanguage> entry : mCountryMap.entrySet()) {
                String code = entry.getKey();
                // HashMap iteration order is unspecified, so the result's order comes from the
                // ascendingSort call.
                String country = entry.getValue().getLanaguageValue(JoypleGameInfoManager.GetInstance().getJoypleLanguage());
                JoypleCountry joypleCountry = new JoypleCountry(code, country);
                countryList.add(joypleCountry);
            }
        }

        return JoypleUtil.ascendingSort(countryList);
    }

    public String getString(String key) {
        return getLocalizeString(key);
    }

    public String getLocalizeString(String key) {
        String value = "";
        if(mCountryMap != null && !mCountryMap.isEmpty()) {
            JoypleLanguage joypleCountry = mCountryMap.get(key);
            if(joypleCountry == null) {
                return value;
            }
            value = joypleCountry.getLanaguageValue(JoypleGameInfoManager.GetInstance().getJoypleLanguage());
        }

        return value;
    }

    public String getLocalizeStringWithLanguageCode(String key, String languageCode) {
        String value = "";
        if(mCountryMap != null && !mCountryMap.isEmpty()) {
            JoypleLanguage joypleCountry = mCountryMap.get(key);
            if(joypleCountry == null) {
                return value;
            }
            // The code is passed through unchanged, so getLanaguageValue's vn mapping and English
            // fallback apply here too.
            value = joypleCountry.getLanaguageValue(languageCode);
        }

        return value;
    }

}
