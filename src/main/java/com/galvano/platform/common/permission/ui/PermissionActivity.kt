/*
 * Shows one screen that explains a single runtime permission and reports the user's choice back
 * through setResult. onCreate inflates the main layout and calls init, which also reruns on
 * configuration changes. init reads the intent extras, binds the views, detects orientation,
 * resolves a PermissionData and then fills the title, the content and the listeners, in that
 * order. The permission-name extra picks the localized strings and the portrait or landscape
 * image, and the settings button opens the app's system details page.
 */
package com.galvano.platform.common.permission.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.permission.PermissionUtils
import com.galvano.platform.common.permission.RuntimePermission
import com.galvano.platform.common.permission.RuntimePermission.Permission
import com.galvano.platform.common.utils.JoypleUtil

class PermissionActivity : Activity() {
    companion object {
        /**
         * OK equals Activity.RESULT_OK and CLOSED is 1, both distinct from the RESULT_CANCELED
         * sent on back press, so the caller can tell the three exits apart.
         */
        const val DETALVIEW_RESULT_OK = Activity.RESULT_OK
        const val DETALVIEW_RESULT_CLOSED = 1

        /**
         * Intent extra keys: the permission name resolved by getPermissionData and the flag copied
         * into _enableChoiceStr.
         */
        private const val PERMISSIONS_NAME_KEY = "permissions_name_key"
        private const val PERMISSION_ENABLE_CHOICE_KEY = "permission_enable_choice"

        private val TAG = JoypleUtil.GetClassTagName(PermissionActivity::class.java)
    }

    private lateinit var _txtTitle: TextView
    private lateinit var _content: RelativeLayout
    private lateinit var _btnSetting: RelativeLayout
    private lateinit var _imgSetting: ImageView
    private lateinit var _txtSetting: TextView
    private lateinit var _btnTopExit: RelativeLayout
    private lateinit var _btnNext: Button
    private var _intent: Intent? = null
    private var _enableChoiceStr = false
    /**
     * Set by init from the current configuration; it selects the landscape variant of the
     * permission image.
     */
    private var _isLandscape = false

    private lateinit var _decorView: View
    private var _uiOption: Int = 0

    /**
     * Pairs the resolved permission with the drawable id shown in the content view.
     */
    inner class PermissionData(val permission: Permission, val imgResId: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * Without the shared main context the screen closes before any layout is set, leaving the
         * result at the default RESULT_CANCELED.
         */
        if(JoypleGameInfoManager.GetInstance().mainContext == null) {
            JoypleLogger.d(TAG + " Galvano.getStaticContext() is null")
            finish()

            return
        }

        _decorView = window.decorView
        /**
         * The decor view and its current visibility flags are captured before setContentView and
         * handed to JoypleUtil.hideSoftHomeKey.
         */
        _uiOption = window.decorView.systemUiVisibility
        JoypleUtil.hideSoftHomeKey(_decorView, _uiOption)

        setContentView(JR.layout("joyple_permission_main"))
        init()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Rerunning init rebinds the views and recomputes _isLandscape, so the image switches
        // between the portrait and landscape drawables.
        init()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, _intent)
        super.onBackPressed()
    }

    private fun init() {
        _intent = intent
        _txtTitle = findViewById<TextView>(JR.id("txt_title_permission"))!!
        _content = findViewById<RelativeLayout>(JR.id("rl_content_permission"))!!
        _btnSetting = findViewById<RelativeLayout>(JR.id("btn_permission_setting"))!!
        _imgSetting = findViewById<ImageView>(JR.id("img_permission_setting"))!!
        _txtSetting = findViewById<TextView>(JR.id("txt_permission_setting"))!!
        _txtSetting.setText(LanguageDataAdapter.GetInstance().getLocalizeString("permission_setting"))
        _btnTopExit = findViewById<RelativeLayout>(JR.id("btn_permission_top_exit"))!!
        _btnNext = findViewById<Button>(JR.id("btn_permission_next"))!!
        // A missing extra or a missing intent both give false, which selects the non-choice
        // prefix.
        _enableChoiceStr = _intent?.getBooleanExtra(PERMISSION_ENABLE_CHOICE_KEY, false) ?: false
        // Reset before the orientation check, so a rerun after rotating back to portrait clears an
        // earlier landscape value.
        _isLandscape = false

        ///////////////////////////////
        // 버튼 텍스트 출력
        val showPermission = _intent?.getBooleanExtra("is_dont_show_permission", false) == true
        if(showPermission) {
            _btnNext.setText(LanguageDataAdapter.GetInstance().getLocalizeString("permission_setting"))
        } else {
            _btnNext.setText(LanguageDataAdapter.GetInstance().getLocalizeString("permission_confirm"))
        }

        // Must come before getPermissionData, which reads _isLandscape to choose the drawable.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _isLandscape = true
        }

        val pd = getPermissionData()

        setTitle(pd)
        setContents(layoutInflater, pd)
        setListener()
    }

    /**
     * create permission title from permission request
     */
    private fun setTitle(pd: PermissionData?) {
        // Only the Korean language gets a bracketed prefix, chosen by _enableChoiceStr. A null or
        // unmatched permission leaves just that prefix, or an empty title for other languages.
        var titleContent = ""
        if (JoypleGameInfoManager.GetInstance().getJoypleLanguage() == "ko") {
            titleContent = if (_enableChoiceStr) "[선택] " else "[필수] "
        }

        if (pd != null) {
            when {
                PermissionUtils.isStoragePermission(pd.permission) -> {
                    titleContent += LanguageDataAdapter.GetInstance().getLocalizeString("permission_writestore_title")
                }
                pd.permission === Permission.READ_PHONE_STATE -> {
                    titleContent += LanguageDataAdapter.GetInstance().getLocalizeString("permission_readphone_title")
                }
            }
        }

        _txtTitle.text = titleContent
    }

    private fun setContents(inflater: LayoutInflater, pd: PermissionData?) {
        val layout = JR.layout("joyple_permission_childview")
        // Inflated without attaching, so removeAllViews below can clear the previous child first;
        // repeated init calls therefore replace the content instead of stacking copies.
        val iflatedLayout = inflater.inflate(layout, _content, false)
        val imgView = iflatedLayout.findViewById<ImageView>(JR.id("img_detail_permission"))
        val textView1 = iflatedLayout.findViewById<TextView>(JR.id("txt_description_permission1"))
        val textView2 = iflatedLayout.findViewById<TextView>(JR.id("txt_description_permission2"))
        val textView3 = iflatedLayout.findViewById<TextView>(JR.id("txt_description_permission_default_desc"))

        var subDescription = ""
        // Same language-dependent prefix as setTitle; the first description line is appended to
        // it, while subDescription carries no prefix.
        var description = if (JoypleGameInfoManager.GetInstance().getJoypleLanguage() == "ko") {
            if (_enableChoiceStr)
                "[선택] "
            else
                "[필수] "
        } else {
            ""
        }

        // With a null PermissionData the child is still added, but its texts and image keep the
        // layout's own values.
        pd?.let {

            when {
                PermissionUtils.isStoragePermission(it.permission) -> {
                    description += LanguageDataAdapter.GetInstance().getLocalizeString("permission_writestore_desc1")
                    subDescription += LanguageDataAdapter.GetInstance().getLocalizeString("permission_writestore_desc2")
                }
                it.permission === Permission.READ_PHONE_STATE -> {
                    description += LanguageDataAdapter.GetInstance().getLocalizeString("permission_readphone_desc1")
                    subDescription += LanguageDataAdapter.GetInstance().getLocalizeString("permission_readphone_desc2")
                }
            }

            // The child layout must contain these three text ids, otherwise the non-null
            // assertions throw.
            textView1!!.text = description
            textView2!!.text = subDescription
            textView3!!.text = LanguageDataAdapter.GetInstance().getLocalizeString("permission_default_desc")
            imgView?.setBackgroundResource(it.imgResId)
        }

        _content.removeAllViews()
        _content.addView(iflatedLayout)
    }

    private fun setListener() {
        // Returning true consumes every touch, so only DOWN and UP change anything. DOWN swaps in
        // the pressed drawable and colour; UP restores them and opens the system app-details
        // settings screen for this package without finishing this activity.
        _btnSetting.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                _imgSetting.setBackgroundResource(JR.drawable("btn_galvano_permission_setting_press"))
                _txtSetting.setTextColor(-0x9300)
            } else if (event.action == MotionEvent.ACTION_UP) {
                _imgSetting.setBackgroundResource(JR.drawable("btn_galvano_permission_setting"))
                _txtSetting.setTextColor(-0x1)

                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            true
        })

        _btnTopExit.setOnClickListener {
            // The launching intent is passed back unchanged as the result data, as on back press.
            setResult(DETALVIEW_RESULT_CLOSED, _intent)
            finish()
        }

        _btnNext.setOnClickListener {
            setResult(DETALVIEW_RESULT_OK, _intent)
            finish()
        }
    }

    /**
     * Returns null when there are no extras, no permission name, or the resolved permission is
     * neither a storage permission nor READ_PHONE_STATE. For example, a storage permission in
     * landscape yields the img_galvano_permission_writestorage_land drawable. It reads _intent, so
     * init must assign that first.
     */
    fun getPermissionData(): PermissionData? {
        val bundle = _intent?.extras ?: return null
        val permissionString = bundle.getString(PERMISSIONS_NAME_KEY) ?: return null

        val runtimePermission = RuntimePermission.getRuntimePermissions(permissionString)
        val permission = runtimePermission.permission

        val ret: PermissionData?

        when {
            /** 기기 파일 접근 */
            PermissionUtils.isStoragePermission(permission) -> {
                ret = PermissionData(permission, if (_isLandscape) JR.drawable("img_galvano_permission_writestorage_land") else JR.drawable("img_galvano_permission_writestorage"))
            }
            /** 전화 정보 */
            permission === Permission.READ_PHONE_STATE -> {
                ret = PermissionData(permission, if (_isLandscape) JR.drawable("img_galvano_permission_readphone_land") else JR.drawable("img_galvano_permission_readphone"))
            }
            else -> {
                ret = null
            }
        }

        return ret
    }
}
