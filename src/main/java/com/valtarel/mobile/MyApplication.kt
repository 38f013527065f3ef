package com.valtarel.mobile

import android.app.Application
import android.content.Context

/**
 * Holds the application context for the classes that live outside an activity
 * (PreferenceManager, the view models).
 */
class MyApplication : Application() {

    /**
     * Application.onCreate runs before any activity is created. Reading context earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate() {
        super.onCreate()
        // The application context, so no activity is kept alive by this static field.
        context = applicationContext
    }

    companion object {
        lateinit var context: Context
    }
}
