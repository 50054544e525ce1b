/*
 * Backs a RecyclerView of cities, keeping the chosen city both as isSelected flags on the items
 * and as the cityName string. Callers append rows with addDatas, empty the list with clear, and
 * call select with a tapped position. Every change ends in notifyDataSetChanged, so the whole list
 * rebinds.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.ProvinceQueryDto

import java.util.ArrayList

class ChooseCityAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only select changes this, and only when some index matches, so an out-of-range position
     * keeps the old name.
     */
    var cityName: String? = null

    private var datas: ArrayList<ProvinceQueryDto.CityQueryDto> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val root = View.inflate(context, R.layout.item_choose_city, null)
        return ContentViewHolder(root)
    }

    fun addDatas(dataArray: ArrayList<ProvinceQueryDto.CityQueryDto>) {
        if (!dataArray.isEmpty()) {
            datas.addAll(dataArray)
        }
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        if (position >= 0 && position < datas.size) {
            datas.removeAt(position)
        } else {
            // Any index outside the list, such as the -1 sent by clear, empties the whole list
            // instead of doing nothing.
            datas.clear()
        }
        notifyDataSetChanged()
    }

    fun clear() {
        removeItem(-1)
    }

    /**
     * 选中
     */
    fun select(position: Int) {
        if (datas.size > 0) {
            // For select(1) on three cities the flags become false, true, false and cityName takes
            // the second city.
            for (index in 0..(datas.size - 1)) {
                datas[index].isSelected = position == index
                if (datas[index].isSelected) {
                    cityName = datas[index].city
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun getItemData(position: Int): ProvinceQueryDto.CityQueryDto? {
        if (position >= 0 && position < datas.size) {
            return datas[position]
        }
        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder == null) return
        with(holder as ContentViewHolder) {
            val item = datas[position]
            // A row also lights up when its city equals cityName, so a city chosen earlier stays
            // highlighted after clear and a new addDatas, even though its fresh flag is false.
            container.isSelected = item.isSelected || cityName == item.city
            val filterTextView = container.findViewById<TextView>(R.id.city_name)
            filterTextView.text = item.city
        }
    }

    class ContentViewHolder(val container: View) : RecyclerView.ViewHolder(container)
}
