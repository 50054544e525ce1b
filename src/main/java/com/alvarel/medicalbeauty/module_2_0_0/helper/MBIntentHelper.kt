/*
 * Central navigation and broadcast helper. Each startTo_ method builds an Intent for one screen,
 * or names just a target class, and passes it to startToActivity. startToActivity can make the
 * launch depend on isLogin, which reads the cached login flag and opens LoginActivity itself when
 * the user is not logged in. So a checked launch opens either the target or the login screen,
 * never both, and nothing is launched when context is null. sendBroadCast_refreshNoteData sends
 * MB_ACTION_REFRESH_NOTE with extras keyed by MBExt constants, telling note lists what changed.
 */
package com.alvarel.medicalbeauty.module_2_0_0.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.gson.internal.LinkedTreeMap
import com.cyvemex.silolib.util.file.FileUtil
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.home.page4.MBMineTraceActivity
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.mall.MallCategoryActivity
import com.alvarel.medicalbeauty.module.mall.discount.DiscountCenter
import com.alvarel.medicalbeauty.module.mall.discount.MyDiscount
import com.alvarel.medicalbeauty.module.mall.ordermange.OrderMangeActivity
import com.alvarel.medicalbeauty.module.note.VideoActivity
import com.alvarel.medicalbeauty.module.personalcenter.MBMinePublishActivity
import com.alvarel.medicalbeauty.module.personalpage.MeAttentionActivity
import com.alvarel.medicalbeauty.module.personalpage.MyFansActivity
import com.alvarel.medicalbeauty.module.setting.SettingActivity
import com.alvarel.medicalbeauty.module.subscribe.mysubscribe.MySubscribeActivity
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBAllCourseActivity
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBCourseDetailActivity
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBMessageNoticeActivity
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBMineExampleActiivty
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteListActivity
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBShopCateActivity
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseCommonBannerBean
import com.alvarel.medicalbeauty.ui.activity.query.index.QueryIndexActivity
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity
import com.alvarel.medicalbeauty.util.CacheManager
import java.io.File
import kotlin.concurrent.thread

object MBIntentHelper {

    /**
     * 跳转到h5页面
     * @param context 上下文
     * @param webUrl  h5 链接
     */
    fun startTo_WebViewActivity(
        context: Context?,
        needCheckLoginStatus: Boolean = true,
        webUrl: String? = "",
        webTitle: String? = "",
        webParams: LinkedTreeMap<String, String>? = null
    ) {
        var intent = Intent(context, BaseWebActivity::class.java).apply {
            putExtra("key_url", webUrl)
            putExtra("title", webTitle)
            putExtra("data", webParams)
        }
        // needCheckLoginStatus defaults to true, so web pages open only for a logged-in user
        // unless a caller passes false.
        startToActivity(context, needCheckLoginStatus = needCheckLoginStatus, intent = intent)
    }

    /**
     * 跳转到指定页面
     * @description 需要时先检查登录状态，未登录则跳转到登录页面
     */
    private fun startToActivity(
        context: Context?,
        targetClazz: Class<*>? = null,
        needCheckLoginStatus: Boolean = true,
        intent: Intent? = null
    ) {
        // When checking, a false isLogin has already started LoginActivity, so returning here
        // leaves the login screen as the only launch. A passed intent takes priority over
        // targetClazz.
        if (needCheckLoginStatus) {
            if (!isLogin(context)) return
            context?.let {
                context.startActivity(intent ?: Intent(context, targetClazz))
            }
        } else context?.let { context.startActivity(intent ?: Intent(context, targetClazz)) }
    }

    /**
     * 是否已经登录
     * @description  判断用户是否已经登录
     */
    fun isLogin(context: Context?): Boolean {
        // This has a side effect: a false result with a non-null context also opens LoginActivity,
        // so callers must not start login again. With a null context it only returns the flag.
        val login = CacheManager.getInstance().isLogin()
        if (!login && context != null) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
        return login
    }

    /**
     *@Description 跳转到查询首页
     */
    fun startTo_QueryIndexActivity(
        context: Context?
    ) {
        // The false is passed by position as needCheckLoginStatus, so the query index opens
        // without a login check.
        startToActivity(context, QueryIndexActivity::class.java, false)
    }

    /**
     *@Description 跳转到商城分类页面
     */
    fun startTo_MallCategoryActivity(
        context: Context?
    ) {
        // The positional false skips the login check for the mall category page as well.
        startToActivity(context, MallCategoryActivity::class.java, false)
    }

    /**
     * 跳转到订单管理页面
     */
    fun startTo_OrderMangeActivity(
        context: Context?
    ) {
        // The default needCheckLoginStatus of true applies, so the order screen opens only for a
        // logged-in user.
        startToActivity(context, OrderMangeActivity::class.java)
    }

    fun startTo_ActiveTicketActivity(
        context: Context?
    ) {
        startToActivity(context, DiscountCenter::class.java)
    }

    fun startTo_MyDiscount(
        context: Context?
    ) {
        startToActivity(context, MyDiscount::class.java)
    }

    /**
     * 跳转到设置页面
     */
    fun startTo_SettingActivity(
        context: Context?
    ) {
        startToActivity(context, SettingActivity::class.java)
    }

    fun startTo_MBMineExampleActiivty(
        context: Context?
    ) {
        startToActivity(context, MBMineExampleActiivty::class.java)
    }

    /**
     *@Description 我的预约
     */
    fun startTo_MySubscribeActivity(
        context: Context?
    ) {
        startToActivity(context, MySubscribeActivity::class.java)
    }

    fun startTo_MBMinePublishActivity(
        context: Context?
    ) {
        startToActivity(context, MBMinePublishActivity::class.java)
    }

    fun startTo_MBAllCourseActivity(
        context: Context?
    ) {
        startToActivity(context = context, targetClazz = MBAllCourseActivity::class.java, needCheckLoginStatus = false)
    }

    /**
     *@Description 写笔记入口
     */
    fun startTo_writeNote(
        context: Context?
    ) {
        (context as? CheckPermissionsActivity)?.requestPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ),
            object : CheckPermissionsActivity.OnCheckPermissionCallback {
                // This callback is reached only when context is a CheckPermissionsActivity; for
                // any other context startTo_writeNote does nothing. Login is checked only after
                // the permissions are granted, and VideoActivity is launched through
                // startToActivity with its default check, so isLogin runs again on the UI thread.
                override fun excute() {
                    if (!isLogin(context)) return
                    // The YANYI directory is created or emptied on a worker thread, and VideoActivity
                    // starts after that. mkdir creates only the last path segment.
                    thread {
                        val file = File("/storage/emulated/0/YANYI")
                        if (!file.exists()) {
                            file.mkdir()
                        } else {
                            // An existing directory is emptied, so files left from earlier use are
                            // deleted before VideoActivity starts.
                            FileUtil.cleanDirectory(file)
                        }
                        (context as Activity).runOnUiThread { startToActivity(context, VideoActivity::class.java) }
                    }
                }

                override fun fail(requestCode: Int, permission: String) {
                }

            })

    }

    /**
     * 跳转到已浏览页
     */
    fun startTo_MBMineTraceActivity(
        context: Context?
    ) {
        startToActivity(context, MBMineTraceActivity::class.java)
    }

    /**
     *@Description 跳转我的粉丝
     */
    fun statTo_MyFansActivity(
        context: Context?
    ) {
        startToActivity(context, MyFansActivity::class.java)
    }

    /**
     *@Description 跳转关注页面
     */
    fun startTo_MeAttentionActivity(
        context: Context?
    ) {
        startToActivity(context, MeAttentionActivity::class.java)
    }

    /**
     * @Description 跳转到消息通知页面
     */
    fun startTo_MessageNoticeActivity(
        context: Context?
    ) {
        startToActivity(context, MBMessageNoticeActivity::class.java)
    }

    /**
     *@Description 跳转到笔记详情
     */
    fun startTo_MBNoteDetailActivity(
        context: Context?,
        noteId: String,
        needHW: Boolean = false,
        coverWidth: Float = 0f,
        coverHeight: Float = 0f,
        bPush: Boolean = false
    ) {
        // noteId goes under data. width and height are added only when needHW is true, so
        // otherwise the detail screen finds them absent. FLAG_ACTIVITY_NEW_TASK lets the start
        // work from a non-Activity context, as Android requires there.
        var intent = Intent(context, MBNoteDetailActivity::class.java).apply {
            putExtra("data", noteId)
            if (needHW) {
                putExtra("width", coverWidth)
                putExtra("height", coverHeight)
            }
            if (bPush) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Note details open without a login check.
        startToActivity(context, needCheckLoginStatus = false, intent = intent)
    }

    /**
     *@Description 进入笔记列表页
     */
    fun startTo_MBNoteListActivity(
        context: Context?,
        topicBean: ResponseCommonBannerBean? = null
    ) {
        var intent = Intent(context, MBNoteListActivity::class.java).apply {
            // topicBean may be null, in which case the extra holds null.
            putExtra("MB_EXTRA", topicBean)
        }
        startToActivity(context, needCheckLoginStatus = false, intent = intent)
    }


    /**
     *@Description 进入课程详情页
     */
    fun startTo_MBCourseDetailActivity(
        context: Context?,
        courseId:String? = ""
    ) {
        var intent = Intent(context, MBCourseDetailActivity::class.java).apply {
            putExtra("MB_EXTRA", courseId)
        }
        startToActivity(context, needCheckLoginStatus = false, intent = intent)
    }

    fun startTo_MBShopCateActivity(
        context: Context?,
        productCategoryId:Int? = 0,
        cateName:String? = ""
    ) {
        var intent = Intent(context,MBShopCateActivity::class.java).apply {
            // The extra is always a String. Example: productCategoryId 12 gives "12", the default
            // 0 gives "0", and null gives "".
            putExtra("MB_EXTRA", productCategoryId?.toString() ?: "")
            putExtra("MB_EXTRA1", cateName)
        }
        // The positional null and true mean the prepared intent is used and a login is required
        // for category pages.
        startToActivity(context,null,true, intent)
    }

    //发送广播给noteList
    const val MB_ACTION_REFRESH_NOTE = "MB_ACTION_REFRESH_NOTE"
    //发送广播给course list
    const val MB_ACTION_REFRESH_COURSE = "MB_ACTION_REFRESH_COURSE"
    //发送广播给 attention list
    const val MB_ACTION_REFRESH_ATTENTION = "MB_ACTION_REFRESH_ATTENTION"

    /**
     * Extra precedence: userId with attentionResult together win. Otherwise noteId is sent with at
     * most one action flag, and collect wins over zan. Example: noteId 5 with both flags true
     * sends NOTE_ID 5 and NOTE_COLLECT_ACTION only. With userId set but attentionResult and noteId
     * null, the broadcast carries no extras.
     */
    fun sendBroadCast_refreshNoteData(
        context: Context?,
        userId: Int? = null,
        attentionResult: Int? = null,
        noteId: Int? = null,
        bCollectAction: Boolean? = false,
        bZanAction:Boolean? = null
    ) {
        context?.let {
            var intent = Intent(MB_ACTION_REFRESH_NOTE).apply {
                if (userId != null && attentionResult != null) {
                    putExtra(MBExt.NOTE_ATTENTION_RESULT, attentionResult)
                    putExtra(MBExt.NOTE_USER_ID, userId)
                } else if(noteId != null){
                    putExtra(MBExt.NOTE_ID,noteId)
                    if (bCollectAction == true){
                        putExtra(MBExt.NOTE_COLLECT_ACTION,true)
                    }else if (bZanAction == true){
                        putExtra(MBExt.NOTE_ZAN_ACTION,true)
                    }
                }
            }
            // This implicit action intent reaches any receiver registered for
            // MB_ACTION_REFRESH_NOTE. A null context sends nothing.
            context.sendBroadcast(intent)
        }
    }


}
