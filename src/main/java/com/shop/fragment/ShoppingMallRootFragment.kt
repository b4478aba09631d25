/*
 * Builds a shop home screen from the cached user profile: a product list in a RecyclerView whose
 * header holds a picture banner, a scrolling notice, a paged grid of function tiles and up to five
 * feature slots. initView inflates the header and looks up its views. setListener wires the scan
 * row. initData then fills the header and the list from UserDataCache, so it needs the views that
 * initView found. Taps on banners, tiles, slots and products each start another screen, mostly a
 * web view with a URL built here, sometimes carrying an MD5 sign of joined values; a scan result
 * comes back through onActivityResult under request code 1 and is opened as a web address.
 */
package com.shop.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.base.BaseFragment
import com.bumptech.glide.Glide
import com.bralevo.R
import com.bralevo.activity.BusinessDynamicActivity
import com.bralevo.activity.BusinessHomePageActivity
import com.bralevo.activity.BusinessListActivity
import com.bralevo.activity.FindMoreActivity
import com.bralevo.activity.LotteryActivity
import com.bralevo.activity.ReceiveCouponActivity
import com.bralevo.activity.SettingsTabActivity
import com.bralevo.activity.VipActivity
import com.bralevo.activity.manager.ManagerStoreLoginActivity
import com.bralevo.activity.view.textview.MyTextView
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.Acctmodule
import com.bralevo.data.bean.Module
import com.bralevo.data.bean.Productrec
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.EncryptionUtil
import com.bralevo.lib.view.MyViewPagerBanners
import com.bralevo.activity.manager.FeedBackActivity
import com.brivotra.activity.VoucherCenterActivity
import com.shop.adapter.GridViewAdapter
import com.shop.adapter.ShoppingMallAdapter
import com.shop.adapter.ViewPagerAdapter
import com.utils.DensityHelper
import com.bralavik.utils.TaoShopHelper
import com.utils.LogHelper
import com.bralavik.utils.ToastHelper
import com.utils.UserBalanceHelper
import com.webview.activity.WebViewActivity

/**
 * Every header setter writes into fields that initView fills, and every click handler reads the
 * cached profile again at tap time rather than a copy taken here.
 */
class ShoppingMallRootFragment : BaseFragment() {
    private var curIndex = 0
    /**
     * Holds one GridView per tile page; setViewPagerData replaces it with a new list each run and
     * hands it to ViewPagerAdapter.
     */
    private var pagerList: MutableList<View>? = null
    private var viewPager: ViewPager? = null
    private var headerView: View? = null
    private var ledText: MyTextView? = null
    private var mAdapter: ShoppingMallAdapter? = null
    /**
     * Product rows for the list; the adapter is built on this instance, and initData clears and
     * refills this same object afterwards.
     */
    private var dataList = ArrayList<Productrec>()

    /**
     * Tiles per grid page; it also maps a tapped grid position back into the full module list, so
     * page 2, position 5 is entry 2 * 8 + 5 = 21.
     */
    private val pageSize = 8

    private var mLayoutInflater: LayoutInflater? = null

    /**
     * Number of tile pages, rounded up: 17 modules give ceil(17 / 8) = 3 pages, the last holding
     * one tile.
     */
    private var pageCount = 0

    private var bannerView: MyViewPagerBanners? = null

    /**
     * The five feature slots in the header share one numbering: slot k uses the k-th layout,
     * image, title and description field and shows entry k - 1 of the acctmodule list.
     */
    private var moduleLayoutOne: RelativeLayout? = null

    private var moduleLayoutTwo: RelativeLayout? = null

    private var moduleLayoutThree: LinearLayout? = null

    private var moduleLayoutFour: LinearLayout? = null

    private var moduleLayoutFive: LinearLayout? = null

    private var moduleImageOne: ImageView? = null

    private var moduleImageTwo: ImageView? = null

    private var moduleImageThree: ImageView? = null

    private var moduleImageFour: ImageView? = null

    private var moduleImageFive: ImageView? = null

    private var moduleTitleOne: TextView? = null

    private var moduleTitleTwo: TextView? = null

    private var moduleTitleThree: TextView? = null

    private var moduleTitleFour: TextView? = null

    private var moduleTitleFive: TextView? = null

    private var moduleDescribeOne: TextView? = null

    private var moduleDescribeTwo: TextView? = null

    private var moduleDescribeThree: TextView? = null

    private var moduleDescribeFour: TextView? = null

    private var moduleDescribeFive: TextView? = null

    /**
     * Inflates the header with no parent, so it stays detached until initAdapter adds it to the
     * list adapter; all later header lookups go through headerView, not the fragment view.
     */
    override fun initView() {
        headerView = LayoutInflater.from(mBaseActivity()).inflate(R.layout.header_view_shopping_mall, null)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // A span count of 1 gives a single column, so the grid manager lays rows out like a
        // vertical list.
        recyclerView.layoutManager = GridLayoutManager(mBaseActivity(), 1)
        bannerView = findView(headerView, com.lanxuntong.yst.R.id.banner_view) as MyViewPagerBanners?
        val params = LinearLayout.LayoutParams(bannerView?.layoutParams)
        // The banner takes the full screen width and a third of the screen height, e.g. a 1080 x
        // 1920 screen gives 1080 x 640; the new LinearLayout params copy the banner's current ones
        // before these two values are set.
        params.width = GlobalData.getInstance().screenData.screenWidth
        params.height = GlobalData.getInstance().screenData.screenHeight / 3
        bannerView?.layoutParams = params
        ledText = findView(headerView, R.id.led_text) as MyTextView?
        viewPager = findView(headerView, com.lanxuntong.yst.R.id.view_pager) as ViewPager?

        moduleLayoutOne = findView(headerView, R.id.module_layuot_one) as RelativeLayout?
        moduleLayoutTwo = findView(headerView, R.id.module_layuot_two) as RelativeLayout?
        moduleLayoutThree = findView(headerView, R.id.module_layuot_three) as LinearLayout?
        moduleLayoutFour = findView(headerView, R.id.module_layuot_four) as LinearLayout?
        moduleLayoutFive = findView(headerView, R.id.module_layuot_five) as LinearLayout?

        moduleImageOne = findView(headerView, R.id.module_image_one) as ImageView?
        moduleImageTwo = findView(headerView, R.id.module_image_two) as ImageView?
        moduleImageThree = findView(headerView, R.id.module_image_three) as ImageView?
        moduleImageFour = findView(headerView, R.id.module_image_four) as ImageView?
        moduleImageFive = findView(headerView, R.id.module_image_five) as ImageView?

        moduleTitleOne = findView(headerView, R.id.module_title_one) as TextView?
        moduleTitleTwo = findView(headerView, R.id.module_title_two) as TextView?
        moduleTitleThree = findView(headerView, R.id.module_title_three) as TextView?
        moduleTitleFour = findView(headerView, R.id.module_title_four) as TextView?
        moduleTitleFive = findView(headerView, R.id.module_title_five) as TextView?

        moduleDescribeOne = findView(headerView, R.id.module_describe_one) as TextView?
        moduleDescribeTwo = findView(headerView, R.id.module_describe_two) as TextView?
        moduleDescribeThree = findView(headerView, R.id.module_describe_three) as TextView?
        moduleDescribeFour = findView(headerView, R.id.module_describe_four) as TextView?
        moduleDescribeFive = findView(headerView, R.id.module_describe_five) as TextView?
    }

    /**
     * Request code 1 must match the check in onActivityResult, or the scan result is ignored.
     */
    override fun setListener() {
        val scanLayout = requireView().findViewById<LinearLayout>(R.id.scan_layout)
        scanLayout.setOnClickListener {
            try {
                val intent = Intent(mBaseActivity(), CameraScanActivity::class.java)
                // Any exception while starting the scanner is reported to the user as missing
                // camera permission, whatever its actual cause.
                startActivityForResult(intent, 1)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastHelper.shortToast(mBaseActivity(), "未获取到相机权限")
            }
        }
    }

    override fun initData() {
        // TextUtils.isEmpty is true for null as well as for "", so either case falls back to the
        // app_name string resource.
        if (!TextUtils.isEmpty(UserDataCache.getSingle().userInfo.app.appname)) {
            val centerText = requireView().findViewById<TextView>(R.id.center_text)
            centerText.text = UserDataCache.getSingle().userInfo.app.appname
        } else {
            val centerText = requireView().findViewById<TextView>(R.id.center_text)
            centerText.text = getString(R.string.app_name)
        }
        // The adapter must exist before the list is touched: it is created over dataList here, and
        // the next two lines empty the list and refresh it before the new products are added.
        initAdapter()
        dataList.clear()
        mAdapter?.notifyDataSetChanged()
        // Products come from the cached profile only; nothing here requests them from the network.
        dataList.addAll(UserDataCache.getSingle().userInfo.productrec)
        // The four header parts are filled in this order, each from its own part of the cached
        // profile, while the adapter already holds the header view.
        setBannerData()
        setLedData()
        setViewPagerData(UserDataCache.getSingle().userInfo.module)
        setModuleData(UserDataCache.getSingle().userInfo.acctmodule)

        // A single refresh after the header is filled rebinds both the header and the new product
        // rows.
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * The header must be added before the adapter is attached, so the first layout already shows
     * it above the products.
     */
    private fun initAdapter() {
        mAdapter = ShoppingMallAdapter(dataList)
        mAdapter?.addHeaderView(headerView)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = mAdapter
        // The tapped position is used directly as an index into dataList.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val pid = dataList[position].id
            // The sign is the MD5 of the product id, a comma and main_manager_key; for id 42 it
            // hashes "42," followed by the key, and the URL becomes host +
            // "/sync/productdetails/pid/42/sign/" + that hash.
            val sign = EncryptionUtil.md5Encode(pid + "," + AppInfoUtil.getInstance().main_manager_key)
            val url = GlobalData.getInstance().appInfoUtil.hostUrl + "/sync/productdetails/pid/" +
                    dataList[position].id + "/sign/" + sign
            val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
            // An empty title is passed, so the web screen gets no heading from here.
            intent.putExtra("title", "")
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // 开始自动轮播
        if (requireView().findViewById<MyViewPagerBanners>(R.id.banner_view) != null) {
            // Banner cycling runs only while the fragment is visible: it is restarted here and
            // paused in onStop.
            bannerView?.startImageCycle()
        }
    }

    override fun onStop() {
        super.onStop()
        // 暂停轮播
        if (requireView().findViewById<MyViewPagerBanners>(R.id.banner_view) != null) {
            // Pauses banner cycling when the fragment leaves the screen; onResume restarts it.
            bannerView?.pushImageCycle()
        }
    }

    /**
     * Builds the banner from the cached banner list, in order, so a clicked position indexes the
     * same list for that banner's url.
     */
    private fun setBannerData() {
        val pics = ArrayList<String>()
        // Only the ico field goes to the banner; the url is looked up again at tap time by
        // position.
        for (banner in UserDataCache.getSingle().userInfo.banner) {
            pics.add(banner.ico)
        }
        bannerView?.setImageResources(pics) { position, _ ->
            val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
            intent.putExtra("title", "商家推荐")
            intent.putExtra("url", UserDataCache.getSingle().userInfo.banner[position].url)
            startActivity(intent)
        }
        // Cycling starts as soon as the images are set, without waiting for onResume.
        bannerView?.startImageCycle()
    }

    /**
     * 设置滚动公告
     */
    private fun setLedData() {
        // The notice text is assigned first; init then receives the window manager, and
        // startScroll begins the marquee on that text.
        ledText?.text = UserDataCache.getSingle().userInfo.app.bulletin
        ledText?.init(mBaseActivity().windowManager)
        ledText?.startScroll()
    }

    /**
     * Splits the module list into pages of pageSize tiles, one GridView per page, and dispatches
     * each tile tap on its moduleselect string.
     */
    private fun setViewPagerData(module: List<Module>) {
        mLayoutInflater = LayoutInflater.from(mBaseActivity())
        //总的页数，向上取整
        pageCount = Math.ceil(module.size * 1.0 / pageSize).toInt()
        pagerList = ArrayList()
        // With four or fewer tiles the pager is fixed at 90 dp tall; larger lists keep the height
        // from the layout.
        if (module.size <= 4) {
            var params = viewPager?.layoutParams
            if (viewPager == null || params == null) {
                // When the pager or its params are missing, fresh LinearLayout params are made, 90
                // dp tall and full width.
                params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityHelper.dp2px(90f)
                )
            }
            params?.height = DensityHelper.dp2px(90f)
            viewPager?.layoutParams = params
        }
        for (i in 0 until pageCount) {
            // Inflating with the pager as parent but without attaching resolves the grid's layout
            // params; the page is added later through ViewPagerAdapter.
            val gridView = mLayoutInflater?.inflate(R.layout.item_shopping_mall_grid_view, viewPager, false) as GridView
            // Each page's adapter gets the whole list plus its page index and page size, so it
            // works out its own slice.
            gridView.adapter = GridViewAdapter(mBaseActivity(), module, i, pageSize)
            pagerList?.add(gridView)
            gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val moduleBean = UserDataCache.getSingle().userInfo.module[i * pageSize + position]
                val moduleselect = moduleBean.moduleselect
                // The encoded account name is computed on every tap but used only by the "cdr" and
                // "feedescribe" branches; a moduleselect value with no branch does nothing.
                val userName = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().account)
                if ("url" == moduleselect) {
                    val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                    intent.putExtra("title", moduleBean.name)
                    intent.putExtra("url", moduleBean.url)
                    startActivity(intent)
                } else if ("voucher" == moduleselect) {
                    startActivity(Intent(mBaseActivity(), VoucherCenterActivity::class.java))
                } else if ("voucherweb" == moduleselect) {
                    val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                    intent.putExtra("title", moduleBean.name)
                    // "voucherweb" ignores the tile's own url and always opens client_pay_url from
                    // the cached app settings.
                    val clientPayUrl = UserDataCache.getSingle().userInfo.app.client_pay_url
                    intent.putExtra("url", clientPayUrl)
                    startActivity(intent)
                } else if ("balance" == moduleselect) {
                    UserBalanceHelper.balanceDialog(mBaseActivity())
                } else if ("lottery" == moduleselect) {
                    startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                } else if ("shoponline" == moduleselect) {
                    val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                    intent.putExtra("title", moduleBean.name)
                    val clientShopUrl = UserDataCache.getSingle().userInfo.app.client_shop_url
                    // "shoponline" prefers client_shop_url and falls back to the tile's url when
                    // that setting is null or empty.
                    intent.putExtra("url", if (TextUtils.isEmpty(clientShopUrl)) moduleBean.url else clientShopUrl)
                    startActivity(intent)
                } else if ("hotcall" == moduleselect) {
                    try {
                        val intent = Intent()
                        // ACTION_DIAL opens the dialer with the hotcall number filled in and does
                        // not place the call; a failure to start it is only printed.
                        intent.action = Intent.ACTION_DIAL
                        intent.data = Uri.parse("tel:" + UserDataCache.getSingle().userInfo.app.hotcall)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if ("brilliantrec" == moduleselect) {
                    startActivity(Intent(mBaseActivity(), FindMoreActivity::class.java))
                } else if ("adminlogin" == moduleselect) {
                    //商家管理
                    startActivity(Intent(mBaseActivity(), ManagerStoreLoginActivity::class.java))
                } else if ("cdr" == moduleselect) {
                    //通话记录
                    val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                    val key = GlobalData.getInstance().deviceData.uniqueSign
                    // The call-record sign is the MD5 of the encoded user name, the device's
                    // unique sign and main_manager_key, joined by commas in that order.
                    val sign = EncryptionUtil.md5Encode(
                        userName + "," + key + "," + GlobalData.getInstance().appInfoUtil.main_manager_key
                    )
                    // Path order is k, then username, aid and sign; the unique sign appears both
                    // here and inside the hash.
                    val url = HttpRequest.getSingle().getApiDomain() + "sync/cdr/k/" + GlobalData.getInstance().deviceData.uniqueSign +
                            "/username/" + userName + "/aid/" + GlobalData.getInstance().appInfoUtil.appId + "/sign/" + sign
                    intent.putExtra("title", moduleBean.name)
                    intent.putExtra("url", url)
                    startActivity(intent)
                } else if ("openvip" == moduleselect) {
                    //开通VIP
                    startActivity(Intent(mBaseActivity(), VipActivity::class.java))
                } else if ("friendrecommend" == moduleselect) {
                    //好友推荐链接
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐")
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        UserDataCache.getSingle().userInfo.app.recommend_msg
                    )
                    // The share text is recommend_msg from the cached app settings, and the
                    // chooser lets the user pick the target app.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                    startActivity(Intent.createChooser(intent, "推荐好友"));
                } else if ("feedescribe" == moduleselect) {
                    val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                    val key = GlobalData.getInstance().deviceData.uniqueSign
                    // Unlike "cdr", this sign ends with appKey rather than main_manager_key, and
                    // the URL uses the short keys k and u under sm/index.
                    val sign = EncryptionUtil.md5Encode(
                        userName + "," + key + "," + GlobalData.getInstance().appInfoUtil.appKey
                    )
                    val url = HttpRequest.getSingle().getApiDomain() + "sm/index/k/" +
                            GlobalData.getInstance().deviceData.uniqueSign + "/u/" + userName + "/sign/" + sign
                    intent.putExtra("title", moduleBean.name)
                    intent.putExtra("url", url)
                    startActivity(intent)
                } else if ("feedback" == moduleselect) {
                    //意见反馈
                    startActivity(Intent(mBaseActivity(), FeedBackActivity::class.java))
                } else if ("setwhere" == moduleselect) {
                    //设置区域号码
                    SettingsTabActivity.showUpdateAreaCode(mBaseActivity())
                } else if ("mzacctnear" == moduleselect) {
                    //同城优惠
                    val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                    // Type "0" is passed here, while slot type "3" in setModuleData passes "1" to
                    // the same list screen.
                    intent.putExtra(BusinessListActivity.KEY_TYPE, "0")
                    startActivity(intent)
                }
            }
        }
        // The pager adapter is set only after every page is built, so it receives the complete
        // page list at once.
        viewPager?.adapter = ViewPagerAdapter(pagerList)
    }

    /**
     * Type codes "1" to "5" pick the screen a slot opens: business home page, business circle,
     * business list, coupons, lottery; any other type makes the click do nothing.
     */
    private fun setModuleData(module: List<Acctmodule>) {
        try {
            // Slot k is filled when the list holds at least k entries; slots not reached keep
            // their layout defaults and get no click listener.
            if (module.size >= 1) {
                // The !! throws if slot one's image view was not found; the catch below then skips
                // every slot that comes after it.
                Glide.with(mBaseActivity()).load(module[0].img).into(moduleImageOne!!)
                moduleTitleOne?.text = module[0].title
                moduleDescribeOne?.text = module[0].keywords
                moduleLayoutOne?.setOnClickListener {
                    if ("1" == module[0].type) {
                        //跳转商家主页
                        val intent = Intent(mBaseActivity(), BusinessHomePageActivity::class.java)
                        // Every slot of type "1" passes the same value, the cached platform field,
                        // as the business id.
                        intent.putExtra("businessId", UserDataCache.getSingle().userInfo.platform)
                        startActivity(intent)
                    } else if ("2" == module[0].type) {
                        //跳转商圈
                        val intent = Intent(mBaseActivity(), BusinessDynamicActivity::class.java)
                        startActivity(intent)
                    } else if ("3" == module[0].type) {
                        //跳转商家列表
                        val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                        // Business list type "1" here differs from the "0" that the "mzacctnear"
                        // tile passes.
                        intent.putExtra(BusinessListActivity.KEY_TYPE, "1")
                        startActivity(intent)
                    } else if ("4" == module[0].type) {
                        startActivity(Intent(mBaseActivity(), ReceiveCouponActivity::class.java))
                    } else if ("5" == module[0].type) {
                        startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                    }
                }
            }

            if (module.size >= 2) {
                // Slot two repeats slot one's logic against entry 1; each listener reads module[1]
                // when tapped, from the list passed in.
                Glide.with(mBaseActivity()).load(module[1].img).into(moduleImageTwo!!)
                moduleTitleTwo?.text = module[1].title
                moduleDescribeTwo?.text = module[1].keywords
                moduleLayoutTwo?.setOnClickListener {
                    if ("1" == module[1].type) {
                        //跳转商家主页
                        val intent = Intent(mBaseActivity(), BusinessHomePageActivity::class.java)
                        intent.putExtra("businessId", UserDataCache.getSingle().userInfo.platform)
                        startActivity(intent)
                    } else if ("2" == module[1].type) {
                        //跳转商圈
                        val intent = Intent(mBaseActivity(), BusinessDynamicActivity::class.java)
                        startActivity(intent)
                    } else if ("3" == module[1].type) {
                        //跳转商家列表
                        val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                        intent.putExtra(BusinessListActivity.KEY_TYPE, "1")
                        startActivity(intent)
                    } else if ("4" == module[1].type) {
                        startActivity(Intent(mBaseActivity(), ReceiveCouponActivity::class.java))
                    } else if ("5" == module[1].type) {
                        startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                    }
                }
            }

            if (module.size >= 3 ) {
                // Slot three is the first LinearLayout slot; its dispatch matches the two slots
                // above, using entry 2.
                Glide.with(mBaseActivity()).load(module[2].img).into(moduleImageThree!!)
                moduleTitleThree?.text = module[2].title
                moduleDescribeThree?.text = module[2].keywords
                moduleLayoutThree?.setOnClickListener {
                    if ("1" == module[2].type) {
                        //跳转商家主页
                        val intent = Intent(mBaseActivity(), BusinessHomePageActivity::class.java)
                        intent.putExtra("businessId", UserDataCache.getSingle().userInfo.platform)
                        startActivity(intent)
                    } else if ("2" == module[2].type) {
                        //跳转商圈
                        val intent = Intent(mBaseActivity(), BusinessDynamicActivity::class.java)
                        startActivity(intent)
                    } else if ("3" == module[2].type) {
                        //跳转商家列表
                        val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                        intent.putExtra(BusinessListActivity.KEY_TYPE, "1")
                        startActivity(intent)
                    } else if ("4" == module[2].type) {
                        startActivity(Intent(mBaseActivity(), ReceiveCouponActivity::class.java))
                    } else if ("5" == module[2].type) {
                        startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                    }
                }
            }

            if (module.size >= 4) {
                // Slot four uses entry 3, with the same type codes and screens.
                Glide.with(mBaseActivity()).load(module[3].img).into(moduleImageFour!!)
                moduleTitleFour?.text = module[3].title
                moduleDescribeFour?.text = module[3].keywords
                moduleLayoutFour?.setOnClickListener {
                    if ("1" == module[3].type) {
                        //跳转商家主页
                        val intent = Intent(mBaseActivity(), BusinessHomePageActivity::class.java)
                        intent.putExtra("businessId", UserDataCache.getSingle().userInfo.platform)
                        startActivity(intent)
                    } else if ("2" == module[3].type) {
                        //跳转商圈
                        val intent = Intent(mBaseActivity(), BusinessDynamicActivity::class.java)
                        startActivity(intent)
                    } else if ("3" == module[3].type) {
                        //跳转商家列表
                        val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                        intent.putExtra(BusinessListActivity.KEY_TYPE, "1")
                        startActivity(intent)
                    } else if ("4" == module[3].type) {
                        startActivity(Intent(mBaseActivity(), ReceiveCouponActivity::class.java))
                    } else if ("5" == module[3].type) {
                        startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                    }
                }
            }

            if (module.size >= 5) {
                // Slot five is the last one; a list longer than five entries has its extra entries
                // ignored.
                Glide.with(mBaseActivity()).load(module[4].img).into(moduleImageFive!!)
                moduleTitleFive?.text = module[4].title
                moduleDescribeFive?.text = module[4].keywords
                moduleLayoutFive?.setOnClickListener {
                    if ("1" == module[4].type) {
                        //跳转商家主页
                        val intent = Intent(mBaseActivity(), BusinessHomePageActivity::class.java)
                        intent.putExtra("businessId", UserDataCache.getSingle().userInfo.platform)
                        startActivity(intent)
                    } else if ("2" == module[4].type) {
                        //跳转商圈
                        val intent = Intent(mBaseActivity(), BusinessDynamicActivity::class.java)
                        startActivity(intent)
                    } else if ("3" == module[4].type) {
                        //跳转商家列表
                        val intent = Intent(mBaseActivity(), BusinessListActivity::class.java)
                        intent.putExtra(BusinessListActivity.KEY_TYPE, "1")
                        startActivity(intent)
                    } else if ("4" == module[4].type) {
                        startActivity(Intent(mBaseActivity(), ReceiveCouponActivity::class.java))
                    } else if ("5" == module[4].type) {
                        startActivity(Intent(mBaseActivity(), LotteryActivity::class.java))
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure in the slots above is only printed, so slots already filled keep their
            // content and the rest keep their layout defaults.
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 from the scan row is handled; a cancelled scan or a missing Intent
        // does nothing.
        if (requestCode == 1) {
            //处理扫描结果
            if (null != data && resultCode == Activity.RESULT_OK) {
                // A result without extras ends the method quietly.
                val bundle = data.extras ?: return
                if (bundle.getInt("result_type") == 1) {
                    // getString returns a nullable value, and toString turns a missing value into
                    // the text "null".
                    var resultString = bundle.getString("result_string").toString()
                    LogHelper.i("data===", "===result===$resultString")
                    // 以 "code:" 开头的结果不在这里处理
                    if (!resultString.startsWith("code:")) {
                        //普通扫码
                        if (!resultString.startsWith("http")) {//可能是地址
                            resultString = "http://$resultString"
                        }
                        //webView打开扫码的内容
                        TaoShopHelper.openSystemWebView(mBaseActivity(), resultString)
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    // result_type 2 means the code could not be decoded, and the user sees a
                    // toast; any other type is ignored.
                    ToastHelper.shortToast(mBaseActivity(), "解析二维码失败")
                }
            }
        }
    }

    /**
     * This layout must contain the recycler view, the scan row and the title text, since the
     * requireView lookups above search it.
     */
    override fun getLayout(): Int {
        return R.layout.activity_shopping_mall
    }
}
