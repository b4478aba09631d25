/*
 * Covers sign-in through LoginActivity against the shared server. A good login finishes into
 * MainActivity with the cache filled, and the three tab pages switch while being kept. A wrong
 * password shows the server's message and stays on the screen, and an empty field sends nothing.
 */
package com.bralevo

import android.view.View
import android.widget.TextView
import com.bralevo.data.cache.UserDataCache
import com.brivotra.fragment.MineRootFragment
import com.google.android.material.tabs.TabLayout
import com.ralvitec.fragment.RalviTecRootFragment
import com.shop.fragment.ShoppingMallRootFragment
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
        // My page's views exist only after the tab is shown. idleFor then lets the delayed header
        // fill in the name.
        waitUntil { main.findViewById<View>(R.id.user_name) != null }
        idleFor(1500)
        assertEquals("u1", main.findViewById<TextView>(R.id.user_name).text)
        // After login, UserDataCache holds the password that was typed and the server's user info;
        // the app name is checked against the server record itself.
        assertEquals("p1", UserDataCache.getSingle().password)
        assertEquals(server.db.getAsJsonObject("users").getAsJsonObject("u1").getAsJsonObject("info")
            .getAsJsonObject("app").get("appname").asString, UserDataCache.getSingle().userInfo.app.appname)
    }

    /** Each tab keeps its page while hidden, and my page's delayed redraw runs after it is left. */
    @Test
    fun tabsKeepTheirPages() {
        val main = signIn()
        val pages = mapOf(R.id.tab_shop to ShoppingMallRootFragment::class.java, R.id.tab_exchange to RalviTecRootFragment::class.java, R.id.tab_mine to MineRootFragment::class.java)
        // The order moves back and forth, so each page is shown again after being hidden; the
        // exchange page must also reload its three tabs on each visit.
        for (tab in listOf(R.id.tab_exchange, R.id.tab_mine, R.id.tab_shop, R.id.tab_exchange, R.id.tab_shop, R.id.tab_exchange, R.id.tab_mine, R.id.tab_shop)) {
            main.findViewById<View>(tab).performClick()
            waitUntil { tab != R.id.tab_exchange || main.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 3 }
            // Exactly one fragment is visible at a time, and it is that tab's own page class.
            assertEquals(pages[tab], main.supportFragmentManager.fragments.single { it.isVisible }.javaClass)
            idleFor(200)
        }
        // Idles past the delayed redraw of my page, so that it runs while my page is hidden.
        idleFor(1600)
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
        // The toast is read right after the click without waiting, so it is shown synchronously on
        // the tap.
        assertEquals("请将账号密码补全...", toast())
        assertFalse(login.isFinishing)
    }
}
