package com.bralavik.bean

/** One goods row; url is the goods link opened through TaoShopHelper. */
class ItemBean {
    var title: String? = null
    var end_price: String? = null
    var old_price: String? = null
    var sales: String? = null
    var coupon_price: String? = null
    var self_price: String? = null
    var master_image: String? = null
    var item_type: String? = null
    var url: String? = null
}
