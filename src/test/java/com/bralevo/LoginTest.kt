package com.bralevo

import android.view.View
import android.widget.TextView
import com.bralevo.data.cache.UserDataCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The start: LoginActivity signs in against the server and opens MainActivity. */
class LoginTest : AppTest() {

    @Test
    fun signsInAndReachesMain() {
        val main = signIn()
        main.findViewById<View>(R.id.tab_mine).performClick()
        waitUntil { main.findViewById<View>(R.id.user_name) != null }
        idleFor(1500)
        assertEquals("u1", main.findViewById<TextView>(R.id.user_name).text)
        assertEquals("p1", UserDataCache.getSingle().password)
        assertEquals(server.db.getAsJsonObject("users").getAsJsonObject("u1").getAsJsonObject("info")
            .getAsJsonObject("app").get("appname").asString, UserDataCache.getSingle().userInfo.app.appname)
    }

    @Test
    fun wrongPasswordShowsServerMessageAndStays() {
        val login = login("u1", "bad")
        waitUntil { toast() != null && toast() != "" }
        assertEquals("密码错误", toast())
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun emptyFieldSendsNothing() {
        val login = login("u1", "")
        assertEquals("请将账号密码补全...", toast())
        assertFalse(login.isFinishing)
    }
}
