/*
 * Binds course period entries into list rows that show a cover picture, title, period number and
 * suit type, and passes a tapped row's entry to onItemClickCallback. Assigning list rebinds every
 * row. The constructor's context is used only for inflation, while pictures load through each row
 * view's own context.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseCourseBoutiqueBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.util.ImageLoader
import kotlinx.android.synthetic.main.mb_item_doctor_course_layout.view.*

//课程列表适配器
class MBDoctorCourseAdapter(context: Context?) :
    RecyclerView.Adapter<MBDoctorCourseAdapter.ViewHolder>() {
    var mContext: Context? = null
    var list :List<ResponseCourseBoutiqueBean.PeriodsVo>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onItemClickCallback: OnMBItemViewCallback<ResponseCourseBoutiqueBean.PeriodsVo>? = null

    init {
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(mContext!!)
            .inflate(R.layout.mb_item_doctor_course_layout, parent, false)
        val holder = ViewHolder(inflate)
        return holder
    }

    override fun getItemCount(): Int = list?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = list!![position]
        holder?.itemView?.run {
            ImageLoader.loadImageCenterCrop(
                this.context,
                mb_item_doctor_courseImg_iv,
                itemBean.courseCoverUrl ?: ""
            )
            mb_item_doctor_courseName_tv.text = itemBean.courseTitle
            // A null period number is shown as zero, so coursePeriods 3 gives 第3期 and null gives
            // 第0期.
            mb_item_doctor_course_curChapter_tv.text = "第${itemBean.coursePeriods?.toString() ?: "0"}期"
            mb_item_doctor_course_courseType_tv.text = itemBean.suitTypeName ?: ""

            this.setOnClickListener {
                onItemClickCallback?.onItemClick(itemBean)
            }
        }
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)
}
