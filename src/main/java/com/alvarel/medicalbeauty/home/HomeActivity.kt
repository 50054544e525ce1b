/*
 * Hosts a five-tab home screen where a RadioGroup picks one of five fragments; each fragment is
 * added into home_content the first time it is selected, and after that it is only shown or hidden
 * inside one transaction built by hideAll. On each resume the activity reloads the cached user
 * info when logged in. Until one version response arrives, it also asks the server for the app
 * version, and a newer version opens an update dialog that, once storage permission is granted,
 * registers a download receiver and queues the returned download address. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy passes note follow, collect and like
 * changes to the home and interactive fragments. onNewIntent switches tabs by an "index" extra,
 * and back must be pressed twice within two seconds to exit.
 */
package com.alvarel.medicalbeauty.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.app.FragmentTransaction
import android.text.TextPaint
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jaeger.library.StatusBarUtil
import com.cyvemex.silolib.util.file.FileUtil
import com.alvarel.medicalbeauty.MedicalBeautyApp
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.UserInfo
import com.alvarel.medicalbeauty.bean.VersionBean
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.module.note.VideoActivity
import com.alvarel.medicalbeauty.module.personalcenter.PersonalCenterActivity
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBDoctorFragment
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBHomeFragment
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBInteractiveFragment
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMallFragment
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMineFragment
import com.alvarel.medicalbeauty.receiver.DownloadReceiver
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.DownloadManagerUtil
import com.alvarel.medicalbeauty.util.VersionHelper
import com.umeng.analytics.MobclickAgent
import java.io.File
import kotlin.concurrent.thread

class HomeActivity : CheckPermissionsActivity(), RadioGroup.OnCheckedChangeListener {


    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows the toast.
     */
    private var mExitTime: Long = 0
    /**
     * The five fragments are created once with the activity and reused, so their state survives
     * tab switches because handlePage only hides and shows them after the first add.
     */
    private var page1: MBHomeFragment = MBHomeFragment.newInstance()
    private var page2: MBDoctorFragment = MBDoctorFragment.newInstance()
    private var page3: MBInteractiveFragment = MBInteractiveFragment.newInstance()
    private var page4: MBMallFragment = MBMallFragment.newInstance()
    private var page5: MBMineFragment = MBMineFragment.newInstance()

    /**
     * Cleared only in the version-response branch, so a failed or pending request is sent again on
     * every onResume until one response succeeds; after that it stays false for the life of the
     * activity.
     */
    private var shouldCheckVersion = true

    override fun onClickRight() {
        startActivity(Intent(this@HomeActivity, PersonalCenterActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        if (CacheManager.getInstance().isLogin) {
            onGet("ym-user/user/info")
        }
        if (shouldCheckVersion) {
            // channelNum is fixed at "01"; marketChannel comes from the manifest meta-data
            // UMENG_CHANNEL and is null when that entry is absent.
            onPost("ym-data/pubData/getAppVersionByCondition", mapOf(
                    "channelNum" to "01",
                    "marketChannel" to getAppMetaData(this@HomeActivity, "UMENG_CHANNEL")))
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)

        when (url) {
            "ym-data/pubData/getAppVersionByCondition" -> {
                // Cleared before parsing, so the check is not repeated on later resumes even when
                // no update is needed.
                shouldCheckVersion = false
                (any as JSONObject).toJavaObject(VersionBean.ResultBean::class.java).apply {
                    val version = VersionHelper.getVersionName()
                    // Only when VersionHelper reports the server's versionCode as newer than the
                    // installed version name is the update dialog shown.
                    if (VersionHelper.isNewerVersion(version, versionCode)) {
                        updateApp(this)
                    }
                }
            }
            "ym-user/user/info" -> {
                val userInfo = JSON.parseObject(any.toString(), UserInfo::class.java)
                // The parsed info replaces the cached user, and its phone, nickname and head
                // picture are also saved into the message user cache.
                CacheManager.getInstance().userInfo = userInfo!!

                UserCacheManager.save(userInfo.phone, userInfo.nickname, userInfo.headPic)
            }
        }
    }

    /**
     * Builds a non-cancelable dialog showing result.mark; confirm requests storage permission and
     * starts the download, and cancel matters only for a forced update.
     */
    private fun updateApp(result: VersionBean.ResultBean) {
        val builder = AlertDialog.Builder(this@HomeActivity)
        builder.setTitle("版本更新")
        builder.setMessage(result.mark)
        builder.setCancelable(false)
        // Returning true for the search key consumes it so it cannot dismiss the dialog; other
        // keys pass through, and back is already blocked by setCancelable(false).
        builder.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_SEARCH }
        builder.setPositiveButton("确定") { dialog: DialogInterface, which: Int ->
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : CheckPermissionsActivity.OnCheckPermissionCallback {
                override fun excute() {
                    // Prevents registering a second receiver when the user confirms more than
                    // once; onDestroy checks the same flag because reading the lateinit field
                    // before assignment would throw.
                    if (!isRegister) {
                        downloadBroadcastReceiver = DownloadReceiver()
                        val filter = IntentFilter()
                        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                        this@HomeActivity.registerReceiver(downloadBroadcastReceiver, filter)
                        isRegister = true
                    }
                    val downloadmanager = DownloadManagerUtil(this@HomeActivity)
                    if (downloadmanager.checkDownloadManagerEnable()) {
                        // A non-zero stored id marks an earlier download task, which is cleared
                        // first so MedicalBeautyApp tracks just one update download.
                        if (MedicalBeautyApp.getDownloadId() != 0L) {
                            downloadmanager.clearCurrentTask(MedicalBeautyApp.getDownloadId())
                        }
                        Toast.makeText(this@HomeActivity, "开始下载更新", Toast.LENGTH_SHORT).show()
                        // The returned id is stored so that a later confirmation can clear this
                        // task before queuing a new one.
                        MedicalBeautyApp.setDownloadId(downloadmanager.download(result.download,
                                "颜义", "正在下载更新…"))
                    } else {
                        Toast.makeText(this@HomeActivity, "请开启下载管理器", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun fail(requestCode: Int, permission: String) {
                    Toast.makeText(this@HomeActivity, "请开启权限后重试", Toast.LENGTH_SHORT).show()
                }

            })


        }
        // When forceUpdate is not "1", cancel just closes the dialog and the app keeps running.
        builder.setNegativeButton("取消") { dialog, which ->
            if ("1" == result.forceUpdate) {
                // 强制更新
                val build = AlertDialog.Builder(this@HomeActivity)
                build.setTitle("不更新将无法继续使用")
                build.setMessage("确定退出？")
                build.setCancelable(false)
                build.setOnKeyListener { dialog, keyCode, event ->
                    keyCode == KeyEvent.KEYCODE_SEARCH
                }
                // Confirming the exit prompt finishes this activity.
                build.setPositiveButton("确定") { dialog, which -> this.finish() }
                // Cancelling the exit prompt reopens the update dialog from the same builder, so
                // under a forced update the user loops until they update or exit.
                build.setNegativeButton("取消") { dialog, which -> builder.show() }
                build.show()
            }
        }
        builder.create().show()
    }

    /**
     * Assigned only on the first confirmed download, which is why isRegister guards every use.
     */
    lateinit var downloadBroadcastReceiver: DownloadReceiver
    var isRegister = false
    override fun onDestroy() {
        super.onDestroy()
        if (isRegister) {
            unregisterReceiver(downloadBroadcastReceiver)
        }
        unregisterBroadCasts()
    }

    /**
     * 单选框状态更改回调
     *
     * @param group
     * @param checkedId
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // All five labels are reset to normal weight first, so only the selected tab stays bold.
        paint1.setFakeBoldText(false)
        paint2.setFakeBoldText(false)
        paint3.setFakeBoldText(false)
        paint4.setFakeBoldText(false)
        paint5.setFakeBoldText(false)
        // Each branch logs its own analytics event name, bolds its label, shows its fragment and
        // hides the action bar.
        when (checkedId) {
            R.id.home_rb1 -> {
                MobclickAgent.onEvent(this@HomeActivity, "tab_home")
                paint1.setFakeBoldText(true)
                handlePage(this.page1)
                showActionBar(false)
            }
            R.id.home_rb2 -> {
                MobclickAgent.onEvent(this@HomeActivity, "tab_doctor")
                paint2.setFakeBoldText(true)
                handlePage(this.page2)
                showActionBar(false)
            }
            R.id.home_rb3 -> {
                MobclickAgent.onEvent(this@HomeActivity, "tab_moments")
                paint3.setFakeBoldText(true)
                handlePage(this.page3)
                showActionBar(false)
            }
            R.id.home_rb4 -> {
                MobclickAgent.onEvent(this@HomeActivity, "tab_mall")
                paint4.setFakeBoldText(true)
                handlePage(this.page4)
                showActionBar(false)
            }
            R.id.home_rb5 -> {
                MobclickAgent.onEvent(this@HomeActivity, "tab_me")
                paint5.setFakeBoldText(true)
                handlePage(this.page5)
                showActionBar(false)
            }
        }
    }

    /**
     * Returns null for an empty key, a missing meta-data bundle, a missing key, or when the
     * package lookup throws NameNotFoundException.
     */
    fun getAppMetaData(context: Context, key: String): String? {
        if (TextUtils.isEmpty(key)) {
            return null
        }
        var resultData: String? = null
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key)
                    }
                }
            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return resultData
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing "index" defaults to 1, so a plain relaunch selects the home tab; a null intent
        // gives null, which matches no branch, as do values outside 1 to 5. Setting isChecked
        // fires onCheckedChanged, which switches the fragment.
        val result = intent?.getIntExtra("index", 1)
        when {
            result == 1 -> findViewById<RadioButton>(R.id.home_rb1).isChecked = true
            result == 2 -> findViewById<RadioButton>(R.id.home_rb2).isChecked = true
            result == 3 -> {
                findViewById<RadioButton>(R.id.home_rb3).isChecked = true
                // For tab 3 the interactive fragment is also told to reload its note list.
                page3.dispatchRefreshNoteListData()
            }
            result == 4 -> findViewById<RadioButton>(R.id.home_rb4).isChecked = true
            result == 5 -> findViewById<RadioButton>(R.id.home_rb5).isChecked = true
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Paired with unregisterBroadCasts in onDestroy.
        registerBroadCasts()
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)

        val rg = findViewById<RadioGroup>(R.id.home_rg)
        rg.setOnCheckedChangeListener(this)
        val rb1 = findViewById<RadioButton>(R.id.home_rb1)
        // Checking the first button fires onCheckedChanged, which adds the home fragment; the
        // initial screen content comes from this line.
        rb1.isChecked = true

    }


    //避免用OnSaveInstanceState来处理Fragment的恢复操作
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Each getter looks up the button on every access and returns its own TextPaint, so
     * setFakeBoldText changes how that button draws its label.
     */
    private val paint1: TextPaint
        get() = findViewById<RadioButton>(R.id.home_rb1).paint
    private val paint2: TextPaint
        get() = findViewById<RadioButton>(R.id.home_rb2).paint
    private val paint3: TextPaint
        get() = findViewById<RadioButton>(R.id.home_rb3).paint
    private val paint4: TextPaint
        get() = findViewById<RadioButton>(R.id.home_rb4).paint
    private val paint5: TextPaint
        get() = findViewById<RadioButton>(R.id.home_rb5).paint

    /**
     * 注册广播
     */
    private fun registerBroadCasts() {
        registerReceiver(mbRefreshNoteReceiver, IntentFilter("MB_ACTION_REFRESH_NOTE"))
    }

    /**
     * 反注册广播
     */
    private fun unregisterBroadCasts() {
        unregisterReceiver(mbRefreshNoteReceiver)
    }

    /**
     * Handles two payloads: a user id plus follow result goes to the interactive fragment, and a
     * note id with a collect or like flag updates that note. A value of -1, the default for an
     * absent int, makes the broadcast be ignored, and the extra keys must match the sender's
     * spelling exactly.
     */
    val mbRefreshNoteReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            if (intent.hasExtra("NTOE_USER_ID") && intent.hasExtra("NOTE_ATTENTION_RESULT")) {
                val userId = intent.getIntExtra("NTOE_USER_ID", -1)
                val attentionResult = intent.getIntExtra("NOTE_ATTENTION_RESULT", -1)
                if (userId == -1 || attentionResult == -1) {
                    return
                }
                page3.dispatchRefreshDataStatus(attentionResult, userId)
            } else if (intent.hasExtra("NOTE_ID")) {
                val noteId = intent.getIntExtra("NOTE_ID", -1)
                if (noteId == -1) {
                    return
                }
                if (intent.hasExtra("NOTE_COLLECT_ACTION")) {
                    // 收藏
                    page1.dispatchRefreshBannerCaseData(noteId)
                    // A collect refreshes both the home banner cases and the interactive list,
                    // while a like refreshes only the interactive list.
                    page3.dispatchRefreshDataStatus(noteId = noteId, bCollectAction = true)
                } else if (intent.hasExtra("NOTE_ZAN_ACTION")) {
                    // 赞
                    page3.dispatchRefreshDataStatus(noteId = noteId, bZanAction = true)
                }
            }
        }
    }


    /**
     * 写日记
     */
    fun writeNote() {
        // Requests read storage, write storage and camera; once they are granted and the user is
        // logged in, it prepares the note folder and then opens VideoActivity.
        val ACTION_CAMERA = Manifest.permission.CAMERA
        val ACTION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val ACTION_READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE
        val permissions = arrayOf(ACTION_READ_STORAGE, ACTION_WRITE_STORAGE, ACTION_CAMERA)
        requestPermissions(permissions, object : OnCheckPermissionCallback {
            override fun excute() {
                if (isLogin()) {
                    // The folder work runs on a background thread, and the activity start is
                    // posted back with runOnUiThread because it must run on the main thread.
                    thread {
                        initSdCard()
                        runOnUiThread {
                            this@HomeActivity.startActivity(Intent(this@HomeActivity, VideoActivity::class.java))
                        }
                    }
                }
            }

            override fun fail(requestCode: Int, permission: String) {

            }

        })
    }

    /**
     * 创建日记文件夹，已存在则清空其中的文件
     */
    private fun initSdCard() {
        // Uses a fixed absolute path, and mkdir creates only the last folder level; an existing
        // folder is emptied so each new note starts without leftover files.
        val file = File("/storage/emulated/0/YANYI")
        if (!file.exists()) {
            file.mkdir()
        } else {
            FileUtil.cleanDirectory(file)
        }
    }

    /**
     * 展示新的fragment
     *
     * @param page
     */
    private fun handlePage(page: HttpFragment) {
        // In both cases hideAll's transaction hides the other tabs in the same commit, so two tabs
        // never show at once.
        if (page.isAdded) {
            hideAll().show(page)
        } else {
            hideAll().add(R.id.home_content, page)
        }.commit()
    }


    /**
     * 隐藏所有已添加的fragment
     *
     * @return
     */
    private fun hideAll(): FragmentTransaction {
        // Hides only fragments already added, and returns the transaction uncommitted so the
        // caller can add or show the target and commit once.
        supportFragmentManager.beginTransaction().apply {
            if (page1.isAdded) {
                hide(page1)
            }
            if (page2.isAdded) {
                hide(page2)
            }
            if (page3.isAdded) {
                hide(page3)
            }
            if (page4.isAdded) {
                hide(page4)
            }
            if (page5.isAdded) {
                hide(page5)
            }
            return this
        }
    }

    /**
     * Opens the system screen for allowing installs from unknown sources, which exists only from
     * API 26; NEW_TASK lets it start from any context.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun startInstallPermissionSettingActivity(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)//注意这个是8.0新API
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        //按两次返回键退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=10000 with mExitTime 0 shows the toast and stores 10000; a
            // press at 11500 is within 2000 ms, so System.exit(0) ends the process without running
            // onDestroy.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                mExitTime = System.currentTimeMillis()
            } else {
                System.exit(0)
            }
            // Returning true consumes back so the default handling does not finish the activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
