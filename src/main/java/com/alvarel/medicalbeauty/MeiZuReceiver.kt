/*
 * Receives push-platform callbacks through EMMzMsgReceiver and forwards the useful ones into the
 * Agoo push pipeline. When registration reports a non-empty push id, reportToken hands it to a new
 * NotifManager under the MZ_TOKEN type. Message text, whether passed in as a string or taken from
 * an Intent's "content" extra, becomes bytes and goes to a freshly initialised AgooFactory tagged
 * "meizu". The unregister, switch-status, alias and tag callbacks only log or do nothing. No state
 * carries from one callback to the next beyond the agooFactory field, which is replaced on every
 * message.
 */
package com.alvarel.medicalbeauty

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.hyphenate.push.platform.meizu.EMMzMsgReceiver
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import com.taobao.accs.utl.ALog

import org.android.agoo.control.AgooFactory
import org.android.agoo.control.NotifManager

class MeiZuReceiver : EMMzMsgReceiver() {
    private val TAG = "MeizuPushReceiver"   //打印的Tag
    /**
     * Passed as the token type in reportThirdPushToken, so the reported token is filed under this
     * key.
     */
    private val TOKEN = "MZ_TOKEN"             //Token标记共U-push识别
    /**
     * Holds only the factory built by the latest onMessage call; each message creates, initialises
     * and uses its own instance.
     */
    private var agooFactory: AgooFactory? = null

    /**
     * 当获取pushid并注册成功回调函数
     * @param context
     * *
     * @param pushId
     */
    override fun onRegister(context: Context, pushId: String) {
        //TODO 在这里做注册之后的操作
        ALog.i(TAG, "onRegister", "pushId", pushId)
    }

    /**
     * 当取消注册成功后的回调函数
     * @param context
     * *
     * @param b          是否当取消注册成功
     */
    override fun onUnRegister(context: Context, b: Boolean) {
        ALog.i(TAG, "onUnRegister", "result", b)
    }

    /**
     * 当检查推送消息状态后返回消息
     * @param context
     * *
     * @param pushSwitchStatus
     */
    override fun onPushStatus(context: Context, pushSwitchStatus: PushSwitchStatus?) {
        ALog.i(TAG, "onPushStatus", "status", pushSwitchStatus?.toString() ?: "")
    }

    /**
     * 当注册成功后的回调函数
     * @param context
     * *
     * @param registerStatus
     */
    override fun onRegisterStatus(context: Context, registerStatus: RegisterStatus?) {
        // A null status, a null push id or an empty push id all log an error and return before
        // reportToken; for example, a pushId of "" reports nothing.
        if (registerStatus == null || registerStatus.getPushId() == null || registerStatus.getPushId().isEmpty()) {
            ALog.e(TAG, "onRegisterStatus", "status", registerStatus?.toString() ?: "")
            return
        }

        ALog.i(TAG, "onRegister", "status", registerStatus.toString())
        val pushId = registerStatus.getPushId()
        // 上传到服务器
        reportToken(context,pushId)

    }

    /**
     * 当取消注册成功返回的消息
     * @param context
     * *
     * @param unRegisterStatus
     */
    override fun onUnRegisterStatus(context: Context, unRegisterStatus: UnRegisterStatus?) {
        ALog.i(TAG, "onUnRegisterStatus", "status", unRegisterStatus?.toString() ?: "")
    }

    /**
     * 返回通知栏消息
     * @param context
     * *
     * @param message
     * *
     * @param platformExtra
     */
    override fun onMessage(context: Context?, message: String?, platformExtra: String?) {
        // Null strings are logged as empty here; a null message ends up in the catch below.
        ALog.i(TAG, "onMessage", "msg", message ?: "", "platformExtra", platformExtra ?: "")
        try {
            ALog.i(TAG, "onPushMsg", "content", message)
            // The factory is initialised with the context before msgRecevie; a null context makes
            // context!! throw, and the catch below logs it.
            agooFactory = AgooFactory()
            agooFactory!!.init(context!!, null, null)
            // Kotlin's toByteArray() encodes in UTF-8, and "meizu" marks the channel the message
            // came from.
            agooFactory!!.msgRecevie(message!!.toByteArray(), "meizu", null)
            // to do  点击通知并消息处理技术
        } catch (t: Throwable) {
            ALog.e(TAG, "onPushMsg", t)
        }
    }

    /**
     * 返回透传消息
     * @param context
     * *
     * @param intent
     */
    override fun onMessage(context: Context?, intent: Intent?) {
        // The base receiver's handling of the intent runs before this class logs and forwards the
        // content.
        super.onMessage(context, intent)
        ALog.i(TAG, "onMessage", "intent", intent?.toString() ?: "")

        // A null intent is only logged above; nothing is forwarded.
        if (intent != null) {
            try {
                // When the "content" extra is absent, getStringExtra gives null and assigning it
                // to the non-null String throws, so the catch logs it and nothing reaches
                // AgooFactory.
                val message: String = intent.getStringExtra("content")
                ALog.i(TAG, "onPushMsg", "flyme3.0 content", message)
                agooFactory = AgooFactory()
                agooFactory!!.init(context!!, null, null)
                agooFactory!!.msgRecevie(message.toByteArray(), "meizu", null)
                // to do 点击信息的处理技术
            } catch (t: Throwable) {
                ALog.e(TAG, "onPushMsg", t)
            }
        }

    }

    /**
     * Alias and tag subscription results arrive here but are not acted on.
     */
    override fun onSubAliasStatus(context: Context, subAliasStatus: SubAliasStatus) {

    }

    override fun onSubTagsStatus(context: Context, subTagsStatus: SubTagsStatus) {

    }

    //上报 token
    private fun reportToken(context: Context?,token :String?) {
        // Nothing is reported for a null or empty token or a null context. NotifManager is
        // initialised with the application context, not the receiver's context.
        if (!TextUtils.isEmpty(token)) {
            if (context != null) {
                val notifManager = NotifManager()
                notifManager.init(context.applicationContext)
                notifManager.reportThirdPushToken(token, TOKEN, false)
            }
        }
    }

}
