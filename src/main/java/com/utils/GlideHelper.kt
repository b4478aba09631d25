/*
 * Loads an image URL into an ImageView with Glide, either as it is or cropped to a circle; a null
 * URL is passed on to Glide unchanged.
 */
package com.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideHelper {
    fun loadImage(context: Context, imageView: ImageView, url: String?) {
        Glide.with(context).load(url).into(imageView)
    }

    fun setFilletPicture(context: Context, imageView: ImageView, url: String?) {
        Glide.with(context).load(url).circleCrop().into(imageView)
    }
}
