/*
 * Hosts AskDoctorFragment1 in the shared personal-center layout under its own title and hides the
 * right action-bar control. On every resume it requests the user info endpoint, but only when
 * CacheManager reports a logged-in user.
 */
package com.alvarel.medicalbeauty.module.personalcenter

import android.os.Bundle
import android.view.View

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.ui.fragment.AskDoctorFragment1
import com.alvarel.medicalbeauty.util.CacheManager

class Doctors : CheckPermissionsActivity() {
    private val page :AskDoctorFragment1
    /**
     * The fragment is created once at construction, so onCreate adds this same instance to the
     * frame.
     */
    init {
        page =AskDoctorFragment1.newInstance("", "")
    }
    override fun onResume() {
        super.onResume()
        if (CacheManager.getInstance().isLogin) {
            onGet("ym-user/user/info")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_center)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.personal_center_frame, page).commit()
        showActionBar(true)
        right.visibility = View.GONE
        getTitle_2().text = "医师推荐"
    }
}
