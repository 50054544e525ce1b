/*
 * A popup for picking an address in up to four levels (province, city, area and town) from one
 * shared list. A radio group shows one tab per level. Tapping a tab asks the listener to reload
 * that level, resets the tab's label and hides the deeper tabs. Tapping a list item writes its
 * name on the current tab, shows and checks the next tab, and reports the position. The list only
 * changes through setDatas, so the owner must supply each level's entries in answer to these
 * callbacks. The cancel button dismisses the window before calling onCancel.
 */
package com.alvarel.medicalbeauty.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.AreaInfo
import com.alvarel.medicalbeauty.widget.adapter.SelectAddressAdapter

class SelectAddressPopupWindow(private val context: Context, private var listener: OnClickListener) : PopupWindow(context), SelectAddressAdapter.OnItemClickListener, View.OnClickListener {
    private val listView: ListView
    private val adapter: SelectAddressAdapter
    /**
     * This list is shared with the adapter. Positions sent to the listener index into it as it
     * stood when the item was tapped.
     */
    private val list = ArrayList<AreaInfo>()
    private val rg: RadioGroup
    private val rbProvince: RadioButton
    private val rbCity: RadioButton
    private val rbArea: RadioButton
    private val rbTown: RadioButton

    init {
        val view = View.inflate(this.context, R.layout.layout_select_address_popup_window, null)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup takes no text input, so it is marked as not needing the input method.
        inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        listView = view.findViewById(R.id.layout_select_address_popup_window_list)
        view.findViewById<View>(R.id.layout_select_address_popup_window_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@SelectAddressPopupWindow.dismiss()
                this@SelectAddressPopupWindow.listener.onCancel()
            }
        })
        adapter = SelectAddressAdapter(this.context, list, this)
        listView.adapter = adapter
        rg = view.findViewById(R.id.layout_select_address_popup_window_rg)
        rbProvince = view.findViewById(R.id.layout_select_address_popup_window_province)
        rbCity = view.findViewById(R.id.layout_select_address_popup_window_city)
        rbArea = view.findViewById(R.id.layout_select_address_popup_window_area)
        rbTown = view.findViewById(R.id.layout_select_address_popup_window_town)
        // The town tab gets no click handler, so tapping it triggers no reload callback and hides
        // nothing.
        rbProvince.setOnClickListener(this)
        rbCity.setOnClickListener(this)
        rbArea.setOnClickListener(this)
    }

    /**
     * The listener is called before the labels change. The tapped tab goes back to the prompt
     * text, and every tab below it becomes invisible, because those choices depended on the level
     * being redone.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_select_address_popup_window_province -> {
                listener.onCheckedProvince()
                rbProvince.text = context.getString(R.string.please_choose)
                rbCity.visibility = View.INVISIBLE
                rbArea.visibility = View.INVISIBLE
                rbTown.visibility = View.INVISIBLE
            }
            R.id.layout_select_address_popup_window_city -> {
                listener.onCheckedCity()
                rbCity.text = context.getString(R.string.please_choose)
                rbArea.visibility = View.INVISIBLE
                rbTown.visibility = View.INVISIBLE
            }
            R.id.layout_select_address_popup_window_area -> {
                listener.onCheckedArea()
                rbArea.text = context.getString(R.string.please_choose)
                rbTown.visibility = View.INVISIBLE
            }
        }
    }

    override fun onItemClick(position: Int) {
        // The level of a tapped item is taken from the checked tab. Checking the next button
        // changes that id, so the next tap fills the next level. This assumes the city, area and
        // town buttons sit at child indices 2, 4 and 6 of the group.
        when (rg.checkedRadioButtonId) {
            R.id.layout_select_address_popup_window_province -> {
                rbProvince.text = list[position].name
                rbCity.visibility = View.VISIBLE
                val childAt = rg.getChildAt(2)
                (childAt as RadioButton).isChecked = true
                listener.onProvinceSelected(position)
            }
            R.id.layout_select_address_popup_window_city -> {
                rbCity.text = list[position].name
                rbArea.visibility = View.VISIBLE
                val childAt = rg.getChildAt(4)
                (childAt as RadioButton).isChecked = true
                listener.onCitySelected(position)
            }
            R.id.layout_select_address_popup_window_area -> {
                rbArea.text = list[position].name
                rbTown.visibility = View.VISIBLE
                val childAt = rg.getChildAt(6)
                (childAt as RadioButton).isChecked = true
                listener.onAreaSelected(position)
            }
            // A town pick ends the chain: no label or tab changes, only the callback runs.
            R.id.layout_select_address_popup_window_town -> listener.onTownSelected(position)
        }
    }

    /**
     * The shared list is replaced in place so the adapter, which holds the same list, sees the new
     * entries. The view then scrolls back to the top for the new level.
     */
    fun setDatas(datas: List<AreaInfo>) {
        list.clear()
        list.addAll(datas)
        adapter.notifyDataSetChanged()
        listView.smoothScrollToPosition(0)
    }

    /**
     * Replaces the listener given to the constructor; all later callbacks, cancel included, go to
     * the new one.
     */
    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Selected callbacks carry an index into the list from the latest setDatas. The onChecked
     * callbacks fire when the user reopens a level by tapping its tab.
     */
    interface OnClickListener {
        fun onProvinceSelected(position: Int)

        fun onCitySelected(position: Int)

        fun onAreaSelected(position: Int)

        fun onTownSelected(position: Int)

        fun onCheckedProvince()

        fun onCheckedCity()

        fun onCheckedArea()

        fun onCancel()
    }
}
