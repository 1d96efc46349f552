/*
 * Holds one table row's text per language, read from a cursor through one column per eLanguageType
 * code, and returns the text for a requested code with English as the fallback.
 */
package com.galvano.platform.common.database.model;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class JoypleLanguage {
    public static final String NAME_COLUMN = "name";
    private Map<String, String> mLanguageValueMap = new HashMap<>();

    public JoypleLanguage(Cursor cursor) {
        // A null cursor leaves the map empty, so every lookup returns null.
        if (cursor == null) {
            return;
        }

        for (eLanguageType languageType : eLanguageType.values()) {
            String code = languageType.getLanguageCode();
            // The cursor must already sit on a row; each column named by a language code is read,
            // and a NULL cell is stored as null.
            mLanguageValueMap.put(code, cursor.getString(cursor.getColumnIndex(code)));
        }
    }

    public String getLanaguageValue(String languageCode) {
        // Vietnamese is stored under the "vn" column
        if (languageCode.equals("vi")) {
            languageCode = "vn";
        }

        String value = mLanguageValueMap.get(languageCode);
        if (value == null) {
            // Unknown codes and null values both fall back to the en entry; for example, "xx"
            // returns the English text.
            value = mLanguageValueMap.get(eLanguageType.EN.getLanguageCode());
        }
        return value;
    }

    enum eLanguageType {

        EN("en"),
        KO("ko"),
        JA("ja"),
        ZH("zh"),
        ZT("zt"),
        DE("de"),
        FR("fr"),
        ID("id"),
        TH("th"),
        ES("es"),
        IT("it"),
        PT("pt"),
        RU("ru"),
        TR("tr"),
        VN("vn"),
        AR("ar");

        private String mLanguageCode = "";
        private eLanguageType(String languageCode) {
            this.mLanguageCode = languageCode;
        }

        public String getLanguageCode() {
            return this.mLanguageCode;
        }
    }
}
