/*
 * Checks user share, view report and four earnings lists against server.db. signAs logs in as uN
 * with password pN and waits for the login to finish. open builds the screen after that login, or
 * without a new login when user is null, which lets a test alter the cache first. Expected figures
 * and rows are recomputed from the same JSON the server holds, filtered by owner, so the
 * assertions follow whatever data it serves.
 */
package com.bralevo

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.activity.WithdrawalActivity
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.util.AppInfoUtil
import com.brivotra.activity.*
import com.google.gson.JsonObject
import com.lanxuntong.yst.R.id.user_balance
import com.lanxuntong.yst.R.id.user_name
import com.webview.activity.WebViewActivity
import java.time.LocalDate
import java.time.YearMonth
import java.util.Locale
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

/** User share, view report and the earnings lists against the server. */
class ReportTest : AppTest() {

    /**
     * The password is p plus the name without its first character, so u2 gets p2.
     */
    private fun signAs(user: String) = login(user, "p" + user.drop(1)).let { l -> waitUntil { l.isFinishing } }

    /**
     * A null user keeps the current login and cache untouched.
     */
    private fun <T : Activity> open(c: Class<T>, user: String? = "u1"): T {
        user?.let { signAs(it) }
        return Robolectric.buildActivity(c).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Taps the view and returns the next started intent, or null if none was started.
     */
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick().let { next(this) }

    /**
     * Taps each view in order, checks the class it opened and returns every intent, so the caller
     * can inspect the last one.
     */
    private fun Activity.opens(vararg p: Pair<Int, Class<*>>) = p.map { (id, c) -> tap(id).also { assertEquals(c.name, it.component!!.className) } }

    private fun own(k: String, user: String = "u1") =
        server.db.getAsJsonArray(k).map { it.asJsonObject }.filter { it["owner"].asString == user }

    @Test
    fun userShareShowsShareBalanceAndOpensItsScreens() {
        val a = open(UserShareActivity::class.java)
        assertEquals("用户分享", a.text(R.id.center_text))
        val b = server.db.getAsJsonObject("users").getAsJsonObject("u1")["share_balance"]
        // The balance arrives from the server, shown after a full-width yen sign.
        waitUntil { a.text(user_balance) == "￥" + b.asString }
        val help = a.opens(R.id.withdrawal_btn to WithdrawalActivity::class.java, R.id.my_share to MyShareActivity::class.java,
            R.id.voucher_center to VoucherCenterActivity::class.java, R.id.revenue_statistics to RevenueStatisticsActivity::class.java,
            R.id.to_share to ToShareActivity::class.java, R.id.help_note to WebViewActivity::class.java).last()
        // The help url is built from AppInfoUtil's host url and the diy4 string resource.
        assertEquals(AppInfoUtil.getInstance().hostUrl + "/share/help?appid=" + a.getString(R.string.diy4), help.getStringExtra("url"))
        a.tap(R.id.back_layout)
        assertTrue(a.isFinishing)
    }

    @Test
    fun viewReportFillsTenFiguresFromStoredOrders() {
        val a = open(ViewReportActivity::class.java)
        assertEquals("查看报表", a.text(R.id.center_text))
        val o = own("orders")
        val d = LocalDate.now().toString()
        val m = d.take(7)
        val l = YearMonth.now().minusMonths(1).toString()
        // s picks settled orders. on matches created by prefix, so d selects today, m this month
        // and l the previous month.
        val s = { x: JsonObject -> x["settled"].asBoolean }
        fun JsonObject.on(p: String) = this["created"].asString.startsWith(p)
        // Matches the screen's format: a full-width yen sign, two places and a trailing space, in
        // the root locale; 3.5 becomes ￥3.50 followed by a space.
        fun sum(p: (JsonObject) -> Boolean) = String.format(Locale.ROOT, "￥%.2f ", o.filter(p).sumOf { it["return_balance"].asDouble })
        waitUntil { a.text(R.id.zongyugushouru).isNotEmpty() }
        // Ten figures in view order: all, settled, unsettled, settled this month, settled last
        // month, this month, last month, settled today, today's count with a trailing space, and
        // today.
        assertEquals(listOf(sum { true }, sum(s), sum { !s(it) }, sum { s(it) && it.on(m) }, sum { s(it) && it.on(l) }, sum { it.on(m) },
            sum { it.on(l) }, sum { s(it) && it.on(d) }, "${o.count { it.on(d) }} ", sum { it.on(d) }),
            listOf(R.id.zongyugushouru, R.id.yijisuanshouru, R.id.weijiesuan, R.id.benyuejiesuanyugushouru, R.id.shangyuejiesuanyugushouru,
                R.id.benyuechengjiaoyugushouru, R.id.shangyuechengjiaoyugushouru, R.id.jiesuanyugushouru, R.id.fukuanbishu,
                R.id.chengjiaoyugushouru).map { a.text(it) })
        assertEquals("我通过" + a.getString(R.string.app_name) + "赚了", a.text(R.id.income_statement_text))
        val rule = a.opens(R.id.income_details to OrderDetailActivity::class.java, R.id.yongjinbaobiao to CommissionRecordActivity::class.java,
            R.id.shengjijiangli to UpgradeAwardActivity::class.java, R.id.rule_description to WebViewActivity::class.java).last()
        assertEquals("http://shop.example/taoshop/web/appid/${a.getString(R.string.diy4)}/type/rule", rule.getStringExtra("url"))
    }

    @Test
    fun viewReportToastsServerMessageOnRefusal() {
        signAs("u1")
        // A stale cached password makes the report call fail even though the login itself
        // succeeded.
        UserDataCache.getSingle().password = "stale"
        val a = open(ViewReportActivity::class.java, null)
        waitUntil { toast() == "密码错误" }
        // On refusal the first figure stays empty.
        assertEquals("", a.text(R.id.zongyugushouru))
    }

    /**
     * Waits until an adapter is set, then idles 100 ms so the rows bind.
     */
    private fun list(c: Class<out Activity>, user: String? = null) =
        open(c, user).findViewById<RecyclerView>(R.id.recycler_view).also { rv -> waitUntil { rv.adapter != null }; idleFor(100) }

    /** The rows of screen c are the user's rows of k, the first written as f's {field} templates. */
    private fun rows(c: Class<out Activity>, k: String, vararg f: Pair<Int, String>) {
        // Each {field} in a template is replaced by that field of the user's first row. For
        // example, ￥ {balance} with a balance of 9.90 becomes ￥ 9.90.
        val rv = list(c)
        val o = own(k)
        // The list shows exactly as many rows as the user owns in that key.
        assertEquals(o.size, rv.adapter!!.itemCount)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        f.forEach { (id, t) ->
            assertEquals(t.replace(Regex("\\{(\\w+)}")) { o[0][it.groupValues[1]].asString }, row.findViewById<TextView>(id).text.toString())
        }
    }

    @Test
    fun earningsListsShowOwnRowsInAdapterFormats() {
        // Signs in once. Each rows call opens its screen with list's default null user and reuses
        // this login.
        signAs("u1")
        rows(OrderDetailActivity::class.java, "orders", R.id.tv_name to "{title}", R.id.tv_price to "￥ {balance}",
            R.id.tv_zhuan to "赚 ￥ {return_balance}", R.id.tv_time to "{created}")
        rows(CommissionRecordActivity::class.java, "commission", user_name to "{username}", user_balance to "{balance}", R.id.create_time to "{created}")
        rows(UpgradeAwardActivity::class.java, "awards", user_name to "{username}", user_balance to "{balance}", R.id.create_time to "{created}")
        rows(RevenueStatisticsActivity::class.java, "profits", R.id.pay_username to "{pay_username}", R.id.pay_money to "￥{pay_money}",
            R.id.reward_money to "￥{reward_money}", R.id.time_text to "{created}")
    }

    @Test
    fun emptyListShowsNoRows() {
        // u2 owns no commission rows, so the adapter exists but is empty and lays out no child
        // views.
        val rv = list(CommissionRecordActivity::class.java, "u2")
        assertEquals(listOf(0, 0), listOf(own("commission", "u2").size, rv.adapter!!.itemCount))
        assertEquals(0, rv.childCount)
    }
}
