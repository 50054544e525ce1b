/*
 * Base fragment that runs initView and then refreshView once its view exists, and calls
 * refreshView again on resume or unhide when the subclass asks for it. onResume handles a visible
 * fragment at once. For a hidden fragment it sets a flag, so onHiddenChanged does the check when
 * the fragment is shown. A main-looper Handler passes non-null messages to onMsgRec, which does
 * nothing unless overridden.
 */
package com.alvarel.medicalbeauty.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.web.PluginManager

abstract class RefreshFragment : HttpFragment() {

    var isResumeRefresh = false//页面切换后是否需要刷新
    var isLoginRefresh = false//登录状态发生变化是否需要刷新
    var loginState = CacheManager.getInstance().isLogin//登录状态

    protected abstract fun initView()
    protected open fun initListener() {}
    abstract fun refreshView()

    var pluginManager: PluginManager? = null
    private var isResume = true

    var isRenderSucess = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (pluginManager == null) {
            pluginManager = PluginManager(activity!!)
        }
        // Cleared on each view creation and set again only after initView in onViewCreated.
        isRenderSucess = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            onViewResume()
        } else {
            // Defers the resume check until onHiddenChanged reports that the fragment is shown.
            isResume = true
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isResume) {
                onViewResume()
                isResume = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        isRenderSucess = true
        // Runs after initView, so refreshView can use the listeners and adapters set up there.
        refreshView()
    }

    private fun onViewResume() {
        // Refreshes when isResumeRefresh is set, or when isLoginRefresh is set and the login state
        // differs from the stored one. Example: the stored state is false, the user is now logged
        // in and isLoginRefresh is true, so loginState becomes true and refreshView runs.
        if (!isResumeRefresh && (!isLoginRefresh || loginState == CacheManager.getInstance().isLogin)) {
            return
        }

        loginState = CacheManager.getInstance().isLogin
        refreshView()
    }

    var handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null) {
                onMsgRec(msg)
            }
        }
    }

    open fun onMsgRec(msg: Message) {

    }
}
