/*
 * Drives the exchange zone, the find-more list and the shop helpers through Robolectric, with data
 * from the shared ApiServer that AppTest points the HTTP proxy at. Most tests sign in first, then
 * open or tap into a screen. waitUntil lets the replies land on the main looper. lay forces a
 * layout pass so that RecyclerView and ViewPager children exist. opened reads the intent that the
 * screen started. install registers fake packages with the shadow PackageManager, which moves the
 * helpers from the web fallback to app-scheme intents. The helper tests skip the login and use
 * host() as their context.
 */
package com.bralevo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bralavik.bean.ItemBean
import com.bralavik.utils.MyImageSpan
import com.bralavik.utils.TaoShopHelper
import com.bralavik.utils.TextViewHelper
import com.bralavik.utils.ToastHelper
import com.bralevo.activity.FindMoreActivity
import com.bralevo.activity.RalviTecActivity
import com.bralevo.activity.adapter.RecommendListAdapterTwo
import com.bralevo.data.cache.UserDataCache
import com.brivotra.utils.te
import com.dalmetec.adapter.RecommendAdapter
import com.dalmetec.bean.OptimizationBean
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Exchange zone, find more, and the goods helpers they open goods through. */
class GoodsTest : AppTest() {

    /**
     * Each call builds, creates, starts and resumes a new te instance, so two calls give two
     * distinct objects, which teKeepsLatestInstance depends on.
     */
    private fun host() = Robolectric.buildActivity(te::class.java).setup().get()

    /**
     * Measures the whole view tree at 1080x1920 with EXACTLY specs (1 shl 30 is
     * MeasureSpec.EXACTLY, added to the size), then lays it out. After this pass, RecyclerView and
     * ViewPager have laid out their children before childCount or getChildAt is read.
     */
    private fun lay(v: View) = v.rootView.run { measure(1080 + (1 shl 30), 1920 + (1 shl 30)); layout(0, 0, 1080, 1920) }

    /**
     * Adds one PackageInfo per package name to the shadow PackageManager, so installed-app checks
     * in the code under test find those packages from then on.
     */
    private fun install(a: Activity, vararg pkgs: String) = pkgs.forEach {
        shadowOf(a.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    /** The screen (or action) and url (or data) last opened. */
    private fun opened(a: Activity) = next(a).let { (it.component?.shortClassName?.substringAfterLast('.') ?: it.action) + " " + (it.getStringExtra("url") ?: it.dataString) }

    /**
     * Returns the raw CharSequence, and callers join it into strings; joining drops any spans, so
     * only the characters are compared.
     */
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text

    @Test
    fun exchangeTabFillsBannerLedClassTabsAndGoods() {
        val main = signIn()
        // Tapping the exchange tab adds its page. The root is taken as the last fragment that the
        // manager lists after the tap.
        main.findViewById<View>(R.id.tab_exchange).performClick()
        // A lambda, so that the TabLayout is looked up again on each call; the safe call in
        // waitUntil covers the time before the page has inflated it.
        val tabs = { main.findViewById<TabLayout>(R.id.tabLayout) }
        val root = main.supportFragmentManager.fragments.last().requireView()
        // Both the three class tabs and the led text come from server replies, so the wait covers
        // both before anything is read.
        waitUntil { tabs()?.tabCount == 3 && text(root, R.id.ledTextView).isNotEmpty() }
        // Joins the header title, the led text and the three tab labels in that order into one
        // pipe-separated string.
        assertEquals("兑换专区|New goods every day|Food|Home|Toys", (listOf(text(root, R.id.center_text), text(root, R.id.ledTextView))
                + (0..2).map { tabs().getTabAt(it)!!.text!! }).joinToString("|"))
        // With no showBack extra the back button stays GONE; exchangeActivityShowsBackThatFinishes
        // covers the visible case.
        assertEquals(View.GONE, root.findViewById<View>(R.id.back_layout).visibility)
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        lay(pager)
        // instantiateItem returns the fragment for page 0, and its root view is the goods grid.
        val grid = (pager.adapter!!.instantiateItem(pager, 0) as Fragment).requireView() as RecyclerView
        // The grid is laid out again on each poll, because the goods arrive asynchronously and
        // rows are only created in a layout pass; two rows are expected, Rice first.
        waitUntil { lay(grid); grid.childCount == 2 }
        val rice = grid.getChildAt(0)
        // Shows the adapter's formats: two leading spaces before the title and the old price, a
        // fixed prefix on sales and earnings, and the coupon price as sent.
        assertEquals("  Rice|  ¥29.90|销量120|赚：¥2.00|¥10.00", listOf(R.id.gridCommodityTitle, R.id.gridCommodityOldPrice, R.id.gridCommoditySaleNumber,
            R.id.gridCommodityEarnPrice, R.id.gridCommodityCouponPrice).joinToString("|") { text(rice, it) })
        grid.getChildAt(1).performClick() // Nuts, Tmall, not installed
        // With no shop app installed, the tap falls back to WebViewActivity with the https form of
        // the item url.
        assertEquals("WebViewActivity https://item.example/12", opened(main))
        // Once the package is installed, the same kind of tap becomes an ACTION_VIEW intent that
        // carries the app's own scheme instead of opening the web view.
        install(main, "com.taobao.taobao")
        rice.performClick()
        assertEquals("android.intent.action.VIEW taobao://item.example/11", opened(main))

        val banner = main.findViewById<ViewPager>(R.id.bannerView)
        // The banner needs a layout pass before its first page exists as a child; tapping that
        // page opens its link in the web view.
        lay(banner)
        banner.getChildAt(0).performClick()
        assertEquals("WebViewActivity http://shop.example/e1", opened(main))
        // The right header button opens the exchange record screen with neither a url extra nor
        // data, which is why opened ends in null.
        main.findViewById<View>(R.id.right_layout).performClick()
        assertEquals("ExchangeRecordActivity null", opened(main))
    }

    @Test
    fun exchangeActivityShowsBackThatFinishes() {
        // Signing in first means that the activity built next finds a logged-in user in the cache.
        signIn()
        // The showBack extra set to show makes the back button visible, and tapping it finishes
        // the activity.
        val a = Robolectric.buildActivity(RalviTecActivity::class.java, Intent().putExtra("showBack", "show")).setup().get()
        a.findViewById<View>(R.id.back_layout).run { assertEquals(View.VISIBLE, visibility); performClick() }
        assertTrue(a.isFinishing)
    }

    @Test
    fun refusedAccountToastsServerMessage() {
        signIn()
        // Only the cached password changes, so the login has already succeeded, but the exchange
        // screen's requests now carry a wrong password and the server refuses them.
        UserDataCache.getSingle().password = "changed"
        val a = Robolectric.buildActivity(RalviTecActivity::class.java).setup().get()
        waitUntil { toast() == "密码错误" && ShadowToast.shownToastCount() >= 2 }
        // After the refusal, no class tabs are added.
        assertEquals(0, a.findViewById<TabLayout>(R.id.tabLayout).tabCount)
    }

    @Test
    fun findMoreListsRecommendedAndOpensTapped() {
        signIn()
        val a = Robolectric.buildActivity(FindMoreActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        // Lays the list out again on each poll until both recommended rows are bound.
        waitUntil { lay(list); list.childCount == 2 }
        assertEquals("Rice ¥19.90, Lamp ¥59.00", (0..1).map { list.getChildAt(it) }.joinToString { "${text(it, R.id.goods_title)} ${text(it, R.id.goods_newprice)}" })
        // With that shop app installed, the second row (Lamp) opens through the app's scheme
        // rather than the web view.
        install(a, "com.jingdong.app.mall")
        list.getChildAt(1).performClick()
        assertEquals("android.intent.action.VIEW jingdong://item.example/21", opened(a))
    }

    @Test
    fun helperOpensWebWithHttpsWhenAppMissing() {
        val a = host()
        // Type codes 0 to 3 map to a shop name, and any other code (9 here) maps to an empty
        // string.
        assertEquals(listOf("淘宝", "天猫", "京东", "拼多多", ""), listOf("0", "1", "2", "3", "9").map(TaoShopHelper::getShopAppName))
        // Method references give the five openers one function type, so that a single loop can
        // check them all.
        val opens: List<(Context, String, String) -> Unit> = TaoShopHelper.run { listOf(::openTaoBaoApp, ::openTianMaoApp, ::openJingDongApp, ::openPinDuoDuoApp, ::openWebView) }
        for ((open, scheme) in opens.zip(listOf("taobao", "tmall", "tbopen", "pinduoduo", "yangkeduo"))) {
            open(a, "t", "$scheme://x")
            assertEquals("WebViewActivity https://x", opened(a))
            // An empty url only shows a toast and starts nothing, so the queue of started
            // activities stays empty.
            open(a, "t", "")
            assertEquals("网页地址不能为空", toast())
            assertNull(shadowOf(a).nextStartedActivity)
        }
        // openSystemWebView passes a non-empty url unchanged to an ACTION_VIEW intent, and starts
        // nothing for an empty one.
        TaoShopHelper.openSystemWebView(a, "http://y")
        assertEquals("android.intent.action.VIEW http://y", opened(a))
        TaoShopHelper.openSystemWebView(a, "")
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun helperRewritesSchemeForInstalledApp() {
        val a = host()
        // Installs all four shop packages, so every opener takes its app branch.
        install(a, "com.taobao.taobao", "com.tmall.wireless", "com.jingdong.app.mall", "com.xunmeng.pinduoduo")
        // The first opener rewrites https, http and tbopen alike to the taobao scheme.
        for (u in listOf("https://x", "http://x", "tbopen://x")) {
            TaoShopHelper.openTaoBaoApp(a, "t", u)
            assertEquals("android.intent.action.VIEW taobao://x", opened(a))
        }
        TaoShopHelper.openTianMaoApp(a, "t", "https://x")
        assertEquals("android.intent.action.VIEW tmall://x", opened(a))
        TaoShopHelper.openJingDongApp(a, "t", "https://x")
        // openJingDongApp is checked by its data and flags, and its flags are exactly
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals("jingdong://x" to Intent.FLAG_ACTIVITY_NEW_TASK, next(a).run { dataString to flags })
        // Instead of swapping the scheme, openPinDuoDuoApp takes the launch_url query value
        // (g.html) and appends it after the app's own host.
        TaoShopHelper.openPinDuoDuoApp(a, "t", "https://mobile.yangkeduo.com/app.html?launch_url=g.html")
        assertEquals("android.intent.action.VIEW pinduoduo://com.xunmeng.pinduoduo/g.html", opened(a))
    }

    @Test
    fun textAndToastHelpersAndUnheldAdaptersBindRows() {
        val a = host()
        val icons = listOf(R.mipmap.goods_taobao, R.mipmap.goods_tianmao, R.mipmap.goods_jingdong, R.mipmap.goods_pinduoduo)
        // For codes 0 to 3, setLeftImage puts exactly one MyImageSpan at the start. Drawables are
        // compared by constantState because each getDrawable call returns a new object.
        val spans = (0..3).map { TextViewHelper.setLeftImage(a, "$it", "¥1").getSpans(0, 1, MyImageSpan::class.java).single() }
        assertEquals(icons.map { a.getDrawable(it).constantState }, spans.map { it.drawable.constantState })
        // An unknown code (7) yields text with no spans of any kind.
        assertEquals(0, TextViewHelper.setLeftImage(a, "7", "¥1").getSpans(0, 4, Any::class.java).size)
        // setFreeMailImage places one free_mail icon span at the first character.
        val free = TextViewHelper.setFreeMailImage(a, "Rice").getSpans(0, 1, MyImageSpan::class.java).single()
        assertSame(a.getDrawable(R.mipmap.free_mail).constantState, free.drawable.constantState)
        ToastHelper.longToast(a, "l")
        ToastHelper.shortToast(a, "s")
        assertTrue(ShadowToast.showedToast("l") && ShadowToast.showedToast("s"))
        // Toasts are recorded in call order, long first and then short.
        assertEquals(listOf(Toast.LENGTH_LONG, Toast.LENGTH_SHORT), shadowOf(a.application).shownToasts.map { it.duration })

        val item = ItemBean().apply { title = "Lamp"; old_price = "80.00"; sales = "7"; coupon_price = "21.00"; self_price = "6.00"; item_type = "2" }
        val taps = ArrayList<Int>()
        // RecommendListAdapterTwo is bound outside any screen. A plain RecyclerView becomes a's
        // content view and is laid out by hand.
        val rv = RecyclerView(a).apply { layoutManager = LinearLayoutManager(a); a.setContentView(this) }
        rv.adapter = RecommendListAdapterTwo(a, listOf(item)).apply { setListener { _, p -> taps.add(p) } }
        lay(rv)
        val row = rv.getChildAt(0)
        // The title is shown bare, and old_price lands in the goods_newprice view with two leading
        // spaces. Sales get a prefix and a space, and self_price shows as the earnings.
        assertEquals("Lamp|  ¥80.00|销量 7|¥21.00|赚：¥6.00", listOf(R.id.goods_title, R.id.goods_newprice, R.id.goods_number,
            R.id.goods_coupons, R.id.commodityEarnPrice).joinToString("|") { text(row, it) })
        row.performClick()
        // The click listener receives the row position, 0 for the single item.
        assertEquals(listOf(0), taps)
        // Even with empty beans, RecommendAdapter binds one row per bean, and each row's root id
        // is image_view.
        rv.adapter = RecommendAdapter(listOf(OptimizationBean(), OptimizationBean()))
        lay(rv)
        assertEquals(listOf(R.id.image_view, R.id.image_view), (0..1).map { rv.getChildAt(it).id })
    }

    /**
     * host() runs twice, and the assertion compares te.t with the second instance built.
     */
    @Test
    fun teKeepsLatestInstance() = host().let { assertSame(host(), te.t) }
}
