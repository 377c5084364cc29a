/*
 * Parses text into an org.json JSONObject through a lazily created shared instance, which
 * getInstance(true) replaces.
 */
package com.ralrero.lib;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataHelper {
    private static final String m_className = "JsonDataHelper";
    private static JsonDataHelper m_inst = null;

    public static JsonDataHelper getInstance(boolean isResetInstance) {
        if (isResetInstance) {
            m_inst = null;
        }

        return getInstance();
    }

    public static JsonDataHelper getInstance() {
        if (m_inst == null) {
            m_inst = new JsonDataHelper();
        }

        return m_inst;
    }

    private JsonDataHelper() {
        init();
    }

    /**
     * Returns null for null or empty text and for text JSONObject cannot parse, so callers never
     * see a JSONException.
     */
    public JSONObject getJSONObject(String dataString) {
        JSONObject jObj = null;

        do {
            if (dataString == null) {
                break;
            } else if (dataString.equals("")) {
                break;
            }

            try {
                jObj = new JSONObject(dataString);
            } catch (JSONException e_jsonType) {

            }
        } while (false);

        return jObj;
    }

    private void init() {

    }
}
