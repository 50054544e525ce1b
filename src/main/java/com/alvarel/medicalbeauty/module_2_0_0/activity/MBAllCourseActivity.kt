/*
 * Shows the all-courses screen: onCreate inflates the layout, writes the fixed title into the
 * shared header and wires the header's back icon to onBackPressed. Both helpers look up header
 * views, so they must run after setContentView. needShowActionBarView returns false.
 */
package com.alvarel.medicalbeauty.module_2_0_0.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity

/**
 * 描    述：所有课程
 */
class MBAllCourseActivity: HttpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mball_course)
        //设置标题
        setTitleName()
        //初始化监听器
        initUIListener()
    }

    override fun needShowActionBarView() = false

    override fun initUIListener() {
        super.initUIListener()
        findViewById<ImageView>(R.id.mb_include_common_back_iv).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * 设置标题
     */
    private fun setTitleName() {
        var mTitleTV = findViewById<TextView>(R.id.mb_include_common_title_tv)
        mTitleTV.text = "全部课程"
    }
}
