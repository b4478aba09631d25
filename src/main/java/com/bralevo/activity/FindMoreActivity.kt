package com.bralevo.activity

import com.bralavik.bean.ItemBean
import com.bralavik.utils.TaoShopHelper
import com.bralevo.activity.adapter.RecommendListAdapter
import com.brivotra.activity.RecordListActivity

class FindMoreActivity : RecordListActivity<ItemBean>("为你推荐", "need3/getrecommend", ItemBean::class.java, { rows ->
    RecommendListAdapter(this, rows).also {
        it.setListener { _, position ->
            val item = rows[position]
            val title = item.title ?: ""
            val url = item.url ?: ""
            when (item.item_type) {
                "0" -> TaoShopHelper.openTaoBaoApp(this, title, url)
                "1" -> TaoShopHelper.openTianMaoApp(this, title, url)
                "2" -> TaoShopHelper.openJingDongApp(this, title, url)
                "3" -> TaoShopHelper.openPinDuoDuoApp(this, title, url)
            }
        }
    }
})
