/*
 * Shows a list of plain strings, one text row per entry, in a RecyclerView. addDatas replaces the
 * whole list and clear empties it, each followed by a full refresh. getItem lets callers read the
 * string at a clicked position.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R

class QueryHistoryAdapter(val context: Context):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var datas = arrayListOf<String>()
    private class ContentViewHolder(val container: View):RecyclerView.ViewHolder(container)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val container = View.inflate(context, R.layout.item_query_history, null)
        return ContentViewHolder(container)
    }
    fun addDatas(dataArray:List<String>){
        datas.clear()
        if(dataArray.isNotEmpty()){
            datas.addAll(dataArray)
        }
        notifyDataSetChanged()
    }

    fun clear(){
        datas.clear()
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
       return datas.size
    }

    /**
     * Throws for a position outside 0 until getItemCount, as the list indexing does.
     */
    fun getItem(position:Int):String{
        return datas[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // A null holder binds nothing.
        holder?.apply {
            val data = datas[position]
            val container = (holder as ContentViewHolder).container
            container.findViewById<TextView>(R.id.text_view).text = data
        }
    }
}
