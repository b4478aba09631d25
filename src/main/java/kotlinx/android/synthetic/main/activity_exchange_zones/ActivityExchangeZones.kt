/*
 * Fragment properties that look up views of the exchange zones layout by id on every access, with
 * nothing cached. find returns null while the fragment has no view or the id is absent, and throws
 * ClassCastException if the view found is of another type.
 */
package kotlinx.android.synthetic.main.activity_exchange_zones

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bralevo.R
import com.bralevo.activity.view.textview.MyTextView
import com.bralevo.lib.view.MyViewPagerBanners
import com.google.android.material.tabs.TabLayout

private inline fun <reified T : View> Fragment.find(id: Int) = T::class.java.cast(view?.findViewById<T>(id))

val Fragment.bannerView get() = find<MyViewPagerBanners>(R.id.bannerView)
val Fragment.back_layout get() = find<LinearLayout>(R.id.back_layout)
val Fragment.right_layout get() = find<LinearLayout>(R.id.right_layout)
val Fragment.center_text get() = find<TextView>(R.id.center_text)
val Fragment.right_text get() = find<TextView>(R.id.right_text)
val Fragment.ledTextView get() = find<MyTextView>(R.id.ledTextView)
val Fragment.viewPager get() = find<ViewPager>(R.id.viewPager)
val Fragment.tabLayout get() = find<TabLayout>(R.id.tabLayout)
