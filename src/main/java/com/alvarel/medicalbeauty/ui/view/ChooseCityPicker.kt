/*
 * Two linked NumberPickers for choosing a province and then one of its cities, with cancel and OK
 * buttons. addDatas copies the province names into the left picker and shows the first province's
 * cities. Changing the province rebuilds the city list through renderCitys. OK passes the selected
 * city name to onBtnClickListener, or an empty string when there is none.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.CityQueryType
import com.alvarel.medicalbeauty.bean.ProvinceQueryDto
import kotlinx.android.synthetic.main.view_choose_city_piker.view.*

class ChooseCityPicker(context : Context, attr: AttributeSet?) : LinearLayout(context, attr){
    init {

        View.inflate(context, R.layout.view_choose_city_piker, this)
        cancel_btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                onBtnClickListener?.onCancelClick()
            }
        })
        submit_btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // A province with no cities shows one blank entry at index 0 while citys stays
                // empty, so getOrNull returns null and the listener receives "".
                onBtnClickListener?.onOKClick(citys.getOrNull(city_picker.value) ?: "")
            }
        })
    }

    var provinceDtos : ArrayList<ProvinceQueryDto>?= null
    var provinces : ArrayList<String> = ArrayList()
    var citys : ArrayList<String> = ArrayList()

    // Null or empty data returns early and keeps the previous pickers. A null province name
    // throws.
    fun addDatas(cityQueryType: CityQueryType?) {
        if (cityQueryType == null) {
            return
        }
        this.provinceDtos = cityQueryType.values
        provinceDtos?.let {
            if (it.isEmpty()) {
                return
            }
            provinces.clear()
            for (p in it) {
                provinces.add(p.provinceName!!)
            }
            val provinceNames = provinces.toTypedArray()
            province_picker.displayedValues = provinceNames
            province_picker.setOnValueChangedListener(object : NumberPicker.OnValueChangeListener{
                override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                    renderCitys(newVal)
                }
            })
            province_picker.minValue = 0
            province_picker.maxValue = provinceNames.size -1
            province_picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            // Setting the value in code does not fire the change listener, so the cities are
            // rendered explicitly.
            province_picker.value = 0
            renderCitys(0)
        }
    }

    fun renderCitys(position: Int) {
        citys.clear()
        // Throws if no data has been loaded or if the province's city list or a city name is null.
        provinceDtos!![position].provinceValues!!
                .forEach { citys.add(it.city!!) }
        city_picker.wrapSelectorWheel = false
        // A province without cities shows one blank entry, since the picker needs at least one value.
        val cityNames = if (citys.isEmpty()) arrayOf("") else citys.toTypedArray()
        // Resets the value before the range can shrink.
        city_picker.value = 0
        city_picker.minValue = 0
        // Order matters: displayed values must cover the range before maxValue grows
        if (cityNames.size -1 > city_picker.maxValue) {
            city_picker.displayedValues = cityNames
            city_picker.maxValue = cityNames.size -1
        } else {
            // For example, going from five cities to two lowers maxValue from 4 to 1 here, before
            // the shorter names array is set.
            city_picker.maxValue = cityNames.size -1
            city_picker.displayedValues = cityNames
        }

        city_picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
    }

    var onBtnClickListener : OnBtnClickListener ?= null
    interface OnBtnClickListener {
        fun onCancelClick()
        fun onOKClick(city : String)
    }
}
