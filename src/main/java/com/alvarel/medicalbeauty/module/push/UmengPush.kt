/*
 * Routes a tapped push notification to a screen: the "body" extra is parsed as JSON into a
 * UMPushBean, and its extra.type picks the target. Types 1 to 6 each start their screen and set
 * isOpen, leaving this splash-styled activity open. Any other type goes straight to HomeActivity
 * and finishes. Because onResume reads isOpen, the next resume after a handled push also sends the
 * user home and closes this activity.
 */
package com.alvarel.medicalbeauty.module.push

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.google.gson.internal.LinkedTreeMap
import com.hyphenate.chat.EMClient
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.UMPushBean
import com.alvarel.medicalbeauty.home.HomeActivity
import com.alvarel.medicalbeauty.module.message.CommentActivity
import com.alvarel.medicalbeauty.module.message.FansNewActivity
import com.alvarel.medicalbeauty.module.message.PraiseActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity
import com.umeng.message.UmengNotifyClickActivity
import java.io.Serializable

class UmengPush : UmengNotifyClickActivity() {
    /**
     * Set only after onMessage has started a type-specific screen; once true, every later onResume
     * redirects to HomeActivity.
     */
    private var isOpen = false
    private val TAG = "UM_PUSH"
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_splash)
        // Loads the chat SDK's local conversations and groups into memory each time this activity
        // is created.
        EMClient.getInstance().chatManager().loadAllConversations()
        EMClient.getInstance().groupManager().loadAllGroups()
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)

        val body = intent.getStringExtra("body")
        Log.i(TAG, "body===" + body)
        val umBean = JSON.parseObject(body, UMPushBean::class.java)
        // extra is dereferenced with !!, so a body without an extra object throws here; a null or
        // unrecognised type falls through to the home screen below.
        when (umBean.extra!!.type) {
            "1"-> {

                var intent = Intent(this,PraiseActivity::class.java)
                startActivity(intent)
                isOpen = true
                return
            }

            "2" -> {
                var intent = Intent(this,CommentActivity::class.java)
                startActivity(intent)
                isOpen = true
                return
            }
            "3" -> {
                var intent = Intent(this,FansNewActivity::class.java)
                startActivity(intent)
                isOpen = true
                return
            }
            "4" -> {
                MBIntentHelper.startTo_MBNoteDetailActivity(this,
                    umBean.extra!!.value.toString())
                isOpen = true
                return
            }
            "5" -> {
                // Type 5 opens a fixed web page and passes {type: "1", id: extra value} as "data";
                // the cast selects the Serializable putExtra overload.
                val map = LinkedTreeMap<String, Any?>()
                map["type"] = "1"
                map["id"] = umBean.extra!!.value
                val intent = Intent(this,BaseWebActivity::class.java)
                intent.putExtra("key_url","https://h5.beautyapp.example/#/specialTopic")
                intent.putExtra("title",umBean.body!!.title)
                intent.putExtra("data", map as Serializable)
                startActivity(intent)
                isOpen = true
                return
            }
            "6" -> {
                val intent = Intent(this,BaseWebActivity::class.java)
                intent.putExtra("key_url",umBean.extra!!.value)
                intent.putExtra("title",umBean.body!!.title)
                startActivity(intent)
                isOpen = true
                return
            }
        }

        // Reached only when no branch above returned: go home and remove this activity at once.
        startActivity(Intent(this,HomeActivity::class.java))
        finish()
    }

    protected override fun onResume() {
        super.onResume()
        if(isOpen) {
            startActivity(Intent(this,HomeActivity::class.java))
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest notification.
        setIntent(intent)

    }
}
