/*
 * Adds action bar, click, window color and scroll or refresh layout hooks to the base toast and
 * refresh contract.
 */
package com.cyvemex.silolib.base

interface BaseActivityListener:BaseListener {
    //显示标题栏
    fun showActionBar(show:Boolean)
    //点击左侧
    fun onClickLeft()
    //点击右侧
    fun onClickRight()
    //ANDROID5.0以上设置状态栏
    fun setStatusColor(color:Int)
    //设置窗体背景
    fun setBgColor(color:Int)
    //设置带滚动条的布局
    fun setScrollView(resId:Int)
    fun setRefreshView(resId:Int)
}
