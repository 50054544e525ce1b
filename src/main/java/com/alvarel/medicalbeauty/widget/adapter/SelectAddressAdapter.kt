/*
 * Supplies AreaInfo rows to a list-style AdapterView, showing each entry's name and calling the
 * listener with the row position when that name is tapped. Rows are recycled, with a ViewHolder
 * kept in each view's tag.
 */
package com.alvarel.medicalbeauty.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.AreaInfo

class SelectAddressAdapter(
    private val context: Context,
    private val data: ArrayList<AreaInfo>,
    private val listener: OnItemClickListener
) : BaseAdapter() {
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): AreaInfo {
        return data[position]
    }

    /**
     * Ids are just positions, so an id marks a slot in data rather than a particular area.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val holder: ViewHolder?
        var view:View
        // Only a freshly inflated row gets a new ViewHolder. A recycled row brings its holder in
        // tag, so the name view is looked up once per row.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_select_address_item, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }


        holder.tvName.text= data[position].name
        // Set on every bind, because a recycled row would otherwise keep reporting the position it
        // was last bound to.
        holder.tvName.setOnClickListener(View.OnClickListener { listener.onItemClick(position) })

        return view
    }

    inner class ViewHolder(view: View){
        var tvName:TextView
        init {
            tvName=view.findViewById(R.id.layout_select_address_item_name)
        }
    }


}
