/*
 * Hosts one Shop_reuse fragment, built with empty arguments, in the personal-center frame under a
 * fixed title with the right action-bar view hidden. Each time it resumes while logged in, it
 * requests the user info endpoint. The success callback parses the reply into UserInfo, stores it
 * in CacheManager and saves its phone, nickname and head picture to UserCacheManager.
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

class Shop_xiong : CheckPermissionsActivity() {
    /**
     * Built once per activity instance with empty arguments, then attached in onCreate on first creation.
     */
    private val page = Shop_reuse.newInstance("", "")

    public override fun onResume() {
        super.onResume()
        // Logged-out users send no request, so cached user info is only refreshed while a login is
        // active.
        if (CacheManager.getInstance().isLogin) {
            onGet("ym-user/user/info")
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/user/info" -> {
                val userInfo = JSON.parseObject(any.toString(), UserInfo::class.java)
                // The !! throws if parsing gives null, before UserCacheManager is updated.
                CacheManager.getInstance().userInfo = userInfo!!
                UserCacheManager.save(userInfo.phone, userInfo.nickname, userInfo.headPic)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_center)

        // On recreation the framework restores the earlier fragment, so adding only when there is
        // no saved state avoids a second copy in the frame.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.personal_center_frame, page).commit()

        showActionBar(true)
        right.visibility = View.GONE
        title_2.text = "胸部"

    }
}
