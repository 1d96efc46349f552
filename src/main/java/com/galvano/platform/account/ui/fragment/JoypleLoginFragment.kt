/*
 * Shows a sign-in screen with one button per login method, then reports the login outcome to the
 * hosting activity. onCreateView looks up the provider layouts, buttons and their labels, and then
 * calls viewInit. viewInit attaches a shared click listener and shows only the provider rows that
 * JoypleGameInfoManager lists. Clicks go to Joyple.Auth.LoginWithType or to the email view. Both
 * report back through _authorizationCallback, which either finishes with a result code or restores
 * the screen for another try.
 */
package com.galvano.platform.account.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.galvano.platform.Joyple
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.account.ui.custom.LockableScrollView
import com.galvano.platform.account.ui.view.JoypleEmailLoginView
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils

/**
 * The screen type and the layout resource are passed to BaseFragment, which is expected to inflate
 * rootView during super.onCreateView.
 */
class JoypleLoginFragment(joypleActivity: JoypleActivity) :
    BaseFragment(joypleActivity, FragmentType.JOYPLE_LOGIN, JR.layout("fragment_joyple_login")) {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If inflation produced no rootView, nothing below can be wired, so the fragment finishes
        // and returns null instead of a view.
        if (rootView == null) {
            finish()
            return null
        }
        _mainScroll = rootView?.findViewById(JR.id("joyple_login_scroll"))

        //Auth
        _layoutGoogle = rootView?.findViewById(JR.id("joyple_login_google_layout"))
        // Each provider has a container row (_layoutX) that controls whether it is shown, and an
        // inner clickable view (_btnX) that gets the listener. Email has only a button, and
        // _layoutGuest is looked up but viewInit never changes its visibility.
        _layoutFacebook = rootView?.findViewById(JR.id("joyple_login_facebook_layout"))
        _layoutApple = rootView?.findViewById(JR.id("joyple_login_apple_layout"))
        _layoutVtc = rootView?.findViewById(JR.id("joyple_login_vtc_layout"))
        _layoutLine = rootView?.findViewById(JR.id("joyple_login_line_layout"))
        _layoutX = rootView?.findViewById(JR.id("joyple_login_x_layout"))
        _layoutDiscord = rootView?.findViewById(JR.id("joyple_login_discord_layout"))
        _layoutGuest = rootView?.findViewById(JR.id("joyple_login_guest_layout"))

        //Btn
        _btnGoogle = rootView?.findViewById(JR.id("joyple_login_google_btn"))
        _btnFacebook = rootView?.findViewById(JR.id("joyple_login_facebook_btn"))
        _btnEmail = rootView?.findViewById(JR.id("joyple_login_email_btn"))
        _btnApple = rootView?.findViewById(JR.id("joyple_login_apple_btn"))
        _btnLine = rootView?.findViewById(JR.id("joyple_login_line_btn"))
        _btnX = rootView?.findViewById(JR.id("joyple_login_x_btn"))
        _btnDiscord = rootView?.findViewById(JR.id("joyple_login_discord_btn"))
        _btnVtc = rootView?.findViewById(JR.id("joyple_login_vtc_btn"))
        _btnGuest = rootView?.findViewById(JR.id("joyple_login_guest_btn"))


        //BTN Text
        val googleTv = rootView?.findViewById<LocalTextView>(JR.id("joyple_sign_in_google"))
        // The Facebook label uses a different localization key from the other providers, which
        // matches its click opening JoypleFacebookRestrictionFragment instead of starting a login.
        googleTv?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_profile_sign_in_google"))
        val facebookTv = rootView?.findViewById<LocalTextView>(JR.id("joyple_sign_in_facebook"))
        facebookTv?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("facebook_sign_in_termination_notice"))
        val emailTv = rootView?.findViewById<LocalTextView>(JR.id("joyple_sign_in_email"))
        emailTv?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_profile_sign_in_email"))
        val appleTv = rootView?.findViewById<LocalTextView>(JR.id("joyple_sign_in_apple"))
        appleTv?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_profile_sign_in_apple"))
        val lineTv = rootView?.findViewById<LocalTextView>(JR.id("joyple_sign_in_line"))
        lineTv?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_profile_sign_in_line"))
        val xTv = rootView?.findViewById<LocalTextView>(JR.id("joyple_sign_in_x"))
        xTv?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_profile_sign_in_x"))
        val discordTv = rootView?.findViewById<LocalTextView>(JR.id("joyple_sign_in_discord"))
        discordTv?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_profile_sign_in_discord"))
        val guestTv = rootView?.findViewById<LocalTextView>(JR.id("joyple_sign_in_guest"))
        guestTv?.setLocalText(LanguageDataAdapter.GetInstance()
            .getLocalizeString("ui_profile_sign_in_guest"))
        // This must run after every findViewById above, because viewInit reads the fields those
        // lookups fill.
        viewInit()
        return rootView
    }

    /**
     * All view fields are nullable because they are set only in onCreateView and any lookup may
     * miss. Every later use goes through ?. so a missing view is skipped silently.
     */
    private var _mainScroll: LockableScrollView? = null
    /**
     * Created on the first viewInit and kept afterwards. If the view is recreated, the same
     * instance is re-initialised against the new rootView.
     */
    private var _joypleEmailLoginView: JoypleEmailLoginView? = null
    private var _layoutGoogle: RelativeLayout? = null
    private var _layoutFacebook: RelativeLayout? = null
    private var _layoutApple: RelativeLayout? = null
    private var _layoutVtc: RelativeLayout? = null
    private var _layoutLine: RelativeLayout? = null
    private var _layoutX: RelativeLayout? = null
    private var _layoutDiscord: RelativeLayout? = null
    private var _layoutGuest: RelativeLayout? = null

    private var _btnGoogle: RelativeLayout? = null
    private var _btnFacebook: RelativeLayout? = null
    private var _btnEmail: RelativeLayout? = null
    private var _btnApple: RelativeLayout? = null
    private var _btnLine: RelativeLayout? = null
    private var _btnX: RelativeLayout? = null
    private var _btnDiscord: RelativeLayout? = null
    private var _btnVtc: RelativeLayout? = null
    private var _btnGuest: RelativeLayout? = null

    private fun viewInit() {
        _btnGoogle?.setOnClickListener(_onClickListener)
        _btnFacebook?.setOnClickListener(_onClickListener)
        _btnEmail?.setOnClickListener(_onClickListener)
        _btnApple?.setOnClickListener(_onClickListener)
        _btnVtc?.setOnClickListener(_onClickListener)
        _btnLine?.setOnClickListener(_onClickListener)
        _btnX?.setOnClickListener(_onClickListener)
        _btnDiscord?.setOnClickListener(_onClickListener)
        _btnGuest?.setOnClickListener(_onClickListener)
        // Scrolling is switched on explicitly each time, so the scroll view is not left locked
        // when the view is rebuilt.
        _mainScroll?.setScrollingEnabled(true)
        // All seven provider rows are hidden first, and the loop then reveals only the listed
        // ones. For example, authProviders = [GOOGLE, APPLE] leaves only the Google and Apple rows
        // visible, and rows for unlisted providers stay hidden.
        _layoutGoogle?.visibility = View.GONE
        _layoutFacebook?.visibility = View.GONE
        _layoutApple?.visibility = View.GONE
        _layoutLine?.visibility = View.GONE
        _layoutX?.visibility = View.GONE
        _layoutDiscord?.visibility = View.GONE
        _layoutVtc?.visibility = View.GONE
        val gameInfoManager = JoypleGameInfoManager.GetInstance()

        //구글, 페이스북, Apple, line, x, discord, vtc
        for (authType in gameInfoManager.authProviders) {
            when (authType.authType) {
                AuthType.GOOGLE -> _layoutGoogle?.visibility = View.VISIBLE
                AuthType.FACEBOOK -> _layoutFacebook?.visibility = View.VISIBLE
                AuthType.APPLE -> _layoutApple?.visibility = View.VISIBLE
                AuthType.LINE -> _layoutLine?.visibility = View.VISIBLE
                AuthType.X -> _layoutX?.visibility = View.VISIBLE
                AuthType.DISCORD -> _layoutDiscord?.visibility = View.VISIBLE
                AuthType.VTC -> _layoutVtc?.visibility = View.VISIBLE
                else -> {
                    // Any type without a row here, GUEST included, is only logged. It does not
                    // change visibility.
                    JoypleLogger.d("Not Support AuthType: " + authType.authType)

                }

            }
        }
        // On the first pass, the result listener forwards email login results into
        // _authorizationCallback, so email and provider logins end through the same handling.
        if (_joypleEmailLoginView != null) {
            _joypleEmailLoginView!!.init(rootView)
        } else {
            _joypleEmailLoginView = JoypleEmailLoginView(joypleActivity).also { it.init(rootView) }
            _joypleEmailLoginView!!.setEmailResultLisener(object :
                JoypleEmailLoginView.EmailResultLisener {
                override fun onResult(result: JoypleResult<Void?>) {
                    _authorizationCallback.onResult(result)
                }
            })
        }
    }

    /**
     * Sets the same enabled state on all nine buttons. In this class it is only called with true,
     * to make the buttons usable again after a failed login.
     */
    private fun setBtnEnable(bool: Boolean) {
        _btnGoogle?.isEnabled = bool
        _btnFacebook?.isEnabled = bool
        _btnEmail?.isEnabled = bool
        _btnApple?.isEnabled = bool
        _btnVtc?.isEnabled = bool
        _btnLine?.isEnabled = bool
        _btnX?.isEnabled = bool
        _btnDiscord?.isEnabled = bool
        _btnGuest?.isEnabled = bool
    }

    /**
     * Returns false for the Facebook and email buttons without consulting the activity. For any
     * other view it returns the negation of joypleActivity.flagStartSync().
     */
    private fun isDuplicateBtn(view: View): Boolean {
        return if (_btnFacebook?.id == view.id || _btnEmail?.id == view.id) {
            false
        } else !joypleActivity.flagStartSync()
    }

    /**
     * The click is routed by comparing view ids. Because a missing button gives a null id, it can
     * never match, so clicks are only routed to buttons that were found.
     */
    private val _onClickListener = View.OnClickListener { view ->
        if (activity == null || !flagStartSync()) {
            return@OnClickListener
        }
        val id = view.id
        // Facebook does not start a login. It switches to the restriction fragment and returns
        // without calling flagEndSync.
        if (id == _btnFacebook?.id) {
            // Facebook 중지처리
            this@JoypleLoginFragment.fragmentSwitch(
                JoypleFacebookRestrictionFragment(
                    joypleActivity
                )
            )
            return@OnClickListener
        }
        // The email button is handled inside this class, so flagEndSync is called immediately
        // after onClickEmail instead of waiting for _authorizationCallback.
        if (id == _btnEmail?.id) {
            _joypleEmailLoginView?.onClickEmail()
            flagEndSync()
            return@OnClickListener
        }
        // Each remaining button maps to one AuthType and passes _authorizationCallback, which
        // later calls flagEndSync whatever the outcome.
        if (id == _btnGoogle?.id) {
            Joyple.Auth.LoginWithType(
                activity as Activity, AuthType.GOOGLE, _authorizationCallback
            )
            return@OnClickListener
        } else if (id == _btnApple?.id) {
            Joyple.Auth.LoginWithType(
                activity as Activity, AuthType.APPLE, _authorizationCallback
            )
            return@OnClickListener
        } else if (id == _btnLine?.id) {
            Joyple.Auth.LoginWithType(
                activity as Activity, AuthType.LINE, _authorizationCallback
            )
            return@OnClickListener
        } else if (id == _btnX?.id) {
            Joyple.Auth.LoginWithType(
                activity as Activity, AuthType.X, _authorizationCallback
            )
            return@OnClickListener
        } else if (id == _btnDiscord?.id) {
            Joyple.Auth.LoginWithType(
                activity as Activity, AuthType.DISCORD, _authorizationCallback
            )
            return@OnClickListener
        }else if (id == _btnVtc?.id) {
            Joyple.Auth.LoginWithType(
                activity as Activity, AuthType.VTC, _authorizationCallback
            )
            return@OnClickListener
        } else if (id == _btnGuest?.id) {
            Joyple.Auth.LoginWithType(
                activity as Activity, AuthType.GUEST, _authorizationCallback
            )
            return@OnClickListener
        }
    }

    /**
     * flagEndSync runs first for every result, success or failure, before any screen change.
     */
    private val _authorizationCallback = IJoypleResultCallback<Void> { result ->
        flagEndSync()
        // On success the fragment sets result 15010 and finishes. Any exception from setResult or
        // finish is swallowed, so the callback still returns normally.
        if (result.isSuccess) {
            try {
                setResult(15010)
                finish()
            } catch (ignored: Exception) {
            }
            return@IJoypleResultCallback
        }
        // Failure handling is posted to the UI thread because it touches views, dialogs and the
        // activity result.
        JoypleUtil.runUIThread {
            when (result.errorCode) {
                -555, -554, -552, -517 -> {
                    val intent = Intent()
                    intent.putExtra("error_code", result.errorCode)
                    intent.putExtra("error_msg", result.errorMessage)
                    setResult(15012, intent)
                    finish()
                }
                -551 -> {
                    // For -551 a dialog is shown and the fragment stays open. This branch does not
                    // call setBtnEnable or setMainVisibility.
                    val alertDialog =
                        JoypleDialog.Builder(joypleActivity as Context).setTitle(
                            LanguageDataAdapter.GetInstance()
                                .getLocalizeString("alert_duplication_account_head_label_title")
                        ).setMainContent(
                            LanguageDataAdapter.GetInstance()
                                .getLocalizeString("alert_custom_tab_not_supported")
                        ).create()
                    alertDialog.show()
                    return@runUIThread
                }
                -501 -> {
                    // -501 restores the buttons and the main view without showing a toast.
                    setBtnEnable(true)
                    setMainVisibility(View.VISIBLE)
                }
                -531, -530, -529, -528, -104 -> {
                    // These codes are handled the same way as the first group: result 15012 with
                    // the code and message as extras, then finish.
                    val intent = Intent()
                    intent.putExtra("error_code", result.errorCode)
                    intent.putExtra("error_msg", result.errorMessage)
                    setResult(15012, intent)
                    finish()
                }
                else -> {
                    // Any other code, for example -100, re-enables the buttons, shows the main
                    // view, and shows an error toast chosen by MessageUtils from that code.
                    setBtnEnable(true)
                    setMainVisibility(View.VISIBLE)
                    MessageUtils.showErrorToast(activity, result.errorCode)
                }
            }
        }
    }

    companion object {
        private const val TAG = "JoypleLoginFragment2"
    }
}
