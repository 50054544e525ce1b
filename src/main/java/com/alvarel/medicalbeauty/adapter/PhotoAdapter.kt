package com.alvarel.medicalbeauty.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.PhotoBean
import com.alvarel.medicalbeauty.util.WindowsUtil

/**
 * One section per PhotoBean: a date header above a three-column image grid.
 */
class PhotoAdapter(private val context: Context,private val data: List<PhotoBean>) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>(){
    var list = ArrayList<PhotoBean.PhotoList>()
    /**
     * Set in onCreateViewHolder; reading it before any holder exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: AlbumAdapter
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: PhotoViewHolder?, position: Int) {
        if (holder!=null){
            // The first section's date sits flush with the top.
            if (position==0){
                val lp = holder
                        .tvData
                        .layoutParams as LinearLayout.LayoutParams
                lp.topMargin = 0
                holder.tvData.layoutParams = lp
            }
            val bean = data[position]
            holder.tvData.text=bean.date
            // Throws ClassCastException if bean.list is not an ArrayList.
            list = bean.list as ArrayList<PhotoBean.PhotoList>
            // Any URL containing ".gif" is left out of the grid.
            mAdapter.data = list.filter {
                !it.imageUrl.contains(".gif")
            }
            mAdapter.notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PhotoViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_photo,parent,false)
        val photoViewHolder = PhotoViewHolder(view)
        mAdapter = AlbumAdapter(context, list)
        val glm = GridLayoutManager(context,3)
        photoViewHolder.recyclerViewAlbum.layoutManager = glm
        val margin = WindowsUtil.dip2px(context,4f)
        photoViewHolder.recyclerViewAlbum.addItemDecoration(MyDecoration(margin))
        // Nested scrolling is turned off so the inner grid does not scroll on its own inside the
        // outer list.
        photoViewHolder.recyclerViewAlbum.isNestedScrollingEnabled = false
        photoViewHolder.recyclerViewAlbum.adapter = mAdapter
        return photoViewHolder
    }
    inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tvData: TextView
        var recyclerViewAlbum: RecyclerView

        init {
            tvData = view.findViewById(R.id.tv_data)
            recyclerViewAlbum = view.findViewById(R.id.recyclerview_album)
        }
    }
}
