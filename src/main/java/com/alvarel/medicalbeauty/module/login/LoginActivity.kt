/*
 * Drives the login screen: the user picks SMS-code login or password login with a radio group,
 * enters a phone number and either a code or a password, and submits after ticking the agreement
 * box. Requests go out through the inherited onPost, onGet and onBody calls, and the results come
 * back into onHttpSuccessResponse or onFailure, which branch on the same path strings. A
 * successful login stores the token, signs the user in to the Hyphenate chat client with the
 * returned credentials and closes the screen. A failed login or SMS-code request fetches a new
 * image captcha under a fresh noncestr. The activity is also the Runnable that ticks the resend
 * countdown and the EMCallBack for the chat login.
 */
package com.alvarel.medicalbeauty.module.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.AgreementBean
import com.alvarel.medicalbeauty.http.request.LoginReq
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils
import com.umeng.analytics.MobclickAgent

import java.util.Random

class LoginActivity : HttpActivity(), RadioGroup.OnCheckedChangeListener, Runnable, EMCallBack {

    /**
     * Seconds left on the resend countdown; run() decrements it once per tick and puts it back to
     * 60 when it reaches zero.
     */
    private var count: Int = 60

    /**
     * Random nonce sent with every captcha image fetch; the SMS-code request sends it again
     * together with the captcha text the user typed.
     */
    private var noncestr = Random().nextLong().toString()

    /**
     * Chat credentials taken from the login response and kept so onError can retry the chat login
     * with them.
     */
    private var username = ""
    private var password = ""
    private var chatLoginRetries = 0

    override fun needShowActionBarView(): Boolean = false

    /**
     * Called by the chat client once its login succeeds: loads groups and conversations and sets
     * the chat nickname from the cached user info.
     */
    override fun onSuccess() {
        EMClient.getInstance().groupManager().loadAllGroups()
        EMClient.getInstance().chatManager().loadAllConversations()
        EMClient.getInstance().updateCurrentUserNick(CacheManager.getInstance().userInfo.nickname)
        Log.i("环信IM", "登录聊天服务器成功！")
    }

    override fun onProgress(i: Int, s: String?) {

    }

    override fun onError(i: Int, s: String?) {
        Log.i("环信IM", "登录聊天服务器失败！+2131297549")

        // The counter is compared before it is incremented, so failures seen at 0, 1 and 2 retry
        // and the one at 3 stops, giving at most three retries after the first attempt.
        if (chatLoginRetries++ < 3) EMClient.getInstance().login(username, password, this)
    }

    @SuppressLint("SetTextI18n")
    override fun run() {
        if (count <= 0) {
            count = 60
            findViewById<TextView>(R.id.mb_login_verify_code_get_txt).isEnabled = true
            findViewById<TextView>(R.id.mb_login_verify_code_get_txt).text = getString(R.string.get_verify_code)
            // Clears any tick still queued so the chain stops here.
            findViewById<TextView>(R.id.mb_login_verify_code_get_txt).removeCallbacks(this)
        } else {
            count--
            findViewById<TextView>(R.id.mb_login_verify_code_get_txt).isEnabled = false
            findViewById<TextView>(R.id.mb_login_verify_code_get_txt).text = "${count}s"
            findViewById<TextView>(R.id.mb_login_verify_code_get_txt).postDelayed(this, 1000)
        }
    }

    /**
     * Reconfigures the shared input field for the chosen mode: with rb1 checked it becomes a
     * six-digit numeric code field with the get-code button and tip, otherwise a twelve-character
     * password field with the forgot-password link and the show/hide icon.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkId: Int) {
        findViewById<RadioButton>(R.id.mb_login_rb1).visibility = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) View.GONE else View.VISIBLE
        findViewById<RadioButton>(R.id.mb_login_rb2).visibility = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.mb_login_verify_code_get_txt).visibility = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.mb_verify_code_txt).text = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) "验证码" else "密码"

        findViewById<View>(R.id.mb_line_view).visibility = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.mb_login_forget_password_txt).visibility = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) View.GONE else View.VISIBLE

        findViewById<ImageView>(R.id.mb_login_psw_hide_img).visibility = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) View.GONE else View.VISIBLE

        findViewById<EditText>(R.id.login_verify_code).hint = getString(if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) R.string.hint_verify_code else R.string.hint_password)

        findViewById<EditText>(R.id.login_verify_code).filters = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) arrayOf(InputFilter.LengthFilter(6)) else arrayOf(InputFilter.LengthFilter(12))

        findViewById<TextView>(R.id.mb_login_tip).text = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) getString(R.string.login_phone_tip) else ""

        // Cleared on every switch so text typed in one mode does not carry over into the other.
        findViewById<EditText>(R.id.login_verify_code).text.clear()

        // The eye toggle in onCreate compares against this value to decide which way to flip, so
        // this sets its starting state for the new mode.
        findViewById<EditText>(R.id.login_verify_code).inputType = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    /**
     * 验证输入是否正确
     */
    private fun verifyInput() {
        // The get-code button is enabled only when the phone field holds exactly 11 characters.
        findViewById<TextView>(R.id.mb_login_verify_code_get_txt).isEnabled = findViewById<EditText>(R.id.mb_login_phone_edit).text.length == 11

        // The login button drawable is set only when the phone has 11 characters and the button
        // label equals this literal, so while a countdown label such as 42s is showing this branch
        // is skipped.
        if (findViewById<EditText>(R.id.mb_login_phone_edit).text.length == 11 && findViewById<TextView>(R.id.mb_login_verify_code_get_txt).text == "获取验证码") {
            findViewById<TextView>(R.id.mb_login_verify_code_get_txt).isEnabled = true
            findViewById<ImageView>(R.id.mb_login_action).setImageDrawable(resources.getDrawable(R.drawable.mb_login_action_bg))
            return
        }

        // Reached whenever either check above fails, overriding the enable done at the top.
        findViewById<TextView>(R.id.mb_login_verify_code_get_txt).isEnabled = false
    }

    /**
     * Builds the request from the current mode: type 1 sends the SMS code with an empty password,
     * type 2 sends the MD5 of the typed password with an empty code; both send the phone and the
     * cached device token.
     */
    fun onClickAction() {
        var loginReq = LoginReq()
        loginReq.loginType = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) 1 else 2
        loginReq.password = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) "" else com.alvarel.medicalbeauty.util.CommonUtils.MD5(findViewById<EditText>(R.id.login_verify_code).text.toString())
        loginReq.phone = findViewById<EditText>(R.id.mb_login_phone_edit).text.toString()
        loginReq.verifyCode = if (findViewById<RadioButton>(R.id.mb_login_rb1).isChecked) findViewById<EditText>(R.id.login_verify_code).text.toString() else ""
        loginReq.deviceCode = CacheManager.getInstance().deviceToken

        onBody("ym-user/user/login", loginReq)
    }

    /**
     * Each branch casts data to the shape its endpoint returns: a fastjson object for agreements,
     * a map for login, Base64 text for the captcha image.
     */
    override fun onHttpSuccessResponse(url: String, data: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, data, reqCode)

        when (url) {
            "ym-data/agreement/getAgreementByCondition" -> {
                val agreementBean = (data as JSONObject).toJavaObject(AgreementBean::class.java)
                // Only AG02 and AG04 open a page, matching the two agreement links set up in
                // onCreate; other file types are ignored.
                when (agreementBean.fileType) {
                    "AG02" -> startToAgreement(agreementBean.serviceUrl!!, agreementBean.fileName!!)
                    "AG04" -> startToAgreement(agreementBean.serviceUrl!!, agreementBean.fileName!!)
                    else -> {
                    }
                }
            }
            "ym-user/user/login" -> {

                MobclickAgent.onProfileSignIn(findViewById<EditText>(R.id.mb_login_phone_edit).text.toString())

                // Values are read by key and turned into text with toString, so a missing key
                // yields the text null.
                CacheManager.getInstance().token = (data as Map<*, *>)["token"].toString()
                username = (data as Map<*, *>)["username"].toString()
                password = (data as Map<*, *>)["password"].toString()

                // The chat login runs in the background with this activity as callback, and
                // finish() follows without waiting for it.
                EMClient.getInstance().login(username, password, this)

                finish()
            }
            "ym-user/user/getVerifyCodeImg" -> {
                // The captcha arrives as Base64 text and is decoded to bytes, then to a bitmap.
                val bytes = Base64.decode(data.toString(), Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

                // 验证码图片
                findViewById<ImageView>(R.id.login_verify_code_image).setImageBitmap(bitmap)
            }
            "ym-user//v2/user/client/user/getVerifyCode" -> {
                // Removing first keeps a repeated success from starting a second tick chain that
                // would count down twice per second.
                findViewById<TextView>(R.id.mb_login_verify_code_get_txt).removeCallbacks(this)
                findViewById<TextView>(R.id.mb_login_verify_code_get_txt).post(this)
            }
        }

    }

    /**
     * Opens the agreement URL in the web activity, passing the page title under the title extra.
     */
    private fun startToAgreement(url: String, title: String) {
        val intent = Intent(this, BaseWebActivity::class.java)
        intent.putExtra("key_url", url)
        intent.putExtra("title", title)
        startActivity(intent)
    }

    /**
     * Both failing paths replace noncestr before fetching, so the next SMS-code request carries
     * the nonce of the image now on screen.
     */
    override fun onFailure(url: String, code: String, msg: String, reqCode: Int) {
        super.onFailure(url, code, msg, reqCode)

        when (url) {
            "ym-user/user/login" -> {
                noncestr = Random().nextLong().toString()
                onPost("ym-user/user/getVerifyCodeImg", mapOf(Pair("noncestr", noncestr)))
            }
            "ym-user//v2/user/client/user/getVerifyCode" -> {
                noncestr = Random().nextLong().toString()
                onPost("ym-user/user/getVerifyCodeImg", mapOf(Pair("noncestr", noncestr)))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The listener is attached before rb1 is checked so the check below triggers
        // onCheckedChanged and lays out code mode at startup.
        findViewById<RadioGroup>(R.id.mb_login_rg).setOnCheckedChangeListener(this)

        findViewById<RadioButton>(R.id.mb_login_rb1).isChecked = true

        getTitle_2().text = ""

        findViewById<EditText>(R.id.mb_login_phone_edit).setText(CacheManager.getInstance().phone)
        // First captcha fetch, using the nonce created when the field was initialised.
        onPost("ym-user/user/getVerifyCodeImg", mapOf(Pair("noncestr", noncestr)))

        // Any stored token is cleared while the login screen is open.
        CacheManager.getInstance().token = ""

        // Same 11-character rule as verifyInput, applied to the phone number restored from cache.
        findViewById<TextView>(R.id.mb_login_verify_code_get_txt).isEnabled = findViewById<EditText>(R.id.mb_login_phone_edit).text.length == 11

        findViewById<ImageView>(R.id.mb_login_img).setOnClickListener {
            finish()
        }

        // 获取手机验证码
        findViewById<TextView>(R.id.mb_login_verify_code_get_txt).setOnClickListener {
            // The SMS-code request goes out only for a valid phone and sends the typed captcha
            // text with the current nonce; only a success response starts the countdown.
            if (CommonUtils.isPhone(findViewById<EditText>(R.id.mb_login_phone_edit).text.toString())) {
                onGet("ym-user//v2/user/client/user/getVerifyCode",
                        mapOf(Pair("imgCode", findViewById<EditText>(R.id.login_verify_code_image_value).text.toString()),
                                Pair("noncestr", noncestr),
                                Pair("phone", findViewById<EditText>(R.id.mb_login_phone_edit).text.toString()),
                                Pair("type", 1)))
            } else {
                showToast(getString(R.string.please_check_phone_num))
            }
        }

        // 输入监听
        findViewById<EditText>(R.id.login_verify_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                verifyInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // 设置密码明暗文显示
        findViewById<ImageView>(R.id.mb_login_psw_hide_img).setOnClickListener {
            // Compares the exact input type: visible password flips to masked, any other value
            // flips to visible.
            if ((InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) == findViewById<EditText>(R.id.login_verify_code)!!.inputType) {
                findViewById<ImageView>(R.id.mb_login_psw_hide_img).setImageResource(R.drawable.mb_psw_hide_icon)
                findViewById<EditText>(R.id.login_verify_code).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                findViewById<EditText>(R.id.login_verify_code).transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.mb_login_psw_hide_img).setImageResource(R.drawable.mb_psw_show_icon)
                findViewById<EditText>(R.id.login_verify_code).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                findViewById<EditText>(R.id.login_verify_code).transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // After the flip the cursor is put back at the end of the text.
            findViewById<EditText>(R.id.login_verify_code).setSelection(findViewById<EditText>(R.id.login_verify_code).text.toString().length)
        }

        // 忘记密码点击事件
        findViewById<TextView>(R.id.mb_login_forget_password_txt).setOnClickListener {
            startActivity(Intent(this, FindPasswordActivity::class.java))
        }

        // 提交点击事件
        findViewById<ImageView>(R.id.mb_login_action).setOnClickListener {
            // Login is sent only with the agreement box ticked.
            if (findViewById<CheckBox>(R.id.mb_login_check).isChecked) {
                onClickAction()
            } else {
                showToast("请先阅读并同意用户协议、隐私协议")
            }
        }

        // 刷新验证码
        findViewById<ImageView>(R.id.login_verify_code_image).setOnClickListener {
            // Tapping the image fetches a new captcha under a new nonce, so the SMS-code request
            // pairs with the image now shown.
            noncestr = Random().nextLong().toString()
            onPost("ym-user/user/getVerifyCodeImg", mapOf(Pair("noncestr", noncestr)))
        }

        // Phone edits run the same check as code edits, so the get-code button follows the phone
        // length.
        findViewById<EditText>(R.id.mb_login_phone_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                verifyInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<TextView>(R.id.mb_agreement_user).setOnClickListener {
            // channelNumber 01 with fileType AG02 or AG04 selects which agreement to fetch; the
            // reply opens the page in onHttpSuccessResponse.
            onPost("ym-data/agreement/getAgreementByCondition", mapOf(Pair("channelNumber", "01"), Pair("fileType", "AG02")))
        }

        findViewById<TextView>(R.id.mb_agreement_privacy).setOnClickListener {
            onPost("ym-data/agreement/getAgreementByCondition", mapOf(Pair("channelNumber", "01"), Pair("fileType", "AG04")))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any queued countdown tick so run() does not fire after the activity is
        // destroyed.
        findViewById<TextView>(R.id.mb_login_verify_code_get_txt).removeCallbacks(this)
    }

}
