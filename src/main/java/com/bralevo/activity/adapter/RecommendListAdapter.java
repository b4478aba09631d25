/*
 * Binds a list of ItemBean records to recommended-goods rows in a RecyclerView. Each holder
 * inflates goods_recommend_list_item. On bind it fills the title, end price, sales count, coupon
 * price, image and a shop logo chosen from item_type. Every bound row stores its adapter position
 * as its view tag and sends clicks to the adapter itself. The adapter then passes the view and
 * that position to the listener given through setListener.
 */
package com.bralevo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevo.R;
import com.bralevo.activity.view.MyRecyclerItemClickListener;
import com.bralavik.bean.ItemBean;
import com.utils.GlideHelper;

import java.util.List;

/**
 * 推荐的商品的Adapter
 */
public class RecommendListAdapter extends RecyclerView.Adapter<RecommendListAdapter.RecyclerViewHolder> implements View.OnClickListener {

    /**
     * Gets every row click from onClick. It has to be set through setListener before a row is
     * tapped, because onClick calls it without a check.
     */
    private MyRecyclerItemClickListener listener;

    private Context context;
    /**
     * Held by reference. getItemCount and onBindViewHolder read it directly, so a caller that
     * changes this list must notify the adapter before the rows match it.
     */
    private List<ItemBean> itemBeans;

    public RecommendListAdapter(Context context, List<ItemBean> itemBeans) {
        this.context = context;
        this.itemBeans = itemBeans;
    }

    public void setListener(MyRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row XML's layout params apply while
        // RecyclerView does the attaching itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.goods_recommend_list_item, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(rootView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final ItemBean itemBean = itemBeans.get(position);
        holder.goods_title.setText(itemBean.getTitle());
        holder.goods_newprice.setText("¥" + itemBean.getEnd_price());
        holder.goods_sales.setText("销量 " + itemBean.getSales());
        holder.goods_coupons.setText("¥" + itemBean.getCoupon_price());
        GlideHelper.INSTANCE.loadImage(context, holder.goods_image, itemBean.getMaster_image());
        // The tag is written again on every bind because holders are recycled across positions,
        // and onClick reads the tag to know which row was tapped.
        holder.itemView.setTag(position);

        // Maps the item_type code to a shop logo: "0" taobao, "1" tmall (cat), "2" jd, "3" pdd.
        // Any other code leaves shop_iv untouched in this method.
        switch (itemBean.getItem_type()) {
            case "0":
                holder.shop_iv.setImageResource(R.drawable.shop_tao);
                break;

            case "1":
                holder.shop_iv.setImageResource(R.drawable.shop_cat);
                break;

            case "2":
                holder.shop_iv.setImageResource(R.drawable.shop_jd);
                break;

            case "3":
                holder.shop_iv.setImageResource(R.drawable.shop_pdd);
                break;

        }

        // One listener, the adapter itself, serves all rows, and the row is identified only by its
        // tag.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return itemBeans.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set during bind, so a tap on the third row reports position 2.
        listener.onItemClick(v, (Integer) v.getTag());
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        //商品图片
        ImageView goods_image;
        //购物店铺类型 淘宝/天猫 /京东/拼多多
        ImageView shop_iv;
        //商品描述
        TextView goods_title;
        //现价
        TextView goods_newprice;
        //销量
        TextView goods_sales;
        //优惠卷金额
        TextView goods_coupons;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            goods_image = itemView.findViewById(R.id.goods_image);
            shop_iv = itemView.findViewById(R.id.shop_iv);
            goods_title = itemView.findViewById(R.id.goods_title);
            goods_newprice = itemView.findViewById(R.id.goods_newprice);
            // The sales TextView is found under the goods_number id, not a goods_sales id.
            goods_sales = itemView.findViewById(R.id.goods_number);
            goods_coupons = itemView.findViewById(R.id.goods_coupons);
        }
    }


}
