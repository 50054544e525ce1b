/*
 * Shows a course's video directory. It highlights in red the row whose coursePeriods equals
 * redPeriods. Tapping a row makes that row's period the highlighted one, redraws the list, and
 * then passes the item to onItemClickCallback.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.YmCoursePeriodsVoX
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import kotlinx.android.synthetic.main.mb_item_course_dir_layout.view.*

/**
 *   视频目录列表Adapter
 */
class MBCourseDirAdapter : RecyclerView.Adapter<MBCourseDirAdapter.ViewHolder>() {
    var list: List<YmCoursePeriodsVoX>? = null
        get() = field
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    //标识当前播放的 期数；
    var redPeriods: Int? = 1
        get() = field
        set(value) {
            // The setter does not refresh anything. Setting redPeriods from outside changes the
            // colours only when rows next rebind, so the caller has to trigger a refresh.
            field = value

        }

    var preCategory: Int? = 0
        get() = field
        set(value) {
            field = value
        }

    var context: Context? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return if (null == list) 0 else list!!.size
    }

    var onItemClickCallback: OnMBItemViewCallback<YmCoursePeriodsVoX>? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // A missing context fails here with a NullPointerException as soon as the first row is
        // created.
        val view = LayoutInflater.from(
            context ?: throw NullPointerException())
            .inflate(R.layout.mb_item_course_dir_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val item = list!![position]
        holder?.itemView?.apply {
            //                占位的控件；
            mb_item_courseDir_20dp_space.visibility = if (0 == position) View.VISIBLE else View.GONE

//                当前的期数；
            if (redPeriods == item.coursePeriods) {
                mb_item_courseDir_name_tv.setTextColor(context.resources.getColor(R.color.red_tv))
            } else {
                mb_item_courseDir_name_tv.setTextColor(context.resources.getColor(R.color.mb_color_3F3F3F))
            }
            // This shows the item number, a space and the title. A null title becomes an empty
            // string.
            mb_item_courseDir_name_tv.text = "${item.no} ${item.courseTitle ?: ""}"
            mb_item_courseDir_playNumber_tv.text = "${item.visitCntName}次播放"
            setOnClickListener {
                // The whole list is redrawn so the row that was red before turns grey and the
                // tapped row turns red. The callback runs after the redraw has been requested.
                redPeriods = item.coursePeriods
                notifyDataSetChanged()
                onItemClickCallback?.onItemClick(item)
            }
        }
    }
}
