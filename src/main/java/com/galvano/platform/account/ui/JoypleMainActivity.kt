/*
 * Shows a series of fragment screens inside one dimmed window with a title bar, back, menu and
 * close buttons, and a slide-out menu. onCreate reads a UI type from the intent extras, binds and
 * themes the views, then adds the first fragment for that type. Later screens arrive through
 * fragmentSwitch and leave through fragmentPushBack, which reads back stack entry names as
 * FragmentType constant names. One click listener routes every button by view id, and a
 * lock-guarded flag drops repeated back presses until fragmentPushBack clears it.
 */
package com.galvano.platform.account.ui

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import com.galvano.platform.Joyple
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.JoypleUIType
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.common.ThemeColors
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.account.ui.custom.SlideMenu
import com.galvano.platform.account.ui.fragment.JoypleAccountSettingFragment
import com.galvano.platform.account.ui.fragment.JoypleDeleteAccountFragment
import com.galvano.platform.account.ui.fragment.JoypleFacebookRestrictionLinkFragment
import com.galvano.platform.account.ui.fragment.JoypleLoginFragment
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.policy.model.JoyplePolicyInfo
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import com.galvano.platform.common.webview.JoypleWebViewManager

/**
 * Overrides the fragment-navigation hooks of JoypleActivity, so its fragments drive the title, the
 * button visibility and finishing through these methods.
 */
class JoypleMainActivity : JoypleActivity() {

    /**
     * Set once in onCreate from the intent, defaulting to LOGIN_UI when there are no extras. It
     * picks the first fragment, chooses between the two login titles, and decides whether the menu
     * button comes back after a pop.
     */
    private var _mainUiType = JoypleUIType.LOGIN_UI
    /**
     * Type of the first fragment, set in setFragment. Later only fragmentSwitch changes it, and
     * only to JOYPLE_FACEBOOK_RESTRICTION_LINK. The Help button, onBackPressed and the title reset
     * after a pop all read it.
     */
    private var _mainFragmentType = FragmentType.JOYPLE_LOGIN
    private var _btnBack: RelativeLayout? = null
    private var _btnMenu: RelativeLayout? = null
    private var _btnClose: RelativeLayout? = null
    private var _mainTitle: RelativeLayout? = null
    private var _menuBackground: RelativeLayout? = null
    private var _mainTitleDivider: View? = null
    private var _mainBackground: RelativeLayout? = null
    private var _mainLayout: RelativeLayout? = null
    private var _layoutGames: RelativeLayout? = null
    private var _layoutCommunity: RelativeLayout? = null
    private var _layoutGDPR: RelativeLayout? = null
    private var _txtTitle: LocalTextView? = null
    private var _txtGames: LocalTextView? = null
    private var _txtCommunity: LocalTextView? = null
    private var _txtHelp: LocalTextView? = null
    private var _txtClauses: LocalTextView? = null
    private var _txtDelete: LocalTextView? = null
    private var _btnBackImg: ImageView? = null
    private var _btnMenuImg: ImageView? = null
    private var _btnCloseImg: ImageView? = null
    private var _btnGames: ImageButton? = null
    private var _btnCommunity: ImageButton? = null
    private var _btnHelp: ImageButton? = null
    private var _btnClauses: ImageButton? = null
    private var _btnDelete: ImageButton? = null
    private var _btnGDPR: ImageButton? = null

    private var _slidingMenu: SlideMenu? = null

    /**
     * True from an accepted back press until fragmentPushBack runs. It is read and written only
     * while holding _btnSyncLock.
     */
    private var _isBtnSyncLock = false
    private val _btnSyncLock = Any()

    /**
     * Matches v.id against each bound view's id. A field that was never bound yields a null id,
     * which never equals an Int, so its branch is skipped. If two fields share an id, the earlier
     * branch wins.
     */
    private val _onClickListener = View.OnClickListener { v: View ->
        val compID = v.id
        if (compID == _mainBackground?.id) {
            hideSoftKeyboard(v)
        } else if (compID == _btnBack?.id) {
            fragmentPushBack()
        } else if (compID == _btnMenu?.id) {
            // Toggles the slide menu. When _slidingMenu is null, both calls do nothing.
            if (_slidingMenu != null && _slidingMenu!!.isShowMenu) {
                _slidingMenu!!.closeMenu()
            } else {
                _slidingMenu?.openMenu()
            }
        } else if (compID == _btnGames?.id) {
            // The base URL already has a query string, so getUrlWithLanguage can append an
            // "&lang=" parameter.
            var url = "http://games.example/?platform=Y"
            url = getUrlWithLanguage(url)
            val webviewTitle = LanguageDataAdapter.GetInstance().getLocalizeString("ui_joycitygame_joycitygame_top_title")
            JoypleWebViewManager.GetInstance().showWebView(this, true, url, webviewTitle, null)
        } else if (compID == _btnCommunity?.id) {
            // The request is asynchronous. On failure nothing is shown; on success the content is
            // cast to String and opened in a web view.
            JoypleGameInfoManager.GetInstance().requestCommunityUrl { result ->
                if (!result.isSuccess) {
                    return@requestCommunityUrl
                }
                
                Joyple.Common.ShowWebview(this, result.content as String) { }
            }
        } else if (compID == _btnHelp?.id) {
            // The game identity fields are filled only when the root screen is account setting.
            // From any other root, customer service gets three empty strings.
            var game_name = ""
            var game_user_id = ""
            var game_user_extra = ""
            if (_mainFragmentType == FragmentType.JOYPLE_ACCOUNT_SETTING) {
                game_name = JoypleGameInfoManager.GetInstance().customerGameNickName
                game_user_id = JoypleGameInfoManager.GetInstance().customerGameServerName
                game_user_extra = JoypleGameInfoManager.GetInstance().customerUserFieldsJson
            }
            JoypleUtils.resetAsyncJoypleUI()
            
            Joyple.Auth.ShowCustomerServiceByUI(this, game_name, game_user_id, game_user_extra) {}
        } else if (compID == _btnClauses?.id) {
            Joyple.Common.RequestPolicyInfo(this) { policyResult ->
                if (!policyResult.isSuccess) {
                    MessageUtils.showErrorToast(this, policyResult.errorCode)
                    return@RequestPolicyInfo
                }
                // Null content is treated as an empty list. The loop keeps the URL of the last
                // SERVICE or SERVICE_AD entry. For example, [SERVICE(a), SERVICE_AD(c)] opens c.
                // If no entry matches, the empty initial value is passed on.
                val list = (policyResult.content ?: listOf()) as List<JoyplePolicyInfo>
                var serviceUrl = ""
                for (model in list) {
                    if(model.type == PolicyType.SERVICE_AD || model.type == PolicyType.SERVICE) {
                        serviceUrl = model.url
                    }
                }
                Joyple.Common.ShowWebview(this, serviceUrl) { }
            }
        } else if (compID == _btnDelete?.id) {
            // The menu is closed first so the delete screen is not left behind the open menu.
            _slidingMenu?.closeMenu()
            fragmentSwitch(JoypleDeleteAccountFragment(this))
        } else if (compID == _btnGDPR?.id) {
            Joyple.IAA.ShowPrivacyOptionsForm(this) { }
        } else if (compID == _btnClose?.id) {
            // Entry names are FragmentType names, so valueOf throws on any other non-null name. A
            // null name gives a null type and falls through to finishing the activity.
            val fragmentCount = _fragmentManager!!.backStackEntryCount
            if (fragmentCount > 0) {
                val fragmentName = _fragmentManager!!.getBackStackEntryAt(fragmentCount - 1).name
                val fragmentType = fragmentName?.let { FragmentType.valueOf(it) }
                // Closing the restriction screen only steps back instead of leaving the activity
                if (fragmentType == FragmentType.JOYPLE_FACEBOOK_RESTRICTION) {
                    fragmentPushBack()
                    return@OnClickListener
                }
            }
            // Same result code that fragmentPushBack sets when the back stack is empty, so the
            // caller sees one code for both ways of leaving.
            setResult(15012)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a main context the activity finishes at once. The return stops the rest of
        // onCreate from inflating or binding anything.
        if (JoypleGameInfoManager.GetInstance().mainContext == null) {
            JoypleLogger.d("JoypleMainActivity2Galvano.getStaticContext() is null")
            finish()
            return
        }
        // A fresh LayoutParams replaces the window attributes, keeping only the dim flag and a
        // half-strength dim amount.
        val lpWindow = WindowManager.LayoutParams()
        // Dim the content behind the window
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lpWindow.dimAmount = 0.5f
        window.attributes = lpWindow
        // Pans the window so a focused field stays visible above the keyboard instead of resizing
        // the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        JoypleUtil.hideSoftHomeKey(window.decorView, window.decorView.systemUiVisibility)
        // The getter inflates the layout and attaches the menu. This must come before viewInit,
        // because findViewById searches the content set here.
        setContentView(viewWithCustomMenu)
        setContentViewId(JR.id("joyple_main_content"))

        // Read the requested UI type
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            // A missing key falls back to LOGIN_UI's value, so extras without it still open the
            // login screen.
            val uiType = bundle.getInt("joyple_main_ui_type", JoypleUIType.LOGIN_UI.loginUIType)
            _mainUiType = JoypleUIType.Companion.valueOf(uiType)
        }
        // Order matters. viewInit binds the fields that setTheme colors and setFragment shows or
        // hides. Run the other way, the null-safe calls would silently do nothing.
        viewInit()
        setTheme()
        setFragment(_mainUiType)
    }

    private fun setTheme(){
        // With no auth info the DARK theme is used. Otherwise the theme comes from the auth info.
        val themeColors: ThemeColors = if (JoypleGameInfoManager.GetInstance().joypleAuthInfo == null) {
            JoypleThemeType.getThemeColors(JoypleThemeType.DARK, this)
        }
        else {
            JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().joypleAuthInfo.theme, this)
        }
        _mainTitle?.setBackgroundColor(themeColors.titleColor)
        _menuBackground?.setBackgroundColor(themeColors.menuBgColor)
        _mainTitleDivider?.setBackgroundColor(themeColors.dividerColor)
        _txtTitle?.setTextColor(themeColors.textColor)
        _txtHelp?.setTextColor(themeColors.textColor)
        _txtClauses?.setTextColor(themeColors.textColor)
        _btnBackImg?.setBackgroundResource(themeColors.backImage)
        _btnCloseImg?.setBackgroundResource(themeColors.closeImage)
        _btnMenuImg?.setBackgroundResource(themeColors.menuImage)
        _btnHelp?.setBackgroundResource(themeColors.helpImage)
        _btnClauses?.setBackgroundResource(themeColors.clausesImage)
    }

    override fun onBackPressed() {
        // With the restriction-link screen as the main type, the back key does nothing at all.
        if (_mainFragmentType == FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK) {
            return
        }
        // A second press is dropped while the flag is still set from an earlier press whose
        // fragmentPushBack has not yet run.
        if (!flagStartSync()) {
            return
        }

        fragmentPushBack()
    }

    override fun setMainVisibility(visibility: Int) {
        // Posted to the UI thread, so callers may use it from any thread.
        JoypleUtil.runUIThread { _mainLayout?.visibility = visibility }
    }

    /**
     * Test-and-set under the lock. Only the caller that turns the flag from false to true gets
     * true; every later caller gets false until flagEndSync.
     */
    override fun flagStartSync(): Boolean {
        var result: Boolean
        synchronized(_btnSyncLock) {
            if (!_isBtnSyncLock) {
                _isBtnSyncLock = true
                result = true
            } else {
                result = false
            }
        }
        return result
    }

    override fun flagEndSync() {
        synchronized(_btnSyncLock) { _isBtnSyncLock = false }
    }

    /**
     * LAYER fragments show the back button and hide the menu button. Other menu types leave both
     * unchanged.
     */
    override fun fragmentOnStart(fragment: BaseFragment) {
        if (fragment.fragmentType.menuType === FragmentType.MenuType.LAYER) {
            _btnBack?.visibility = View.VISIBLE
            _btnMenu?.visibility = View.INVISIBLE
        }
    }

    /**
     * The title follows the new fragment's type. Only the restriction-link type changes
     * _mainFragmentType; that hides Close and makes both onBackPressed and fragmentPushBack ignore
     * back from then on.
     */
    override fun fragmentSwitch(newFragment: BaseFragment) {
        switchFragment(newFragment)
        setMainTitle(newFragment.fragmentType)
        if (newFragment.fragmentType == FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK) {
            _mainFragmentType = FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK
            _btnClose?.visibility = View.INVISIBLE
        }
    }

    override fun fragmentPushBack() {
        // The whole body runs on the UI thread. The flag is cleared first, so every early return
        // below still allows the next back press.
        JoypleUtil.runUIThread {
            flagEndSync()
            _mainBackground?.let { hideSoftKeyboard(it) }
            // While the menu is open, back only closes it and leaves the fragments alone.
            if (_slidingMenu != null && _slidingMenu!!.isShowMenu) {
                _slidingMenu!!.closeMenu()
                return@runUIThread
            }
            val fragmentCount = _fragmentManager!!.backStackEntryCount
            // With no back stack entries there is nothing to pop, so the activity finishes with
            // the result code.
            if (fragmentCount == 0) {
                setResult(15012)
                finish()
                return@runUIThread
            }
            var fragmentName = _fragmentManager!!.getBackStackEntryAt(fragmentCount - 1).name
            // A null entry name is treated as empty, which also finishes the activity.
            if (fragmentName == null) {
                fragmentName = ""
            }
            if (fragmentName.isEmpty()) {
                setResult(15012)
                finish()
                return@runUIThread
            }
            // Throws for a name that is not a FragmentType constant, so fragments must be pushed
            // with their type name as the entry name.
            val fragmentType = FragmentType.valueOf(fragmentName)
            if (fragmentType == FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK) {
                return@runUIThread
            }
            // PASS fragments are skipped together with the one below them
            if (fragmentCount > 1 && fragmentType.backType === FragmentType.BackType.PASS) {
                val tag = _fragmentManager!!.getBackStackEntryAt(fragmentCount - 2).name
                _fragmentManager!!.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                // The title is reset from _mainFragmentType, the root screen's type, whichever
                // entry becomes visible.
                setMainTitle(_mainFragmentType)
            } else {
                _fragmentManager!!.popBackStack()
                setMainTitle(_mainFragmentType)
            }
            // Back is hidden after every pop. The menu comes back only for the account-setting and
            // guest-link UI types, the two whose setFragment branches show it.
            _btnBack?.visibility = View.INVISIBLE
            if (_mainUiType == JoypleUIType.ACCOUNT_SETTING_UI
                || _mainUiType == JoypleUIType.GUEST_ACCOUNT_LINK_UI) {
                _btnMenu?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Finishes the activity whichever fragment asks.
     */
    override fun fragmentFinish(fragment: BaseFragment) {
        finish()
    }

    override fun getMainFragment(): FragmentType {
        return _mainFragmentType
    }

    override fun onDestroy() {
        super.onDestroy()

        MessageUtils.clear()
    }

    /**
     * Each read inflates a new layout and replaces _slidingMenu, so it is read once, in onCreate.
     * The menu is inflated with the slide menu as parent only for layout params (attachToRoot
     * false), then handed to setMenu.
     */
    private val viewWithCustomMenu: View
        private get() {
            val body = layoutInflater.inflate(
                JR.layout("joyple_main"),
                null
            )
            _slidingMenu = body.findViewById<View>(JR.id("joyple_main_base")) as SlideMenu?
            val menu = layoutInflater.inflate(
                JR.layout("joyple_menu"), _slidingMenu, false
            )
            _slidingMenu?.setMenu(menu)
            return body
        }

    /**
     * Views are found by resource name through JR.id and cast with as T?. A missing id leaves the
     * field null; a view of another class would throw ClassCastException.
     */
    private fun viewInit() {
        _mainBackground = findViewById<View>(JR.id("joyple_main_background")) as RelativeLayout?
        _mainBackground?.setOnClickListener(_onClickListener)
        _mainLayout = findViewById<View>(JR.id("joyple_main_layout")) as RelativeLayout?
        _mainTitle = findViewById<View>(JR.id("joyple_main_title_area"))as RelativeLayout?
        _menuBackground = findViewById<View>(JR.id("joyple_menu_main")) as RelativeLayout?
        _mainTitleDivider = findViewById<View>(JR.id("joyple_main_title_line"))
        _btnBack = findViewById<View>(JR.id("joyple_main_pre_btn")) as RelativeLayout?
        _btnBack?.setOnClickListener(_onClickListener)
        _btnMenu = findViewById<View>(JR.id("joyple_menu_btn")) as RelativeLayout?
        _btnMenu?.setOnClickListener(_onClickListener)
        _btnClose = findViewById<View>(JR.id("joyple_main_close_btn")) as RelativeLayout?
        _btnClose?.setOnClickListener(_onClickListener)
        _btnBackImg = findViewById<View>(JR.id("joyple_main_pre_btn_img")) as ImageView?
        _btnMenuImg = findViewById<View>(JR.id("joyple_menu_btn_img")) as ImageView?
        _btnCloseImg = findViewById<View>(JR.id("joyple_main_close_btn_img")) as ImageView?
        _layoutGames = findViewById<View>(JR.id("joyple_menu_game_layout")) as RelativeLayout?
        _layoutCommunity = findViewById<View>(JR.id("joyple_menu_community_layout")) as RelativeLayout?
        _layoutGDPR = findViewById<View>(JR.id("joyple_menu_gdpr_layout")) as RelativeLayout?
        _btnGames = findViewById<View>(JR.id("joyple_menu_game_btn")) as ImageButton?
        _btnGames?.setOnClickListener(_onClickListener)
        _btnCommunity = findViewById<View>(JR.id("joyple_menu_community_btn")) as ImageButton?
        _btnCommunity?.setOnClickListener(_onClickListener)
        _btnHelp = findViewById<View>(JR.id("joyple_menu_help_btn")) as ImageButton?
        _btnHelp?.setOnClickListener(_onClickListener)
        _btnClauses = findViewById<View>(JR.id("joyple_menu_clauses_btn")) as ImageButton?
        _btnClauses?.setOnClickListener(_onClickListener)
        _btnDelete = findViewById<View>(JR.id("joyple_menu_delete_btn")) as ImageButton?
        _btnDelete?.setOnClickListener(_onClickListener)
        _btnGDPR = findViewById<View>(JR.id("joyple_menu_gdpr_btn")) as ImageButton?
        _btnGDPR?.setOnClickListener(_onClickListener)
        _txtTitle = findViewById<View>(JR.id("joyple_main_title_text"))as LocalTextView?
        _txtGames = findViewById<View>(JR.id("joyple_menu_game_text")) as LocalTextView?
        _txtCommunity = findViewById<View>(JR.id("joyple_menu_community_text")) as LocalTextView?
        _txtHelp = findViewById<View>(JR.id("joyple_menu_help_text")) as LocalTextView?
        _txtClauses = findViewById<View>(JR.id("joyple_menu_clauses_text")) as LocalTextView?
        _txtDelete = findViewById<View>(JR.id("joyple_menu_delete_text")) as LocalTextView?
        _txtGames?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_see_more_galvano_games"))
        _txtCommunity?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_see_more_community"))
        _txtHelp?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_see_more_game_customer_support"))
        _txtClauses?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_see_more_term_of_use"))
        _txtDelete?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_see_more_delete_platform_account"))


        // Set Visibility
        _btnDelete?.visibility = View.GONE
        _txtDelete?.visibility = View.GONE
        _btnBack?.visibility = View.INVISIBLE
        _layoutGames?.visibility = View.GONE
        _layoutCommunity?.visibility = View.GONE
        _layoutGDPR?.visibility = if (Joyple.IAA.IsPrivacyOptionsRequirement()) View.VISIBLE else View.GONE
    }

    /**
     * Each branch records the fragment's type, sets the title, then adds the fragment. A UI type
     * not listed adds no fragment and sets no title.
     */
    private fun setFragment(uiType: JoypleUIType) {
        when (uiType) {
            JoypleUIType.LOGIN_UI, JoypleUIType.SWITCH_ACCOUNT_UI -> {
                val fragment = JoypleLoginFragment(this)
                _mainFragmentType = fragment.fragmentType
                setMainTitle(_mainFragmentType)
                addFragment(fragment)
            }
            JoypleUIType.ACCOUNT_SETTING_UI -> {
                _btnMenu?.visibility = View.VISIBLE
                val fragment = JoypleAccountSettingFragment(this, FragmentType.JOYPLE_ACCOUNT_SETTING)
                _mainFragmentType = fragment.fragmentType
                setMainTitle(_mainFragmentType)
                addFragment(fragment)
            }
            JoypleUIType.GUEST_ACCOUNT_LINK_UI -> {
                _btnMenu?.visibility = View.VISIBLE
                _btnDelete?.visibility = View.GONE
                _txtDelete?.visibility = View.GONE
                val fragmentGuestLink = JoypleAccountSettingFragment(this,
                    FragmentType.JOYPLE_GUEST_ACCOUNT_LINK_UI)
                _mainFragmentType = fragmentGuestLink.fragmentType
                setMainTitle(_mainFragmentType)
                addFragment(fragmentGuestLink)
            }
            JoypleUIType.FACEBOOK_RESTRICTION_LINK_UI -> {
                // Close is hidden and the menu is removed, so with back also ignored the user
                // stays on this screen until a fragment switches or finishes it.
                _btnClose?.visibility = View.INVISIBLE
                _btnMenu?.visibility = View.GONE
                _btnDelete?.visibility = View.GONE
                _txtDelete?.visibility = View.GONE
                val fragmentFacebookRestrictionLink = JoypleFacebookRestrictionLinkFragment(this)
                _mainFragmentType = fragmentFacebookRestrictionLink.fragmentType
                setMainTitle(_mainFragmentType)
                addFragment(fragmentFacebookRestrictionLink)
            }
            else -> {}
        }
    }

    /**
     * Maps a fragment type to a localization key. JOYPLE_LOGIN gets the login title only for
     * LOGIN_UI and the switch-account title for every other UI type. Types not listed pass the
     * empty initial key to getLocalizeString.
     */
    private fun setMainTitle(fragmentType: FragmentType) {
        var titleText = ""
        when (fragmentType) {
            FragmentType.JOYPLE_LOGIN -> titleText = if (_mainUiType == JoypleUIType.LOGIN_UI) {
                "ui_login_title"
            } else {
                "ui_switch_account_title"
            }
            FragmentType.JOYPLE_ACCOUNT_SETTING -> titleText = "ui_account_settings_title"
            FragmentType.JOYPLE_GUEST_ACCOUNT_LINK_UI -> titleText = "ui_link_account_title"
            FragmentType.JOYPLE_REGISTER, FragmentType.JOYPLE_ENROLL -> titleText = "ui_register_title"
            FragmentType.JOYPLE_FIND_PASSWORD -> titleText = "ui_finding_password"
            FragmentType.JOYPLE_DELETE_ACCOUNT -> titleText = "ui_withdraw_withdraw_top_title"
            FragmentType.JOYPLE_CHANGE_PASSWORD, FragmentType.JOYPLE_CHANGE_PASSWORD_CONFIRM -> titleText =
                "ui_email_change_password"
            FragmentType.JOYPLE_FACEBOOK_RESTRICTION -> titleText =
                "facebook_sign_in_termination_title"
            FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK -> titleText =
                "facebook_sign_in_termination_link_account_title"
            else -> {}
        }
        _txtTitle?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString(titleText))
    }

    /**
     * Appends a lang parameter only for the five listed codes. For example, "ja" gives url +
     * "&lang=ja", while "fr" returns the URL unchanged through the early return.
     */
    private fun getUrlWithLanguage(url: String): String {
        val lang = JoypleGameInfoManager.GetInstance().joypleLanguage
        var retUrl = url
        retUrl += when (lang) {
            "ko" -> {
                "&lang=ko"
            }
            "en" -> {
                "&lang=en"
            }
            "ja" -> {
                "&lang=ja"
            }
            "zh" -> {
                "&lang=zh"
            }
            "zt" -> {
                "&lang=zt"
            }
            else -> {
                return retUrl
            }
        }
        return retUrl
    }

    companion object {
        const val TAG = "JoypleMainActivity2"
    }
}
