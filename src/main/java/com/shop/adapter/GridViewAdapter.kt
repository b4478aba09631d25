/*
 * Shows one page of modules in a grid, each cell holding an icon loaded with Glide and the module
 * name. The page is cut once, in the constructor: with 10 modules, pageSize 8 and page 1, items
 * holds the 9th and 10th modules, and a page past the end is empty.
 */
package com.shop.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bralevo.R
import com.bralevo.data.bean.Module

class GridViewAdapter(private val context: Context, modules: List<Module>, page: Int, pageSize: Int) : BaseAdapter() {

    private val items = modules.drop(page * pageSize).take(pageSize)

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled cell is reused as it is and bound again below.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_grid_module, parent, false)
        Glide.with(context).load(items[position].icon).into(view.findViewById<ImageView>(R.id.module_icon))
        view.findViewById<TextView>(R.id.module_name).text = items[position].name
        return view
    }
}
