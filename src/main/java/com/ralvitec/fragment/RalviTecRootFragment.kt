/*
 * Builds an exchange screen whose header back button, banner carousel, scrolling text line and
 * tabbed pages are filled from two POST calls that send the cached account and password. The
 * banner response fills an auto-cycling image pager and the scrolling text. The class response
 * fills a shared title list and binds a tab strip to a view pager. Banner cycling is started in
 * onResume and after banner data loads, and paused in onStop. The companion keeps a static
 * reference to the fragment that last ran initView.
 */
package com.ralvitec.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.base.BaseFragment
import com.ext.goneViews
import com.ext.showViews
import com.bralevo.R
import com.bralevo.activity.ExchangeRecordActivity
import com.bralevo.activity.adapter.TabLayoutsAdapter
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.GetBannerBean
import com.bralevo.data.bean.GetClassBean
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.view.MyViewPagerBanners
import com.webview.activity.WebViewActivity
import kotlinx.android.synthetic.main.activity_exchange_zones.*

/**
 * 兑换专区
 */

class RalviTecRootFragment : BaseFragment() {


    companion object {

        /**
         * mFragment is set only in initView, so reading it before then throws; it holds a
         * view-bearing fragment statically, which is why the lint warning is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var mFragment: RalviTecRootFragment

        /**
         * The argument is stored under "showBack"; only the exact value "show" makes the back
         * button visible and lets it finish the activity.
         */
        fun newInstance(showBack: String): RalviTecRootFragment {
            val fragment = RalviTecRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            fragment.arguments = bundle
            return fragment
        }
    }

    // "show" "hide"
    private val getShowBack: String by lazy {
        // Read once on first access; a missing argument falls back to "hide".
        arguments().getString("showBack") ?: "hide"
    }

    private var tabLayoutAdapter: TabLayoutsAdapter? = null

    // Shared with the tab adapter and replaced in place on each successful class response.
    private val titleList = ArrayList<GetClassBean>()

    override fun getLayout(): Int {
        return R.layout.activity_exchange_zones
    }

    override fun initView() {
        mFragment = this

        // Copies the existing params, then sizes the banner to full screen width at a 256:640
        // ratio, e.g. a width of 1080 gives 1080*256/640 = 432 px, with integer division
        // truncating any remainder.
        val linearLayoutParams = LinearLayout.LayoutParams(bannerView?.layoutParams)
        linearLayoutParams.width = GlobalData.getInstance().screenData.screenWidth
        linearLayoutParams.height =
            GlobalData.getInstance().screenData.screenWidth * 256 / 640
        bannerView?.layoutParams = linearLayoutParams
    }

    override fun setListener() {

        back_layout?.setOnClickListener {
            // Any value other than "show" makes the click do nothing, matching the hidden button.
            if ("show" == getShowBack)
                mBaseActivity().finish()
        }


        right_layout?.setOnClickListener {
            val intent = Intent(mBaseActivity(), ExchangeRecordActivity ::class.java)
            startActivity(intent)
        }

    }

    override fun initData() {

        if ("show" == getShowBack)
            showViews(back_layout)
        else
            goneViews(back_layout)

        center_text?.text = "兑换专区"
        right_text?.text = "兑换记录"


        // Both requests are sent together; each callback updates only its own views.
        requestData()
    }


    override fun onResume() {
        super.onResume()
        bannerView?.startImageCycle()
    }

    override fun onStop() {
        super.onStop()
        // Pauses the cycling started in onResume so it does not run while the fragment is stopped.
        bannerView?.pushImageCycle()
    }

    private fun requestData() {

        requestGetBanner()
        requestGetClass()

    }

    private fun setBannerData(list: List<GetBannerBean.Banner>) {

        val imgList = ArrayList<String>()
        for (banner in list) {
            imgList.add(banner.img)
        }
        // Clicked index i is used directly on list, which works because imgList was built in the
        // same order.
        bannerView?.setImageResources(imgList, object : MyViewPagerBanners.PagerBannersListener {
            override fun onImageClick(i: Int, view: View?) {
                val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                intent.putExtra("title", "商家推荐")
                intent.putExtra("url", list[i].url)
                startActivity(intent)
            }
        })

        // Starts cycling once images are set, since onResume may have run before any data existed.
        bannerView?.startImageCycle()

    }

    // 设置LED滚动文字
    private fun setMyTextData(led: String) {
        ledTextView?.text = led
        // The view is given the window manager before startScroll is called.
        ledTextView?.init(mBaseActivity().windowManager)
        ledTextView?.startScroll()
    }

    private fun requestGetBanner() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password

        HttpRequest.getSingle().post("need3/getbanner", map, GetBannerBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>?) {
                // A non-zero errcode shows the server's errmsg as a toast and leaves the views
                // unchanged.
                if (result!!.errcode == 0) {
                    val data = result.data as GetBannerBean
                    val banner = data.banner
                    // A missing or empty banner list keeps whatever the pager already shows.
                    if (banner != null && banner.size > 0) {
                        setBannerData(banner)
                    }
                    val led = data.led
                    if (led != null) {
                        setMyTextData(led)
                    }
                } else
                    Toast.makeText(mBaseActivity(), result.errmsg, Toast.LENGTH_SHORT).show()

            }

        })
    }

    private fun requestGetClass() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password

        HttpRequest.getSingle().post("need3/getclass", map, GetClassBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>?) {
                if (result!!.errcode == 0) {
                    val data = result.data as ArrayList<GetClassBean>
                    // An empty list keeps any existing tabs instead of clearing them.
                    if (!data.isEmpty()) {
                        titleList.clear()
                        titleList.addAll(data)

                        // A new adapter is built on each success using childFragmentManager,
                        // because the pages are nested inside this fragment.
                        tabLayoutAdapter = TabLayoutsAdapter(childFragmentManager, titleList)
                        viewPager?.offscreenPageLimit = 1
                        viewPager.adapter = tabLayoutAdapter
                        // Called after the adapter is set, so the tab strip builds one tab per
                        // adapter page.
                        tabLayout.setupWithViewPager(viewPager)
                        viewPager.currentItem = 0

                        tabLayoutAdapter?.notifyDataSetChanged()
                    }
                } else
                    Toast.makeText(mBaseActivity(), result.errmsg, Toast.LENGTH_SHORT).show()

            }

        })
    }

}
