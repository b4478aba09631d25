/*
 * Shows one upgrade-award record per row. The bean's username, balance and created time go into
 * three text views, passed through without formatting.
 */
package com.beltara.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.UpgradeAwardBean

class UpgradeAwardAdapter(data: List<UpgradeAwardBean>?) : BaseQuickAdapter<UpgradeAwardBean, BaseViewHolder>(R.layout.item_upgrade_award, data){

    override fun convert(helper: BaseViewHolder, item: UpgradeAwardBean?) {
        helper.setText(com.lanxuntong.yst.R.id.user_name, item?.username)
        helper.setText(com.lanxuntong.yst.R.id.user_balance, item?.balance)
        helper.setText(R.id.create_time, item?.created)
    }
}
