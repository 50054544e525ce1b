/*
 * Fragment-side hooks: the layout to inflate and whether to wrap it in scroll or refresh layouts.
 */
package com.cyvemex.silolib.base

interface BaseFragmentListener: BaseListener {
    /**
     * 获取layout文件的id
     */
    fun getContentViewID():Int

    /**
     * 是否有滚动布局
     */
    fun hasScrollView():Boolean
    /**
     * 是否有下拉刷新
     */
    fun hasRefreshView():Boolean

}
