/*
 * Drives my page, the third tab, and what it opens. This covers header and earnings, banner rows,
 * avatar changes from the album or camera, permission refusals, a refused account, code copying,
 * signed web pages, the version check, log out and the menu rows. mine() signs in, taps the tab
 * and waits for the two banner rows; when loaded is set, it also idles past the delayed header and
 * waits for the commission reply. Expected values come straight from server.db through u1. Tests
 * that change that JSON put it back in finally, because the server lives in a companion object.
 */
package com.bralevo

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bralevo.activity.MainActivity
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.util.EncryptionUtil.md5Encode
import com.utils.ImageSelectorUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** My page (MineRootFragment) as MainActivity's third tab shows it, against the server. */
class MineTest : AppTest() {
    /**
     * Set by mine() or signIn() in each test; every helper below reads it.
     */
    lateinit var main: MainActivity
    /**
     * A getter, so every use reads the live JSON. Edits to it change what the server returns next,
     * as the point change in the pull test shows.
     */
    val u1 get() = server.db.getAsJsonObject("users").getAsJsonObject("u1")

    fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    fun tap(id: Int) = main.findViewById<View>(id).performClick()
    /**
     * Pops the next started intent, or returns null once none remain.
     */
    fun started() = shadowOf(main).nextStartedActivity
    /**
     * The simple class name of an explicit intent's component; an implicit intent would fail on
     * the !! operator.
     */
    fun name(i: Intent) = i.component!!.shortClassName.substringAfterLast('.')

    /** Signs in and opens my page; when loaded, waits for the delayed header and the user-info reply. */
    fun mine(loaded: Boolean = true) {
        main = signIn()
        tap(R.id.tab_mine)
        waitUntil { main.findViewById<ListView>(R.id.list_view)?.adapter?.count == 2 }
        // The 1500 ms idle gets past the delayed header redraw, and then the commission reply is
        // awaited.
        if (loaded) { idleFor(1500); waitUntil { text(R.id.commission_balance) != "" } }
    }

    /**
     * Sums return_balance over u1's orders whose created value starts with the prefix, formatted
     * to two places. An empty prefix matches every order, so 12.5 and 3 give 15.50.
     */
    fun sum(day: String) = "%.2f".format(server.db.getAsJsonArray("orders").map { it.asJsonObject }
        .filter { it["owner"].asString == "u1" && it["created"].asString.startsWith(day) }.sumOf { it["return_balance"].asString.toDouble() })

    @Test
    fun headerAndEarningsFillOnShowAndPull() {
        mine()
        assertEquals(listOf("u1", "余额：128.00", "金币：350", "1", "激活码：R1001", "佣金：66.80元"),
            listOf(R.id.user_name, R.id.user_balance, R.id.point_text, R.id.upgrade_btn, R.id.recommend_code, R.id.commission_balance).map(::text))
        // The three figures differ in spacing: today's has a trailing space, while the month and
        // total figures have a space after the sign.
        val d = java.time.LocalDate.now().toString()
        assertEquals(listOf("¥${sum(d)} ", "¥ ${sum(d.take(7))}", "¥ ${sum("")}"), listOf(R.id.today_ygsr, R.id.month_ygsr, R.id.all_ygsr).map(::text))
        // The withdrawal screen receives the commission figure without its label as the balance
        // extra.
        tap(R.id.withdrawal_btn)
        val w = started()
        assertEquals("CommissionWithdrawalActivity 66.80", name(w) + " " + w.getStringExtra("balance"))
        // Raising point on the server makes the reload caused by the pull visible in the cache.
        u1.getAsJsonObject("info").addProperty("point", "999")
        val srl = main.findViewById<SwipeRefreshLayout>(R.id.srl_mine)
        // Down, two moves and an up at x 50 drag the spinner far enough to start a refresh
        // (actions 0, 2, 2, 1).
        for ((a, y) in listOf(0 to 10f, 2 to 40f, 2 to 900f, 1 to 900f)) srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 50f, y, 0))
        assertTrue(srl.isRefreshing)
        // the spinner's end animation needs a rendered frame, so its listener is called as SwipeRefreshLayout would
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Once the reloaded point is cached, the server value goes back to 350 so that later tests
        // see the original.
        waitUntil { UserDataCache.getSingle().userInfo.point == "999" }
        u1.getAsJsonObject("info").addProperty("point", "350")
        idleFor(1500)
        // After the delay, the header shows the reloaded 999 and the spinner has stopped.
        assertEquals("金币：999" to false, text(R.id.point_text) to srl.isRefreshing)
        // Waits for the loading dialog to close, so that the test ends with no dialog showing.
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun bannerRowOpensItsPage() {
        // Only the banner rows are needed, so mine(false) skips waiting for the header.
        mine(false)
        val list = main.findViewById<ListView>(R.id.list_view)
        for (i in 0..1) {
            // Rows 0 and 1 follow the server's ucenterad order. Only the first row passes its
            // title; the second passes an empty one.
            list.performItemClick(null, i, 0)
            val row = server.db.getAsJsonArray("ucenterad")[i].asJsonObject
            val it = started()
            assertEquals(listOf("WebViewActivity", row["url"].asString, if (i == 0) row["title"].asString else ""),
                listOf(name(it), it.getStringExtra("url"), it.getStringExtra("title")))
        }
    }

    /** Answers the picker the app started with a file and waits until the server holds a new avatar. */
    fun pick(request: Int, data: Intent?): String {
        // Kept so the check below can prove that the server stored a different avatar.
        val old = u1["info"].asJsonObject["head_portrait"].asString
        // Takes the picker that the app started for a result and checks its request code.
        val req = shadowOf(main).nextStartedActivityForResult
        assertEquals(request, req.requestCode)
        // the camera writes through the FileProvider uri of a file in the cache dir
        (req.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)?.let { File(main.cacheDir, it.lastPathSegment!!) }
            ?: File(data!!.data!!.path!!)).writeBytes(byteArrayOf(1, 2, 3))
        // Delivers RESULT_OK with data. For the camera, data is null because the photo was already
        // written to EXTRA_OUTPUT.
        shadowOf(main).receiveResult(req.intent, Activity.RESULT_OK, data)
        waitUntil { toast() == "头像修改成功" }
        val url = u1["info"].asJsonObject["head_portrait"].asString
        // The server now holds a new url under uploads, and the cache is then awaited until it
        // catches up.
        assertTrue(url != old && url.contains("/uploads/"))
        waitUntil { UserDataCache.getSingle().userInfo.head_portrait == url }
        return url
    }

    @Test
    fun avatarFromAlbumIsUploadedSavedAndShown() {
        mine()
        shadowOf(main.application).grantPermissions(CAMERA)
        tap(R.id.head_image)
        // Dialog item one picks from the album, and item two (in cameraAsksThenUploads) takes a
        // photo.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.one).performClick()
        // The album result's data is a file uri in the cache dir, and pick writes three bytes into
        // that file before returning the result.
        val url = pick(ImageSelectorUtil.REQUEST_ALBUM, Intent().setData(Uri.fromFile(File(main.cacheDir, "a.png"))))
        // The uploaded name keeps the picked file's extension, whereas the camera path yields
        // .jpg.
        assertTrue(url.endsWith(".png"))
        idleFor(1500)
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        // Glide stores its request on the view's custom target tag. Its text containing url shows
        // that the avatar loads from the new address.
        assertTrue(main.findViewById<View>(R.id.head_image).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString().contains(url))
    }

    @Test
    fun cameraAsksThenUploads() {
        mine()
        tap(R.id.head_image)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.two).performClick()
        // Choosing the camera first requests CAMERA alone. The result is then fed back by hand as
        // granted, since 0 is PERMISSION_GRANTED.
        assertEquals(CAMERA, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        shadowOf(main.application).grantPermissions(CAMERA)
        val req = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(0))
        assertTrue(pick(ImageSelectorUtil.REQUEST_CAMERA, null).endsWith(".jpg"))
    }

    @Test
    fun deniedPermissionShowsItsHint() {
        mine()
        // A denial after item one shows the photo hint, and a denial after item two shows the
        // camera hint.
        for ((item, hint) in listOf(R.id.one to R.string.photo_permission_hint, R.id.two to R.string.camera_permission_hint)) {
            tap(R.id.head_image)
            ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
            val req = shadowOf(main).lastRequestedPermission
            main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PERMISSION_DENIED))
            assertEquals(main.getString(hint), toast())
            // Drains every started intent and checks that none of them is a picker or a capture.
            assertTrue(generateSequence(::started).none { it.action == Intent.ACTION_PICK || it.action == MediaStore.ACTION_IMAGE_CAPTURE })
        }
    }

    @Test
    fun refusedAccountLeavesPanelBlankAndUploadShowsErrmsg() {
        // Signs in before the server password changes, so the login succeeds and only the later
        // calls are refused.
        main = signIn()
        u1.addProperty("password", "changed")
        try {
            tap(R.id.tab_mine)
            idleFor(1500)
            waitUntil { !ShadowDialog.getLatestDialog().isShowing }
            // With the calls refused, the code and commission texts stay empty and no banner rows
            // load.
            assertEquals("", text(R.id.recommend_code) + text(R.id.commission_balance))
            assertEquals(0, main.findViewById<ListView>(R.id.list_view).adapter.count)
            // On the refused account, withdrawal starts nothing.
            tap(R.id.withdrawal_btn)
            assertNull(started())
            File(main.cacheDir, "b.png").writeText("x")
            // Calls the upload directly because no picker result is needed, and the refusal comes
            // back as the server's message in a toast.
            main.mineFragment.requestUploadFile(File(main.cacheDir, "b.png").path)
            waitUntil { toast() == "密码错误" }
        } finally { u1.addProperty("password", "p1") }
    }

    @Test
    fun copyCodeWithoutLabelOnlyOnceKnown() {
        mine(false)
        // Before the header loads there is no code, so copying shows a failure toast. After the
        // delay, the bare code is copied without any label.
        tap(R.id.copy_code)
        assertEquals("未能获取到推荐码", toast())
        idleFor(1500)
        waitUntil { text(R.id.recommend_code) != "" }
        tap(R.id.copy_code)
        assertEquals("成功复制推荐码", toast())
        assertEquals("R1001", main.getSystemService(ClipboardManager::class.java).text)
    }

    @Test
    fun orderCallsAndHelpOpenSignedPages() {
        mine(false)
        // uniqueSign comes from the device data, so the call-details url and its signature can be
        // rebuilt here.
        val k = GlobalData.getInstance().deviceData.uniqueSign
        // Each signature is the md5 of the fields joined by commas in the order written. my_order
        // passes no title, so its title part is empty.
        val expect = listOf(
            R.id.my_order to "|http://shop.example/sync/personInfo/aid/12/username/u1/sign/" + md5Encode("12,u1,a1b2c3d4e5f6"),
            R.id.call_details to "话单查询|http://api.example/sync/cdr/k/$k/username/dTE=/aid/10086/sign/" + md5Encode("dTE=,$k,a1b2c3d4e5f6"),
            R.id.help_note to "帮助说明|http://api.example/sm/index/u/u1/aid/10086")
        for ((id, page) in expect) {
            tap(id)
            val it = started()
            assertEquals("WebViewActivity|$page", name(it) + "|" + it.getStringExtra("title") + "|" + it.getStringExtra("url"))
        }
    }

    @Test
    fun versionCheckOffersNewerOrSaysLatest() {
        mine(false)
        // With the server at version 2, the app shows a dialog carrying the server's msg. With 1,
        // it reports the installed version as current. finally restores 2.
        val v = server.db.getAsJsonObject("version")
        tap(R.id.version_update)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == v["msg"].asString }
        v.addProperty("version", 1)
        try {
            tap(R.id.version_update)
            waitUntil { toast() == "此版本已为最新版本" }
        } finally { v.addProperty("version", 2) }
    }

    @Test
    fun logOutClearsAndRestartsAtLogin() {
        mine(false)
        // A file under WebView in the cache dir lets the test see that log out deletes that
        // folder.
        val web = File(main.cacheDir, "WebView/x").apply { parentFile!!.mkdirs(); writeText("x") }
        tap(R.id.login_out)
        val it = started()
        assertEquals("LoginActivity", name(it))
        // The restart clears the task with NEW_TASK and CLEAR_TASK, and the cached account is
        // emptied to an empty string.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, it.flags)
        assertEquals("", UserDataCache.getSingle().account)
        assertTrue(!web.exists() && main.isFinishing)
        // the finished screen's page goes before the header redraw is due
        main.supportFragmentManager.beginTransaction().remove(main.mineFragment).commitNow()
        // Idles past the delay once the page is gone.
        idleFor(1500)
    }

    @Test
    fun menuRowsOpenTheirScreens() {
        mine(false)
        // Each menu row opens its own screen. Only gold mall is also checked for showBack set to
        // show, the extra that makes RalviTecActivity show its back button.
        val rows = mapOf(R.id.gold_mall to "RalviTecActivity", R.id.user_share to "UserShareActivity", R.id.voucher_center to "VoucherCenterActivity",
            R.id.my_coupon to "MyCouponActivity", R.id.manage_login to "ManagerStoreLoginActivity", R.id.feed_back to "FeedBackActivity", R.id.view_report to "ViewReportActivity")
        for ((id, screen) in rows) {
            tap(id)
            val it = started()
            assertEquals(screen, name(it))
            if (id == R.id.gold_mall) assertEquals("show", it.getStringExtra("showBack"))
        }
    }
}
