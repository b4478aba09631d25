/*
 * Fills one revenue row per MyProfitBean. The payer name and created time are shown as given, and
 * the paid and reward amounts are each prefixed with ￥, so a null amount shows as "￥null".
 */
package com.brivotra.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.MyProfitBean

class RevenueStatisticsAdapter(data: List<MyProfitBean>?) : BaseQuickAdapter<MyProfitBean, BaseViewHolder>(R.layout.item_revenue_statistics, data) {

    override fun convert(helper: BaseViewHolder, item: MyProfitBean?) {
        helper.setText(R.id.pay_username, item?.pay_username)
        helper.setText(R.id.pay_money, "￥" + item?.pay_money)
        helper.setText(R.id.reward_money, "￥" + item?.reward_money)
        helper.setText(R.id.time_text, item?.created)
    }
}
