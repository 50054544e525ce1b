/*
 * Binds note pictures to cells with an image and a checkbox, and keeps the checked items in
 * selectedList, reporting that list to listener after each change. selectNum sets how many items
 * can be picked: 9 allows 9, and any other value allows 9 minus that value. isClick marks a change
 * as coming from a user tap, so the over-limit toast and the revert of the checkbox happen only
 * for taps.
 */
package com.alvarel.medicalbeauty.module.note

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.util.WindowsUtil

/**
 * selectNum defaults to 9; a null value would throw when a view is bound.
 */
class NotePicAdapter(private val context: Context, private val data: List<NotePicInfo>, private var selectNum: Int? = 9) : BaseAdapter() {
    var listener: OnItemCheckedListener?= null
    /**
     * Selection is kept twice, in this list and in each item's selected flag, and the listener
     * updates both together.
     */
    private var selectedList = ArrayList<NotePicInfo>()
    var isClick = false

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
        var holder: ViewHolder
        var view: View
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_note_pic, null)
            // Each cell is a quarter of the window width tall.
            view.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowsUtil.getWindowsWidth(context) / 4)
            holder = ViewHolder(view)
            view.tag = holder
        }else {
            view = convertView
            holder = view.tag as ViewHolder
        }

        // A selectNum of 9 means the full limit of 9 is still available
        val maxNum = if (selectNum != null && selectNum == 9) 9 else (9 - selectNum!!)
        val item = data[position]

        Glide.with(context).load(item.path).into(holder.pic)
        // The tag carries the current position because the view is recycled; the listener reads
        // the tag instead of the captured index.
        holder.check.tag = position
        // Binding is never a user tap, so any flag left by a consumed touch is cleared first.
        isClick = false
        // Runs before the new listener is set; because the tag is already updated, any listener
        // still attached from an earlier bind acts on this position.
        holder.check.isChecked = data[position].selected

        holder.check.setOnCheckedChangeListener { compoundButton, b ->
            val position = holder.check.tag as Int
            val check = data[position]
            if (b) {
                // With selectNum 4, maxNum is 5, so a sixth check is refused.
                if (selectedList.size < maxNum) {
                    // The contains check keeps an item from being added twice when its box is
                    // checked again.
                    if (!selectedList.contains(check)) {
                        selectedList.add(check)
                        check.selected = b
                    }
                }else {
                    // Over the limit, only a user tap shows the toast and unchecks the box;
                    // otherwise nothing changes.
                    if(isClick) {
                        Toast.makeText(context, "最多选择${maxNum}张图片" , Toast.LENGTH_SHORT).show()
                        compoundButton.isChecked = false
                        check.selected = false
                    }
                }
            }else {
                selectedList.remove(check)
                check.selected = b
            }
            // The listener gets the same list instance on every call, not a copy.
            listener?.onChecked(selectedList)
            isClick = false
        }

        // Tapping the picture toggles its box and marks the change as a user tap.
        holder.pic.setOnClickListener {
            isClick = true
            holder.check.isChecked = !item.selected
        }

        // Returning true consumes the touch, so touching the box itself only sets isClick and does
        // not toggle it.
        holder.check.setOnTouchListener { _, _ ->
            isClick = true

            true
        }

        return view
    }

    inner class ViewHolder(view: View) {
        var pic: ImageView = view.findViewById<ImageView>(R.id.item_note_pic_iv)
        var check: CheckBox = view.findViewById<CheckBox>(R.id.item_note_pic_cb)
    }

    /**
     * Receives the current selection after every checkbox change.
     */
    interface OnItemCheckedListener {
        fun onChecked(selectedList: ArrayList<NotePicInfo>)
    }
}
