/*
 * Runs a password-reset screen where the user enters a phone number, a picture code and a new
 * password, asks for a verification code, then submits the reset. Requests go out through onGet
 * and onPost from HttpActivity, and their results come back by URL to onHttpSuccessResponse or
 * onFailure. The picture code is loaded at startup and again after a failed code request, each
 * time under a fresh noncestr that the code request also sends. A successful code request starts
 * the run countdown on the get-code button.
 */
package com.alvarel.medicalbeauty.module.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils
import kotlinx.android.synthetic.main.activity_find_password.*
import java.util.Random

/**
 * 找回密码页面
 */

class FindPasswordActivity : HttpActivity(), Runnable {
    /**
     * Seconds left in the get-code countdown; run lowers it once per second and sets it back to 60
     * at zero.
     */
    private var count = 60

    /**
     * Random value sent with both the picture-code request and the verification-code request;
     * onFailure replaces it before asking for a new picture.
     */
    private var noncestr = Random().nextLong().toString()

    override fun needShowActionBarView(): Boolean {
        return false
    }

    /**
     * Each countdown tick is posted on the get-code button. From 60, the first tick shows "59s".
     * One second after the tick showing "0s", the button is re-enabled with its normal label and
     * count returns to 60, so it stays disabled for about 60 seconds. Every tick sets isEnabled to
     * false again, which overrides the phone watcher if it re-enables the button mid-countdown.
     */
    @SuppressLint("SetTextI18n")
    override fun run() {
        if (count <= 0) {
            count = 60
            mb_find_login_psw_verify_code_get.isEnabled = true
            mb_find_login_psw_verify_code_get.text = getString(R.string.get_verify_code)
            mb_find_login_psw_verify_code_get.removeCallbacks(this)
        } else {
            count--
            mb_find_login_psw_verify_code_get.isEnabled = false
            mb_find_login_psw_verify_code_get.text = "${count}s"
            mb_find_login_psw_verify_code_get.postDelayed(this, 1000)
        }
    }

    /**
     * The reset button is enabled only when the phone has exactly 11 characters, the code has at
     * least 4 and the password at least 6; all three field watchers call this.
     */
    private fun verifyInput() {
        val enable = mb_find_psw_phone_edit.text.length == 11 &&
                mb_find_password_verify_code.text.length >= 4 &&
                mb_find_psw_edit.text.length >= 6
        mb_reset_password_action_txt.isEnabled = enable

    }

    //点击获取验证码
    fun onClickGetCode() {
        // The request goes out only if the phone number passes CommonUtils.isPhone; otherwise only
        // a toast is shown.
        if(CommonUtils.isPhone(mb_find_psw_phone_edit.text.toString())){
            onGet("ym-user//v2/user/client/user/getVerifyCode", mapOf("imgCode" to find_password_verify_code_image_value.text.toString(),
                    "noncestr" to noncestr,
                    "phone" to mb_find_psw_phone_edit.text.toString(), "type" to 2))
        }else{
            showToast(getString(R.string.please_check_phone_num))
        }

    }

    //点击重置
    fun onClickAction() {
        // This relies on verifyInput having enabled the button; the password is passed through
        // CommonUtils.MD5 before it is sent.
        onPost("ym-user//v2/user/client/user/retrievePassword", mapOf(
                "code" to mb_find_password_verify_code.text.toString(),
                "password" to CommonUtils.MD5(mb_find_psw_edit.text.toString()),
                "phone" to mb_find_psw_phone_edit.text.toString()))
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user//v2/user/client/user/retrievePassword" -> {
                // Opens the login screen without finishing this activity.
                startActivity(Intent(this, LoginActivity::class.java))
            }
            "ym-user/user/getVerifyCodeImg" -> {
                // The image response is a Base64 string, decoded to bytes and then to a bitmap.
                val decode = Base64.decode(any.toString(), Base64.DEFAULT)
                find_password_verify_code_image.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.size))
            }
            "ym-user//v2/user/client/user/getVerifyCode" -> {
                // Dropping pending ticks first keeps a single countdown chain; otherwise a second
                // success would add another chain and the label would fall two seconds per second.
                mb_find_login_psw_verify_code_get.removeCallbacks(this)
                mb_find_login_psw_verify_code_get.post(this)
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when(url){
            "ym-user//v2/user/client/user/getVerifyCode" -> {
                // 获取验证码失败后刷新图形验证码
                noncestr = Random().nextLong().toString()
                // Loads a new picture under the new noncestr so the next code request matches it.
                onPost("ym-user/user/getVerifyCodeImg", mapOf("noncestr" to noncestr))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_password)
        // Fills in the cached phone before the watchers below are attached, so this does not run
        // verifyInput or the 11-character check.
        mb_find_psw_phone_edit.setText(CacheManager.instance.phone)
        onPost("ym-user/user/getVerifyCodeImg", mapOf("noncestr" to noncestr))
        if (mb_find_psw_phone_edit != null) {
            mb_find_login_psw_verify_code_get.isEnabled = true
        }
        mb_find_psw_img.setOnClickListener { finish() }

        mb_reset_password_action_txt.setOnClickListener { onClickAction() }

        mb_find_login_psw_verify_code_get.setOnClickListener {
            onClickGetCode()
        }
        mb_hide_img.setOnClickListener {
            // 144: 明文密码，128: 隐藏密码
            if (144 == mb_find_psw_edit.inputType) {
                mb_hide_img.setImageResource(R.drawable.mb_psw_hide_icon)
                mb_find_psw_edit.inputType = 128
                mb_find_psw_edit.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                mb_hide_img.setImageResource(R.drawable.mb_psw_show_icon)
                mb_find_psw_edit.inputType = 144
                mb_find_psw_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            mb_find_psw_edit.setSelection(mb_find_psw_edit.text.length)
        }
        mb_find_psw_phone_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                verifyInput()
                // Enables get-code once the phone has 11 characters; the isPhone check in
                // onClickGetCode still decides whether a request is sent.
                mb_find_login_psw_verify_code_get.isEnabled = mb_find_psw_phone_edit.text.length == 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        mb_find_password_verify_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                verifyInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        mb_find_psw_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                verifyInput()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mb_find_password_verify_code.removeCallbacks(this)
    }
}
