/*
 * Pages one GoodsFragment per GetClassBean class. Each page posts need3/getgoods with the account
 * and its class id and shows the returned ItemBean list in a two-column grid. A tapped item opens
 * through TaoShopHelper.openGoods.
 */
package com.bralevo.activity.adapter

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralavik.bean.ItemBean
import com.bralavik.utils.TaoShopHelper
import com.bralevo.R
import com.bralevo.data.bean.GetClassBean
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.ToastUtil

class TabLayoutsAdapter(fm: FragmentManager, private val classes: List<GetClassBean>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = classes.size

    override fun getItem(position: Int): Fragment = GoodsFragment().apply {
        // The class id travels in the arguments rather than a constructor, so a page rebuilt by
        // the fragment manager still has it.
        arguments = Bundle().apply { putString("classid", classes[position].id) }
    }

    override fun getPageTitle(position: Int) = classes[position].name

    class GoodsFragment : Fragment(R.layout.fragment_goods_grid) {

        /**
         * The same list instance is given to the adapter, so filling it and calling
         * notifyDataSetChanged updates the grid.
         */
        private val goods = ArrayList<ItemBean>()

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            val adapter = TaoShopListAdapter(goods)
            adapter.setOnItemClickListener { _, _, position -> TaoShopHelper.openGoods(requireContext(), goods[position]) }
            val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.layoutManager = GridLayoutManager(context, 2)
            recyclerView.adapter = adapter

            val map = HashMap<String, String>()
            map["username"] = UserDataCache.getSingle().account
            map["password"] = UserDataCache.getSingle().password
            // A missing argument sends an empty classid.
            map["classid"] = requireArguments().getString("classid") ?: ""
            HttpRequest.getSingle().post("need3/getgoods", map, ItemBean::class.java, object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>) {
                    if (result.errcode == 0) {
                        goods.clear()
                        // With ItemBean::class.java and a JSON array, HttpRequest.parse gives an
                        // ArrayList of ItemBean.
                        goods.addAll(result.data as List<ItemBean>)
                        adapter.notifyDataSetChanged()
                    } else
                        ToastUtil.show(result.errmsg)
                }
            })
        }
    }
}
