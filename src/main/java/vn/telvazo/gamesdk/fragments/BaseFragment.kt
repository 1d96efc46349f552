/*
 * Base fragment that sets up shared helpers (host activity context, logger, preferences, network
 * client) in onCreate and hands setup to subclasses through two hooks: initVariables runs at the
 * end of onCreate, and initActions runs once the view exists. It also owns a progress dialog built
 * from a custom layout, shown through showLoading and dismissed in onDestroy. Network requests
 * registered under this fragment's class name are cancelled on detach.
 */
package vn.telvazo.gamesdk.fragments

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import vn.telvazo.gamesdk.core.GoPlaySDK
import vn.telvazo.gamesdk.helper.FirebaseHelper
import vn.telvazo.gamesdk.helper.GoPlayLogHelper
import vn.telvazo.gamesdk.helper.GoPlayNetworkHelper
import vn.telvazo.gamesdk.helper.GoPlayPreferenceHelper

abstract class BaseFragment : Fragment() {
    protected lateinit var mParent: View
    /**
     * Taken from the runtime class, so each subclass gets its own name, which onDetach uses as the
     * key for cancelling requests.
     */
    protected val TAG: String = javaClass.simpleName
    protected lateinit var mContext: Context
    protected lateinit var logger: GoPlayLogHelper
    protected lateinit var preferenceHelper: GoPlayPreferenceHelper
    protected lateinit var nwHelper: GoPlayNetworkHelper

    protected var dialog: ProgressDialog? = null
    protected var progressView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initActions()
    }

    protected abstract fun initVariables()
    protected abstract fun initActions()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = requireActivity()
        FirebaseHelper.initializeAnalyticsTracker(mContext.applicationContext)

        logger = GoPlayLogHelper(mContext)
        preferenceHelper = GoPlayPreferenceHelper.getInstance(mContext)
        nwHelper = GoPlayNetworkHelper.getInstance(mContext)
        // The non-null assertions mean a missing client id or secret throws here, before
        // initVariables is ever reached.
        nwHelper.init(
            GoPlaySDK.getInstance().isSandBoxEnv,
            preferenceHelper.getClientId()!!,
            preferenceHelper.getClientSecret()!!
        )

        dialog = ProgressDialog(mContext)
        progressView = (requireActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            vn.telvazo.gamesdk.R.layout.progress_dialog_with_bg,
            null
        )
        // A color of 0 is fully transparent, so only the inflated layout's own background shows
        // around the content.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        (progressView!!.findViewById<View>(vn.telvazo.gamesdk.R.id.progress_dialog_msg) as TextView)
            .setText(mContext.getString(vn.telvazo.gamesdk.R.string.loading))

        // Runs last so subclasses can rely on every helper and the dialog already being set.
        initVariables()
    }

    override fun onAttach(context: Context) {
        mContext = requireActivity()
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDetach() {
        // Cancels before super so pending requests for this fragment stop before it leaves its
        // activity.
        nwHelper.cancelRequests(TAG)
        super.onDetach()
    }

    fun showLoading(message: String?, cancelable: Boolean) {
        // Rebuilds the dialog and layout only when none exists yet.
        if (dialog == null) {
            dialog = ProgressDialog(mContext)
            progressView = (requireActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                vn.telvazo.gamesdk.R.layout.progress_dialog_with_bg,
                null
            )
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        }

        dialog!!.setCancelable(cancelable)
        // The cast holds because mContext is always the host activity; a finishing activity gets
        // no dialog.
        if (!(mContext as Activity).isFinishing) {
            dialog!!.show()
            val msg =
                progressView!!.findViewById<View>(vn.telvazo.gamesdk.R.id.progress_dialog_msg) as TextView
            // Null or empty messages both fall back to the loading string.
            if (TextUtils.isEmpty(message)) {
                msg.setText(mContext.getString(vn.telvazo.gamesdk.R.string.loading))
            } else {
                msg.setText(message)
            }
            dialog!!.setContentView(progressView!!)
        }
    }

    override fun onDestroy() {
        // Closes a still-visible dialog so it does not remain on screen after the fragment is
        // destroyed.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        super.onDestroy()
    }
}
