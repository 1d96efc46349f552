/*
 * Abstract fragment host for the account screens. onCreate drops the title bar and captures the
 * support fragment manager, which addFragment and switchFragment then use. Both place fragments
 * into a container id that a subclass must set through setContentViewId before either is called.
 * Fragments are tagged with their type name. Subclasses supply the fragment lifecycle hooks, the
 * sync flag pair and the main fragment type.
 */
package com.galvano.platform.account.ui.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.galvano.platform.common.core.JR
import com.galvano.platform.common.utils.JoypleUtils

abstract class JoypleActivity : FragmentActivity() {

    /**
     * Container for every fragment transaction. It stays -1 until setContentViewId runs, so adding
     * or switching fragments before that targets no real view.
     */
    private var _contentViewId: Int = -1
    /**
     * lateinit: it is only assigned in onCreate, so touching it earlier throws.
     */
    protected lateinit var _fragmentManager: FragmentManager

    companion object {
        private const val TAG = "JoypleActiviy2"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before any content view is set, so
        // subclasses must set their layout only after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        _fragmentManager = supportFragmentManager
    }

    override fun onDestroy() {
        super.onDestroy()
        JoypleUtils.resetAsyncJoypleUI()
    }

    abstract fun fragmentFinish(fragment: BaseFragment)

    abstract fun fragmentSwitch(newFragment: BaseFragment)

    abstract fun fragmentPushBack()

    abstract fun fragmentOnStart(fragment: BaseFragment)

    abstract fun flagStartSync(): Boolean

    abstract fun flagEndSync()

    abstract fun getMainFragment(): FragmentType

    protected fun setContentViewId(contentViewId: Int) {
        _contentViewId = contentViewId
    }

    fun addFragment(fragment: BaseFragment) {
        // Added without a back-stack entry, so Back does not undo it. commit() throws if it is
        // called after the activity state has been saved.
        _fragmentManager.beginTransaction().let { transaction ->
            transaction.add(_contentViewId, fragment, fragment.fragmentType.name)
            transaction.commit()
        }
    }

    fun switchFragment(fragment: BaseFragment) {
        _fragmentManager.beginTransaction().let { transaction ->
            // Facebook restriction screens are shown without slide animations
            when (fragment.fragmentType) {
                FragmentType.JOYPLE_FACEBOOK_RESTRICTION,
                FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK -> {}

                else -> {
                    // The arguments are enter, exit, popEnter and popExit, so popping the back
                    // stack plays the right-side pair.
                    transaction.setCustomAnimations(
                        JR.anim("layout_leftin"),
                        JR.anim("layout_leftout"),
                        JR.anim("layout_rightin"),
                        JR.anim("layout_rightout")
                    )
                }
            }

            transaction.replace(_contentViewId, fragment, fragment.fragmentType.name)
            // Each switch pushes an entry named by the fragment type, so Back restores the
            // fragment shown before it in this container.
            transaction.addToBackStack(fragment.fragmentType.name)
            // Allows the switch even after state is saved; in that case the change may be lost if
            // the activity is later recreated.
            transaction.commitAllowingStateLoss()
        }
    }

    abstract fun setMainVisibility(visibility: Int)

    fun hideSoftKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The view only supplies the window token. HIDE_NOT_ALWAYS leaves a keyboard that was
        // explicitly forced open visible.
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun showSoftkeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Asks implicitly, so the system may decline, and the keyboard attaches only if the view
        // can take input focus.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
