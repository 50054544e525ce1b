package com.alvarel.medicalbeauty.holder

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Row holder of HelperRecyclerViewAdapter: the adapters look their views up by id.
 */
class HelperRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        return itemView.findViewById<T>(viewId) as T
    }

    fun setVisible(viewId: Int, visible: Boolean) {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
