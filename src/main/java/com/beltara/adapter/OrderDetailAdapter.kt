/*
 * Binds each GetListDetailBean to one order-detail row. Title and time are shown as given, the
 * price and earned amounts get a currency prefix, and Glide loads the image.
 */
package com.beltara.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.brivotra.bean.GetListDetailBean

/**
 * 个人中心   订单明细
 */
class OrderDetailAdapter(data: MutableList<GetListDetailBean>) :BaseQuickAdapter<GetListDetailBean, BaseViewHolder>(R.layout.item_order_detail, data){

    override fun convert(helper: BaseViewHolder, item: GetListDetailBean?) {
        helper.setText(R.id.tv_name, item?.title)
        // A null item or amount is joined as the text "null" after the prefix, so the row shows "￥
        // null".
        helper.setText(R.id.tv_price,"￥ "+item?.balance)
        helper.setText(R.id.tv_zhuan,"赚 ￥ "+item?.return_balance)
        helper.setText(R.id.tv_time, item?.created)
        var imageView = helper.getView<ImageView>(R.id.iv)

        Glide.with(mContext).load(item?.img).into(imageView)
    }
}
