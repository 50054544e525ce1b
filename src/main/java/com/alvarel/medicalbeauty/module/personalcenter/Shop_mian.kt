/*
 * Shows Shop_reuse in the personal-center frame with its own title and hides the right action-bar
 * control. Whenever it resumes with a logged-in user, it requests the user info endpoint. The
 * reply is parsed into UserInfo and written to CacheManager and UserCacheManager.
 */
package com.alvarel.medicalbeauty.module.personalcenter

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.bean.UserInfo
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.util.CacheManager

class Shop_mian : CheckPermissionsActivity() {
    private val page :Shop_reuse
    init {
        // Built with empty arguments at construction; onCreate adds this instance to the frame.
        page = Shop_reuse.newInstance("", "")
    }

    override fun onResume() {
        super.onResume()
        if (CacheManager.getInstance().isLogin) {
            onGet("ym-user/user/info")
        }
    }

    /**
     * Reacts only to the user info URL, after the base class handler has run.
     */
    override fun onHttpSuccessResponse(url: String, respObj: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, respObj, reqCode)
        when (url) {
            "ym-user/user/info" -> {
                val userInfo = JSON.parseObject(respObj.toString(), UserInfo::class.java)
                CacheManager.getInstance().userInfo = (userInfo!!)
                // Caches the phone, nickname and avatar keyed by phone.
                UserCacheManager.save(userInfo.phone, userInfo.nickname, userInfo.headPic)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_center)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.personal_center_frame, page).commit()
        showActionBar(true)
        right.visibility = View.GONE
        getTitle_2().text = "面部"
    }
}
