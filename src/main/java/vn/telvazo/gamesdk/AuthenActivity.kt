/*
 * Hosts the login screen by adding a LoginFragment to the container on first creation, with the
 * launching intent's extras as its arguments. Back, whether it arrives through onBackPressed or
 * the API 33 dispatcher, posts a login-cancel event on EventBusManager before finishing. Activity
 * results are passed to the fragment in the container when it is a LoginFragment, and then to the
 * superclass.
 */
package vn.telvazo.gamesdk

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.window.OnBackInvokedDispatcher
import androidx.appcompat.app.AppCompatActivity
import vn.telvazo.gamesdk.common.GoPlayAction
import vn.telvazo.gamesdk.eventObserver.EventBusManager
import vn.telvazo.gamesdk.eventObserver.GoPlayEvent
import vn.telvazo.gamesdk.fragments.LoginFragment

class AuthenActivity : AppCompatActivity() {
    /**
     * Set only on first creation, so it stays null after the activity is recreated.
     */
    private var data: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_base)

        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second LoginFragment.
        if (savedInstanceState == null) {
            data = intent.extras
            val loginFragment = LoginFragment()
            val transaction = supportFragmentManager.beginTransaction()
            loginFragment.arguments = data
            transaction
                .add(R.id.container, loginFragment)
                .commit()
        }
        // From API 33 back navigation goes to this dispatcher callback, which ends the screen as
        // back does.
        if (Build.VERSION.SDK_INT >= 33) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
            ) { onBackPressed() }
        }
    }

    // Back ends the screen as its Cancel buttons do: observers get the cancel event first.
    override fun onBackPressed() {
        EventBusManager.sendEvent(GoPlayEvent.Action(GoPlayAction.LOGIN_CANCEL_ACTION))
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The container may hold nothing, or a fragment of another type. In those cases only the
        // superclass call below sees the result.
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment != null && fragment is LoginFragment) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
