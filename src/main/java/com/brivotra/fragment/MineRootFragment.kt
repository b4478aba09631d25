/*
 * Drives the account page: it wires its rows to their screens or web pages, loads the user data
 * and banner list, and handles logout, update checks and avatar changes. Loading runs in two
 * stages: getData asks UserDataCache to refresh, then mHandler redraws the header from that cache
 * 1500 ms later and chains requestUserInfo, whose RequestUserInfoListener fills the remaining
 * header fields. Avatar changes start in imageChoiceDialog, and the upload path runs
 * UploadFileRequest, UploadResponseHandler and requestUpHeadPortrait, which schedules the same
 * redraw. Network replies write shared fields (imgUrl, userInfoBean, listData) that the other
 * classes here read.
 */
package com.brivotra.fragment

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import baselibrary.karision.com.baselibrary.http.HttpUtils

import com.base.BaseFragment
import com.base.ntsHttp
import com.bralevo.R
import com.bralevo.activity.RalviTecActivity
import com.bralevo.activity.LoginActivity
import com.bralevo.activity.MyCouponActivity
import com.bralevo.activity.manager.ManagerStoreLoginActivity
import com.bralevo.activity.view.MyListView
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.PersonalBannerBean
import com.bralevo.data.bean.VersionInfo
import com.bralevo.data.cache.AppCache
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.BaseApplication
import com.bralevo.lib.adapter.CommonAdapter
import com.bralevo.lib.adapter.ViewHolder
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.EncryptionUtil
import com.bralevo.lib.util.ToastUtil
import com.bralevo.util.UpdateManager
import com.bralevo.activity.manager.FeedBackActivity
import com.brivotra.activity.UserShareActivity
import com.brivotra.activity.ViewReportActivity
import com.brivotra.activity.VoucherCenterActivity
import com.brivotra.bean.UserInfoBean
import com.utils.GlideHelper
import com.webview.activity.WebViewActivity

class MineRootFragment:BaseFragment() {
    /**
     * Only message 1 is handled. It redraws avatar, name, balance, points and role from whatever
     * UserDataCache holds when it fires, because the 1500 ms delay used by its senders is a fixed
     * wait, not a signal that the refresh finished.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg!!.what == 1) {
                // A failure while filling the header is only logged, and the steps after the catch
                // still run, so requestUserInfo is issued even if the redraw threw.
                try {
                    GlideHelper.setFilletPicture(
                            mBaseActivity(),
                            requireView().findViewById(R.id.head_image),
                            UserDataCache.getSingle().userInfo.head_portrait
                    )
                    requireView().findViewById<TextView>(R.id.user_name).text =
                            UserDataCache.getSingle().account
                    requireView().findViewById<TextView>(R.id.user_balance).text =
                            "余额：" + UserDataCache.getSingle().userInfo.balance
                    requireView().findViewById<TextView>(R.id.point_text).text =
                            "金币：" + UserDataCache.getSingle().userInfo.point
                    requireView().findViewById<TextView>(R.id.upgrade_btn).text =
                            UserDataCache.getSingle().userInfo.user_role
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                requestUserInfo()
                // The refresh spinner is cleared here, after the fixed delay, not when the network
                // calls actually complete.
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.isRefreshing = false
            }
        }
    }

    /** A redraw still pending when the view goes would run without it; getData posts it anew. */
    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeMessages(1)
    }

    override fun getLayout(): Int {

        return R.layout.activity_mine
    }

    override fun initView() {
        val srlMine = requireView().findViewById<SwipeRefreshLayout>(R.id.srl_mine)
        if (srlMine != null) {
            // Pull-to-refresh reruns the whole getData cycle, and mHandler is what later stops the
            // spinner.
            srlMine.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    getData()
                }
            })
        }
    }

    override fun setListener() {
        requireView().findViewById<ImageView>(R.id.head_image).setOnClickListener(HeadImageClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.gold_mall).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mBaseActivity(), RalviTecActivity::class.java)
                intent.putExtra("showBack", "show")
                startActivity(intent)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.user_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(mBaseActivity(), UserShareActivity::class.java))
            }
        })
        requireView().findViewById<LinearLayout>(R.id.voucher_center).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(mBaseActivity(), VoucherCenterActivity::class.java))
            }
        })

        requireView().findViewById<LinearLayout>(R.id.my_coupon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(mBaseActivity(), MyCouponActivity::class.java))
            }
        })

        //历史订单
        requireView().findViewById<LinearLayout>(R.id.my_order).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The signature is the MD5 of packageId, account and main_manager_key joined by
                // commas in that order, so changing the order or separator changes the hash;
                // packageId and account also appear unencoded in the URL path.
                val sign = EncryptionUtil.md5Encode(AppInfoUtil.getInstance().packageId
                        + "," + UserDataCache.getSingle().account
                        + "," + AppInfoUtil.getInstance().main_manager_key)
                // hostUrl is followed by a leading slash here, while the call detail and help rows
                // append their path straight after apiDomain.
                val url = GlobalData.getInstance().appInfoUtil.hostUrl + "/sync/personInfo/aid/" +
                        AppInfoUtil.getInstance().packageId + "/username/" +
                        UserDataCache.getSingle().account +
                        "/sign/" + sign
                val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                intent.putExtra("title", "")
                intent.putExtra("url", url)
                startActivity(intent)
            }
        })

        //话单明细
        requireView().findViewById<LinearLayout>(R.id.call_details).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //账号编码
                val usernameEncode = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().account)
                val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                //签名
                val sign: String = EncryptionUtil.md5Encode(usernameEncode
                    .toString() + "," + GlobalData.getInstance().deviceData.uniqueSign + "," + GlobalData.getInstance().appInfoUtil.main_manager_key)
                // apiDomain is joined with no separator, so the path starts right where apiDomain
                // ends; aid here comes from getAppId, not packageId as in the order URL.
                val url: String =HttpRequest.getSingle().apiDomain + "sync/cdr/k/"+
                    GlobalData.getInstance().deviceData.uniqueSign+ "/username/"+usernameEncode+"/aid/"+
                    GlobalData.getInstance().appInfoUtil.getAppId()+"/sign/"+sign
                intent.putExtra("title", "话单查询")
                intent.putExtra("url", url)
                startActivity(intent)
            }
        })

        //门店管理员登录
        requireView().findViewById<LinearLayout>(R.id.manage_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(mBaseActivity(), ManagerStoreLoginActivity::class.java))
            }
        })
        //意见反馈
        requireView().findViewById<LinearLayout>(R.id.feed_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(mBaseActivity(), FeedBackActivity::class.java))
            }
        })
        //帮助说明
        requireView().findViewById<LinearLayout>(R.id.help_note).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                // The help URL carries the raw account and app id but no signature.
                val url =  (HttpRequest.getSingle().apiDomain + "sm/index/u/" + UserDataCache.getSingle().account + "/aid/" + AppInfoUtil.getInstance().getAppId())
                intent.putExtra("title", "帮助说明")
                intent.putExtra("url", url)
                intent.setClass(mBaseActivity(), WebViewActivity::class.java)
                startActivity(intent)
            }
        })
        //检测更新
        requireView().findViewById<LinearLayout>(R.id.version_update).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                updateCheck()
            }
        })
        //退出登录
        requireView().findViewById<Button>(R.id.login_out).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                logOut()
            }
        })
        //复制推荐码
        requireView().findViewById<TextView>(R.id.copy_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The label carries the prefix written by RequestUserInfoListener, so stripping it
                // leaves the bare code, e.g. prefix plus AB12 gives AB12; a label holding only the
                // prefix becomes blank and gets the failure toast instead.
                var rCode = requireView().findViewById<TextView>(R.id.recommend_code).text.toString()
                rCode = rCode.replace("激活码：", "")
                if (rCode.isBlank()) {
                    Toast.makeText(mBaseActivity(), "未能获取到推荐码", Toast.LENGTH_SHORT).show()
                    return
                }
                val cmb = mBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.text = rCode
                Toast.makeText(mBaseActivity(), "成功复制推荐码", Toast.LENGTH_SHORT).show()
            }
        })
        //查看报表
        requireView().findViewById<LinearLayout>(R.id.view_report).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(mBaseActivity(), ViewReportActivity::class.java))
            }
        })

        val myListView = requireView().findViewById<MyListView>(R.id.list_view)
        myListView.setFocusable(false)
    }

    /**
     * Builds the banner adapter before getData, so listAdapter is already set when
     * requestUcenterAd's reply calls notifyDataSetChanged.
     */
    override fun initData() {
        initListAdapter()
        getData()
    }


    /**
     * Starts both loads together: the cache refresh gets a fixed 1500 ms wait before mHandler
     * reads it and requests the user info, while the banner request runs on its own. Every call
     * posts another message 1, so repeated pulls stack delayed redraws.
     */
    private fun getData() {
        //获取用户信息
        UserDataCache.getSingle().refreshData(mBaseActivity())
        mHandler.sendEmptyMessageDelayed(1, 1500)

        requestUcenterAd()
    }

    /**
     * 退出登录
     */
    private fun logOut() {
        // Local user data and the web view cache are cleared first; NEW_TASK with CLEAR_TASK then
        // drops the back stack so back cannot return here, and finish ends the hosting activity
        // too.
        UserDataCache.getSingle().clearAll()
        WebViewActivity.clearWebViewCache()
        val intent = Intent(mBaseActivity(), LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        mBaseActivity().finish()
    }

    /**
     * Last uploaded avatar address, written by UploadResponseHandler just before it calls
     * requestUpHeadPortrait.
     */
    var imgUrl = ""
    /**
     * The parameter shadows the imgUrl field, and only the argument is sent, together with
     * credentials from UserDataCache. On errcode 0 the server message is toasted and the same
     * refresh-then-redraw as getData runs; other codes are ignored without feedback.
     */
    fun requestUpHeadPortrait(imgUrl: String) {
        val tempMap = HashMap<String, String>()
        tempMap["username"] = UserDataCache.getSingle().account
        tempMap["password"] = UserDataCache.getSingle().password
        tempMap["headportrait"] = imgUrl
        HttpRequest.getSingle().post(
                "need5/UpHeadPortrait",
                tempMap,
                String::class.java,
                object : HttpCallBackListener<Any> {
                    override fun onBack(result: HttpResult<Any>) {
                        if (result.errcode == 0) {
                            Toast.makeText(mBaseActivity(), result.errmsg, Toast.LENGTH_SHORT).show()
                            UserDataCache.getSingle().refreshData(mBaseActivity())
                            mHandler.sendEmptyMessageDelayed(1, 1500)
                        }
                    }
                })
    }

    fun requestUploadFile(photoPath: String) {
        // ntsHttp gets UploadFileRequest as its callback, whose invoke hands the response text to
        // UploadResponseHandler.
        val body = UploadFileRequest(this@MineRootFragment, photoPath)
        ntsHttp(body)
    }

    /**
     * Set by RequestUserInfoListener from the last accepted user info reply;
     * WithdrawalClickListener reads its balance.
     */
    var userInfoBean: UserInfoBean? = null

    @SuppressLint("SetTextI18n")
    private fun requestUserInfo() {
        val tempMap = HashMap<String, Any>()
        // No parameters are sent, and the what tag 1 is the value RequestUserInfoListener checks
        // before treating the reply as UserInfoBean.
        HttpUtils.post(
                BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                "http://service.example/api/userinfo", tempMap,
                mBaseActivity(), UserInfoBean::class.java, RequestUserInfoListener(this), 1, true
        )
    }

    var imageChoiceDialog: CustomDialog? = null
    fun imageChoiceDialog() {
        // A new dialog is built on every tap and replaces the field; it opens at the bottom, with
        // item one bound to the album listener and item two to the camera listener.
        imageChoiceDialog = CustomDialog(mBaseActivity(), R.layout.dialog_image_choice)
        imageChoiceDialog!!.setGravity(Gravity.BOTTOM)
        imageChoiceDialog!!.show()
        imageChoiceDialog!!.setOnItemClickListener(R.id.one, ImageChoiceOneListener(this))
        imageChoiceDialog!!.setOnItemClickListener(R.id.two, ImageChoiceTwoListener(this))
    }

    /**
     * 检查更新
     */
    private fun updateCheck() {
        val userMap = HashMap<String, String>()
        userMap["username"] = UserDataCache.getSingle().account
        userMap["os"] = "android"
        HttpRequest.getSingle().post("apisc/clientVersion", userMap,
                VersionInfo::class.java,
                object : HttpCallBackListener<Any> {
                    override fun onBack(result: HttpResult<Any>) {
                        // Only a zero errcode is acted on, and the raw reply text and parsed info
                        // are cached before the comparison. A server version of 12 against
                        // versionCode 11 shows the update prompt, while 11 against 11 only toasts
                        // that this version is current.
                        if (result.errcode == 0) {
                            val info = result.data as VersionInfo
                            AppCache.getSingle().setVersionInfo(result.text, info)
                            if (info.version > AppInfoUtil.getInstance().versionCode) {
                                // 弹出更新提示、更新应用
                                val mUpdateManager = UpdateManager(
                                        mBaseActivity(), info.msg,
                                        info.url
                                )
                                mUpdateManager.updatePrompt(false)
                            } else {
                                ToastUtil.show("此版本已为最新版本")
                            }
                        }
                    }
                }
        )
    }

    private var listAdapter: CommonAdapter<PersonalBannerBean>? = null

    private fun initListAdapter() {
        // The adapter is given listData itself, so the clear and addAll in requestUcenterAd become
        // visible once notifyDataSetChanged runs.
        listAdapter = object : CommonAdapter<PersonalBannerBean>(
                mBaseActivity(),
                listData,
                R.layout.item_list,
                true
        ) {
            override fun convert(
                    helper: ViewHolder?,
                    item: PersonalBannerBean?,
                    position: Int
            ) {
                super.convert(helper, item, position)
                // Only this three-argument convert draws anything, setting the item's pic as an
                // image resource; the two-argument overload is left empty.
                helper!!.setImageResource(R.id.item_list_image, item!!.pic)
            }

            override fun convert(helper: ViewHolder?, item: PersonalBannerBean?) {
            }
        }
        requireView().findViewById<MyListView>(R.id.list_view).setAdapter(listAdapter)
        requireView().findViewById<MyListView>(R.id.list_view).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            // position indexes listData directly, and a null title becomes an empty string so
            // WebViewActivity always receives a title extra.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
                intent.putExtra("url", listData[position].url)
                if (listData[position].title == null) {
                    intent.putExtra("title", "")
                } else {
                    intent.putExtra("title", listData[position].title)
                }
                startActivity(intent)
            }
        })
    }

    /**
     * Backing list shared with the adapter; it is only ever changed in place, never reassigned.
     */
    private val listData = ArrayList<PersonalBannerBean>()
    private fun requestUcenterAd() {
        val tempMap = HashMap<String, String>()
        tempMap["username"] = UserDataCache.getSingle().account
        tempMap["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post(
                "need4/ucenterad",
                tempMap,
                PersonalBannerBean::class.java,
                object : HttpCallBackListener<Any> {
                    override fun onBack(result: HttpResult<Any>) {
                        // On a non-zero errcode the previous banners stay; on success the list is
                        // replaced wholesale, so an empty reply clears them.
                        if (result.errcode == 0) {
                            val list = result.data as List<PersonalBannerBean>
                            listData.clear()
                            listData.addAll(list)
                            listAdapter?.notifyDataSetChanged()
                        }
                    }
                }
        )
    }


}
