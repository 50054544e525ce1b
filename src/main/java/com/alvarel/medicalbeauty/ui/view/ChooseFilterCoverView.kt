/*
 * Pairs a filter overlay with four FilterCoverView groups (hospital type, doctor ability, famous
 * doctor, coming time) and an OK/reset pair. addDatas must run before any button reacts, because
 * it is where every click listener is attached. It routes each incoming value to a group by
 * matching its name against localized strings. The OK button gathers each group's current
 * selection into one list for onSubmitListener, and reset clears all four groups.
 */
package com.alvarel.medicalbeauty.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.BaseSortQueryDto
import com.alvarel.medicalbeauty.bean.SortQueryType

class ChooseFilterCoverView(mContext: Context, mAttr: AttributeSet) : LinearLayout(mContext, mAttr) {

    init {
        //初始化界面
        View.inflate(context, R.layout.view_filter_cover_view, this)
    }

    fun addDatas(sortQueryType: SortQueryType?) {
        // Returns when sortQueryType is null, values is null or values is empty. In all three
        // cases the expression is not exactly false, so no listeners are wired and no groups are
        // filled.
        if (sortQueryType?.values?.isEmpty() != false) {
            return
        }

        // The selected state on the OK button is probably a visual highlight, with no effect on
        // logic.
        findViewById<TextView>(R.id.ok_btn).isSelected = true


        // Reset clears the four groups first, then calls the listener's reset(). onSubmit is not
        // called.
        findViewById<TextView>(R.id.reset_btn).setOnClickListener {
            findViewById<FilterCoverView>(R.id.hospital_cover_view).reset()
            findViewById<FilterCoverView>(R.id.doctor_ability_cover_view).reset()
            findViewById<FilterCoverView>(R.id.famous_doctor_cover_view).reset()
            findViewById<FilterCoverView>(R.id.coming_time_cover_view).reset()
            onSubmitListener?.reset()
        }

        //消耗掉背景点击事件，防止穿透
        findViewById<View>(R.id.fsd_view).setOnClickListener {

        }

        // Selections are added in a fixed order: hospital, ability, famous doctor, coming time.
        // Null selections are skipped, so with nothing chosen the listener still receives an empty
        // list.
        findViewById<TextView>(R.id.ok_btn).setOnClickListener {
            val hospitalType = findViewById<FilterCoverView>(R.id.hospital_cover_view).getSelectData()
            val doctorAbility = findViewById<FilterCoverView>(R.id.doctor_ability_cover_view).getSelectData()
            val famousDoctor = findViewById<FilterCoverView>(R.id.famous_doctor_cover_view).getSelectData()
            val comingTime = findViewById<FilterCoverView>(R.id.coming_time_cover_view).getSelectData()

            val list = ArrayList<BaseSortQueryDto>()
            hospitalType?.let { list.add(it) }
            doctorAbility?.let { list.add(it) }
            famousDoctor?.let { list.add(it) }
            comingTime?.let { list.add(it) }

            onSubmitListener?.onSubmit(list)
        }



        // Routing is by display name. It compares against the localized strings, so a name that
        // matches none of the four labels is silently dropped.
        sortQueryType?.values?.forEach { it ->
            when(it.name){
                context.getString(R.string.ask_doctor_label_hospital_type)->{
                    findViewById<FilterCoverView>(R.id.hospital_cover_view).addData(it)

                }
                context.getString(R.string.ask_doctor_label_doctor_ability)->{
                    findViewById<FilterCoverView>(R.id.doctor_ability_cover_view).addData(it)

                }
                context.getString(R.string.ask_doctor_label_famous_doctor)->{
                    findViewById<FilterCoverView>(R.id.famous_doctor_cover_view).addData(it)
                }
                context.getString(R.string.ask_doctor_label_coming_time)->{
                    findViewById<FilterCoverView>(R.id.coming_time_cover_view).addData(it)
                }
            }
        }
    }

    var onSubmitListener: OnSubmitListener?=null
    interface OnSubmitListener{
        fun reset()
        fun onSubmit(queryArr:ArrayList<BaseSortQueryDto>)
    }




}
