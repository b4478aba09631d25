/*
 * Robolectric tests that drive each screen by filling EditTexts and clicking views, then check the
 * toast, the latest dialog, the next started Intent or the `server.db` data afterwards. Tests that
 * need a signed-in user go through `open`, which waits for the login screen to finish before
 * building the screen under test. Where a tap must add a record, or must not, the test takes the
 * size of the server list first and compares it afterwards, so only records from this test count.
 */
package com.bralevo

import android.app.Activity
import android.app.AlertDialog
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bralevo.activity.SettingsTabActivity
import com.bralevo.activity.manager.*
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.brivotra.activity.VoucherCenterActivity
import com.bralevo.util.UpdateManager
import com.utils.UserBalanceHelper
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Feedback, store manager login, voucher centre payment and the settings dialogs. */
class ServiceTest : AppTest() {

    /**
     * Unless user is false, this logs in as u1 and waits for the login activity to finish, so the
     * activity built next starts signed in. setup() brings it to the resumed, visible state.
     */
    private fun <T : Activity> open(c: Class<T>, user: Boolean = true): T {
        if (user) login("u1", "p1").let { l -> waitUntil { l.isFinishing } }
        return Robolectric.buildActivity(c).setup().get()
    }

    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * The earlier toasts are cleared first, so the wait can only end on a toast raised by t. It
     * returns what toast() then reports.
     */
    private fun toastAfter(t: () -> Unit) = ShadowToast.reset().let { t(); waitUntil { toast() != null }; toast() }

    /**
     * This is the most recently shown AlertDialog. The non-null cast throws if none has been
     * shown.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun button(b: Int) = dialog().getButton(b)

    /**
     * This calls getSingle() on every access rather than holding one value.
     */
    private val cache get() = UserDataCache.getSingle()

    /**
     * The feedback array is looked up in the server data on every access.
     */
    private val feedback get() = server.db.getAsJsonArray("feedback")

    @Test
    fun feedbackIsStoredForTheSignedInAccount() {
        val a = open(FeedBackActivity::class.java)
        a.type(R.id.et_feedmsg, "Crashes on start")
        a.tap(R.id.submit)
        // The toast and the newest feedback record are checked only after the screen finishes, so
        // they reflect the completed submission.
        waitUntil { a.isFinishing }
        assertEquals("问题反馈提交成功", toast())
        val f = feedback.last().asJsonObject
        assertEquals(listOf("u1", "Crashes on start"), listOf(f["username"].asString, f["content"].asString))
    }

    @Test
    fun feedbackNeedsTextAndNetwork() {
        val a = open(FeedBackActivity::class.java)
        // This count is taken before either tap. The equality at the end shows that neither
        // rejected submission added a record.
        val n = feedback.size()
        assertEquals("请将问题与意见反馈补充完整", toastAfter { a.tap(R.id.submit) })
        a.type(R.id.et_feedmsg, "x")
        // With no active network in the ConnectivityManager shadow, the second tap passes the
        // empty-text check and fails on the network check.
        shadowOf(GlobalData.context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("请先检查网络在重试", toastAfter { a.tap(R.id.submit) })
        assertEquals(n, feedback.size())
        // Neither failure closes the screen.
        assertFalse(a.isFinishing)
    }

    @Test
    fun managerLoginOpensSailsManagerAndCachesAgent() {
        // The credentials seeded in the cache must appear in the two fields when the screen opens.
        cache.mzAccount = "a1"
        cache.mzPassword = "old"
        // Passing false skips the user login, because this screen signs in with its own agent
        // account.
        val a = open(ManagerStoreLoginActivity::class.java, false)
        assertEquals(listOf("a1", "old"), listOf(R.id.sotre_phone, R.id.store_password).map { a.findViewById<EditText>(it).text.toString() })
        // The cached password "old" is rejected before the accepted one is typed.
        assertEquals("密码错误", toastAfter { a.tap(R.id.store_login) })
        a.type(R.id.store_password, "ap1")
        a.tap(R.id.store_login)
        waitUntil { a.isFinishing }
        assertEquals(SailsManagerActivity::class.java.name, next(a).component!!.className)
        assertEquals("ap1", cache.mzPassword)
        // getString falls back to an empty string, so a missing entry fails the contains check
        // instead of throwing.
        assertTrue(a.getSharedPreferences("user_data", 0).getString("businessLoginInfo", "")!!.contains("Agent One"))
    }

    @Test
    fun managerLoginFieldsForgotPasswordAndRegister() {
        // Each toastAfter call clears older toasts, so the four messages are checked in order:
        // empty fields on login, empty account on forgot-password, a known account, then an
        // unknown one.
        val a = open(ManagerStoreLoginActivity::class.java, false)
        assertEquals("请将账号密码补全...", toastAfter { a.tap(R.id.store_login) })
        assertEquals("请先填写账号在找回密码", toastAfter { a.tap(R.id.store_forget) })
        a.type(R.id.sotre_phone, "a1")
        assertEquals("请保持手机畅通，系统将语音回复您当前的密码。", toastAfter { a.tap(R.id.store_forget) })
        a.type(R.id.sotre_phone, "zz")
        assertEquals("账号不存在", toastAfter { a.tap(R.id.store_forget) })
        // Registration opens its screen even though the unknown account "zz" is still typed.
        a.tap(R.id.store_registered)
        assertEquals(ManagerRegisteredActivity::class.java.name, next(a).component!!.className)
    }

    @Test
    fun voucherCentrePaysThroughWeChatAndAlipay() {
        val a = open(VoucherCenterActivity::class.java)
        val result = a.findViewById<TextView>(R.id.pay_result)
        // This is the live array held in the server data, so both its later size and drop(n) see
        // the payments added by this test.
        val pays = server.db.getAsJsonArray("payments")
        val n = pays.size()
        // An amount of 0 is refused before any payment is recorded, and pay_result stays empty.
        a.type(R.id.money_edit, "0")
        assertEquals("金额错误", toastAfter { a.tap(R.id.pay_button) })
        assertEquals(listOf(n, ""), listOf(pays.size(), result.text.toString()))
        a.type(R.id.money_edit, "10")
        a.tap(R.id.pay_button)
        waitUntil { result.text.isNotEmpty() }
        assertEquals("支付失败 未安装微信", result.text.toString())
        a.tap(R.id.ali_pay)
        a.tap(R.id.pay_button)
        // The wait is for the text to change, not just to be non-empty, because it already holds
        // the first failure.
        waitUntil { result.text.toString() != "支付失败 未安装微信" }
        assertEquals("支付失败 支付未完成", result.text.toString())
        // drop(n) keeps only this test's two payments. The default type is recorded as 1, and the
        // payment made after ali_pay is selected as 2.
        assertEquals(listOf("1", "2"), pays.drop(n).map { it.asJsonObject["type"].asString })
    }

    @Test
    fun settingsDialogsAreaCodeBalanceAndUpdate() {
        val a = open(SettingsTabActivity::class.java)
        // The dialog's custom view is an EditText. It is filled before the positive button is
        // clicked.
        SettingsTabActivity.showUpdateAreaCode(a)
        val d = dialog()
        (shadowOf(d).view as EditText).setText("0755")
        assertEquals("设置成功", toastAfter { d.getButton(AlertDialog.BUTTON_POSITIVE).performClick() })
        assertEquals("0755", server.db.getAsJsonObject("users").getAsJsonObject("u1")["area"].asString)
        UserBalanceHelper.balanceDialog(a)
        // The balance dialog's message is built from the cached user info's balance.
        assertEquals("余额：" + cache.userInfo.balance, shadowOf(dialog()).message.toString())
    }

    @Test
    fun updateDialogOpensUrlAndClosesOnlyWhenNotForced() {
        val main = signIn()
        main.findViewById<View>(R.id.tab_mine).performClick()
        // The version_update view only exists once the mine tab has been shown, hence the wait.
        waitUntil { main.findViewById<View>(R.id.version_update) != null }
        // The reset makes the next wait end only on the update dialog, not on an earlier one.
        ShadowAlertDialog.reset()
        main.findViewById<View>(R.id.version_update).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val v = server.db.getAsJsonObject("version")
        assertEquals(v["msg"].asString, shadowOf(dialog()).message.toString())
        // When the update is not forced, the negative button is visible. The positive button then
        // starts a VIEW Intent for the version url and dismisses the dialog.
        assertEquals(View.VISIBLE, button(AlertDialog.BUTTON_NEGATIVE).visibility)
        button(AlertDialog.BUTTON_POSITIVE).performClick()
        next(main).let { assertEquals(listOf("android.intent.action.VIEW", v["url"].asString), listOf(it.action, it.dataString)) }
        assertFalse(dialog().isShowing)
        // A prompt built with true hides the negative button and keeps the dialog showing after
        // the positive click.
        UpdateManager(main, "m", "http://x.example/a.apk").updatePrompt(true)
        assertEquals(View.GONE, button(AlertDialog.BUTTON_NEGATIVE).visibility)
        button(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(dialog().isShowing)
    }
}
