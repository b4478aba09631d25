/*
 * Robolectric tests of the shop home as MainActivity and ShoppingMallActivity show it: title,
 * product rows, banner and notice, the paged module grid, the five account slots and QR scanning.
 * `open` signs in once, lets each test edit the cached UserInfo before the activity is built, and
 * waits until the module slots are inflated. `seen` turns whatever a tap produced into one string
 * that can be compared. The grid tests move the ViewPager with `page` and click items by position,
 * so their expected values follow from pages of eight. The camera test uses native graphics so
 * that a real bitmap holding a generated QR code can be written for the activity to read.
 */
package com.bralevo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bralevo.activity.MainActivity
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.Acctmodule
import com.bralevo.data.bean.Module
import com.bralevo.data.bean.Productrec
import com.bralevo.data.bean.UserInfo
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.view.MyViewPagerBanners
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.shop.activity.ShoppingMallActivity
import com.shop.fragment.CameraScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.security.MessageDigest

/** Shop home: ShoppingMallRootFragment as MainActivity's first tab and ShoppingMallActivity show it. */
class ShopHomeTest : AppTest() {
    /**
     * These are the five slot views and their title views, paired by index, so slot k is slots[k -
     * 1].
     */
    private val slots = listOf(R.id.module_layuot_one, R.id.module_layuot_two, R.id.module_layuot_three,
        R.id.module_layuot_four, R.id.module_layuot_five)
    private val titles = listOf(R.id.module_title_one, R.id.module_title_two, R.id.module_title_three,
        R.id.module_title_four, R.id.module_title_five)

    /**
     * This gives the lowercase hex MD5 of the UTF-8 bytes, two digits per byte with negative bytes
     * included. It builds the sign part of expected URLs.
     */
    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Signs in as u1 (once), edits the cached user info, and opens cls showing the shop home. */
    private fun <T : Activity> open(cls: Class<T>, edit: UserInfo.() -> Unit = {}): T {
        // The login runs only while the cache holds no account, so a second open in the same test
        // reuses the session.
        if (UserDataCache.getSingle().account.isEmpty()) login("u1", "p1").let { l -> waitUntil { l.isFinishing }; next(l) }
        // edit runs on the cached UserInfo and the result is assigned back, so the activity built
        // next reads the edited products, banners, modules and slots.
        UserDataCache.getSingle().run { userInfo = userInfo.apply(edit) }
        // The activity is returned only once the first module slot can be found, that is, once the
        // shop home layout is inflated.
        return Robolectric.buildActivity(cls).setup().get().also { a -> waitUntil { a.findViewById<View>(R.id.module_layuot_one) != null } }
    }

    /** What a tap led to: the screen started and its telling extras, else the dialog shown. */
    private fun seen(a: Activity): String {
        // A started activity takes precedence. Only when none was started is the latest dialog
        // read, dismissed and reported as its title followed by its message, with a missing part
        // shown as empty.
        val i = shadowOf(a).nextStartedActivity ?: return ShadowAlertDialog.getLatestAlertDialog().let { d ->
            d.dismiss(); "${shadowOf(d).title ?: ""}${shadowOf(d).message ?: ""}"
        }
        // The short class name, or the action for an implicit Intent, is joined with whichever of
        // url, data, type, businessId and a chooser's wrapped EXTRA_TEXT are present.
        // listOfNotNull drops the absent ones, so a web screen gives "WebViewActivity" plus its
        // url and a share gives the CHOOSER action plus "Join me".
        @Suppress("DEPRECATION")
        return listOfNotNull(i.component?.className?.substringAfterLast('.') ?: i.action, i.getStringExtra("url"), i.dataString,
            i.getStringExtra("type"), i.getStringExtra("businessId"),
            i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT)).joinToString(" ")
    }

    /** Shows the module pager's page p (as a swipe would) and returns its grid. */
    private fun page(pager: ViewPager, p: Int): GridView {
        // Setting currentItem moves to the page without a touch, and idleFor gives the pager time
        // to lay it out.
        pager.currentItem = p
        idleFor(50)
        // A ViewPager keeps neighbouring pages as children in no fixed order, so the page is found
        // by its left edge. For example, page 2 of a 300-pixel-wide pager sits at left 600.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == p * pager.width } as GridView
    }

    @Test
    fun titleIsAppNameElseAppNameStringAndRowOpensItsOwnDetail() {
        // This adds a second product with id 2. The checks below expect the two products at
        // adapter positions 1 and 2.
        val a = open(MainActivity::class.java) { productrec = productrec + Productrec().apply { id = "2"; name = "Rice" } }
        // With the seeded app name the title shows that name. The last line opens the mall with an
        // empty app name and expects the fallback string instead.
        assertEquals("Demo", a.text(R.id.center_text))
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        // The list is scrolled first so position 2 gets bound, and the wait covers the layout
        // pass.
        rv.scrollToPosition(2)
        waitUntil { rv.findViewHolderForAdapterPosition(2) != null }
        val rows = (1..2).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("Tea", "Rice"), rows.map { it.findViewById<TextView>(R.id.title_text).text.toString() })
        assertEquals("￥30.00", rows[0].findViewById<TextView>(R.id.price_text).text.toString())
        rows[1].performClick()
        // The expected sign is the MD5 of the product id, a comma and a fixed key, so row 2 signs
        // "2," followed by that key.
        assertEquals("WebViewActivity http://shop.example/sync/productdetails/pid/2/sign/" + md5("2,a1b2c3d4e5f6"), seen(a))
        assertEquals("返利商城", open(ShoppingMallActivity::class.java) { app.appname = "" }.text(R.id.center_text))
    }

    @Test
    fun bannerCyclesAndOpensTappedBannerNoticeShowsBulletin() {
        val a = open(ShoppingMallActivity::class.java) {
            // Appending a second banner gives the adapter count of 2 checked below.
            banner = banner + UserInfo.Banner().apply { ico = "http://img.example/b2.png"; url = "http://shop.example/b2" }
        }
        assertEquals("Welcome", a.text(R.id.led_text))
        val b = a.findViewById<MyViewPagerBanners>(R.id.banner_view)
        assertEquals(2, b.adapter!!.count)
        // Each 3000 ms of idle time moves the banner one page, wrapping from the last page back to
        // the first: 0, then 1, then 0.
        idleFor(3000)
        assertEquals(1, b.currentItem)
        idleFor(3000)
        assertEquals(0, b.currentItem)
        // The test takes child 1 to be the added banner's page. Tapping it must open a web screen
        // with that banner's url.
        b.getChildAt(1).performClick()
        assertEquals("WebViewActivity http://shop.example/b2", seen(a))
    }

    /** Before the mend every later page ran the first page's modules (here "url"). */
    @Test
    fun gridShowsPagesOfEightAndALaterPageRunsItsOwnModule() {
        // One module appended to the seeded list makes 17, which pages of eight split into 8, 8
        // and 1.
        val a = open(ShoppingMallActivity::class.java) { module = module + Module().apply { name = "Extra"; moduleselect = "openvip" } }
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(listOf(8, 8, 1), (0..2).map { page(pager, it).count })
        val g = page(pager, 2)
        assertEquals("Extra", g.getChildAt(0).findViewById<TextView>(R.id.module_name).text.toString())
        // The click at position 0 on page 2 must run the appended module's own openvip action.
        g.performItemClick(g.getChildAt(0), 0, 0)
        assertEquals("VipActivity", seen(a))
    }

    @Test
    fun everyModuleSelectRunsItsAction() {
        // module[0], which the map below expects to be the url module, gets a known url.
        val a = open(ShoppingMallActivity::class.java) { module[0].url = "http://shop.example/m" }
        // k is the device's unique sign and u the username in URL-safe Base64. Both go into the
        // expected cdr and feedescribe URLs.
        val k = GlobalData.getInstance().deviceData.uniqueSign
        val u = java.util.Base64.getUrlEncoder().encodeToString("u1".toByteArray())
        val web = "WebViewActivity http://"
        // There is one entry per moduleselect value. Each sign is the MD5 of u, k and a key joined
        // by commas. Map equality ignores order, so the LinkedHashMap can be compared with the
        // result of toMap().
        val expected = linkedMapOf(
            "url" to web + "shop.example/m", "voucher" to "VoucherCenterActivity", "voucherweb" to web + "shop.example/pay",
            "balance" to "余额：128.00", "lottery" to "LotteryActivity", "shoponline" to web + "shop.example/",
            "hotcall" to "android.intent.action.DIAL tel:4000000000", "brilliantrec" to "FindMoreActivity",
            "adminlogin" to "ManagerStoreLoginActivity",
            "cdr" to web + "api.example/sync/cdr/k/$k/username/$u/aid/10086/sign/" + md5("$u,$k,a1b2c3d4e5f6"),
            "openvip" to "VipActivity", "friendrecommend" to "android.intent.action.CHOOSER Join me",
            "feedescribe" to web + "api.example/sm/index/k/$k/u/$u/sign/" + md5("$u,$k,0123456789abcdef0123456789abcdef"),
            "feedback" to "FeedBackActivity", "setwhere" to "设置区域号码", "mzacctnear" to "BusinessListActivity 0")
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        // Module i sits on page i / 8 at child i % 8, so module 10 is child 2 on page 1. seen() is
        // read right after each click, so each result pairs with its module. A repeated
        // moduleselect would keep only its last result.
        val got = UserDataCache.getSingle().userInfo.module.mapIndexed { i, m ->
            val g = page(pager, i / 8)
            g.performItemClick(g.getChildAt(i % 8), i % 8, 0)
            m.moduleselect to seen(a)
        }.toMap()
        assertEquals(expected, got)
    }

    @Test
    fun fiveSlotsShowAcctmoduleAndOpenTheirTypesScreens() {
        val a = open(ShoppingMallActivity::class.java)
        assertEquals(listOf("Orders", "Wallet", "Share", "Income", "Settings"), titles.map { a.text(it) })
        // Each slot tap is read by seen() at once, so the five results line up with the five slots
        // in order.
        assertEquals(listOf("BusinessHomePageActivity android", "BusinessDynamicActivity", "BusinessListActivity 1",
            "ReceiveCouponActivity", "LotteryActivity"), slots.map { a.tap(it); seen(a) })
    }

    /** Before the mend one entry filled no slot, three filled two and six filled four. */
    @Test
    fun slotKIsFilledWhenListHoldsAtLeastKEntries() {
        // The values of n cover one entry, a partly filled row, and more entries than there are
        // slots.
        for (n in listOf(1, 3, 6)) {
            val a = open(ShoppingMallActivity::class.java) {
                // All entries share type 5, which the assertion below expects to open
                // LotteryActivity.
                acctmodule = (1..n).map { Acctmodule().apply { title = "T$it"; type = "5" } }
            }
            // Slot k shows "Tk" when k ≤ n and stays empty otherwise, so n = 3 gives T1, T2, T3
            // and two empty titles.
            assertEquals((1..5).map { if (it <= n) "T$it" else "" }, titles.map { a.text(it) })
            // minOf caps the index, so n = 6 taps the fifth slot.
            a.tap(slots[minOf(n, 5) - 1])
            assertEquals("LotteryActivity", seen(a))
            // When n is below five, the slot at index n is the first empty one, and tapping it
            // must start nothing. For n = 6 there is no tap, and the check only confirms nothing
            // else was started.
            if (n < 5) a.tap(slots[n])
            assertNull(shadowOf(a).nextStartedActivity)
        }
    }

    @Test
    fun scanResultsOpenUrlSkipCodeOrToastFailure() {
        val a = open(ShoppingMallActivity::class.java)
        // Each call taps scan and takes the CameraScanActivity start. It then delivers a result
        // with the given type and text through receiveResult and returns whatever activity was
        // started in response.
        fun scan(type: Int, text: String?): Intent? {
            a.tap(R.id.scan_layout)
            assertEquals(CameraScanActivity::class.java.name, next(a).component!!.className)
            val r = shadowOf(a).nextStartedActivityForResult.intent
            shadowOf(a).receiveResult(r, Activity.RESULT_OK, Intent().putExtra("result_type", type).putExtra("result_string", text))
            return shadowOf(a).nextStartedActivity
        }
        assertEquals("http://shop.example/q", scan(1, "shop.example/q")!!.dataString)
        assertEquals(Intent.ACTION_VIEW, scan(1, "https://shop.example/s")!!.action)
        // The "code:42" text and a type-2 result with no text both start nothing. Only the last
        // one is checked for the parse-failure toast.
        assertNull(scan(1, "code:42"))
        assertNull(scan(2, null))
        assertEquals("解析二维码失败", toast())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cameraScanDecodesQrPhotoOrReportsNone() {
        // CAMERA is granted before the activity is built, and the image-capture request is
        // expected to start during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // One photo holds a QR code that must decode to its text with type 1. The other is plain
        // white and must report type 2 with no text.
        for ((text, type) in listOf("http://shop.example/q" to 1, null to 2)) {
            val c = Robolectric.buildActivity(CameraScanActivity::class.java).setup().get()
            val shot = shadowOf(c).nextStartedActivityForResult.intent
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.action)
            val bits = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 300, 300) }
            // Bitmap pixels are row-major, so index it maps to column it % 300 and row it / 300.
            // Set bits become black, and with no text every pixel is white.
            val photo = Bitmap.createBitmap(IntArray(300 * 300) { if (bits?.get(it % 300, it / 300) == true) Color.BLACK else Color.WHITE },
                300, 300, Bitmap.Config.ARGB_8888)
            // EXTRA_OUTPUT must name scan.jpg in the cache through the file provider, which is the
            // file written next.
            @Suppress("DEPRECATION")
            assertEquals("content://com.bralevo.fileprovider/cache/scan.jpg", shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT).toString())
            // The photo is written before the result is delivered, so the activity finds it when
            // handling RESULT_OK.
            File(c.cacheDir, "scan.jpg").outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // The result carries no data Intent, so the outcome can only come from the file. The
            // activity must then finish with RESULT_OK and report the type and text.
            shadowOf(c).receiveResult(shot, Activity.RESULT_OK, null)
            assertTrue(c.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(c).resultCode)
            assertEquals(type, shadowOf(c).resultIntent.getIntExtra("result_type", 0))
            assertEquals(text, shadowOf(c).resultIntent.getStringExtra("result_string"))
        }
    }
}
