package com.alvarel.medicalbeauty.widget

import android.support.v7.widget.RecyclerView

/**
 * The support library's drag helper with a switch: a long press starts a drag only while
 * setAble(true) is in force, so the pictures of a note can be reordered while the add button
 * stays in place.
 */
class ItemTouchHelper private constructor(private val bridge: Bridge) : android.support.v7.widget.helper.ItemTouchHelper(bridge) {

    constructor(callback: Callback) : this(Bridge(callback))

    fun setAble(able: Boolean) {
        bridge.able = able
    }

    /**
     * What the list does with a drag; see the support library's ItemTouchHelper.Callback.
     */
    abstract class Callback {
        abstract fun getMovementFlags(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?): Int

        abstract fun onMove(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?): Boolean

        abstract fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int)

        open fun isItemViewSwipeEnabled(): Boolean = true

        /** Called when a drag ends and the item is dropped. */
        open fun clearView(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?) {}

        companion object {
            fun makeMovementFlags(dragFlags: Int, swipeFlags: Int): Int =
                    android.support.v7.widget.helper.ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
        }
    }

    private class Bridge(private val callback: Callback) : android.support.v7.widget.helper.ItemTouchHelper.Callback() {
        var able = false

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
                callback.getMovementFlags(recyclerView, viewHolder)

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
                callback.onMove(recyclerView, viewHolder, target)

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = callback.onSwiped(viewHolder, direction)

        override fun isLongPressDragEnabled(): Boolean = able

        override fun isItemViewSwipeEnabled(): Boolean = callback.isItemViewSwipeEnabled()

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            callback.clearView(recyclerView, viewHolder)
        }
    }
}
