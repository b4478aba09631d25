/*
 * Shows an income report: running, settled, unsettled, monthly and daily estimated earnings,
 * fetched with one POST when the screen loads. setListener sets a label built from the app name
 * and wires the back button, three navigation links and a rules web page. initData calls
 * requestIncomeInfo, whose callback fills about ten text fields from an IncomeInfoBean. Values
 * appear only after a successful response. Otherwise an error message is shown as a toast.
 */
package com.brivotra.activity

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.bralevo.R
import com.brivotra.bean.IncomeInfoBean
import com.utils.ColorHelper
import com.webview.activity.WebViewActivity

class ViewReportActivity : BaseActivity() {

    override fun initView() {
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
        (findViewById(R.id.center_text) as TextView).text = "查看报表"
    }

    override fun setListener() {
        (findViewById(R.id.back_layout) as LinearLayout).setOnClickListener {
            finish()
        }
        (findViewById(R.id.income_statement_text) as TextView).text = "我通过" + getString(R.string.app_name) + "赚了"
        (findViewById(R.id.income_details) as LinearLayout).setOnClickListener {
            startActivity(Intent(mBaseActivity(), OrderDetailActivity::class.java))
        }

        (findViewById(R.id.yongjinbaobiao) as TextView).setOnClickListener {
            startActivity(Intent(mBaseActivity(), CommissionRecordActivity::class.java))
        }

        (findViewById(R.id.shengjijiangli) as TextView).setOnClickListener {
            startActivity(Intent(mBaseActivity(), UpgradeAwardActivity::class.java))
        }

        (findViewById(R.id.rule_description) as TextView).setOnClickListener {
            val intent = Intent()
            // The rules page URL embeds the diy4 string resource as a path segment. The same
            // resource is passed to HttpUtils.post in the income request.
            val url = "http://shop.example/taoshop/web/appid/${getString(R.string.diy4)}/type/rule"
            intent.putExtra("title", "")
            intent.putExtra("url", url)
            intent.setClass(mBaseActivity(), WebViewActivity::class.java)
            startActivity(intent)
        }
    }

    override fun initData() {
        requestIncomeInfo()
    }

    private fun requestIncomeInfo() {
        // The base address and the endpoint name are joined to form the full request URL. No
        // request parameters are sent, only an empty map.
        val urlHead = "http://shop.example/api/"
        val shortUrl = "incomeinfo"
        // Passes two string resources, the URL, an empty parameter map, the activity,
        // IncomeInfoBean as the result type and a listener, plus the extra arguments 1 and true.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), urlHead + shortUrl, HashMap<String, Any>(), mBaseActivity(), IncomeInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel) {
                // Only an HttpResultNew whose what equals 1 is handled. Any other model type or
                // what value is ignored.
                when (model) {
                    is HttpResultNew -> {
                        when (model.what) {
                            1 -> {
                                when (model.errcode) {
                                    // Success here is errcode 200. Any other errcode shows the
                                    // server's msg as a short toast, and the fields stay empty.
                                    200 -> {
                                        if (model.data != null) {
                                            // A null data object leaves the screen unchanged. Once
                                            // data is present, the today section must also be
                                            // non-null, because the !! operator throws on a null
                                            // today.
                                            val data = model.data as IncomeInfoBean
                                            (findViewById(R.id.zongyugushouru) as TextView).text = "￥" + data.all_ygsr + " "
                                            (findViewById(R.id.yijisuanshouru) as TextView).text = "￥" + data.all_jssr + " "
                                            (findViewById(R.id.weijiesuan) as TextView).text = "￥" + data.all_wjs + " "
                                            (findViewById(R.id.benyuejiesuanyugushouru) as TextView).text = "￥" + data.month_jssr + " "
                                            (findViewById(R.id.shangyuejiesuanyugushouru) as TextView).text = "￥" + data.lastmonth_jssr + " "
                                            (findViewById(R.id.benyuechengjiaoyugushouru) as TextView).text = "￥" + data.month_ygsr + " "
                                            (findViewById(R.id.shangyuechengjiaoyugushouru) as TextView).text = "￥" + data.lastmonth_ygsr + " "
                                            (findViewById(R.id.jiesuanyugushouru) as TextView).text = "￥" + data.today!!.js_ygsr + " "
                                            (findViewById(R.id.fukuanbishu) as TextView).text = data.today!!.js_num + " "
                                            (findViewById(R.id.chengjiaoyugushouru) as TextView).text = "￥" + data.today!!.cj_ygsr + " "
                                        }
                                    }
                                    else -> {
                                        // The toast shows whatever msg came with the failing
                                        // response. If msg is empty, the toast is empty too.
                                        Toast.makeText(mBaseActivity(), model.msg, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, 1, true)
    }

    /**
     * Supplies the layout that BaseActivity inflates. It contains every view id that this class
     * looks up.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_view_report
    }
}
