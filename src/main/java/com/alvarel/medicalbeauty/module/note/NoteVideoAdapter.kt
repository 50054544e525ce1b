/*
 * Shows each path through Glide in a reused ImageView. A tap reports only the tapped item through
 * the listener given to setListener; before that call taps do nothing.
 */
package com.alvarel.medicalbeauty.module.note

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.util.WindowsUtil

/**
 * The grid of the device's videos, each cell a frame of its video; a tap hands that video to the
 * listener.
 */
class NoteVideoAdapter(private val context: Context, private val data: List<NotePicInfo>) : BaseAdapter() {
    private var listener: OnItemCheckedListener? = null

    fun setListener(listener: OnItemCheckedListener) {
        this.listener = listener
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // ListView hands back only views this adapter made, so the cast holds; a new cell is built
        // only when none is offered.
        val view = convertView as ImageView? ?: ImageView(context).apply {
            // square cells, four to a row
            layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowsUtil.getWindowsWidth(context) / 4)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val item = data[position]
        Glide.with(context).load(item.path).into(view)
        // Set on every call, so a recycled cell reports the item it now shows.
        view.setOnClickListener { listener?.onChecked(item) }
        return view
    }

    interface OnItemCheckedListener {
        fun onChecked(selectedList: NotePicInfo)
    }
}
