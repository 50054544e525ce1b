/*
 * Lets the user change their password. On creation it posts getSettingPwd, and a true reply hides
 * the old-password row; a hidden row drops the old password from the button checks in
 * onTextChangedNew and onTextChangedConfirm and from the request. Three text watchers recompute a
 * mismatch tip and the submit button's enabled state after each edit. Submitting posts hashed
 * passwords to update/pwd, and the token in the reply replaces the cached one before the screen
 * closes.
 */
package com.alvarel.medicalbeauty.module.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils

class ModifyPasswordActivity : HttpActivity() {

    /**
     * Clears the tip and enables submit only when old, new and confirm each hold at least 6
     * characters and new equals confirm. Unlike the other two checks, it requires the old field
     * whatever its row's visibility.
     */
    fun onTextChangedOld() {
        findViewById<TextView>(R.id.modify_password_tip).text = ""
        findViewById<TextView>(R.id.modify_password_action).isEnabled =
            findViewById<EditText>(R.id.modify_password_old).text.length >= 6 &&
                    findViewById<EditText>(R.id.modify_password_new).text.length >= 6 &&
                    findViewById<EditText>(R.id.modify_password_confirm).text.length >= 6 &&
                    findViewById<EditText>(R.id.modify_password_new).text.toString() == findViewById<EditText>(
                R.id.modify_password_confirm
            ).text.toString()
    }

    /**
     * The tip appears only when new and confirm are both non-empty and differ, so typing "abc"
     * while confirm is still empty shows nothing.
     */
    fun onTextChangedNew() {
        findViewById<TextView>(R.id.modify_password_tip).text =
            if (findViewById<EditText>(R.id.modify_password_new).text.toString()
                != findViewById<EditText>(R.id.modify_password_confirm).text.toString()
                && !TextUtils.isEmpty(findViewById<EditText>(R.id.modify_password_new).text.toString())
                && !TextUtils.isEmpty(findViewById<EditText>(R.id.modify_password_confirm).text.toString())) {
                getString(R.string.hint_password_tip)
            }
            else {
                ""
            }
        // With the old row visible, old and new must each be at least 6 long. With it hidden, only
        // confirm's length and equality count, and new must still reach 6 because it has to equal
        // confirm. Example with the row hidden: new "abcdef" and confirm "abcdef" enables the
        // button; confirm "abcde" disables it and shows the tip.
        findViewById<TextView>(R.id.modify_password_action).isEnabled =
            ((if (findViewById<RelativeLayout>(R.id.modify_password_old_layout).visibility == View.VISIBLE) {
                findViewById<EditText>(R.id.modify_password_old).text.length >= 6 &&
                        findViewById<EditText>(R.id.modify_password_new).text.length >= 6
        }
        else true)
                && findViewById<EditText>(R.id.modify_password_confirm).text.length >= 6 &&
                findViewById<EditText>(R.id.modify_password_new).text.toString() == findViewById<EditText>(
                    R.id.modify_password_confirm
                ).text.toString())
    }

    /**
     * Same rules as onTextChangedNew, so the state is right whichever of the two fields is edited
     * last.
     */
    fun onTextChangedConfirm() {
        findViewById<TextView>(R.id.modify_password_tip).text =
            if (findViewById<EditText>(R.id.modify_password_new).text.toString()
                != findViewById<EditText>(R.id.modify_password_confirm).text.toString()
                && !TextUtils.isEmpty(findViewById<EditText>(R.id.modify_password_new).text.toString())
                && !TextUtils.isEmpty(findViewById<EditText>(R.id.modify_password_confirm).text.toString())) {
                    getString(R.string.hint_password_tip)
                }
            else {
                ""
            }
        findViewById<TextView>(R.id.modify_password_action).isEnabled =
            ((if (findViewById<RelativeLayout>(R.id.modify_password_old_layout).visibility == View.VISIBLE) {
                findViewById<EditText>(R.id.modify_password_old).text.length >= 6 &&
                        findViewById<EditText>(R.id.modify_password_new).text.length >= 6 }
            else true)
                    && findViewById<EditText>(R.id.modify_password_confirm).text.length >= 6 &&
                    findViewById<EditText>(R.id.modify_password_new).text.toString() == findViewById<EditText>(
                R.id.modify_password_confirm
            ).text.toString())
    }

    /**
     * Each reply is cast to the type its path returns, so a reply of another type throws a
     * ClassCastException.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when(url) {
            "ym-user/user/getSettingPwd" -> {
                if ((any as Boolean)) {
                    findViewById<RelativeLayout>(R.id.modify_password_old_layout).visibility = View.GONE
                }
            }
            "ym-user/user/update/pwd" -> {
                // The token is stored via toString before the screen closes.
                CacheManager.getInstance().token = (any as Map<*, *>)["token"].toString()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)
        title_2.text = getString(R.string.modify_password)
        // Until the reply arrives, the old row stays visible and the button rules require an old
        // password.
        onPost("ym-user/user/getSettingPwd")
        initView()
    }

    fun initView() {
        findViewById<TextView>(R.id.modify_password_action).setOnClickListener {
            // oldPwd is sent only while the old row is visible; both values pass through
            // CommonUtils.MD5 before posting.
            val map = if (findViewById<RelativeLayout>(R.id.modify_password_old_layout).visibility == View.VISIBLE)
                mapOf("newPwd" to CommonUtils.MD5(findViewById<EditText>(R.id.modify_password_new).text.toString()),
                    "oldPwd" to CommonUtils.MD5(findViewById<EditText>(R.id.modify_password_old).text.toString()))
            else mapOf("newPwd" to CommonUtils.MD5(findViewById<EditText>(R.id.modify_password_new).text.toString()))
            onPost("ym-user/user/update/pwd", map)
        }
        findViewById<EditText>(R.id.modify_password_old).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
               onTextChangedOld()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EditText>(R.id.modify_password_new).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onTextChangedNew()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EditText>(R.id.modify_password_confirm).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onTextChangedConfirm()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

    }
}
