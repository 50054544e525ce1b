/*
 * Feeds a RecyclerView with record cards, optionally preceded by one header view at adapter
 * position 0. A header exists only while headerView is non-null, and getItemCount,
 * getItemViewType, onBindViewHolder and onViewAttachedToWindow all read it. It should therefore be
 * set before the list is shown, and any later change needs a data refresh. addDatas replaces the
 * whole list and triggers a full rebind.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.IndexRecordDto
import com.alvarel.medicalbeauty.util.WindowsUtil

class IndexRecordAdapter(val context: Context):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var datas = arrayListOf<IndexRecordDto>()
    val VIEW_TYPE_CONTENT = 1
    var VIEW_TYPE_HEADER = 0
        private set
    var headerView:View? = null
    /**
     * Half of the window width left after subtracting 36 times the dp_01 dimension; for a 1080px
     * window and a dp_01 of 3px that gives (1080 - 108) / 2 = 486.
     */
    var imageWidth = (WindowsUtil.getWindowsWidth(context) - context.resources.getDimensionPixelOffset(R.dimen.dp_01) * 36) / 2
    class ContentViewHolder(val container: View):RecyclerView.ViewHolder(container)
    class HeaderViewHolder(val container: View):RecyclerView.ViewHolder(container)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == VIEW_TYPE_HEADER){
            // Only reached when headerView is non-null, because getItemViewType returns the header
            // type only in that case.
            return HeaderViewHolder(headerView!!)
        }
        val container = View.inflate(context, R.layout.item_index_talk, null)
        return ContentViewHolder(container)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder?) {
        super.onViewAttachedToWindow(holder)
        if(headerView == null) return
        var container = holder!!.itemView
        val layoutParams = container.layoutParams
        // In a staggered grid the item at position 0 spans every column. Every other position is
        // set back to a single column, so a recycled view does not keep a full span.
        if(layoutParams!=null && layoutParams is StaggeredGridLayoutManager.LayoutParams){
            layoutParams.isFullSpan = holder.layoutPosition == 0
        }

    }

    override fun getItemViewType(position: Int): Int {
        // With no header, position 0 is an ordinary content row.
        return if(position == 0 && headerView != null)VIEW_TYPE_HEADER else VIEW_TYPE_CONTENT
    }
    fun addDatas(dataArray:Array<IndexRecordDto>){
        datas.clear()
        if(dataArray.isNotEmpty()){
            datas.addAll(dataArray)
        }
        datas.isEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if(headerView!= null) datas.size + 1 else datas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val holder = holder?:return
        if(holder is HeaderViewHolder){
            return
        }
        val container = (holder as ContentViewHolder).container
        // Skips the header slot: with a header, position 3 reads datas[2], and without one it
        // reads datas[3].
        val dto = datas.get(if(headerView!= null) position - 1 else position)
        //大图
        Glide.with(container.context).load(dto.picUrl).into(container.findViewById<ImageView>(R.id.image_view))
        //标题
        container.findViewById<TextView>(R.id.title).text = dto.content
        //头像
        Glide.with(container.findViewById<ImageView>(R.id.person_header)).load(dto.headPic).into(container.findViewById<ImageView>(R.id.person_header))
        //昵称
        container.findViewById<TextView>(R.id.nick_name).text = dto.nickname
        //点赞数量
        container.findViewById<TextView>(R.id.support_num).text = dto.likeCnt.toString()
        //是否选中
        container.findViewById<ImageView>(R.id.btn_like).setSelected(dto.liked)
    }
}
