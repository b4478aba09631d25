/*
 * Base for fragments that inflate a layout and then run three setup hooks in order, with small
 * helpers for the host activity, the arguments and view lookup.
 */
package com.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Inflates getLayout, then runs initView, setListener and initData once the view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayout(): Int

    abstract fun initView()

    abstract fun setListener()

    abstract fun initData()

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setListener()
        initData()
    }

    fun mBaseActivity(): AppCompatActivity = requireActivity() as AppCompatActivity

    /**
     * Returns a new empty Bundle when no arguments were set, so callers need no null check.
     */
    fun arguments(): Bundle = arguments ?: Bundle()

    fun findView(view: View?, id: Int): View? = view?.findViewById(id)
}
