/*
 * A RecordListActivity for ItemBean rows from need3/getrecommend; its adapter opens the tapped
 * row's goods through TaoShopHelper.openGoods.
 */
package com.bralevo.activity

import com.bralavik.bean.ItemBean
import com.bralavik.utils.TaoShopHelper
import com.bralevo.activity.adapter.RecommendListAdapter
import com.brivotra.activity.RecordListActivity

class FindMoreActivity : RecordListActivity<ItemBean>("为你推荐", "need3/getrecommend", ItemBean::class.java, { rows ->
    RecommendListAdapter(this, rows).also {
        it.setListener { _, position -> TaoShopHelper.openGoods(this, rows[position]) }
    }
})
