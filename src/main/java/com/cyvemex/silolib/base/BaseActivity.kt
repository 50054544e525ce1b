/*
 * Wraps each view passed to the View overload of setContentView in a vertical layout, adds the
 * shared action bar above it unless needShowActionBarView returns false, and forces portrait, a
 * transparent window background and the status bar colors. The resource, scroll and refresh
 * setters all go through that overload, which binds ButterKnife last. left, title, right and the
 * action bar are only assigned there, so reading them or calling showActionBar earlier throws.
 * Subclasses override the click, refresh and action bar hooks.
 */
package com.cyvemex.silolib.base

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import butterknife.ButterKnife

import com.cyvemex.silolib.R
import com.cyvemex.silolib.swipbacklayout.SwipeBackActivity

open class BaseActivity : SwipeBackActivity(),View.OnClickListener,BaseActivityListener{
    private var refreshView: SwipeRefreshLayout? = null

    lateinit var left:TextView
    lateinit var title:TextView
    lateinit var right:TextView
    val title_2: TextView get() = title
    /**
     * JvmName gives this function a separate JVM name so it does not clash with the getTitle_2
     * getter generated for the title_2 property.
     */
    @JvmName("titleView") fun getTitle_2() = title
    private lateinit var actionBarView:View//自定义的标题栏
    override fun setContentView(view: View?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setBgColor(Color.TRANSPARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above the light-status-bar flag switches the status bar icons to dark
            // ones before the bar is set to white; older versions only get the color resource.
            window.getDecorView().systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            setStatusColor(Color.WHITE)
        } else {
            setStatusColor(ContextCompat.getColor(this,R.color.color_white))
        }
        var ll=LinearLayout(this)
        ll.orientation=LinearLayout.VERTICAL
        ll.setBackgroundColor(resources.getColor(R.color.color_white))
        ll.layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.dp_50))
        // Inflated with no parent, so the layout's own root params are not applied; the next line
        // sets full width and the dp_50 height.
        actionBarView = LayoutInflater.from(this).inflate(R.layout.view_action_bar,null)
        actionBarView.setLayoutParams(params)
        actionBarView!!.findViewById<TextView>(R.id.view_action_bar_left).setOnClickListener {
            onClickLeft()
        }
        actionBarView!!.findViewById<TextView>(R.id.view_action_bar_right).setOnClickListener {
            onClickRight()
        }
        left=actionBarView.findViewById(R.id.view_action_bar_left)

        title=actionBarView.findViewById(R.id.view_action_bar_title)

        right=actionBarView.findViewById(R.id.view_action_bar_right)
        //是否显示默认标题栏
        if (needShowActionBarView())
        ll.addView(actionBarView)
        view?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ll.addView(view)
        super.setContentView(ll)
        // Bound after super.setContentView so ButterKnife finds the views in the installed
        // hierarchy.
        ButterKnife.bind(this);
    }

    //显示默认标题栏
    open fun needShowActionBarView():Boolean{
        return true
    }
    override fun setContentView(layoutResID: Int) {
        // Routing the resource through the View overload gives it the same action bar wrapper.
        setContentView( LayoutInflater.from(this).inflate(layoutResID,null))
    }

    /**
     * Calls the platform setContentView directly, so no action bar wrapper, orientation or
     * ButterKnife binding is applied; isNeedTitle is not read.
     */
    protected fun setContentView(layoutResID: Int,  isNeedTitle: Boolean) {
        super.setContentView(layoutResID)
    }

    override fun setScrollView(resId: Int) {
        val scrollView = ScrollView(this)
        scrollView.addView(LayoutInflater.from(this).inflate(resId, null))
        setContentView(scrollView)
    }

    override fun setRefreshView(resId: Int){
        refreshView = SwipeRefreshLayout(this)
        refreshView?.setColorSchemeResources(R.color.color_main)
        refreshView?.addView(LayoutInflater.from(this).inflate(resId,null))
        refreshView?.setOnRefreshListener {
            onRefresh()
        }
        setContentView(refreshView)
    }

    override fun showToast(msg: String) {
        // runOnUiThread lets background threads call this.
        runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showToast(resId: Int) {
        runOnUiThread {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
        }
    }

    override fun setBgColor(color: Int) {
        window.decorView.setBackgroundColor(color)
    }
    override fun setStatusColor(color: Int) {
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = color
        }
    }
    override fun endRefresh() {
        // Does nothing unless setRefreshView created the layout.
        refreshView?.isRefreshing = false
    }
    override fun onClickLeft() {
        onBackPressed()
    }
     open fun initViewUI(){}

    open fun initUIListener(){}

    override fun showActionBar(show: Boolean) {
        if (show) actionBarView.visibility=View.VISIBLE else actionBarView.visibility=View.GONE
    }

    override fun onClickRight() {

    }

    override fun onClick(v: View?) {

    }

    override fun onRefresh() {

    }

}
