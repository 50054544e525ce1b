/*
 * Shows hot tags as selectable cards: a highlighted tag gets a filled card and white text, and the
 * rest get white cards. Selection is held two ways, by index in selectPosition and by name in
 * selectStr. The selectStr setter recomputes the index from the current list, so list should be
 * assigned before selectStr. A tap on a different tag moves the highlight and reports the tag to
 * the listener set through setOnItemClickListener.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseHotTagsBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import kotlinx.android.synthetic.main.mb_item_doctor_hot_layout.view.*

//热门标签切换
class MBDoctorHotAdapter(context: Context?) :
    RecyclerView.Adapter<MBDoctorHotAdapter.ViewHolder>() {
    var mContext: Context? = null
    var list: List<ResponseHotTagsBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var onItemClickListener: OnMBItemViewCallback<ResponseHotTagsBean>? = null
    // The value -1 means no row is selected by index.
    var selectPosition = 0
    var selectStr: String? = ""
        set(value) {
            // "全部项目" 按 "全部" 保存
            field = if (value == "全部项目") "全部" else value
            selectPosition = -1
            // The lookup compares names with value as passed, not with the stored text. Setting
            // 全部项目 therefore matches a tag named 全部项目 while selectStr becomes 全部, and with no
            // match selectPosition stays -1.
            list?.forEachIndexed { index, responseHotTagsBean ->
                if (responseHotTagsBean.name == value) {
                    selectPosition = index
                }
            }
            notifyDataSetChanged()
        }

    init {
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(mContext!!)
            .inflate(R.layout.mb_item_doctor_hot_layout, parent, false)
        val holder = ViewHolder(inflate)
        return holder
    }

    override fun getItemCount(): Int = list?.size ?: 0

    fun setOnItemClickListener(itemClickListener: OnMBItemViewCallback<ResponseHotTagsBean>) {
        onItemClickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = list!![position]
        holder?.itemView?.run {
            mb_item_doctor_hotTagName_tv.text = itemBean.name ?: ""
            this.setOnClickListener {
                // This assignment runs the setter above, which recomputes selectPosition for an
                // empty name and requests a full rebind before the checks below run.
                selectStr = ""
                if (position == selectPosition || selectStr == itemBean.name) return@setOnClickListener
                val oldPosition = selectPosition
                selectPosition = position
                // Only rows with a real index are refreshed, since -1 marks no previous selection.
                if (oldPosition >= 0) {
                    notifyItemChanged(oldPosition)
                }
                if (selectPosition >= 0) {
                    notifyItemChanged(selectPosition)
                }
                onItemClickListener?.onItemClick(itemBean)
            }
            // A match on either index or trimmed name highlights the row, and the return skips the
            // white styling below. Rows that do not match are reset to white because their views
            // are recycled.
            if (selectPosition == position || selectStr?.trim() == itemBean.name?.trim()) {
                mb_item_doctor_hot_cv.setCardBackgroundColor(
                    this.context.resources.getColor(
                        R.color.mb_color_FF6161
                    )
                )
                mb_item_doctor_hotTagName_tv.setTextColor(this.context.resources.getColor(R.color.mb_color_white))
                return
            }
            mb_item_doctor_hot_cv.setCardBackgroundColor(
                this.context.resources.getColor(
                    R.color.mb_color_white
                )
            )
            mb_item_doctor_hotTagName_tv.setTextColor(this.context.resources.getColor(R.color.mb_color_484848))
        }
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)
}
