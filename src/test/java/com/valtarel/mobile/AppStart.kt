package com.valtarel.mobile

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start here (README): the stand-in server on this machine, the launcher activity under
 * Robolectric, and what its first screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart : ServerTest() {

    @Test
    fun start() {
        println("Stand-in server at " + server.url())
        // setup() runs create, start and resume, so the first step is already added.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil { true }
        println("First screen (" + activity.javaClass.simpleName + "):")
        texts(activity.window.decorView).forEach { println("  " + it) }
    }
}
