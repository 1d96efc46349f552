/*
 * Holds the base URL of each server role, keyed by name, in one process-wide instance. setSevers
 * copies every entry of a server-config JSON object into the map and keeps the object and its
 * string form, while setBranchUrl writes only the branch entry. Each getter reads one fixed key
 * and returns an empty string when that key was never set, so a caller that appends a path gets
 * just the path rather than a null.
 */
package com.galvano.platform.common.server;

import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.common.utils.ObjectUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JoypleServer {
    private static JoypleServer INSTANCE = null;
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleServer.class);

    /**
     * These values match the entry names in the config JSON, so the common server URL is read from
     * the entry named "sys".
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_COMMON = "sys";
    private static final String KEY_BILL = "bill";
    private static final String KEY_PUSH = "push";
    private static final String KEY_GAME_SERVER = "game_server";
    private static final String KEY_GAME_CDN = "game_cdn";
    private static final String KEY_LOG = "log";
    private static final String KEY_BRANCH = "branch";
    private static final String KEY_IAA = "iaa";
    private static final String KEY_POINT = "point";

    private Map<String, String> mCachedServerMap = new HashMap<>();
    private JSONObject rawJson;
    private String rawJsonString;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static JoypleServer getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new JoypleServer();
        }
        return INSTANCE;
    }

    private JoypleServer() {

    }

    protected void setBranchUrl(String url) {
        mCachedServerMap.put(KEY_BRANCH, url);
    }

    protected void setBranchUrl(Server server) {
        mCachedServerMap.put(KEY_BRANCH, server.getServerURL());
    }

    /**
     * Entries are added over existing ones, so a key absent from new contents keeps its old value,
     * and a branch URL set earlier survives unless the contents contain "branch". Exceptions
     * propagate to the caller.
     */
    protected void setSevers(JSONObject contents) throws Exception {
        rawJson = contents;
        rawJsonString = rawJson.toString();

        if (mCachedServerMap == null) {
            mCachedServerMap = new HashMap<>();
        }

        Iterator<String> iterator = contents.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = contents.getString(key);
            mCachedServerMap.put(key, value);
        }
    }

    public String getAccountServerUrl() {
        return getServerValueByKey(KEY_ACCOUNT);
    }

    public String getContentServerUrl() {
        return getServerValueByKey(KEY_CONTENT);
    }

    public String getCommonServerUrl() {
        return getServerValueByKey(KEY_COMMON);
    }

    public String getBillServerUrl() {
        return getServerValueByKey(KEY_BILL);
    }

    public String getPushServerUrl() {
        return getServerValueByKey(KEY_PUSH);
    }

    public String getGameServerUrl() {
        return getServerValueByKey(KEY_GAME_SERVER);
    }

    public String getGameCdnServerUrl() {
        return getServerValueByKey(KEY_GAME_CDN);
    }

    public String getLogServerUrl() {
        return getServerValueByKey(KEY_LOG);
    }

    public String getIAAServerUrl() {
        return getServerValueByKey(KEY_IAA);
    }

    public String getBranchUrl() {
        return getServerValueByKey(KEY_BRANCH);
    }

    public String getPointServerUrl() {
        return getServerValueByKey(KEY_POINT);
    }

    /**
     * The containsKey check turns a missing key into an empty string; a key stored with a null
     * value still returns null.
     */
    private String getServerValueByKey(String serverName) {
        if (!mCachedServerMap.containsKey(serverName)) {
            return "";
        }

        return mCachedServerMap.get(serverName);
    }

    /**
     * Returns null instead of the stored object when ObjectUtils.isEmpty reports it empty.
     */
    public JSONObject getServersJson() {
        if (ObjectUtils.isEmpty(rawJson)) {
            return null;
        }

        return rawJson;
    }

    /**
     * No emptiness check here, unlike getServersJson; the value is null until setSevers has run.
     */
    public String getServersJsonString() {
        return rawJsonString;
    }
}
