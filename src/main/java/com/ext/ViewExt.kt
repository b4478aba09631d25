/*
 * Sets every non-null view passed in to visible or gone; nulls are skipped.
 */
package com.ext

import android.view.View

fun showViews(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }

fun goneViews(vararg views: View?) = views.forEach { it?.visibility = View.GONE }
