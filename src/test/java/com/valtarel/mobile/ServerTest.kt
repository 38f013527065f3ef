package com.valtarel.mobile

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.valtarel.mobile.login.LoginViewModel
import com.valtarel.mobile.utility.PreferenceManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.net.InetSocketAddress
import java.nio.file.Path

/**
 * Starts the stand-in server for each test and points the app at it.
 */
abstract class ServerTest {
    lateinit var server: StubServer
    private val gateways = mutableListOf<HttpServer>()

    @Before
    fun startServer() {
        // Port 0 takes any free port, so url() has to be read after the server is created.
        server = StubServer(0, Path.of("stubs/server/data.json"))
        server.start()
        PreferenceManager.instance.saveString(PreferenceManager.KEY_BASE_URL, server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        gateways.forEach { it.stop(0) }
    }

    /** Points the app at a failing gateway: every call gets a 502 with this body, JSON or not. */
    fun startGateway(page: String) {
        val gateway = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        gateway.createContext("/") { exchange ->
            exchange.requestBody.readAllBytes()
            // With -1 the JDK server sends no body. A length of 0 would mean a chunked body of any
            // length instead.
            exchange.sendResponseHeaders(502, if (page.isEmpty()) -1 else page.toByteArray().size.toLong())
            exchange.responseBody.use { it.write(page.toByteArray()) }
        }
        gateway.start()
        gateways += gateway
        PreferenceManager.instance.saveString(PreferenceManager.KEY_BASE_URL, "http://localhost:${gateway.address.port}/")
    }

    /** Runs the main looper until the condition holds: the server answers on RxJava's io thread. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // This runs tasks posted to the main thread, so results that the io thread hands back
            // there are delivered between checks.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The sleep gives the io thread time to work, so the 20 s cap allows at most about 800
            // polls.
            Thread.sleep(25)
        }
        throw AssertionError("condition not met in time")
    }

    /** Waits for a snackbar with the message; an older snackbar may still be on screen beside it. */
    fun waitForSnackbar(activity: Activity, message: String) = waitUntil {
        views(activity.window.decorView).any {
            it.id == com.google.android.material.R.id.snackbar_text && (it as TextView).text.toString() == message
        }
    }

    /**
     * The list includes the view itself, then its children depth-first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** Logs in through the app's LoginViewModel, which stores the session and user id. */
    fun login(email: String) {
        // Clearing the session first makes the wait below see the new session, not one left by an
        // earlier login.
        PreferenceManager.instance.saveString(PreferenceManager.KEY_SESSION_ID, "")
        val viewModel = LoginViewModel()
        viewModel.requestOtp(email)
        waitUntil { server.lastOtp(email) != null }
        viewModel.login(server.lastOtp(email))
        waitUntil { PreferenceManager.instance.getString(PreferenceManager.KEY_SESSION_ID) != "" }
    }

    /** Opens the home screen for the stored session and waits for its menu. */
    fun openHome(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.findViewById<ListView>(R.id.list_view_home).adapter != null }
        return activity
    }

    /** The texts, hints and labels shown under a view, in layout order. */
    fun texts(view: View): List<String> = when {
        // Invisible and gone subtrees contribute nothing, even if they hold text.
        view.visibility != View.VISIBLE -> emptyList()
        // The text comes before the hint, and empty ones are dropped.
        view is TextView -> listOfNotNull(view.text?.toString(), view.hint?.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
