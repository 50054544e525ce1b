/*
 * Feeds photo entries to a RecyclerView, one item_album row each, and loads each entry's imageUrl
 * into the row's image with Glide. Since data is a var, assigning a new list changes what later
 * binds and item counts read.
 */
package com.alvarel.medicalbeauty.adapter

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.PhotoBean

class AlbumAdapter(private val context: Context, var data: List<PhotoBean.PhotoList>) :
        RecyclerView.Adapter<AlbumAdapter.AlBumViewHolder>() {

    inner class AlBumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivTouxiang: ImageView = view.findViewById(R.id.item_iv)
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onBindViewHolder(holder: AlBumViewHolder?, position: Int) {
        if (holder == null) return
        // The position comes from the RecyclerView and stays below data.size, which getItemCount
        // reports.
        val item = data[position]
        //加载中和加载失败时显示的占位图
        val options = RequestOptions()
                .placeholder(R.drawable.unloading_image)
                .error(R.drawable.unloading_image)
        // Glide binds the request to the target ImageView, so a recycled row's new load replaces
        // its earlier one.
        Glide.with(context)
                .load(item.imageUrl)
                .apply(options)
                .into(holder.ivTouxiang)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): AlBumViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false)
        return AlBumViewHolder(view)
    }
}
