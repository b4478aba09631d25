/*
 * Renders each OptimizationBean as a single image: only master_image is used, and Glide loads it
 * into image_view using the adapter's mContext.
 */
package com.dalmetec.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevo.R
import com.dalmetec.bean.OptimizationBean

class RecommendAdapter(data: List<OptimizationBean>?) : BaseQuickAdapter<OptimizationBean, BaseViewHolder>(R.layout.item_recommend, data) {

    override fun convert(helper: BaseViewHolder, item: OptimizationBean?) {
        var imageView=helper.getView<ImageView>(R.id.image_view)
        Glide.with(mContext).load(item?.master_image).into(imageView)
    }
}
