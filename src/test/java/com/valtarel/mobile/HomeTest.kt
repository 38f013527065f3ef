/*
 * Checks the home screen under Robolectric against the test server: the menu rows and the page a
 * row opens, the flash text and the QR flag stored per user, an expired session, and servers that
 * cannot be reached or answer with a non-JSON error.
 */
package com.valtarel.mobile

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.valtarel.mobile.ui.main.WebViewFragment
import com.valtarel.mobile.utility.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest : ServerTest() {

    @Test
    fun menuIsShownAndAnEntryOpensItsPage() {
        login("maria.rossi@example.com")
        val activity = openHome()
        val list = activity.findViewById<ListView>(R.id.list_view_home)
        // Each row gives its visible texts: the entry's title and then its slug.
        val rows = (0 until list.adapter.count).map { texts(list.adapter.getView(it, null, list)) }
        assertEquals(
            listOf(
                listOf("Le mie timbrature", "timbrature"),
                listOf("Documenti", "documents"),
                listOf("Ferie e permessi", "holidays")
            ), rows
        )

        list.performItemClick(null, 0, 0)
        // Runs the fragment transaction started by the click.
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.findFragmentById(R.id.container) as WebViewFragment
        val session = PreferenceManager.instance.getString(PreferenceManager.KEY_SESSION_ID)
        // The page URL is built from the server's base URL, the entry's slug and the stored user
        // id and session.
        assertEquals(
            server.url() + "pages/timbrature?userid=7&session=$session",
            shadowOf(page.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl
        )
    }

    @Test
    fun flashTextShowsOrHidesAndQrFlagIsStored() {
        login("maria.rossi@example.com")
        val withFlash = openHome().findViewById<TextView>(R.id.tv_ad_text)
        assertEquals(View.VISIBLE to "Venerdì la sede chiude alle 14:00", withFlash.visibility to withFlash.text.toString())
        // The home call stores the QR flag, 1 for this user.
        assertEquals(1, PreferenceManager.instance.getInt(PreferenceManager.KEY_QR_CODE))

        // Logging in as the second user, whose home response has no flash text, hides the text
        // view and overwrites the stored flag with 0.
        login("luca.bianchi@example.com")
        assertEquals(View.GONE, openHome().findViewById<View>(R.id.tv_ad_text).visibility)
        assertEquals(0, PreferenceManager.instance.getInt(PreferenceManager.KEY_QR_CODE))
    }

    @Test
    fun expiredSessionOpensLoginInNewTask() {
        PreferenceManager.instance.saveString(PreferenceManager.KEY_USER_ID, "7")
        // A user id and an unknown session are stored directly, with no login, so the home call
        // made at start fails.
        PreferenceManager.instance.saveString(PreferenceManager.KEY_SESSION_ID, "unknown-session")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForSnackbar(activity, "Session expired")
        assertEquals("Session expired, please login!", ShadowToast.getTextOfLatestToast())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // Both flags are set, so the new LoginActivity starts a fresh task and the home screen is
        // not left behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
    }

    @Test
    fun unreachableOrFailingServerShowsFixedMessage() {
        login("maria.rossi@example.com")
        // With the server stopped the call fails without an HttpException, so the fixed message
        // shows.
        server.stop()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForSnackbar(activity, "Impossibile elaborare la tua richiesta, riprova!")

        // An HTML error body cannot be parsed as JSON, which also leads to the fixed message.
        startGateway("<html><body>502 Bad Gateway</body></html>")
        val failing = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForSnackbar(failing, "Impossibile elaborare la tua richiesta, riprova!")
    }
}
