/*
 * A two-pane city chooser: a vertical list of provinces next to a two-column grid showing the
 * cities of the selected province. addDatas fills the province adapter and adds an auto-location
 * entry to the "all cities" province. Tapping a province selects it and reloads the grid through
 * renderCity. Tapping a city reports its position, name and action to onChooseListener. The
 * item-touch listeners are attached only on the first load that has values, so later loads reuse
 * them.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.CityQueryType
import com.alvarel.medicalbeauty.bean.ProvinceQueryDto
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.ui.adapter.ChooseCityAdapter
import com.alvarel.medicalbeauty.ui.adapter.ChooseProvinceAdapter
import kotlinx.android.synthetic.main.view_choose_city.view.*

class ChooseCityCoverView(mContext : Context, mAttr : AttributeSet?) : LinearLayout(mContext, mAttr) {
    // Because this view is passed as the root, the layout is attached to it and the returned view
    // is this view itself.
    var container : View = LayoutInflater.from(mContext).inflate(R.layout.view_choose_city, this)
    var chooseProvinceAdapter = ChooseProvinceAdapter(mContext)
    var chooseCityAdapter = ChooseCityAdapter(mContext)
    var onChooseListener : OnChooseCityListener ?= null

    private var cityQueryTypes : CityQueryType?= null
    // Guards against stacking a second set of touch listeners on later addDatas calls, which would
    // handle every tap twice.
    private var touchListenersAdded = false

    interface  OnChooseCityListener {
        fun  onChoose(position: Int, city : String?, action: Int)
    }

    // Keeps only the first non-null data it is given. A null or value-less dataset returns before
    // either recycler is set up.
    fun addDatas(cityQueryTypes: CityQueryType?) {
        if (this.cityQueryTypes == null) {
            this.cityQueryTypes = cityQueryTypes
        }
        this.cityQueryTypes?.let {
            if (it.values == null) {
                return
            }
            val ds = it.values!!
            province_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            province_view.adapter = chooseProvinceAdapter
            // Runs before the province adapter gets the list, so the auto-location entry is
            // already in place when the cities are shown.
            fillAllCityItem(cityQueryTypes)
            chooseProvinceAdapter.addDatas(ds)
            if (!touchListenersAdded) {
                province_view.addOnItemTouchListener(RecyclerItemClickListener(context, object : RecyclerItemClickListener.OnItemClickListener{
                    override fun onItemClick(view: View?, position: Int) {
                        chooseProvinceAdapter.select(position)
                        renderCity(position)
                    }
                }))
            }

            citys_view.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            citys_view.adapter = chooseCityAdapter
            if (!touchListenersAdded) {
                citys_view.addOnItemTouchListener(RecyclerItemClickListener(context, object : RecyclerItemClickListener.OnItemClickListener{
                    override fun onItemClick(view: View?, position: Int) {
                        chooseCityAdapter.select(position)
                        chooseCityAdapter.getItemData(position)?.let {
                            // Action is 1 for the auto-location entry that fillAllCityItem adds.
                            onChooseListener?.onChoose(position, it.city, it.action)
                        }
                    }
                }))
                touchListenersAdded = true
            }
            // After each load, the grid shows the cities of the first province.
            if (chooseProvinceAdapter.itemCount > 0) {
                renderCity(0)

            }
        }
    }

    /**
     * 所有城市这一栏插入一个<自动定位>的城市
     */
    fun fillAllCityItem(cityQueryTypes: CityQueryType?) {
        // Only the first non-blank province whose name equals the "all cities" string is changed,
        // and the loop stops there. The entry is skipped if any city there already has action 1,
        // so repeated calls don't add duplicates. A null provinceValues list is left alone.
        cityQueryTypes?.let {
            if (it.values?.isEmpty() != false) {
                return
            }
            for (p in it.values!!) {
                if (p.provinceName.isNullOrBlank()) {
                    continue
                }
                if (p.provinceName == context.getString(R.string.ask_doctor_label_all_city)) {
                    if (p.provinceValues?.any { c -> c.action == 1 } == true) {
                        break
                    }
                    val dto = ProvinceQueryDto.CityQueryDto()
                    dto.city = context.getString(R.string.ask_doctor_btn_auto_location)
                    dto.action = 1
                    p.provinceValues?.add(dto)
                    break
                }
            }
        }
    }

    // The grid is cleared first, so a province with no data or no city list leaves it empty.
    fun renderCity(provinceId : Int) {
        val it = chooseProvinceAdapter.getItemData(provinceId)
        chooseCityAdapter.clear()
        it?.provinceValues?.let {
            chooseCityAdapter.addDatas(it)
        }
    }

}
