package com.alvarel.medicalbeauty.module.note

import android.os.Bundle
import com.cyvemex.silolib.base.BaseFragment
import com.alvarel.medicalbeauty.R

/**
 * NotePicActivity's second page, behind its camera button. The button opens the camera itself, so
 * this page only holds a line saying so.
 */
class NotePicPage2Fragment : BaseFragment() {

    override fun getContentViewID(): Int {
        return R.layout.fragment_note_pic_page2
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        fun newInstance(param1: String, param2: String): NotePicPage2Fragment {
            val fragment = NotePicPage2Fragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
