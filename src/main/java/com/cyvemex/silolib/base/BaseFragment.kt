/*
 * Builds a fragment's view from the layout id its subclass supplies, wrapping it in a ScrollView
 * or a SwipeRefreshLayout when the matching hook returns true, and binds ButterKnife to whichever
 * root is returned. The Unbinder kept from that binding is released in onDestroyView. Helpers size
 * a status bar placeholder view to the system status bar height.
 */
package com.cyvemex.silolib.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Toast

import butterknife.ButterKnife
import butterknife.Unbinder

import com.cyvemex.silolib.R

abstract class BaseFragment:Fragment(),BaseFragmentListener,View.OnClickListener{



    private var unbinder: Unbinder? = null

    private var refreshView: SwipeRefreshLayout? = null

    /**
     * Throws a NullPointerException before onCreateView has returned or after the view is
     * destroyed, when getView() is null.
     */
    fun requireView(): View = view!!


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.e("className", this.javaClass.simpleName)

        // The scroll check runs first, so if both hooks return true the refresh layout is never
        // built.
        if (hasScrollView()) {
            val scrollView = ScrollView(context)
            scrollView.addView(LayoutInflater.from(context).inflate(getContentViewID(), container, false))
            unbinder = ButterKnife.bind(this, scrollView)
            return scrollView
        }

        if (hasRefreshView()) {
            refreshView = SwipeRefreshLayout(context)
            refreshView!!.setColorSchemeResources(R.color.color_main)
            refreshView!!.addView(LayoutInflater.from(context).inflate(getContentViewID(), container, false))
            refreshView!!.setOnRefreshListener { this@BaseFragment.onRefresh() }
            unbinder = ButterKnife.bind(this, refreshView!!)
            return refreshView
        }
        //创建
        val contentView = inflater.inflate(getContentViewID(), container, false)
        unbinder = ButterKnife.bind(this, contentView)

        return contentView


    }

    /**
     * The default argument reads the fragment's view, so calling this with no argument needs the
     * view created and containing a view with id mb_main_page_status_bar.
     */
    fun setStateBarHeight(statusBar: View = getView()!!.findViewById(R.id.mb_main_page_status_bar)){//将填满的状态栏设置为系统补满的状态栏高度
        //将填满的状态栏设置为系统补满的状态栏高度
        val statusBarLayoutParams = statusBar.layoutParams
        statusBarLayoutParams.height = getStatusBar(context!!)
         statusBar.layoutParams = statusBarLayoutParams
    }
    fun getStatusBar(context: Context): Int {//获取系统状态栏高度
        //获取系统状态栏高度
        var result = 0
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform has no such dimen, in which case the height
        // stays 0.
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    override fun onDestroyView() {//解绑
        super.onDestroyView()
        // Null only when onCreateView never ran, since every branch there assigns it.
        if (unbinder!=null)
        //解绑
        unbinder!!.unbind()
    }


    override fun hasScrollView(): Boolean {
        return false
    }

    override fun hasRefreshView(): Boolean {
        return false
    }

    override fun showToast(msg: String) {
        // A detached fragment has no context, so the toast is skipped rather than thrown.
        if (context!=null) {
            Toast.makeText(context!!, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showToast(resId: Int) {
        if (context!=null) {
            Toast.makeText(context!!, resId, Toast.LENGTH_SHORT).show()
        }
    }

    override fun endRefresh() {
        if (refreshView!=null) {
            refreshView!!.isRefreshing = false
        }
    }



    override fun onClick(v: View?) {

    }

    override fun onRefresh() {

    }
}
