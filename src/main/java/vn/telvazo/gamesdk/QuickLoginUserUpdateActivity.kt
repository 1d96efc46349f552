/*
 * Shows UserInfoFragmentFastLogin inside the base layout's container and passes the launching
 * intent's extras to it as arguments.
 */
package vn.telvazo.gamesdk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import vn.telvazo.gamesdk.fragments.UserInfoFragmentFastLogin

class QuickLoginUserUpdateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        val data = intent.extras
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and a second add would stack a duplicate.
        if (savedInstanceState == null) {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            val fragment: Fragment = UserInfoFragmentFastLogin()
            // When the intent has no extras, the fragment gets null arguments.
            fragment.setArguments(data)
            transaction.add(R.id.container, fragment)
            transaction.commit()
        }
    }
}
