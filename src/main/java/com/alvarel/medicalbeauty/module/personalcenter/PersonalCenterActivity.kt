/*
 * Hosts MessageFirstFragment in the personal-center frame under its own title and hides the right
 * action-bar control. On each resume with a logged-in user it requests the user info endpoint.
 * When that reply arrives, it parses it into UserInfo and caches it in CacheManager and
 * UserCacheManager.
 */
package com.alvarel.medicalbeauty.module.personalcenter

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.bean.UserInfo
import com.alvarel.medicalbeauty.module.message.MessageFirstFragment
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.util.CacheManager

class PersonalCenterActivity : CheckPermissionsActivity() {
private val page :MessageFirstFragment
    init {
        // Built at construction, so onCreate adds this same instance to the frame.
        page = MessageFirstFragment.newInstance("", "")
    }

    override fun onResume() {
        super.onResume()
        if (CacheManager.getInstance().isLogin) {
            onGet("ym-user/user/info")
        }
    }

    /**
     * Handles only the user info reply; the base class still runs first for every response.
     */
    override fun onHttpSuccessResponse(url: String, respObj: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, respObj, reqCode)
        when (url) {
            "ym-user/user/info" -> {
                // The reply is turned back into JSON text and parsed into UserInfo.
                val userInfo = JSON.parseObject(respObj.toString(), UserInfo::class.java)
                CacheManager.getInstance().userInfo = (userInfo!!)
                // Stores the phone, nickname and avatar for lookups by phone elsewhere.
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
        getTitle_2().text = "消息中心"
    }
}
