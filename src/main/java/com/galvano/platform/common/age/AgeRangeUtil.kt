/*
 * Turns age-verification state into dialog text, error codes and server tags. The dialog builders
 * pick localized strings by UserState and pass some of them through setGuideLink to make a help
 * phrase clickable. Age data comes in from the store through toAgeRange, or from the account
 * server through getFallbackAgeRange and parseAgeRangeFromTag. saveAgeRange goes the other way:
 * getSendTags turns ages into birth-year tags and keeps only the changed ones, which are sent and
 * then recorded in the tag_cache_prefs SharedPreferences that checkTag reads to detect changes.
 */
package com.galvano.platform.common.age

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.utils.JoypleUtils
import com.google.android.play.agesignals.AgeSignalsResult
import com.galvano.platform.common.database.LanguageDataAdapter
import org.json.JSONObject

object AgeRangeUtil {
    const val APPROVAL_GUIDE_URL = "https://help.example/portals/420/articles/88400"
    const val SETTING_GUIDE_URL = "https://help.example/portals/420/articles/87367"

    /**
     * Generates a clickable SpannableString that makes only the guide phrase clickable.
     * If the guide phrase is not found in text, returns plain text without any link.
     */
    fun setGuideLink(
        activity: Activity,
        text: String,
        url: String
    ): SpannableString {
        val guidePhrase = LanguageDataAdapter.GetInstance().getString("age_guide")
        val spannable = SpannableString(text)

        // Only the first occurrence of the phrase is linked. If the localized text lacks the
        // phrase, no span is set and the text comes back unstyled.
        val startIndex = text.indexOf(guidePhrase)
        if (startIndex >= 0) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the URL with whatever app handles ACTION_VIEW, using the given
                    // activity to start it.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    activity.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Draws the linked phrase blue and underlined so it stands out from the rest
                    // of the message.
                    ds.color = Color.parseColor("#2196F3")
                    ds.isUnderlineText = true
                }
            }
            spannable.setSpan(clickableSpan, startIndex, startIndex + guidePhrase.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    /**
     * Builds the market-blocking dialog parameters from current state.
     * Returns Triple<title, message, detail>.
     * - title: message to display
     * - message: CharSequence (supports SpannableString for clickable links)
     * - detail: additional description
     */
    fun getMarketBlockingDialogParams(
        state: UserState,
        localize: LanguageDataAdapter,
        activity: Activity
    ): Triple<String, CharSequence, String> {
        // REQUIRED and the two supervised states get a clickable guide link in message, while
        // DECLARED and every other state get plain strings. In every branch, detail ends with the
        // retry-login string.
        return when (state) {
            UserState.REQUIRED -> {
                val title = localize.getString("age_verify_desc_required")
                val message = setGuideLink(
                    activity,
                    localize.getString("age_verify_desc_legal_compliance") + localize.getString("age_verify_desc_setting_guide"),
                    SETTING_GUIDE_URL
                )
                val detail =
                    localize.getString("age_verify_desc_play_store_verify") + localize.getString("age_verify_desc_retry_login")
                Triple(title, message, detail)
            }
            UserState.DECLARED -> {
                val title = localize.getString("age_verify_popup_restriction_notice")
                val message = localize.getString("age_verify_desc_18_play_store_reverify")
                val detail = localize.getString("age_verify_desc_retry_login")
                Triple(title, message, detail)
            }
            // Pending and denied share one dialog; only errorCodeAndMessage tells them apart.
            UserState.SUPERVISED_APPROVAL_PENDING, UserState.SUPERVISED_APPROVAL_DENIED -> {
                val title =
                    localize.getString("age_verify_desc_parental_approval")
                val message = setGuideLink(
                    activity,
                    localize.getString("age_verify_error_parental_missing") + localize.getString("age_verify_desc_approval_guide"),
                    APPROVAL_GUIDE_URL
                )
                val detail =
                    localize.getString("parental_control_desc_play_store_launch") + localize.getString("age_verify_desc_retry_login")
                Triple(title, message, detail)
            }
            else -> {
                // Covers VERIFIED, SUPERVISED, UNKNOWN and MARKET_REQUIRED: it uses the same title
                // as REQUIRED but has no settings guide link.
                val title = localize.getString("age_verify_desc_required")
                val message = localize.getString("age_verify_desc_legal_compliance")
                val detail =
                    localize.getString("age_verify_desc_play_store_verify") + localize.getString("age_verify_desc_retry_login")
                Triple(title, message, detail)
            }
        }
    }

    /**
     * Builds the Play Store not-found dialog parameters.
     */
    fun getPlayStoreNotFoundDialogParams(
        localize: LanguageDataAdapter
    ): Triple<String, CharSequence, String> {
        val title = localize.getString("age_verify_desc_required")
        val message =
            localize.getString("age_verify_desc_not_found_play_store")
        val detail = localize.getString("age_verify_desc_retry_login")
        return Triple(title, message, detail)
    }

    /**
     * Builds the age-verify dialog parameters.
     * Returns Triple<title, message, detail>.
     */
    fun getAgeVerifyDialogParams(
        state: UserState,
        localize: LanguageDataAdapter,
        activity: Activity
    ): Triple<String, CharSequence, String> {
        // Unlike the market-blocking version, this one uses the auth-setting text instead of the
        // legal-compliance text. Apart from DECLARED, detail holds only the retry-login line.
        return when (state) {
            UserState.REQUIRED -> {
                val title = localize.getString("age_verify_desc_required")
                val message = setGuideLink(
                    activity,
                    localize.getString("age_verify_desc_auth_setting") + localize.getString("age_verify_desc_setting_guide"),
                    SETTING_GUIDE_URL
                )
                val detail = localize.getString("age_verify_desc_retry_login")
                Triple(title, message, detail)
            }
            UserState.DECLARED -> {
                val title = localize.getString("age_verify_popup_restriction_notice")
                val message = localize.getString("age_verify_notice_18")
                // DECLARED returns an empty detail, so callers get no retry-login line for this
                // state.
                Triple(title, message, "")
            }
            UserState.SUPERVISED_APPROVAL_PENDING, UserState.SUPERVISED_APPROVAL_DENIED -> {
                val title =
                    localize.getString("age_verify_desc_parental_approval")
                val message = setGuideLink(
                    activity,
                    localize.getString("age_verify_error_parental_missing") + localize.getString("age_verify_desc_approval_guide"),
                    APPROVAL_GUIDE_URL
                )
                val detail =
                    localize.getString("age_verify_desc_retry_login")
                Triple(title, message, detail)
            }
            else -> {
                val title = localize.getString("age_verify_desc_required")
                val message = localize.getString("age_verify_desc_auth_setting")
                val detail = localize.getString("age_verify_desc_retry_login")
                Triple(title, message, detail)
            }
        }
    }

    /**
     * Error-code mapping: UserState -> Pair<Int, String>.
     */
    fun errorCodeAndMessage(state: UserState): Pair<Int, String> {
        // Every state not listed, including VERIFIED, SUPERVISED, UNKNOWN and MARKET_REQUIRED,
        // falls to -560.
        return when (state) {
            UserState.REQUIRED -> -556 to "Required age verification"
            UserState.DECLARED -> -557 to "Declared age is under 18"
            UserState.SUPERVISED_APPROVAL_PENDING -> -558 to "age verification is pending for supervised account"
            UserState.SUPERVISED_APPROVAL_DENIED -> -559 to "age verification is denied for supervised account"
            else -> -560 to "Age verification is required on the store"
        }
    }

    fun getSendTags(
        context: Context,
        ageRange: AgeRange,
        userKey: String
    ): Map<String, String> {
        val prefs = context.getSharedPreferences("tag_cache_prefs", Context.MODE_PRIVATE)
        val sendTags = mutableMapOf<String, String>()

        // The year comes from JoypleGameInfoManager.getCurrentDate() rather than the device clock,
        // so the birth-year tags follow that date.
        val calendar = java.util.Calendar.getInstance()
        val serverDateStr = JoypleGameInfoManager.GetInstance().getCurrentDate()
        calendar.time = serverDateStr
        val currentYear = calendar.get(java.util.Calendar.YEAR)

        // 1. Check Age Range State
        checkTag(prefs, userKey, sendTags, "age_range_state", ageRange.userState.name)

        // 2. Check Birth Year (converted from ages)
        if (ageRange.ageLower > 0) {
            // Ages are stored as birth years, and the lower age gives the later birth year: ages
            // 13 to 15 give birth_year_upper = currentYear − 13 and birth_year_lower = currentYear
            // − 15. Ages of zero or below, including the -1 default, send no year tag.
            val upperBirthYear = currentYear - ageRange.ageLower
            checkTag(prefs, userKey, sendTags, "birth_year_upper", upperBirthYear.toString())
        }

        if (ageRange.ageUpper > 0) {
            val lowerBirthYear = currentYear - ageRange.ageUpper
            checkTag(prefs, userKey, sendTags, "birth_year_lower", lowerBirthYear.toString())
        }

        // The map holds only the changed tags and is not cached here; saveAgeRange caches it once
        // the server accepts it.
        return sendTags
    }

    private fun checkTag(
        prefs: android.content.SharedPreferences,
        userKey: String,
        sendTags: MutableMap<String, String>,
        key: String,
        newValue: String
    ) {
        // Keys are prefixed with userKey so each account has its own cache. A missing entry yields
        // null, which never equals newValue, so the first call for a user sends every tag.
        val prevValue = prefs.getString("${userKey}_${key}", null)
        if (prevValue != newValue) {
            sendTags[key] = newValue
        }
    }

    /** The store's age signals as an AgeRange; the install id stands for the age range id. */
    fun toAgeRange(result: AgeSignalsResult): AgeRange = AgeRange(
        userState = UserState.fromInt(result.userStatus()),
        ageLower = result.ageLower() ?: -1,
        ageUpper = result.ageUpper() ?: -1,
        mostRecentApprovalDate = result.mostRecentApprovalDate(),
        ageRangeId = result.installId(),
        isFromStore = true
    )

    /**
     * The age range that the account server keeps for userKey, read from its age tags. A failed
     * request throws its JoypleException.
     */
    fun getFallbackAgeRange(userKey: String): AgeRange {
        val result = JoypleUtils.throwException(JoypleAccountAPINew.requestAgeRestriction(userKey))
        // A response with null content parses as an empty object, which has no
        // age_restriction_area and so yields the default AgeRange.
        return parseAgeRangeFromTag(result.content ?: JSONObject())
    }

    /** Sends the age tags that changed for userKey to the account server, then caches them. */
    fun saveAgeRange(context: Context, userKey: String, ageRange: AgeRange) {
        // Order matters: the cache is written only after registerTagsBulk succeeds, because a
        // thrown exception skips saveSendTagsCache. Otherwise a failed send would be recorded as
        // sent and not resent until the value changed.
        val tags = getSendTags(context, ageRange, userKey)
        // Nothing has changed since the last successful send, so no request is made.
        if (tags.isEmpty()) return
        JoypleUtils.throwException(JoypleAccountAPINew.registerTagsBulk(userKey, tags))
        saveSendTagsCache(context, userKey, tags)
    }

    /**
     * Saves tags to cache.
     */
    fun saveSendTagsCache(context: Context, userKey: String, tags: Map<String, String>) {
        if (tags.isEmpty()) return

        val prefs = context.getSharedPreferences("tag_cache_prefs", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        tags.forEach { (key, value) ->
            editor.putString("${userKey}_${key}", value)
        }
        // apply writes to disk asynchronously, but reads through the same SharedPreferences see
        // the new values at once.
        editor.apply()
    }

    private fun JSONObject.optStringOrNull(key: String): String? {
        // isNull is true both for a missing key and for a JSON null, so either case comes back as
        // null instead of a string.
        return if (isNull(key)) null else optString(key)
    }

    /**
     * Tag-based parsing:
     * Converts age tags to AgeRange DTO.
     * Converts each birth year that is present back to an age.
     */
    fun parseAgeRangeFromTag(json: JSONObject): AgeRange {
        // Outside a restricted area, the tags are ignored and the default AgeRange is returned.
        val isRestricted = json.optBoolean("age_restriction_area", false)
        if (!isRestricted) {
            return AgeRange()
        }

        val ageRangeStateStr = json.optStringOrNull("age_range_state") ?: ""
        if (ageRangeStateStr.isEmpty()) {
            // Fallback for missing state in restricted area
            return AgeRange(
                userState = UserState.MARKET_REQUIRED,
                ageLower = -1,
                ageUpper = -1,
                isFromStore = true
            )
        }

        // Despite their names, these variables start out holding birth years and become ages
        // below. A missing or non-numeric year becomes -1.
        var ageLower = json.optStringOrNull("birth_year_lower")?.toIntOrNull() ?: -1
        var ageUpper = json.optStringOrNull("birth_year_upper")?.toIntOrNull() ?: -1

        // Convert birth years to age ranges (inverse calculation)
        if (ageLower != -1 || ageUpper != -1) {
            val tempCal = java.util.Calendar.getInstance()
            tempCal.time = JoypleGameInfoManager.GetInstance().getCurrentDate()
            val currentYear = tempCal.get(java.util.Calendar.YEAR)

            // The later birth year gives the lower age: a birth_year_upper of currentYear − 13
            // converts back to ageLower 13, undoing getSendTags. When only one year is present,
            // the other bound stays -1.
            val conversionLower = if (ageUpper != -1) currentYear - ageUpper else -1
            val conversionUpper = if (ageLower != -1) currentYear - ageLower else -1
            ageLower = conversionLower
            ageUpper = conversionUpper
        }

        // An unrecognized state name resolves to UNKNOWN. Tags carry no birthdate or expiry, so
        // both are set to null.
        return AgeRange(
            userState = UserState.fromString(ageRangeStateStr),
            ageLower = ageLower,
            ageUpper = ageUpper,
            birthdate = null,
            expiredAt = null,
            isFromStore = true
        )
    }
}
