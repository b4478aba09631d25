/*
 * Fills grid commodity cells from ItemBean items through BaseQuickAdapter. The base class inflates
 * item_commodity_grid and calls convert once per item with that item's holder. convert loads the
 * master image with Glide and decorates the title and old-price text through TextViewHelper. It
 * also sets the sales, earnings and coupon strings by view id.
 */
package com.bralevo.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralavik.bean.ItemBean;
import com.bralavik.utils.TextViewHelper;

import java.util.List;

public class TaoShopListAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {

    /**
     * The layout id passed here is the cell every item is inflated into.
     */
    public TaoShopListAdapter(@Nullable List<ItemBean> datas){
        super(R.layout.item_commodity_grid, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemBean item) {
        ImageView  imageView = helper.getView(R.id.gridCommodityImage);
        // mContext comes from BaseQuickAdapter. Glide loads the master image URL into this cell's
        // image view.
        Glide.with(mContext).load(item.getMaster_image()).into(imageView);
        TextView gridCommodityTitle = helper.getView(R.id.gridCommodityTitle);
        // The title is passed through setFreeMailImage before display, not set as plain text.
        gridCommodityTitle.setText(TextViewHelper.setFreeMailImage(mContext, item.getTitle()));
        TextView gridCommodityOldPrice = helper.getView(R.id.gridCommodityOldPrice);
        // As in the list adapter, item_type picks the shop image put in front of the "¥" old-price
        // text.
        gridCommodityOldPrice.setText(TextViewHelper.setLeftImage(mContext, item.getItem_type(), "¥" +item.getOld_price()));
        helper.setText(R.id.gridCommoditySaleNumber,"销量"+item.getSales());
        helper.setText(R.id.gridCommodityEarnPrice,"赚：¥"+item.getSelf_price());
        helper.setText(R.id.gridCommodityCouponPrice,"¥"+item.getCoupon_price());
    }
}
