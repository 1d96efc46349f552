/*
 * Models one policy entry read from a server JSON object. The secondary constructor maps its keys
 * onto the fields and keeps the whole input in rawData. getHtmlComment turns the comment into
 * display text, tinting a leading parenthesized label of required policies with the current
 * theme's color. getJsonData writes every field except rawData back out, while
 * getUpdatePolicyJsonData sends only type and agreement. compareTo sorts entries by order,
 * ascending.
 */
package com.galvano.platform.common.policy.model

import android.app.Activity
import android.text.Html
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.common.ThemeColors
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.log.JoypleLogger
import java.io.Serializable
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

data class JoyplePolicyInfo(
    var order: Int = 0,
    var type: PolicyType = PolicyType.NONE,
    var required: Boolean = false,
    var url: String = "",
    var comment: String = "",
    var company: String = "",
    var rawData: String = "",
    var isAgreePolicy: Boolean = false
) : Serializable, Comparable<JoyplePolicyInfo> {

    constructor(jsonInfo: JSONObject) : this() {
        rawData = jsonInfo.toString()
        order = jsonInfo.optInt("ordering")
        try {
            val type = jsonInfo.optString("type")
            // valueOf throws for an unknown or empty name, so the catch below falls back to NONE
            // instead of failing the whole parse.
            this.type = PolicyType.valueOf(type)
        } catch (e: Exception) {
            JoypleLogger.e("Not Found Policy Enum Type : ${e.message}")
            this.type = PolicyType.NONE
        }
        // Only "y" or "Y" makes the policy required; a missing key gives "" and so false.
        val required = jsonInfo.optString("required").uppercase(Locale.ROOT)
        this.required = required == "Y"

        this.url = jsonInfo.optString("url")
        this.comment = jsonInfo.optString("comment")
        this.company = jsonInfo.optString("company")
        // Agreement is accepted either as the string "Y" (case-sensitive) or as a JSON boolean
        // true.
        this.isAgreePolicy = jsonInfo.optString("agreed") == "Y" || jsonInfo.optBoolean("agreed")
    }

    fun getHtmlComment(activity: Activity): CharSequence {
        if (required) {
            val start = comment.indexOf("(")
            val end = comment.indexOf(")")

            // Styling applies only when the comment opens with "(" and a ")" follows with at least
            // one character between them. For example, "(Required) Terms" splits into "(Required)"
            // and " Terms". Any other shape returns the plain comment.
            if (start == 0 && end >= 2) {
                val html = comment.substring(start, end + 1)
                var text = comment.substring(end + 1)
                // Html.fromHtml ignores raw newlines, so they are turned into <br> to keep the
                // line breaks.
                text = text.replace("\n", "<br>")

                // With no auth info available, the DARK theme's colors are used.
                val colors: ThemeColors = if (JoypleGameInfoManager.GetInstance().joypleAuthInfo == null) {
                    JoypleThemeType.getThemeColors(JoypleThemeType.DARK, activity)
                } else {
                    JoypleThemeType.getThemeColors(
                        JoypleGameInfoManager.GetInstance().joypleAuthInfo.theme,
                        activity
                    )
                }

                // The mask drops the alpha byte, so 0xFF3366CC becomes "#3366CC".
                val formattedTextColor =
                    String.format("#%06X", 0xFFFFFF and colors.policyRequiredTextColor)
                return Html.fromHtml("<font color=\"$formattedTextColor\">$html</font>$text")
            }
        }

        return comment
    }

    fun getJsonData(): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("ordering", order)
            obj.put("type", type.toString())
            obj.put("required", if (required) "Y" else "N")
            obj.put("url", url)
            obj.put("comment", comment)
            obj.put("company", company)
            obj.put("agreed", if (isAgreePolicy) "Y" else "N")
        } catch (e: JSONException) {
            // On failure an empty object is returned rather than a partly filled one.
            return JSONObject()
        }
        return obj
    }

    fun getUpdatePolicyJsonData(): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("type", type)
            obj.put("agreed", if (isAgreePolicy) "Y" else "N")
        } catch (e: JSONException) {
            // The error is only printed, and whatever was put so far is still returned.
            e.printStackTrace()
        }

        return obj
    }

    /**
     * Only order is compared, so two entries with the same order give 0 even when their other
     * fields differ.
     */
    override fun compareTo(other: JoyplePolicyInfo): Int {
        return if (this.order < other.order) {
            -1
        } else if (this.order > other.order) {
            1
        } else {
            0
        }
    }

    override fun toString(): String {
        return """
            JoyplePolicyInfo{
                order=$order,
                type=$type,
                required=$required,
                url=$url,
                comment=$comment,
                raw=$rawData
            }
        """.trimIndent()
    }
}
