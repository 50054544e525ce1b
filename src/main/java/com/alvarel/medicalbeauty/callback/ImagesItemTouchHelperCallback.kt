/*
 * Lets the user reorder note pictures by dragging them left or right. onMove passes each swap to
 * WriteNotePicAdapter.onItemMove, and clearView refreshes the adapter once the item is dropped.
 * Swiping is switched off, so the item cannot be dismissed.
 */
package com.alvarel.medicalbeauty.callback

import android.support.v7.widget.RecyclerView
import com.alvarel.medicalbeauty.adapter.WriteNotePicAdapter
import com.alvarel.medicalbeauty.widget.ItemTouchHelper

class ImagesItemTouchHelperCallback(private val writeNotePicAdapter: WriteNotePicAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int {
        /**
         * 拖动方向为左右（12），滑动标识为 START 和 END（48）
         */
        val swipeFlags = 48
        val dragFlags = 12
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?): Boolean {
        // The double-bang operators throw if either holder is null; returning true tells the
        // helper the move was applied.
        writeNotePicAdapter.onItemMove(viewHolder!!.adapterPosition, target!!.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int) {

    }

    /**
     * 禁止滑动
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        // With swiping off, swipeFlags is not used and onSwiped stays empty.
        return false
    }

    /**
     * 当拖动被用户放下时调用
     */
    override fun clearView(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?) {
        // This rebinds every item after the drop, so views show their final positions once the
        // individual moves are done.
        writeNotePicAdapter.notifyDataSetChanged()
    }
}
