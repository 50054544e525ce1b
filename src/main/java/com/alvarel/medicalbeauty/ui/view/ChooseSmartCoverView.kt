/*
 * Shows a single-column list of smart-sort options in an overlay and reports the tapped option's
 * sort value through onChooseListener. addDatas stores the first non-null SmartQueryType it is
 * given, fills ChooseSmartTypeAdapter from it and wires the row-click handler. It also swallows
 * background clicks so they do not reach views underneath.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.SmartQueryDto
import com.alvarel.medicalbeauty.bean.SmartQueryType
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.ui.adapter.ChooseSmartTypeAdapter

class ChooseSmartCoverView(mContext: Context, mAttr: AttributeSet) : LinearLayout(mContext, mAttr) {
    private var smartQueryType: SmartQueryType? = null
    private var itemTouchListener: RecyclerView.OnItemTouchListener? = null
    lateinit var chooseProvinceAdapter: ChooseSmartTypeAdapter
    lateinit var container: View

    init {
        container = LayoutInflater.from(mContext).inflate(R.layout.view_choose_smart, this)

        chooseProvinceAdapter = ChooseSmartTypeAdapter(mContext)
    }

    fun addDatas(smartQueryType: SmartQueryType?) {
        // Only the first non-null argument is kept. Later calls with different data are ignored
        // and the list is rebuilt from the stored value.
        if (this.smartQueryType == null) {
            this.smartQueryType = smartQueryType
        }

        if (this.smartQueryType != null && this.smartQueryType?.values != null) {

            val values: java.util.ArrayList<SmartQueryDto>? = this.smartQueryType?.values

            // The layout manager and adapter are reassigned on every call, which re-attaches the
            // same adapter instance.
            findViewById<RecyclerView>(R.id.smarts_view).layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.smarts_view).adapter = chooseProvinceAdapter

            chooseProvinceAdapter.addDatas(values!!)

            // Removes the previously added touch listener before adding a new one. Without this,
            // repeated addDatas calls would stack listeners and fire onChoose once per listener
            // for a single tap.
            itemTouchListener?.let { findViewById<RecyclerView>(R.id.smarts_view).removeOnItemTouchListener(it) }
            findViewById<RecyclerView>(R.id.smarts_view).addOnItemTouchListener(
                    RecyclerItemClickListener(this.context, object : RecyclerItemClickListener.OnItemClickListener {
                        override fun onItemClick(view: View?, position: Int) {
                            // Marks the row selected, then passes its position and sort. sort is
                            // null when getItemData returns null for that position.
                            chooseProvinceAdapter.select(position)
                            onChooseListener?.onChoose(position, chooseProvinceAdapter.getItemData(position)?.sort)
                        }
                    }).also { itemTouchListener = it })
        }


        //消耗掉背景点击事件，防止穿透
        findViewById<View>(R.id.vcs_view).setOnClickListener {

        }
    }

    var onChooseListener: OnChooseSmartListener?=null
    interface OnChooseSmartListener{
        fun onChoose(position: Int,sort:String?);
    }
}
