/*
 * Holds the state for a Compose flow where the user agrees to policies and picks a country: the
 * screen shown, the policy list with a per-item agreement flag, the chosen country code and
 * whether every required policy is agreed. The UI reads these states and calls
 * updateRelatedPolicies or checkPolicy to change agreement. Each change builds a new list and
 * assigns a copied JoyplePolicy to policy.value instead of editing items in place. The flow ends
 * through finishJoyplePolicyUI, which sends the per-policy results, or registerTags, which first
 * registers the country on the server; both fire the "Policy_Close" callback through
 * CallbackManager.
 */
package com.galvano.platform.common.policy.ui

import android.app.Activity
import android.content.Intent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel

import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.CountryDataAdapter
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.model.JoypleCountry
import com.galvano.platform.common.policy.model.JoyplePolicy
import com.galvano.platform.common.policy.model.JoyplePolicyInfo
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils

import java.io.Serializable

import kotlinx.coroutines.flow.MutableStateFlow

class PolicyAndCountryViewModel : ViewModel() {
    /**
     * Starts on PolicyAndCountry and is changed only by ChangeScreen.
     */
    private val _currentScreen = mutableStateOf(PolicyScreen.PolicyAndCountry)
    val currentScreen: State<PolicyScreen> = _currentScreen
    /**
     * Held in Compose state, so each copy assigned here makes readers of policy.value recompose;
     * list-based methods read whatever policy holds at call time.
     */
    var policy = mutableStateOf(JoyplePolicy())
    /**
     * Backing state for isRequiredAgree, so UI reading the property recomposes when
     * isAllAgreePolicy writes it; it stays false until the first toggle.
     */
    private val requiredAgreeState: MutableState<Boolean> = mutableStateOf(false)
    var isRequiredAgree: Boolean
        get() = requiredAgreeState.value
        set(value){
            requiredAgreeState.value = value
        }
    /**
     * An empty string means no country is chosen yet; isCountrySelected and finishJoyplePolicyUI
     * test for that.
     */
    var country: MutableState<String> = mutableStateOf("")
    val localize: LanguageDataAdapter = LanguageDataAdapter.GetInstance();
    /**
     * The kind of flow, kept apart from the screen shown: when it is Policy, no country is
     * required and none is saved.
     */
    private val _policyType = mutableStateOf(PolicyScreen.PolicyAndCountry)
    val policyType: State<PolicyScreen> = _policyType
    private val _enableBack = MutableStateFlow(false)

    enum class PolicyScreen {
        PolicyAndCountry,
        Country,
        ImmediatePolicy,
        Policy,
        CountrySelect
    }

    fun setPolicyType(type: PolicyScreen) {
        _policyType.value = type
    }

    /**
     * Back is enabled for every screen except Policy, whose flag is reset to false straight after
     * being set.
     */
    fun ChangeScreen(screen: PolicyScreen) {
        _currentScreen.value = screen
        _enableBack.value = true
        // Back navigation is disabled on the Policy screen.
        if (screen == PolicyScreen.Policy) {
            _enableBack.value = false
        }
    }

    fun setPolicyInfo(policyInfo: JoyplePolicy) {
        policy.value = policyInfo
    }

     /**
      * Returns plain text when there is no activity or the comment does not start with a bracketed
      * prefix; otherwise only the prefix gets a colour span. For example "(Required) Terms"
      * becomes a coloured "(Required)" followed by " Terms" in the inherited style.
      */
     fun getStyledComment(activityContext:Activity?,
                          policyInfo: JoyplePolicyInfo,
                          defaultColor: Color,
                          requiredColor: Color): AnnotatedString {
        val comment = policyInfo.comment
        val isRequired = policyInfo.required

        if (activityContext !=null) {
            // indexOf finds the first occurrence, so for "(A)(B) x" the prefix is "(A)" and the
            // rest is "(B) x".
            val openParen = comment.indexOf("(")
            val closeParen = comment.indexOf(")")

            // A leading "(...)" prefix is drawn in the required/default colour.
            if (openParen == 0 && closeParen >= 1) {
                val prefix = comment.substring(openParen, closeParen + 1)
                val rest = comment.substring(closeParen + 1)

               // Required policies use the required colour for the prefix and optional ones the default colour.
               val color = if (isRequired) {
                    requiredColor
                } else {
                    defaultColor
                }


                return buildAnnotatedString {

                    withStyle(style = SpanStyle(color = color)) {
                        append(prefix)
                    }
                    append(rest)
                }
            } else {
                return AnnotatedString(comment)
            }
        }
        else
        {
            return AnnotatedString(comment)
        }



    }

    /**
     * The push setters are turned on for every push policy that this check agrees, matching the
     * agreement state it ends with.
     */
    fun checkPolicy(checkRequiredOnly: Boolean) {
         // Each item is mapped to a new one; an item that is not allowed keeps its current
         // isAgreePolicy, since nothing here sets it to false. Example: with checkRequiredOnly
         // true and items [required terms, optional AD], only the terms item is agreed and
         // setAdPush is not called.
         policy.value = policy.value.copy(
            policyInfo = policy.value.policyInfo.map {
                var innerPolicyData = it
                // With checkRequiredOnly only required policies are agreed, otherwise all of them.
                var isAllow =
                    if (checkRequiredOnly)
                        innerPolicyData.required
                    else true

                if (isAllow) {
                    if (innerPolicyData.type == PolicyType.NIGHT_PUSH) {
                        JoypleGameInfoManager.GetInstance().setNightPush(true)
                    }else if (innerPolicyData.type == PolicyType.AD) {
                        JoypleGameInfoManager.GetInstance().setAdPush(true)
                    }
                }

                // Called once per item in list order, whether or not the item is agreed.
                JoypleGameInfoManager.GetInstance().setPolicyCompany(innerPolicyData.company)
                if (isAllow) {
                    innerPolicyData = innerPolicyData.copy(isAgreePolicy = true)
                }
                return@map innerPolicyData


            }
        )
    }

    /**
     * A null activity ends the flow with no callback and nothing saved.
     */
    fun finishJoyplePolicyUI(activity: Activity?) {
         if(activity == null)
            return

        // The country is stored only when one was chosen and the flow is not Policy.
        if(country.value.isNotEmpty())
        {
            if(_policyType.value != PolicyScreen.Policy)
                JoypleGameInfoManager.GetInstance().setUserCountryCode(country.value)
        }
        val arrJoypleUserPolicyInfo: ArrayList<JoypleUserPolicyInfo> = ArrayList()
        // Here the loop variable policy is the list item; the list itself comes from the
        // property's value in the range expression.
        for (policy in policy.value.policyInfo) {
            arrJoypleUserPolicyInfo.add(JoypleUserPolicyInfo(policy.getJsonData()))
        }

        val data = Intent()
        data.putExtra("arrJoypleUserPolicyInfo", arrJoypleUserPolicyInfo as Serializable)

        // This Intent carries the per-policy results with the callback.
        val intent = Intent()
        (intent).putExtra("arrJoypleUserPolicyInfo", arrJoypleUserPolicyInfo as Serializable)
        CallbackManager.triggerCallback(
            "Policy_Close",
            ActivityData(15021, intent)
        )
    }

    /**
     * Sets [isRequiredAgree] to whether every required policy is agreed.
     */
    private fun isAllAgreePolicy() {
        // An empty list, or one with no required item, leaves this true.
        var isAgreeAll = true
        policy.value.policyInfo.forEach {
            if (it.required && !it.isAgreePolicy)
                isAgreeAll = false
        }
        isRequiredAgree = isAgreeAll
    }

    /**
     * Returns 25dp for an optional item that is not itself the ad personal-info consent, but only
     * when the list holds such a consent item; every other case gets 0dp. Example: with a consent
     * item present, an optional AD item is indented and a required terms item is not.
     */
    fun getIndentedPolicy(joyplePolicyInfo: JoyplePolicyInfo): Dp {
        var indent = Dp(0f);
        var show = false
        this.policy.value.policyInfo.forEach {
            if (it.type == PolicyType.PERSONAL_INFO_COLLECTION_AD) {
                show = true
            }
        }

        if (!joyplePolicyInfo.required
            && joyplePolicyInfo.type != PolicyType.PERSONAL_INFO_COLLECTION_AD
            && show
        ) {
            indent = Dp(25F)
        }
        return indent
    }

    /**
     * Flips the target's agreement and keeps linked items in step, then recomputes
     * isRequiredAgree. The target is matched with ==, so it must equal an item of the current list
     * for its own flag to change.
     */
    fun updateRelatedPolicies(activity:Activity?,target:JoyplePolicyInfo) {
        if (target.type == PolicyType.PERSONAL_INFO_COLLECTION_AD) {
            // Toggling the ad personal-info consent toggles AD and NIGHT_PUSH along with it.
            val selected = !target.isAgreePolicy
            this.policy.value = this.policy.value.copy(
                policyInfo = this.policy.value.policyInfo.map { inner ->
                    var copy = inner
                    when (inner.type) {
                        PolicyType.NIGHT_PUSH -> {
                           MessageUtils.toast(activity,
                                JoypleUtils.getPushToastMessage(
                                    true,
                                    target.company,
                                    selected
                                )
                            )
                            copy = copy.copy(isAgreePolicy = selected)
                        }
                        PolicyType.AD -> {
                            MessageUtils.toast(activity,
                                JoypleUtils.getPushToastMessage(
                                    false,
                                    target.company,
                                    selected
                                )
                            )
                            copy = copy.copy(isAgreePolicy = selected)
                        }
                        PolicyType.PERSONAL_INFO_COLLECTION_AD -> {
                            copy = copy.copy(isAgreePolicy = selected)
                        }
                        else -> {}
                    }
                    copy
                }
            )
        } else if (target.type == PolicyType.NIGHT_PUSH ||
            target.type == PolicyType.AD
        ) {
            // A marketing item toggled on its own: the ad personal-info consent follows whether any of them is agreed.
            val updatedPolicyInfo = this.policy.value.policyInfo.map {

                    // Only the matching item is flipped; a toast names which push kind changed and
                    // its new state.
                    if (it == target) {
                        val state =if (!it.isAgreePolicy) true else false
                        if (it.type == PolicyType.NIGHT_PUSH) {
                            MessageUtils.toast(activity,
                                JoypleUtils.getPushToastMessage(
                                    true,
                                    target.company,
                                    state
                                )
                            )
                        } else if (it.type == PolicyType.AD) {
                            MessageUtils.toast(activity,
                                JoypleUtils.getPushToastMessage(
                                    false,
                                    target.company,
                                    state
                                )
                            )
                        }
                        it.copy(isAgreePolicy =state)
                    }
                     else it

                }
            // Worked out from the updated list: NIGHT_PUSH agreed and AD not gives true for the
            // consent item, and both off gives false.
            val isNightPushAgreed = updatedPolicyInfo.any { it.type == PolicyType.NIGHT_PUSH && it.isAgreePolicy }
            val isAdAgreed = updatedPolicyInfo.any{ it.type == PolicyType.AD && it.isAgreePolicy  }
            this.policy.value = this.policy.value.copy(
                policyInfo = updatedPolicyInfo.map {

                    if (it.type == PolicyType.PERSONAL_INFO_COLLECTION_AD) {
                        it.copy(isAgreePolicy = isNightPushAgreed || isAdAgreed)
                    } else it
                }
            )


        } else {
            // Any other type toggles only itself, with no linked items and no toast.
            this.policy.value = this.policy.value.copy(
                policyInfo = this.policy.value.policyInfo.map {

                    if (it == target) {
                        it.copy(isAgreePolicy = !it.isAgreePolicy)
                    }
                    else it
                }
            )
        }
        // Runs after every branch, so the required-agreement flag follows each toggle.
        isAllAgreePolicy()

    }

   /**
    * The Policy flow never needs a country, so it always counts as selected.
    */
   fun isCountrySelected():Boolean
    {
        if(_policyType.value == PolicyScreen.Policy )
            return true
        if(country.value.isEmpty())
            return false
        return true
    }

    /**
     * An empty countryList in the policy means every known country is offered; otherwise the list
     * is built from those codes.
     */
    fun getCountryList() : List<JoypleCountry>
    {
        val allCountry = CountryDataAdapter.GetInstance()
        var resultCountryList = if (policy.value.countryList.isEmpty())
        {
            allCountry.allCountryList
        }
        else
        {
            allCountry.getCountryList(policy.value.countryList)
        }

        return resultCountryList
    }

    /**
     * A linear scan of getCountryList; a code not in it, including an empty one, gives false.
     */
    fun isCountryIncluded(code:String):Boolean
    {
        getCountryList().forEach {
            if(it.code == code)
                return true
        }

        return false
    }

    /**
     * A null activity does nothing. The first block runs the server call and the second handles
     * its failure.
     */
    fun registerTags(activity: Activity?, countryCode:String) {
        if(activity == null)
            return


        JoypleUtils.runApi(
            activity,
            {
                // If this call throws, the lines below do not run, so the country is stored and
                // the flow closed only after it returns normally.
                JoypleUtils.throwException(
                    JoypleAccountAPINew.registerTag(
                        "country",
                        countryCode
                    ))

                JoypleGameInfoManager.GetInstance().setUserCountryCode(countryCode)
                // Closes the flow with no Intent, so no policy results are passed from this path.
                CallbackManager.triggerCallback(
                    "Policy_Close",
                    ActivityData(15021, null)
                )
            },
            { errorCode: Int, resultMsg: String ->
                MessageUtils.toast(
                    activity,
                    localize.getString(
                        "joyple_alert_server_status",
                        "\uc11c\ubc84 \uc0c1\ud0dc\uac00 \uc88b\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4. \uc7a0\uc2dc \ud6c4\uc5d0 \uc2dc\ub3c4\ud574\uc8fc\uc138\uc694."
                    )
                )
            }
        )
    }

}
