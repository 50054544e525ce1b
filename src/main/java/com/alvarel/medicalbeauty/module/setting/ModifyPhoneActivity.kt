/*
 * Lets the user change their phone number after passing an image code and a server-sent
 * verification code. On create it shows the cached current number and requests an image code keyed
 * by a random nonce. Tapping the image, or a failed code request, replaces the nonce and fetches a
 * new image. Requesting a code sends the typed image code, that same nonce and the new number. On
 * success the activity, which is its own Runnable, is posted on the button to run a countdown, and
 * a successful update closes the screen.
 */
package com.alvarel.medicalbeauty.module.setting

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils
import java.security.SecureRandom

class ModifyPhoneActivity : HttpActivity(), Runnable {

    /**
     * The image request and the later getVerifyCode request must carry the same nonce, so it is
     * replaced only when a new image is requested.
     */
    private var noncestr = newNoncestr()

    /**
     * Produces 32 lowercase hex characters, two per random byte; for example byte 0x0A formats as
     * "0a" and byte -1 as "ff".
     */
    private fun newNoncestr(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Seconds left in the countdown; run() sets it back to 60 when it ends so the next countdown
     * starts from the top.
     */
    private var count = 60

    // Counts the "get code" button down once per second, then re-enables it
    @SuppressLint("SetTextI18n")
    override fun run() {
        // Trace from 60: the first run shows "59s", each later run one second less, and the run
        // after "0s" resets count and restores the label, so the button stays disabled for about a
        // minute.
        if (count <= 0) {
            count = 60
            val getVerifyCode = findViewById<TextView>(R.id.modify_phone_verify_code_get)
            getVerifyCode.isEnabled = true
            getVerifyCode.text = getString(R.string.get_verify_code)
            findViewById<TextView>(R.id.modify_phone_verify_code_get).removeCallbacks(this)
        } else {
            count -= 1
            val verifyCodeGet = findViewById<TextView>(R.id.modify_phone_verify_code_get)
            verifyCodeGet.isEnabled = false
            verifyCodeGet.text = "${count}s"
            findViewById<TextView>(R.id.modify_phone_verify_code_get)
                .postDelayed(this, 1000)
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/user/getVerifyCodeImg" -> {
                // The image endpoint's payload is read through toString() as Base64, and the
                // decoded bytes go straight to BitmapFactory.
                val base64Code = Base64.decode(any.toString(), Base64.DEFAULT)
                val imageView = findViewById<ImageView>(R.id.modify_phone_verify_code_image)
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(base64Code, 0, base64Code.size))
            }
            "ym-user/user/getVerifyCode" -> {
                // Removing any pending run first keeps repeated successes from stacking two
                // countdowns; count is not reset here, so a restart continues from its current
                // value.
                findViewById<TextView>(R.id.modify_phone_verify_code_get).removeCallbacks(this)
                findViewById<TextView>(R.id.modify_phone_verify_code_get).post(this)
            }
            "ym-user/user/update/phone" -> {
                finish()
            }
        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-user/user/getVerifyCode" -> {
                // A failed code request drops the old nonce and fetches a new image, so the user
                // must read and type a fresh image code before retrying.
                noncestr = newNoncestr()
                onPost("ym-user/user/getVerifyCodeImg", mapOf(
                        Pair("noncestr", noncestr)
                ))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_phone)
        title_2.text = getString(R.string.modify_phone)
        findViewById<TextView>(R.id.modify_phone_current_num).text = CacheManager.getInstance().phone
        // This first image request uses the nonce set at construction, which onClickGetCode later
        // sends alongside the typed image code.
        onPost("ym-user/user/getVerifyCodeImg", mapOf(
                Pair("noncestr", noncestr)
        ))
        initView()
    }

    fun initView() {
        findViewById<TextView>(R.id.modify_phone_action).setOnClickListener {
            // Sends whatever is in the code and new-number fields; the text watchers below enable
            // or disable this button.
            onPost("ym-user/user/update/phone", mapOf(
                    Pair("code", findViewById<EditText>(R.id.modify_phone_verify_code).text.toString()),
                    Pair("newPhone", findViewById<EditText>(R.id.modify_phone_new).text.toString())
            ))
        }
        findViewById<TextView>(R.id.modify_phone_verify_code_get).setOnClickListener {
            onClickGetCode()
        }
        findViewById<ImageView>(R.id.modify_phone_verify_code_image).setOnClickListener {
            onClickVerifyCodeImage()
        }
        findViewById<EditText>(R.id.modify_phone_verify_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onTextChangedVerifyCode()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EditText>(R.id.modify_phone_new).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onTextChangedPhone()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Enables submit only when the new number is exactly 11 characters and the code at least 4;
     * for example an 11-character number with a 3-character code leaves it disabled.
     * onTextChangedVerifyCode applies the same rule, so an edit in either field refreshes it.
     */
    fun onTextChangedPhone() {
        findViewById<TextView>(R.id.modify_phone_action).isEnabled =
                findViewById<EditText>(R.id.modify_phone_new).text.length == 11 &&
                findViewById<EditText>(R.id.modify_phone_verify_code).text.length >= 4
    }

    fun onTextChangedVerifyCode() {
        findViewById<TextView>(R.id.modify_phone_action).isEnabled =
                findViewById<EditText>(R.id.modify_phone_new).text.length == 11 &&
                findViewById<EditText>(R.id.modify_phone_verify_code).text.length >= 4
    }

    fun onClickGetCode() {
        // Numbers rejected by CommonUtils.isPhone produce a toast and no request; type 3 is sent
        // unchanged.
        if (CommonUtils.isPhone(findViewById<EditText>(R.id.modify_phone_new).text.toString())) {
            onGet("ym-user/user/getVerifyCode", mapOf(
                    Pair("imgCode", findViewById<EditText>(R.id.modify_phone_verify_code_image_value).text.toString()),
                    Pair("noncestr", noncestr),
                    Pair("phone", findViewById<EditText>(R.id.modify_phone_new).text.toString()),
                    Pair("type", 3)
            ))
        } else {
            showToast(getString(R.string.please_check_phone_num))
        }
    }

    fun onClickVerifyCodeImage() {
        noncestr = newNoncestr()
        onPost("ym-user/user/getVerifyCodeImg", mapOf(
                Pair("noncestr", noncestr)
        ))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending countdown runs so none fire after the activity is destroyed.
        findViewById<TextView>(R.id.modify_phone_verify_code_get).removeCallbacks(this)
    }

}
