/*
 * Binds case records into list rows. Each row shows a heading built from the nickname, optional
 * recommendation and product lines, the content text and up to three pictures. The owner assigns
 * mList, whose setter rebinds every row, and may set onItemClickCallback, which receives the row's
 * bean when the row is tapped. Rows are inflated and pictures loaded with the context given to the
 * constructor, so that context must be non-null before the first row is created.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteCaseBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.util.ImageLoader
import kotlinx.android.synthetic.main.mb_item_doctor_case_layout.view.*

//案例列表适配器
class MBDoctorCaseAdapter(context: Context?) :
    RecyclerView.Adapter<MBDoctorCaseAdapter.ViewHolder>() {
    var mContext: Context? = null
    // Replacing the list refreshes every row, and a null list shows zero rows.
    var mList: List<ResponseNoteCaseBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onItemClickCallback: OnMBItemViewCallback<ResponseNoteCaseBean>? = null

    init {
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(mContext!!)
            .inflate(R.layout.mb_item_doctor_case_layout, parent, false)
        val holder = ViewHolder(inflate)
        return holder
    }

    override fun getItemCount(): Int = mList?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = mList!![position]
        holder?.itemView?.run {
            when {
                // The nickname must be non-null here. A nickname that already contains 医生 gets
                // only 的案例 appended, and any other nickname gets 医生的案例, so the word is not doubled
                // in the heading.
                itemBean.nickname!!.contains("医生") -> mb_item_doctor_case_second_title_tv.text =
                    "${itemBean.nickname}的案例"
                else -> mb_item_doctor_case_second_title_tv.text = "${itemBean.nickname}医生的案例"
            }
            // Visibility is reset before the null check because a recycled row may still be hidden
            // from an earlier item that had no title.
            mb_item_doctor_case_recommend_tv.visibility = View.VISIBLE
            when {
                itemBean.title == null -> mb_item_doctor_case_recommend_tv.visibility = View.GONE
                else -> mb_item_doctor_case_recommend_tv.text = itemBean.title
            }
            // The product line gets the same reset for the same reason.
            mb_item_doctor_case_productName_tv.visibility = View.VISIBLE
            when {
                itemBean.productName == null -> mb_item_doctor_case_productName_tv.visibility =
                    View.GONE
                else -> mb_item_doctor_case_productName_tv.text = itemBean.productName
            }
            mb_item_doctor_case_descDetail_tv.text = itemBean.content
            // 最多显示前三张图片; a recycled row's pictures and their pending loads are cleared first
            Glide.with(mContext!!).clear(mb_item_doctor_case_photo1_iv)
            Glide.with(mContext!!).clear(mb_item_doctor_case_photo2_iv)
            Glide.with(mContext!!).clear(mb_item_doctor_case_photo3_iv)
            // Images arrive as one comma-separated string. For "a,b,c,d" the first three parts go
            // to the three picture views and the fourth is dropped, and with fewer parts the
            // remaining views stay cleared. A null string leaves all three views cleared.
            itemBean.images?.split(",")?.forEachIndexed { index, s ->
                when (index) {
                    0 -> ImageLoader.loadImageCenterCrop(
                        mContext!!,
                        mb_item_doctor_case_photo1_iv,
                        s
                    )
                    1 -> ImageLoader.loadImageCenterCrop(
                        mContext!!,
                        mb_item_doctor_case_photo2_iv,
                        s
                    )
                    2 -> ImageLoader.loadImageCenterCrop(
                        mContext!!,
                        mb_item_doctor_case_photo3_iv,
                        s
                    )
                }
            }
            // The listener captures this item's bean, so rebinding a recycled row replaces it with
            // the new item.
            setOnClickListener {
                onItemClickCallback?.onItemClick(itemBean)
            }
        }
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)
}
