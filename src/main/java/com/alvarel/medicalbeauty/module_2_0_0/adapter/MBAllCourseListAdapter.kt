/*
 * Shows a list of course periods as cards. Assigning the list redraws all rows, and each row shows
 * the period's title, cover image, suit-type tag, period number and play count. A click on a row
 * hands that row's PeriodsVo to the callback set with setOnItemClickCallback. Both context and
 * list must be set before the RecyclerView asks for rows, because views are inflated from context.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.PeriodsVo
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.util.ImageLoader
import kotlinx.android.synthetic.main.mb_item_all_course_layout.view.*

/**
 *   课程列表Adapter
 */
class MBAllCourseListAdapter() : RecyclerView.Adapter<MBAllCourseListAdapter.ViewHolder>() {
    // Assigning a new list calls notifyDataSetChanged, so every visible row rebinds. Changing the
    // contents of the same list object in place does not trigger a refresh.
    var list: MutableList<PeriodsVo>? = null
        get() = field
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    // This is used by LayoutInflater.from in onCreateViewHolder, so it must be non-null before the
    // first row is created.
    var context: Context? = null

    private var itemListener: OnMBItemViewCallback<PeriodsVo>? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        if (null == list) {
            return 0
        }
        return list!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.mb_item_all_course_layout, parent, false)
        return ViewHolder(view)
    }

    fun setOnItemClickCallback(listener: OnMBItemViewCallback<PeriodsVo>) {
        this.itemListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val item = list!![position]
        holder?.itemView?.apply {
            mb_item_all_course_name_tv.text = item.courseTitle

            // A null cover URL is passed as an empty string, so the loader always receives a
            // non-null String.
            ImageLoader.loadImageCenterCrop(context, mb_item_all_course_icon_iv, item.courseCoverUrl ?: "")

            mb_item_all_course_type_tv.text = item.suitTypeName
            // Only suitType values 1, 2 and 3 pick a background. Any other value sets none, so a
            // recycled view keeps the background it last had.
            when (item.suitType) {
                1 -> {
                    mb_item_all_course_type_tv.setBackgroundResource(R.drawable.mb_course_type_level_1_bg)
                }
                2 -> {
                    mb_item_all_course_type_tv.setBackgroundResource(R.drawable.mb_course_type_level_2_bg)
                }
                3 -> {
                    mb_item_all_course_type_tv.setBackgroundResource(R.drawable.mb_course_type_level_3_bg)
                }
            }
            // The period number is wrapped in the Chinese ordinal form, so coursePeriods 3 is
            // shown as "第3期".
            mb_item_all_course_chapter_cv.text = "第" + item.coursePeriods + "期"
            mb_item_all_course_readNumber_tv.text = "播放量" + item.visitCntName

            // The listener is read when the click happens, not when the row is bound, so a
            // callback set later still receives clicks on rows already shown.
            setOnClickListener { itemListener?.onItemClick(item) }
        }
    }
}
