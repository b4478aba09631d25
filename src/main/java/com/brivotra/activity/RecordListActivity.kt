/*
 * Shows one server list for the signed-in user under a title bar. Each subclass supplies a title,
 * a request path, the row type and a factory that turns the returned rows into a RecyclerView
 * adapter. initData posts the cached account and password to that path. On errcode 0 it installs
 * the adapter, and otherwise it shows errmsg as a toast.
 */
package com.brivotra.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseActivity
import com.beltara.adapter.CommissionRecordAdapter
import com.beltara.adapter.OrderDetailAdapter
import com.beltara.adapter.UpgradeAwardAdapter
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.ToastUtil
import com.brivotra.adapter.RevenueStatisticsAdapter
import com.brivotra.bean.GetListDetailBean
import com.brivotra.bean.MemOrderBean
import com.brivotra.bean.MyProfitBean
import com.brivotra.bean.UpgradeAwardBean
import com.utils.ColorHelper

/**
 * A title bar over the signed-in user's rows from [path], shown by the adapter [adapter] makes.
 */
open class RecordListActivity<T>(private val title: String, private val path: String, private val clazz: Class<T>,
                                 private val adapter: RecordListActivity<T>.(MutableList<T>) -> RecyclerView.Adapter<*>) : BaseActivity() {

    override fun initView() {
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
        findViewById<TextView>(R.id.center_text).text = title
        // The vertical layout manager is set up front, while the adapter only arrives once the
        // request answers.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
    }

    override fun setListener() {
        findViewById<View>(R.id.back_layout).setOnClickListener { finish() }
    }

    override fun initData() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        // clazz is handed to HttpRequest together with the path; the callback sees data as Any, so
        // the rows are cast back below.
        HttpRequest.getSingle().post(path, map, clazz, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    // The cast is unchecked: only the list itself is checked here, so a row of
                    // another type fails later, when the adapter reads it.
                    @Suppress("UNCHECKED_CAST")
                    findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter(result.data as MutableList<T>)
                } else {
                    ToastUtil.show(result.errmsg)
                }
            }
        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_record_list
    }
}

/**
 * Each subclass pairs a path under need5 with its row bean and adapter; the lambda runs with the
 * activity as receiver and gets the rows as it.
 */
class OrderDetailActivity : RecordListActivity<GetListDetailBean>("订单明细", "need5/orderdetail", GetListDetailBean::class.java, { OrderDetailAdapter(it) })
class CommissionRecordActivity : RecordListActivity<MemOrderBean>("佣金报表", "need5/commissionrecord", MemOrderBean::class.java, { CommissionRecordAdapter(it) })
class UpgradeAwardActivity : RecordListActivity<UpgradeAwardBean>("升级奖励", "need5/upgradeaward", UpgradeAwardBean::class.java, { UpgradeAwardAdapter(it) })
class RevenueStatisticsActivity : RecordListActivity<MyProfitBean>("收益统计", "need5/myprofit", MyProfitBean::class.java, { RevenueStatisticsAdapter(it) })
