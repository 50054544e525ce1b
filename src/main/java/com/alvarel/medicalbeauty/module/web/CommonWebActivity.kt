/*
 * Shows HttpConstants.ABOUT_US in the WebFragment declared by activity_base_web, with an empty
 * parameter map.
 */
package com.alvarel.medicalbeauty.module.web

import android.os.Bundle
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.constant.HttpConstants
import com.alvarel.medicalbeauty.ui.fragment.WebFragment

/**
 * 关于我们: the about-us H5 page, in the same layout and WebFragment as BaseWebActivity.
 */
class CommonWebActivity : HttpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_web)
        findViewById<TextView>(R.id.title_2).text = "关于我们"
        // The fragment comes from the layout, so it exists once setContentView returns.
        val webFragment = supportFragmentManager.findFragmentById(R.id.web_fragment) as WebFragment
        webFragment.setParam(HttpConstants.ABOUT_US, HashMap(), false)
    }
}
