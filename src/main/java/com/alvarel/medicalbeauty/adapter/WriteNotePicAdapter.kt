/*
 * Drives the note editor's media grid, where itemType (passed through by checkLayout) picks a
 * picture row (0), the add button (1) or a video row (other values). Drag and swipe callbacks from
 * the touch helper reorder rows only within the same type (onItemMove) or remove a row
 * (onItemDismiss). Touching a picture turns dragging on through the ItemTouchHelper, and touching
 * the add button turns it off, so setTouchHelper must be called before any row is touched. Clicks
 * go to onSupportListener, with the bound position for pictures and the add button and with the
 * item itself for videos.
 */
package com.alvarel.medicalbeauty.adapter

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.callback.CustomClickListener
import com.alvarel.medicalbeauty.holder.HelperRecyclerViewHolder
import com.alvarel.medicalbeauty.module.note.NotePicInfo
import com.alvarel.medicalbeauty.util.ImageLoaderUtils
import com.alvarel.medicalbeauty.widget.ItemTouchHelper

class WriteNotePicAdapter(
    val context: Context, val data: ArrayList<NotePicInfo>
) :
    HelperRecyclerViewAdapter<NotePicInfo>(
        data,
        context,
        R.layout.item_write_note_pic,
        R.layout.item_write_note_pic_two,
        R.layout.item_write_note_video
    ), CustomClickListener.ItemTouchHelperInterface {

    /**
     * Host callbacks; every call uses ?., so while this is unset, clicks do nothing.
     */
    var onSupportListener: OnSupportListener? = null
    /**
     * Dereferenced with !! in the touch listeners, so it must be set before the user touches a
     * picture or the add button.
     */
    var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Optional hint view that is hidden once a drag has actually moved a row.
     */
    var tip: TextView? = null

    interface OnSupportListener {
        fun onAdd(data: Int)

        fun onSupport(data: Int)

        fun onVideoClick(item: NotePicInfo)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Example: dragging a picture (type 0) onto the add button (type 1) fails this check, so
        // nothing moves and the add button and videos keep their places.
        if (data[fromPosition].itemType == data[toPosition].itemType) {
            val info = data.removeAt(fromPosition)
            data.add(toPosition, info)
            notifyItemMoved(fromPosition, toPosition)
            tip?.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Removes without any type check, so whichever row is swiped away is dropped.
     */
    override fun onItemDismiss(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    var isFirst = true
    override fun helperBindData(holder: HelperRecyclerViewHolder, position: Int, item: NotePicInfo) {
        if (item.itemType== 0){
            // the first picture is marked as the main one
            val info = data.first { it.itemType==0 }
            val view = holder.getView(R.id.item_pic) as ImageView
            // The main tag is decided by comparing with the first type-0 entry at bind time, so it
            // follows reordering only when rows are rebound.
            if (info == item){
                holder.setVisible(R.id.tag_main,true)
            }else{
                holder.setVisible(R.id.tag_main,false)
            }
            ImageLoaderUtils.displayImage(
                2,
                context,
                view,
                item.path,
                15f
            )
            view.setOnClickListener {
                // Sends the position captured when this row was bound.
                onSupportListener?.onSupport(position)
            }
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still fires after drag is enabled.
                    itemTouchHelper!!.setAble(true)
                    return false
                }
            })

        } else if (item.itemType== 1){
            val view = holder.getView(R.id.add_image) as ImageView
            view.setOnClickListener {
                onSupportListener?.onAdd(position)
            }
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Turns dragging off so that the add button cannot be picked up and moved.
                    itemTouchHelper!!.setAble(false)
                    return false
                }
            })
        }else{
            val view = holder.getView(R.id.item_video) as ImageView
            RequestOptions.bitmapTransform(RoundedCorners(15))
                .centerCrop()
            ImageLoaderUtils.displayImage(
                2,
                context,
                view,
                item.path,
                15f
            )
            (holder.getView(R.id.start) as ImageView).setOnClickListener( object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onSupportListener?.onVideoClick(item)
                }
            })
            (holder.getView(R.id.start) as ImageView).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Leaves the drag state unchanged, so it stays as the last picture or
                    // add-button touch set it.
                    return false
                }

            })


        }
    }

    override fun checkLayout(item: NotePicInfo, position: Int): Int {
        return item.itemType
    }

    fun setTouchHelper(itemTouchHelper: ItemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper
    }
}
