/*
 * Fills a profile tab with sex, age, area and short-info text taken from the host activity's
 * userInfo.
 */
package com.alvarel.medicalbeauty.module.personalpage

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpFragment

class PersonalPage3Fragment : HttpFragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null

    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        fun newInstance(param1: String?, param2: String?): PersonalPage3Fragment {
            return PersonalPage3Fragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_personal_page3
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast requires this fragment to be hosted by PersonalPageActivity; any other host
        // throws ClassCastException here.
        val userInfo = (activity as PersonalPageActivity).userInfo
        // Each field is written only when it has a value; otherwise the TextView keeps the text
        // from the layout.
        if (!TextUtils.isEmpty(userInfo.sex)) {
            this.view!!.findViewById<TextView>(R.id.personal_page3_sex).text = userInfo.sex
        }
        // Null age and ages of 0 or below are both skipped, so the age field only ever shows a
        // positive number.
        if (userInfo.age != null && (userInfo.age ?: 0) > 0) {
            this.view!!.findViewById<TextView>(R.id.personal_page3_age).text = userInfo.age.toString()
        }
        if (!TextUtils.isEmpty(userInfo.address)) {
            this.view!!.findViewById<TextView>(R.id.personal_page3_area).text = userInfo.address
        }
        if (!TextUtils.isEmpty(userInfo.sign)) {
            this.view!!.findViewById<TextView>(R.id.personal_page3_short_info).text = userInfo.sign
        }

    }

}
