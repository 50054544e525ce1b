package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBCourseDirAdapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.YmCoursePeriodsVoX
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_mbcourse_dir.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 课程详情-课程目录
 * A simple [Fragment] subclass.
 * Use the [MBCourseDirFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MBCourseDirFragment : RefreshFragment() {
    private var param1: String? = null
    private var param2: String? = null

    var onCourseDirItemClick : OnMBItemViewCallback<YmCoursePeriodsVoX>? = null

    // Values that are null or not positive fall back to the first period
    var mbCoursePeriodIndex : Int? = 1
        set(value) {
            field = if(value != null && value > 0) value else 1
            // The adapter is null until initView runs, so a value set earlier is stored here and passed on there.
            mbCourseDirAdapter?.redPeriods = field!!
        }

    var mbCourseDirList : List<YmCoursePeriodsVoX>? = null
        set(value) {
            field = value
            // The list is stored even when the adapter does not exist yet; initView passes
            // it on later.
            mbCourseDirAdapter?.list = value
        }

    private var mbCourseDirAdapter : MBCourseDirAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null unless the fragment came from newInstance, and then both params stay
        // null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun initView() {
        mbCourseDirAdapter = MBCourseDirAdapter()
            .apply {
                context = activity
                onItemClickCallback = object : OnMBItemViewCallback<YmCoursePeriodsVoX> {
                    override fun onItemClick(itemBean: YmCoursePeriodsVoX) {
                        onCourseDirItemClick?.onItemClick(itemBean)
                    }
                }
                redPeriods = mbCoursePeriodIndex ?: 1
                list = mbCourseDirList
            }
        mb_course_dir_recyclerView.apply {
            layoutManager = object : LinearLayoutManager(activity){}
            adapter = mbCourseDirAdapter
        }
    }

    override fun refreshView() {

    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_mbcourse_dir
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MBCourseDirFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MBCourseDirFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * 界面统计
     */
    override fun onResume() {
        super.onResume()
        // onPageStart and onPageEnd must use the same page name so each resume/pause pair is
        // counted as one visit.
        MobclickAgent.onPageStart("home_mainFunctions_lesson")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("home_mainFunctions_lesson")
    }
}
