/*
 * Keeps logs on the device in SharedPreferences as a set of JSON strings, mirrored in an in-memory
 * map keyed by each record's local_date. Every public method first loads the map from preferences
 * if it is still null, then works on the map. Adding or deleting rewrites the whole stored set
 * from the map. Records read back become LogInfo objects rebuilt from their JSON, and every result
 * goes to the callback through JoypleResult.
 */
package com.galvano.platform.common.log.collection

import android.content.Context
import android.content.SharedPreferences
import com.galvano.platform.common.core.JoypleResult
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

internal class LogLocalDataSource private constructor(context: Context) : LogDataSource {
    private val mSharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
    private var mCachedMap: MutableMap<String, JSONObject>? = null

    /**
     * The record's local_date string is its key, so a record with the same local_date replaces the
     * earlier one. A missing local_date makes getString throw, which reaches the error callback
     * with -611 before anything is saved.
     */
    override fun sendLogInfo(logInfo: LogInfo, callback: (JoypleResult<Void?>) -> Unit) {
        if (mCachedMap == null) {
            setCachedMap()
        }
        try {
            val jsonObject = logInfo.infoJson
            if (jsonObject != null) {
                val id = jsonObject.getString(ID_KEY) ?: ""
                mCachedMap?.put(id, jsonObject)
            }
            saveCachedLogInfoInLocal()
            JoypleResult.onSuccess(callback)
        } catch (e: Exception) {
            JoypleResult.onError(callback, -611, e.message)
        }
    }

    /**
     * Always reports success, with an empty list when nothing is stored. The order follows the
     * map's iteration, not the order the records were added.
     */
    override fun getLogInfos(callback: (JoypleResult<List<LogInfo>?>) -> Unit) {
        if (mCachedMap == null) {
            setCachedMap()
        }
        val logInfoList = LinkedList<LogInfo>()
        mCachedMap?.let {
            for ((_, value) in it) {
                logInfoList.add(LogInfo(value))
            }
        }
        JoypleResult.onSuccess(callback, logInfoList)
    }

    /**
     * Looks up by id only. An absent id reports NOT_FOUND_CACHED_LOGINFO and leaves storage
     * untouched.
     */
    override fun deleteLogInfo(id: String, logInfo: LogInfo, callback: (JoypleResult<Void?>) -> Unit) {
        if (mCachedMap == null) {
            setCachedMap()
        }
        try {
            if (mCachedMap!= null && mCachedMap!!.containsKey(id)) {
                mCachedMap!!.remove(id)
                saveCachedLogInfoInLocal()
                JoypleResult.onSuccess(callback)
            } else {
                JoypleResult.onError(callback, -500, "NOT_FOUND_CACHED_LOGINFO")
            }
        } catch (e: Exception) {
            JoypleResult.onError(callback, -500, e.message)
        }
    }

    /**
     * Entries that fail to parse or lack local_date are skipped silently, and the rest are merged
     * into the map.
     */
    private fun setCachedMap() {
        if (mCachedMap == null) {
            mCachedMap = ConcurrentHashMap()
        }
        val logInfoSet = mSharedPreferences.getStringSet(LOG_INFO_KEY, HashSet())
        if (logInfoSet != null) {
            for (info in logInfoSet) {
                try {
                    val jsonObject = JSONObject(info)
                    val id = jsonObject.getString(ID_KEY) ?: ""
                    mCachedMap?.put(id, jsonObject)
                } catch (ignore: Exception) {
                }
            }
        }
    }

    /**
     * A fresh set is built from the map on every call, so the stored set always equals the map's
     * current contents. apply writes it in the background.
     */
    private fun saveCachedLogInfoInLocal() {
        val logInfoSet: MutableSet<String> = HashSet()
        mCachedMap?.let {
            for ((_, jsonObject) in it) {
                logInfoSet.add(jsonObject.toString())
            }

            val editor = mSharedPreferences.edit()
            editor.putStringSet(LOG_INFO_KEY, logInfoSet)
            editor.apply()
        }
    }

    companion object {
        private const val LOG_INFO_KEY = "LOG_INFO_KEY"
        private const val PREF_KEY = "LogLocalDataSource"
        private const val ID_KEY = "local_date"

        private var INSTANCE: LogLocalDataSource? = null

        fun getInstance(context: Context): LogLocalDataSource {
            return INSTANCE ?: LogLocalDataSource(context).also { INSTANCE = it }
        }
    }
}
