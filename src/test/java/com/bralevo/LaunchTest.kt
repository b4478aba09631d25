/*
 * Checks that LoginActivity is the manifest's launcher, and that every declared activity can be
 * built, created, started and resumed. everyActivityOpens signs in first. It then builds each
 * activity from the package's activity list, using one intent that carries every extra its callers
 * pass. A screen passes if it has content, is finishing, or is one of the two screens that set no
 * layout.
 */
package com.bralevo

import android.content.Intent
import android.content.pm.PackageManager
import android.view.ViewGroup
import com.bralevo.activity.LoginActivity
import com.brivotra.utils.te
import com.shop.fragment.CameraScanActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Every activity of the manifest opens with the extras its callers pass and shows its own layout. */
class LaunchTest : AppTest() {

    @Test
    fun loginIsTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val login = Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get()
        assertTrue(login.findViewById<ViewGroup>(android.R.id.content).childCount > 0)
        assertTrue(launch.component!!.className == LoginActivity::class.java.name)
    }

    @Test
    fun everyActivityOpens() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        for (info in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!) {
            // One shared intent carries all the extras, so any screen that reads one of them gets
            // a non-null value.
            val intent = Intent().setClassName(app, info.name).putExtra("showBack", "show").putExtra("businessId", "1")
                .putExtra("type", "1").putExtra("balance", "12.50").putExtra("title", "标题").putExtra("url", "http://shop.example/")
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<android.app.Activity>, intent).setup().get()
            // A check that is always true idles the main looper exactly once, so posted work runs
            // before the assert.
            waitUntil { true }
            // te and the scanner (which only asks the camera app) set no layout of their own
            assertTrue(info.name, activity is te || activity is CameraScanActivity || activity.isFinishing || activity.findViewById<ViewGroup>(android.R.id.content).childCount > 0)
        }
    }
}
