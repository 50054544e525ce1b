/*
 * Shows the settings screen and wires each row to an action: opening the phone, password and about
 * pages, logging out, or checking for an app update. Update checks and logout both go through
 * onPost, and their replies come back to onHttpSuccessResponse, which dispatches on the same path
 * strings, so a path must match in both places. When the server reports a newer version, a
 * non-cancelable dialog asks for storage permission, registers a DownloadReceiver for completion
 * and notification-click broadcasts, and starts a DownloadManager download. The download id is
 * kept in MedicalBeautyApp.downloadId so that a later update can replace the earlier task.
 */
package com.alvarel.medicalbeauty.module.setting

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.alvarel.medicalbeauty.MedicalBeautyApp
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.bean.VersionBean
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.web.CommonWebActivity
import com.alvarel.medicalbeauty.receiver.DownloadReceiver
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.DownloadManagerUtil
import com.alvarel.medicalbeauty.util.VersionHelper
import com.umeng.analytics.MobclickAgent

class SettingActivity : CheckPermissionsActivity() {
    /**
     * Stays null until the user confirms an update and the permissions are granted; each
     * confirmation creates and registers a new receiver.
     */
    var downloadBroadcastReceiver: DownloadReceiver? = null
    /**
     * 点击关于我们
     */
    private fun onClickAboutUs() {
        startActivity(Intent(this, CommonWebActivity::class.java))
    }

    /**
     * 点击检查更新
     */
    private fun onClickCheckUpdate() {
        // The market channel is read from the UMENG_CHANNEL manifest meta-data; if it is missing,
        // getAppMetaData returns null and that null is put into the map.
        onPost("ym-data/pubData/getAppVersionByCondition",
                mapOf("channelNum" to "01", "marketChannel" to getAppMetaData(this, "UMENG_CHANNEL")))
    }

    /**
     * The base class handles the reply first, then this dispatches on the request path; paths not
     * listed here are ignored.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-data/pubData/getAppVersionByCondition" -> {
                // Assumes the payload for this path is a fastjson JSONObject; any other type
                // throws ClassCastException.
                val versionBean = (any as JSONObject).toJavaObject(VersionBean.ResultBean::class.java)
                val localVersion = VersionHelper.getVersionName()
                // Compares the installed version name with the server's versionCode; only a newer
                // remote version opens the update dialog.
                if (VersionHelper.isNewerVersion(localVersion, versionBean.versionCode)) {
                    updateApp(versionBean)
                } else {
                    Toast.makeText(this, "已是最新版本，无需更新", Toast.LENGTH_SHORT).show()
                }
            }
            "ym-user/user/logout" -> {
                // The chat logout runs asynchronously and its callbacks are empty, so the local
                // sign-off below neither waits for it nor reacts to its failure.
                EMClient.getInstance().logout(true, object : EMCallBack {
                    override fun onSuccess() {
                    }

                    override fun onProgress(progress: Int, status: String?) {
                    }

                    override fun onError(code: Int, error: String?) {
                    }

                })
                MobclickAgent.onProfileSignOff()
                // Clearing the stored token is what signs the user out locally before the screen
                // closes.
                CacheManager.getInstance().token = ""
                CacheManager.getInstance().isLogin()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        title.text = getString(R.string.setting)
        // Reads versionName from the package info of the app's own package.
        findViewById<TextView>(R.id.setting_version).text = "当前版本" + applicationContext.packageManager.getPackageInfo(packageName, 0).versionName
        initView()

    }

    /**
     * Login state is read only once here for the logout row's visibility, so a change while the
     * screen is open shows only after it is recreated.
     */
    fun initView() {
        findViewById<TextView>(R.id.setting_modify_phone).setOnClickListener {
            startActivity(Intent(this, ModifyPhoneActivity::class.java))
        }
        findViewById<TextView>(R.id.setting_modify_password).setOnClickListener {
            // Login is checked at click time, so a signed-out user is sent to LoginActivity
            // instead.
            if (CacheManager.getInstance().isLogin()) {
                startActivity(Intent(this, ModifyPasswordActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
        findViewById<TextView>(R.id.setting_logout).setOnClickListener {
            onPost("ym-user/user/logout")
        }
        findViewById<TextView>(R.id.setting_logout).visibility = if (CacheManager.getInstance().isLogin()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.setting_about_us).setOnClickListener {
            onClickAboutUs()
        }
        findViewById<RelativeLayout>(R.id.setting_check_update_rela).setOnClickListener {
            onClickCheckUpdate()
        }
    }

    /**
     * setCancelable(false) blocks Back and outside taps, and the key listener returns true for the
     * search key, consuming it so that key cannot dismiss the dialog either.
     */
    private fun updateApp(versionBean: VersionBean.ResultBean) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("版本更新")
        builder.setMessage(versionBean.mark)
        builder.setCancelable(false)
        builder.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_SEARCH }
        builder.setPositiveButton("确定") { dialog, which ->
            requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : CheckPermissionsActivity.OnCheckPermissionCallback {
                override fun excute() {
                    // 创建BroadcastReceiver去接收下载完成后的广播
                    downloadBroadcastReceiver = DownloadReceiver()
                    val intentFilter = IntentFilter()
                    // Action: 下载完成
                    intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    // 点击通知栏跳转
                    intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                    registerReceiver(downloadBroadcastReceiver, intentFilter)
                    //创建工具类
                    val downloadManagerUtil = DownloadManagerUtil(this@SettingActivity)
                    //检测下载管理器是否可用
                    if (downloadManagerUtil.checkDownloadManagerEnable()) {
                        //删除已经有的下载任务，
                        if (MedicalBeautyApp.downloadId != 0L) {
                            downloadManagerUtil.clearCurrentTask(MedicalBeautyApp.downloadId)
                        }
                        Toast.makeText(this@SettingActivity, "开始下载更新", Toast.LENGTH_SHORT).show()
                        // The returned id is stored app-wide so that the next confirmed update can
                        // clear this task.
                        MedicalBeautyApp.downloadId = downloadManagerUtil.download(versionBean.download, "颜义", "正在下载更新…")
                    } else {
                        //下载管理器不可用时提示用户开启
                        Toast.makeText(this@SettingActivity, "请开启下载管理器", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun fail(requestCode: Int, permission: String) {
                    Toast.makeText(this@SettingActivity, "请开启权限后重试", Toast.LENGTH_SHORT).show()
                }
            })
        }
        builder.setNegativeButton("取消") { dialog, which ->
            if ("1" == versionBean.forceUpdate) {
                val exitBuilder = AlertDialog.Builder(this@SettingActivity)
                exitBuilder.setTitle("不更新将无法继续使用")
                exitBuilder.setMessage("确定退出？")
                exitBuilder.setCancelable(false)
                exitBuilder.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_SEARCH }
                exitBuilder.setPositiveButton("确定") { dialog, which -> finish() }
                // Backing out of the exit prompt shows the update dialog again, so a forced update
                // leaves only two choices: update or leave the screen.
                exitBuilder.setNegativeButton("取消") { dialog, which -> builder.show() }
                exitBuilder.show()
            }
        }
        builder.create().show()
    }

    /**
     * Returns the string meta-data stored under key in the app's manifest, or null when the key is
     * empty, no meta-data bundle exists, the key is absent, or the package lookup throws
     * NameNotFoundException, which is only logged.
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
}
