/*
 * Shows IndexFragment_xiangqing inside the personal-center frame with its own title. It refreshes
 * the cached user profile on each resume while the user is logged in. The reply to that request is
 * parsed into UserInfo and stored both in CacheManager and through UserCacheManager, keyed by
 * phone.
 */
package com.alvarel.medicalbeauty.module.personalcenter

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.bean.UserInfo
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.ui.fragment.IndexFragment_xiangqing
import com.alvarel.medicalbeauty.util.CacheManager

class IndexFragment_xiangActivity : CheckPermissionsActivity() {
    private val page :IndexFragment_xiangqing
    init {
        page =IndexFragment_xiangqing.newInstance("", "")
    }
    override fun onResume() {
        super.onResume()
        if (CacheManager.getInstance().isLogin) {
            onGet("ym-user/user/info")
        }
    }

    /**
     * Only the user info URL is handled here; any other URL falls through to the base class
     * handling alone.
     */
    override fun onHttpSuccessResponse(url: String, respObj: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, respObj, reqCode)
        when (url) {
            "ym-user/user/info" -> {
                // The response object is turned back into JSON text and parsed into UserInfo
                // before being cached.
                val userInfo = JSON.parseObject(respObj.toString(), UserInfo::class.java)
                CacheManager.getInstance().userInfo = (userInfo!!)
                // Saves the phone, nickname and avatar so other screens can look the user up by
                // phone.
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
        getTitle_2().text = "秒杀活动"
    }
}
