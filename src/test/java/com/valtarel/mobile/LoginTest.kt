/*
 * Drives the two login steps under Robolectric against the test server: the e-mail step asks for
 * an OTP, and the OTP step logs in, stores the user id, session and user data, and finishes the
 * activity after starting MainActivity. The other tests cover e-mail and OTP values refused on the
 * device, errors returned by the server, and error bodies that are not JSON.
 */
package com.valtarel.mobile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valtarel.mobile.login.LoginFirstStepFragment
import com.valtarel.mobile.login.LoginSecondStepFragment
import com.valtarel.mobile.utility.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : ServerTest() {
    private val email = "maria.rossi@example.com"
    /**
     * Built on first access, so anything a test does before touching it runs before the activity
     * exists.
     */
    private val activity by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * The last fragment added is the current step, so the click goes to the button of the step on
     * screen.
     */
    private fun click(id: Int) = activity.supportFragmentManager.fragments.last().requireView()
        .findViewById<TextView>(id).performClick()

    private fun requestOtp(address: String) {
        type(R.id.et_email, address)
        click(R.id.btn_request_otp)
    }

    @Test
    fun launcherOpensEmailStep() {
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fl_login) is LoginFirstStepFragment)
        assertEquals(listOf("E-mail", "Richiedi OTP"), texts(activity.window.decorView))
    }

    @Test
    fun loginThroughBothSteps() {
        requestOtp(email)
        // The second step replaces the first only after the OTP request succeeds.
        waitUntil { activity.supportFragmentManager.fragments.last() is LoginSecondStepFragment }
        assertEquals("OTP sent to $email", ShadowToast.getTextOfLatestToast())

        type(R.id.et_otp, server.lastOtp(email))
        click(R.id.btn_login)
        // The activity finishes after the login succeeds and MainActivity is started.
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("7", PreferenceManager.instance.getString(PreferenceManager.KEY_USER_ID))
        val session = PreferenceManager.instance.getString(PreferenceManager.KEY_SESSION_ID)!!
        // The whole login document is stored as JSON with the same session as KEY_SESSION_ID.
        assertEquals("{\"id\":7,\"session\":\"$session\"}", PreferenceManager.instance.getString(PreferenceManager.KEY_USER_DATA))
    }

    @Test
    fun invalidOrEmptyEmailSendsNothing() {
        for (address in listOf("maria.rossi", "")) {
            requestOtp(address)
            // Both a malformed and an empty address are refused before any request is made, and
            // the first step stays on screen.
            waitForSnackbar(activity, "Invalid email address")
            assertTrue(activity.supportFragmentManager.fragments.last() is LoginFirstStepFragment)
        }
        // No OTP was issued for the malformed address.
        assertNull(server.lastOtp("maria.rossi"))
    }

    @Test
    fun unknownEmailShowsServerError() {
        requestOtp("nessuno@example.com")
        waitForSnackbar(activity, "No user is registered with nessuno@example.com")
    }

    @Test
    fun emptyOrWrongOtpIsRefused() {
        requestOtp(email)
        waitUntil { activity.supportFragmentManager.fragments.last() is LoginSecondStepFragment }
        click(R.id.btn_login)
        waitForSnackbar(activity, "Please enter the OTP")

        // Picks a code that differs from the issued one: if the issued code is 000000 it types
        // 000001, otherwise 000000.
        type(R.id.et_otp, if (server.lastOtp(email) == "000000") "000001" else "000000")
        click(R.id.btn_login)
        waitForSnackbar(activity, "Invalid or expired OTP")
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun errorBodyThatIsNotJsonShowsFixedMessage() {
        startGateway("<html><body>502 Bad Gateway</body></html>")
        requestOtp(email)
        waitForSnackbar(activity, "Impossibile elaborare la tua richiesta, riprova!")

        // An empty error body gives the same fixed message on the OTP step.
        startGateway("")
        val second = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // commitNow adds the second step at once, so its views can be found in the next line.
        second.supportFragmentManager.beginTransaction().add(R.id.fl_login, LoginSecondStepFragment.newInstance()).commitNow()
        second.findViewById<EditText>(R.id.et_otp).setText("123456")
        second.findViewById<View>(R.id.btn_login).performClick()
        waitForSnackbar(second, "Impossibile elaborare la tua richiesta, riprova!")
    }
}
