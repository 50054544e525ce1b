/*
 * Hosts a Shop_reuse fragment whose first argument comes from the launching intent's MB_EXTRA
 * string. On each resume while logged in, it requests user info; the success callback stores the
 * parsed UserInfo in CacheManager and saves its phone, nickname and head picture to
 * UserCacheManager. onCreate must read the intent before building the fragment, because the
 * fragment takes the category id when it is created.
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

class Shop_yan : CheckPermissionsActivity() {
    /**
     * Null until getIntentData runs, and still null when the intent has no MB_EXTRA.
     */
    private var mbProductCategoryId: String? = null

    private lateinit var page: Shop_reuse

    public override fun onResume() {
        super.onResume()
        if (CacheManager.getInstance().isLogin) {
            onGet("ym-user/user/info")
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/user/info" -> {
                val userInfo = JSON.parseObject(any.toString(), UserInfo::class.java)
                CacheManager.getInstance().userInfo = userInfo!!
                UserCacheManager.save(userInfo.phone, userInfo.nickname, userInfo.headPic)
            }
        }
    }

    /**
     * The fragment is created here rather than at the field, because the intent is read inside
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_center)

        showActionBar(true)
        right.visibility = View.GONE
        title_2.text = "眼部"

        // Must run before the fragment is created; otherwise the id is still null and an empty
        // string is passed.
        getIntentData()

        // page is assigned on every creation, including recreation, but it is only added when
        // there is no saved state.
        page = Shop_reuse.newInstance(mbProductCategoryId ?: "", "")
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.personal_center_frame, page).commit()

    }

    private fun getIntentData() {
        mbProductCategoryId = intent.getStringExtra("MB_EXTRA")
    }
}
