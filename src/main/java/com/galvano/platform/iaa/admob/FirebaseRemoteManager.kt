/*
 * Reads the AdMob ad unit id from Firebase Remote Config through a lazily created singleton. init
 * sets a one-hour minimum fetch interval. getAdmobAdunitId fetches and activates the config, then
 * blocks the calling thread until a listener hands back the value. It returns an empty string on
 * any failure.
 */
package com.galvano.platform.iaa.admob

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.galvano.platform.common.utils.MutexLock

class FirebaseRemoteManager {

    companion object {
        const val ADMOB_ADUNIT_ID = "personalized_adunit_reward"

        val instance: FirebaseRemoteManager by lazy { FirebaseRemoteManager() }
    }

    fun init() {
        val remoteConfigSettings = remoteConfigSettings {
            // Fetches within 3600 seconds of the last one reuse the cached values instead of
            // reaching the server.
            minimumFetchIntervalInSeconds = 3600
        }
        Firebase.remoteConfig.setConfigSettingsAsync(remoteConfigSettings)
    }

    fun getAdmobAdunitId(): String {
        // The lock carries the string from the listener thread back to this caller.
        val lock = MutexLock.CreateLock<Any?>()
        return try {
            Firebase.remoteConfig.fetchAndActivate()
                .addOnSuccessListener {
                    lock.setContent(Firebase.remoteConfig.getString(ADMOB_ADUNIT_ID))
                    lock.unlock()
                }
                .addOnFailureListener {
                    // A failed fetch yields an empty string, the same result as the catch blocks.
                    lock.setContent("")
                    lock.unlock()
                }

            // Blocks until one of the listeners above releases the lock
            lock.lock()
            lock.getContent() as String
        } catch (ex: Exception) {
            ""
        } catch (e: NoClassDefFoundError) {
            ""
        }
    }




}
