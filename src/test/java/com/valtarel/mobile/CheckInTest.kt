/*
 * Drives the check-in screen and the QR scanner under Robolectric against the test server, with
 * the location and camera permissions granted before each test. Tests reach the check-in screen
 * through home's check-in dialog, or show a MapDialog directly, and then assert on snackbars,
 * toasts, the fragment on top of the container and the list of timbrature the server recorded.
 */
package com.valtarel.mobile

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.valtarel.mobile.ui.main.BarcodeScannerFragment
import com.valtarel.mobile.ui.main.CheckInFragment
import com.valtarel.mobile.ui.main.MainFragment
import com.valtarel.mobile.ui.main.MapDialog
import com.valtarel.mobile.utility.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CheckInTest : ServerTest() {
    private val application = RuntimeEnvironment.getApplication()

    @Before
    fun grantPermissions() {
        // Granted up front, so sendPosition and the scanner's onResume go on instead of asking for
        // permission.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
    }

    /**
     * The fragment currently shown in MainActivity's container, where the screens are added.
     */
    private fun MainActivity.top() = supportFragmentManager.findFragmentById(R.id.container)

    /** Home's check-in button, then the dialog's button: the check-in screen. */
    private fun openCheckIn(email: String): MainActivity {
        login(email)
        val activity = openHome()
        activity.findViewById<View>(R.id.btn_checkin).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_checkin).performClick()
        // Runs the pending fragment transaction so the check-in screen is on top before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.top() is CheckInFragment)
        return activity
    }

    private fun setPosition() {
        // The current time makes this fix usable, and enabling GPS puts it among the providers
        // that sendPosition asks for a last known location.
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 43.6629
            longitude = 10.6336
            time = System.currentTimeMillis()
        }
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    @Test
    fun checkInAndOutAreRecordedAndShownOnTheMap() {
        setPosition()
        val activity = openCheckIn("maria.rossi@example.com")
        for (type in listOf("checkin", "checkout")) {
            activity.findViewById<View>(if (type == "checkin") R.id.ll_checkin else R.id.ll_checkout).performClick()
            // The expected text carries the type and the position that was sent.
            waitForSnackbar(activity, "Timbratura recorded: $type at 43.6629,10.6336")
            assertTrue(ShadowDialog.getLatestDialog() is MapDialog)
            ShadowDialog.getLatestDialog().dismiss()
        }
        // Both requests are recorded, in order, for user 7, the id stored at login.
        assertEquals(listOf("user 7: checkin at 43.6629,10.6336", "user 7: checkout at 43.6629,10.6336"), server.timbrature())

        // A session the server does not know makes the next request fail with the "Session
        // expired" message from the error body.
        PreferenceManager.instance.saveString(PreferenceManager.KEY_SESSION_ID, "unknown-session")
        activity.findViewById<View>(R.id.ll_checkin).performClick()
        waitForSnackbar(activity, "Session expired")
    }

    @Test
    fun noKnownPositionSendsNothing() {
        // setPosition is not called, so no provider has a fix.
        val activity = openCheckIn("maria.rossi@example.com")
        activity.findViewById<View>(R.id.ll_checkin).performClick()
        waitForSnackbar(activity, "Posizione non disponibile, riprova!")
        // Gives a request time to reach the server before checking that none arrived.
        Thread.sleep(200)
        assertEquals(emptyList<String>(), server.timbrature())
    }

    /** The map dialog's button, with the QR flag that the home call stored for the user. */
    private fun closeMap(email: String): MainActivity {
        login(email)
        val activity = openHome()
        val dialog = MapDialog(activity, 43.6629, 10.6336)
        dialog.show()
        // What this button does depends on the QR flag stored for the user by the home call: the
        // first user has it on, the second off.
        dialog.findViewById<View>(R.id.btn_checkinout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        return activity
    }

    @Test
    fun mapButtonOpensScannerWhenQrIsActive() {
        assertTrue(closeMap("maria.rossi@example.com").top() is BarcodeScannerFragment)
    }

    @Test
    fun mapButtonOnlyClosesWhenQrIsOff() {
        assertTrue(closeMap("luca.bianchi@example.com").top() is MainFragment)
    }

    @Test
    fun scannedCodeIsRecorded() {
        val activity = closeMap("maria.rossi@example.com")
        val scanner = activity.top() as BarcodeScannerFragment
        // Calls the scanner callback directly, as if the camera had decoded this code.
        scanner.barcodeResult(BarcodeResult(Result("SEDE-PONTEDERA", null, null, BarcodeFormat.QR_CODE), null))
        // The success observer pops the scanner, so home comes back on top once the request is
        // recorded.
        waitUntil { activity.top() is MainFragment }
        assertEquals("Timbratura recorded: qrcode SEDE-PONTEDERA", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("user 7: qrcode SEDE-PONTEDERA"), server.timbrature())
    }
}
