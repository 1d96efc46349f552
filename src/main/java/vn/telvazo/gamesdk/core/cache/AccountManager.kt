/*
 * Keeps up to ten saved logins as a JSON list in encrypted shared preferences, along with the id
 * of the current account. init must run before any other call, because every method reads or
 * writes the lateinit prefs. Each write loads the whole list, changes it and persists it all back.
 * Adds and updates re-sort the list so the newest lastLogin comes first. Public writes report
 * failures as Result values rather than throwing. Removing the last remaining account clears the
 * whole store, including the current id.
 */
package vn.telvazo.gamesdk.core.cache

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

object AccountManager {
    private const val SERVICE = "com.vtc.sdk.accounts"
    private const val ACCOUNT_KEY = "account_list"
    private const val CURRENT_USER_KEY = "current_user_id"
    private const val MAX_ACCOUNTS = 10

    private lateinit var prefs: EncryptedSharedPreferences
    private val gson = Gson()

    fun init(context: Context) {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        prefs = EncryptedSharedPreferences.create(
            context,
            SERVICE,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        ) as EncryptedSharedPreferences
    }

    /**
     * Any load or parse failure yields an empty list instead of an exception.
     */
    fun allAccounts(): List<Account> = runCatching { loadAccounts() }.getOrDefault(emptyList())

    fun currentAccount(): Account? {
        val userId = prefs.getInt(CURRENT_USER_KEY, -1)
        if (userId == -1) return null

        val allAccounts = allAccounts()
        return allAccounts.find { it.userId == userId }
    }

    fun saveAndSetCurrent(account: Account): Result<Unit> = runCatching {
        saveInternal(account)
        setCurrent(account.userId)
    }

    fun removeAccount(userId: Int): Result<Unit> = runCatching {
        // This is read before the list changes, so the code can tell whether the removed account
        // was the current one.
        val current = currentAccount()
        val accounts = loadAccounts().toMutableList()
        accounts.removeAll { it.userId == userId }

        if (accounts.isEmpty()) {
            clearStorage()
        } else {
            persist(accounts)
            if (current?.userId == userId) {
                // The next current account is the first remaining entry, which is the most recent
                // login because the stored list is kept sorted.
                setCurrent(accounts.first().userId)
            }
        }
    }

    fun updateAccount(
        userId: Int,
        credential: String? = null,
        lastLogin: Date? = null,
        setAsCurrent: Boolean = true
    ): Result<Unit> = runCatching {
        val accounts = loadAccounts().toMutableList()
        val index = accounts.indexOfFirst { it.userId == userId }
        if (index == -1) throw AccountManagerError.DecodeFailed
        val old = accounts[index]
        accounts[index] = old.copy(
            credential = credential ?: old.credential,
            lastLogin = lastLogin ?: old.lastLogin
        )
        accounts.sortByDescending { it.lastLogin }
        persist(accounts)
        if (setAsCurrent) setCurrent(userId)
    }

    fun logoutCurrent() {
        // removeAccount then picks another current account, or clears storage if none remain.
        currentAccount()?.let { removeAccount(it.userId) }
    }

    private fun saveInternal(account: Account) {
        val accounts = loadAccounts().toMutableList()
        val index = accounts.indexOfFirst { it.userId == account.userId }
        if (index >= 0) {
            accounts[index] = account
        } else {
            // Replacing an existing id never hits the limit. Only a new id does: with ten accounts
            // stored, adding an eleventh fails.
            if (accounts.size >= MAX_ACCOUNTS) throw AccountManagerError.AccountLimitReached(
                MAX_ACCOUNTS
            )
            accounts.add(account)
        }
        accounts.sortByDescending { it.lastLogin }
        persist(accounts)
    }

    private fun setCurrent(userId: Int) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read that follows sees the new id.
        prefs.edit().putInt(CURRENT_USER_KEY, userId).apply()
    }

    private fun loadAccounts(): List<Account> {
        val json = prefs.getString(ACCOUNT_KEY, null) ?: return emptyList()
        // TypeToken keeps the generic List<Account> type, so Gson builds Account objects rather
        // than maps.
        val type = object : TypeToken<List<Account>>() {}.type
        // fromJson returns null for empty input, which also maps to an empty list.
        return gson.fromJson(json, type) ?: emptyList()
    }

    private fun persist(accounts: List<Account>) {
        val json = gson.toJson(accounts)
        prefs.edit().putString(ACCOUNT_KEY, json).apply()
    }

    private fun clearStorage() {
        prefs.edit().clear().apply()
    }
}
