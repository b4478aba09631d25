/*
 * Binds each Productrec to a product card: a Glide-loaded thumbnail, name, description, distance,
 * and two ￥-prefixed prices, with the market value shown struck through beside max_price.
 */
package com.shop.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.bralevo.data.bean.Productrec

class ShoppingMallAdapter(data: List<Productrec>?) : BaseQuickAdapter<Productrec, BaseViewHolder>(R.layout.item_shopping_mall, data) {

    override fun convert(helper: BaseViewHolder, item: Productrec?) {
        var imageView = helper.getView<ImageView>(R.id.image_view)
        Glide.with(mContext).load(item?.product_thumb).into(imageView)
        helper.setText(R.id.title_text, item?.name)
        helper.setText(R.id.describe_text, item?.dec)
        helper.setText(R.id.price_text, "￥" + item?.max_price)
        val marketPriceView = helper.getView<TextView>(R.id.market_price)
        // Assigning flags replaces all of the paint's flags, so anti-aliasing is set again
        // together with strike-through, and a recycled row always ends up with exactly these two.
        marketPriceView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        marketPriceView.text="￥" + item?.market_value
        helper.setText(R.id.distance_text, item?.distance)
    }
}
