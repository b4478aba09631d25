package com.beltara.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.MemOrderBean

class CommissionRecordAdapter(data: List<MemOrderBean>?) : BaseQuickAdapter<MemOrderBean, BaseViewHolder>(R.layout.item_commission_record, data){

    /**
     * Name and balance ids come from com.lanxuntong.yst.R, while the layout and create_time come
     * from com.bralevo.R.
     */
    override fun convert(helper: BaseViewHolder, item: MemOrderBean?) {
        helper.setText(com.lanxuntong.yst.R.id.user_name, item?.username)
        helper.setText(com.lanxuntong.yst.R.id.user_balance, item?.balance)
        helper.setText(R.id.create_time, item?.created)
    }
}
