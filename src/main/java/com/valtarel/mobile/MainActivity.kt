package com.valtarel.mobile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valtarel.mobile.ui.main.MainFragment

/**
 * Opened after login: hosts the home screen in container, where the other screens are added.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Added only on a fresh start. A recreated activity gets its restored fragments back, so
     * adding again would stack duplicates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, MainFragment.newInstance())
                .commit()
        }
    }
}
