package com.valtarel.mobile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valtarel.mobile.login.LoginFirstStepFragment

/**
 * The launcher: hosts the login steps in fl_login, the e-mail step first.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * The first step is added only on a fresh start. On recreation the FragmentManager restores
     * it, and adding it again would stack a second copy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_login, LoginFirstStepFragment.newInstance())
                .commit()
        }
    }
}
