/*
 * Provides an overlay that stays hidden until a caller shows either the no-network panel or the
 * empty panel, one at a time. The reload button calls whatever OnReloadListener is stored at tap
 * time, and showContent hides the whole overlay again.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.alvarel.medicalbeauty.R
import kotlinx.android.synthetic.main.view_error_page.view.*

class ErrorView : LinearLayout {
    var onReloadListener: OnReloadListener? = null

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        View.inflate(context, R.layout.view_error_page, this)
        btn_reload.setOnClickListener { onReloadListener?.onReload() }
        // The view starts hidden, so it takes no space until a show method runs.
        showContent()
    }

    fun showNoNetView(onReloadListener: OnReloadListener? = null) {
        // A null argument keeps the listener already stored instead of clearing it.
        if (onReloadListener != null) {
            this.onReloadListener = onReloadListener
        }
        this.visibility = View.VISIBLE
        this.empty_view.visibility = View.GONE
        this.no_net_view.visibility = View.VISIBLE
    }

    fun showEmptyView() {
        this.visibility = View.VISIBLE
        this.empty_view.visibility = View.VISIBLE
        this.no_net_view.visibility = View.GONE
    }

    fun showContent() {
        this.visibility = View.GONE
    }

    interface OnReloadListener {
        fun onReload()
    }
}
