package com.bralevo

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import apiserver.ApiServer
import com.bralevo.activity.LoginActivity
import com.bralevo.activity.MainActivity
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Starts the stubs/ server once and points the app's HTTP proxy at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: ApiServer by lazy { ApiServer.start(0) }
    }

    @Before
    fun pointProxyAtServer() {
        System.setProperty("http.proxyHost", "localhost")
        System.setProperty("http.proxyPort", server.port().toString())
    }

    /** Runs the main looper until check holds, while the app's calls reach the server. */
    fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun idleFor(millis: Long) = ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Types into LoginActivity's own fields and taps its button. */
    fun login(account: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edit_account).setText(account)
        activity.findViewById<EditText>(R.id.edit_password).setText(password)
        activity.findViewById<android.view.View>(R.id.login).performClick()
        return activity
    }

    /** Signs in as u1 and opens the MainActivity that the login starts. */
    fun signIn(): MainActivity {
        val login = login("u1", "p1")
        waitUntil { login.isFinishing }
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    /** The intent of the screen that activity opened last. */
    fun next(activity: Activity): android.content.Intent = shadowOf(activity).nextStartedActivity
}
