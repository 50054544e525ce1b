/*
 * Implements a two-level subject picker: a vertical list of top-level groups on the left and a
 * two-column grid of their entries on the right. addDatas keeps the first non-null
 * SubjectQueryType, fills the group adapter and shows the first group's entries. Tapping a group
 * marks it selected and calls renderCity, which swaps the grid's contents. Tapping a grid entry
 * reports its position and name through onChooseListener.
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
import com.alvarel.medicalbeauty.bean.SubjectQueryType
import com.alvarel.medicalbeauty.bean.SubjectTopQueryDto
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.ui.adapter.ChooseSubjectAdapter
import com.alvarel.medicalbeauty.ui.adapter.ChooseSubjectTypeAdapter

class ChooseSubjectCoverView(mContext: Context, mAttr: AttributeSet) : LinearLayout(mContext, mAttr) {

    lateinit var chooseProvinceAdapter: ChooseSubjectTypeAdapter
    lateinit var chooseCityAdapter: ChooseSubjectAdapter
    lateinit var container: View

    private var subjectQueryTypes:SubjectQueryType?=null

    /**
     * Guards both addOnItemTouchListener calls. RecyclerView keeps every listener added, so
     * without the flag each repeated addDatas would add another handler per tap.
     */
    private var touchListenersAdded = false

    init {
        container = LayoutInflater.from(mContext).inflate(R.layout.view_choose_city, this)

        //省
        chooseProvinceAdapter = ChooseSubjectTypeAdapter(mContext)

        //市
        chooseCityAdapter = ChooseSubjectAdapter(mContext)
    }

    fun addDatas(subjectQueryTypes: SubjectQueryType?) {

        // Keeps only the first non-null argument. After that, later calls re-render from the
        // stored data.
        if(this.subjectQueryTypes==null){
            this.subjectQueryTypes = subjectQueryTypes
        }

        // If no data has ever been supplied, nothing is set up, including the touch listeners.
        if(this.subjectQueryTypes==null) return

        val values : java.util.ArrayList<SubjectTopQueryDto>?= this.subjectQueryTypes?.values


        findViewById<RecyclerView>(R.id.province_view).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.province_view).adapter = chooseProvinceAdapter

        // Throws if the stored SubjectQueryType has null values.
        chooseProvinceAdapter.addDatas(values!!)

        if (!touchListenersAdded) findViewById<RecyclerView>(R.id.province_view).addOnItemTouchListener(
                RecyclerItemClickListener(this.context, object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        chooseProvinceAdapter.select(position)
                        renderCity(position)
                    }
                }))


        // Entries are laid out two per row. For example, five entries fill three rows, with the
        // last row half full.
        findViewById<RecyclerView>(R.id.citys_view).layoutManager =
                GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.citys_view).adapter = chooseCityAdapter
        if (!touchListenersAdded) findViewById<RecyclerView>(R.id.citys_view).addOnItemTouchListener(
                RecyclerItemClickListener(this.context, object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        chooseCityAdapter.select(position)
                        val item = chooseCityAdapter.getItemData(position)
                        item?.let {
                            // Reports the tapped entry's position within the grid and its name.
                            // Nothing is reported when getItemData returns null.
                            onChooseListener?.onChoose(position, item?.name)
                        }

                    }
                }))



        touchListenersAdded = true

        // Shows entries for position 0 by default. It does not call select on the group adapter,
        // so the group highlight is left to the adapter.
        if (chooseProvinceAdapter.itemCount > 0) {
            renderCity(0)
        }
    }


    /**
     * 展示市级数据
     * @param provinceId Int
     */
    fun renderCity(provinceId: Int) {
        // The argument is used as a list position in the group adapter. The grid is cleared before
        // the lookup, so a position without data or without values leaves the grid empty rather
        // than still showing the previous group.
        val selectData = chooseProvinceAdapter.getItemData(provinceId)
        chooseCityAdapter.clear()
        selectData?.let {
            selectData?.values?.let { it1 -> chooseCityAdapter.addDatas(it1) }
        }
    }


    var onChooseListener: OnChooseSubjectListener?=null
    interface OnChooseSubjectListener{
        fun onChoose(position: Int,subject:String?);
    }
}
