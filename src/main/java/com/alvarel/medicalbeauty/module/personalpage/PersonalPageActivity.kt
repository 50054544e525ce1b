/*
 * Shows a user's profile page with a header (name, avatar, signature, follow and fan counts),
 * follow and message buttons, and three tab fragments switched by a RadioGroup. onCreate reads the
 * intent extras, decides whether this is the viewer's own profile, and builds the three fragments;
 * checking the first radio button then shows the first tab through onCheckedChanged. onResume
 * requests the profile on every resume. onHttpSuccessResponse tells the profile response from the
 * follow response by comparing the request URL with infoUrl or attentionUrl. The profile response
 * fills userInfo and the phone, name and pic fields that onClickLetter uses later.
 */
package com.alvarel.medicalbeauty.module.personalpage

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.isseiaoki.simplecropview.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.UserInfo
import com.alvarel.medicalbeauty.module.message.ChatActivity
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader

/**
 * Function :个人页
 */
class PersonalPageActivity : HttpActivity(), RadioGroup.OnCheckedChangeListener {
    /**
     * Read from the "type" extra with a default of 0. Passed as a string to each fragment and as
     * the "type" value in the follow request body.
     */
    var type: Int? = null
    /**
     * An empty or missing value, or the cached user's own id, means the page shows the viewer's
     * own profile.
     */
    var userId: String? = null
    /**
     * Both URLs stay empty until a request is made, and onHttpSuccessResponse uses them only to
     * decide which response has arrived.
     */
    private var infoUrl = ""
    private var attentionUrl = ""
    /**
     * Created in onCreate; handlePage and hideAll dereference them with !!, so no tab can be
     * selected before they exist.
     */
    private var page1: PersonalPage1Fragment? = null
    private var page2: PersonalPage2Fragment? = null
    private var page3: PersonalPage3Fragment? = null
    /**
     * These stay empty until the profile response arrives, so a message tap before then saves
     * empty values and opens the chat with an empty id.
     */
    private var phone = ""
    private var name = ""
    private var pic = ""
    /**
     * Starts as a blank object and is replaced by each profile response; the follow branch reads
     * and changes its mutual value.
     */
    var userInfo: UserInfo = UserInfo()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_page)
        type = intent.getIntExtra("type", 0)
        userId = intent.getStringExtra("userId")
        var nickName = intent.getStringExtra("nickName")
        var userPic = intent.getStringExtra("userPic")
        Logger.i("type====$type---userId=====$userId--nickName$nickName---userPic===$userPic")

        // Own profile: the id from the intent is compared as a string with the cached user's id,
        // the cached avatar is used, and the follow and message buttons are hidden.
        if (TextUtils.isEmpty(userId) || userId == CacheManager.instance.userInfo.id.toString()) {
            nickName = getString(R.string.personal_page)
            userPic = CacheManager.instance.userInfo.headPic
            findViewById<TextView>(R.id.personal_page_attention_action).visibility = View.GONE
            findViewById<TextView>(R.id.personal_page_message_action).visibility = View.GONE
        } else {
            // The star_3 string marks a missing name or avatar; the check at the image load below
            // relies on it.
            if (TextUtils.isEmpty(nickName)) {
                nickName = getString(R.string.star_3)
            }
            if (TextUtils.isEmpty(userPic)) {
                userPic = getString(R.string.star_3)
            }
        }
        title.text = nickName

        // When the avatar is the marker string, for example because the "userPic" extra was empty,
        // the default head drawable is shown and no image is loaded.
        if (userPic != getString(R.string.star_3)) {
            ImageLoader.loadImageCircle(this, findViewById<ImageView>(R.id.personal_page_pic), userPic)
        } else {
            findViewById<ImageView>(R.id.personal_page_pic).setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.default_head_image))
        }

        // type was set from the intent just above, so it is never null here and a default of 0
        // becomes "0".
        page1 = PersonalPage1Fragment.newInstance(type.toString(), userId)
        page2 = PersonalPage2Fragment.newInstance(type.toString(), userId)
        page3 = PersonalPage3Fragment.newInstance(type.toString(), userId)

        // The listener must be attached before rb1 is checked, because that check is what calls
        // onCheckedChanged and adds the first fragment.
        findViewById<RadioGroup>(R.id.personal_page_rg).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.personal_page_rb1).isChecked = true

        findViewById<TextView>(R.id.personal_page_message_action).setOnClickListener { onClickLetter() }
        findViewById<TextView>(R.id.personal_page_attention_action).setOnClickListener { onClickAttentionAction() }
        findViewById<TextView>(R.id.personal_page_fans_count).setOnClickListener { intoFans() }
        findViewById<TextView>(R.id.personal_page_fans).setOnClickListener { intoFans() }
        findViewById<TextView>(R.id.personal_page_attention_count).setOnClickListener { intoAttention() }
        findViewById<TextView>(R.id.personal_page_attention).setOnClickListener { intoAttention() }
    }

    override fun onResume() {
        super.onResume()
        // Reads the extra again instead of using userId. Because this runs on every resume, the
        // counts refresh after returning from the fans or follow list screens.
        infoUrl = if (TextUtils.isEmpty(intent.getStringExtra("userId"))) {
            "ym-user/user/info"
        } else {
            "ym-user/user/get/" + intent.getStringExtra("userId")
        }
        onGet(infoUrl)
    }

    fun onClickAttentionAction() {
        // Follow and unfollow post to the same URL; the result handler picks the new state from
        // the current mutual value.
        attentionUrl = "ym-user/user/attention/$userId"
        onPost(attentionUrl, mapOf(Pair("type", type)))
    }

    fun onClickLetter() {
        // The contact is cached before the chat opens, and the phone value is sent as the chat's
        // "userId" extra.
        UserCacheManager.save(phone, name, pic)
        startActivity(Intent(this@PersonalPageActivity, ChatActivity::class.java)
                .putExtra("userId", if (TextUtils.isEmpty(phone)) "" else phone))

    }

    /**
     * userId may be null on the viewer's own profile and is passed on unchanged.
     */
    fun intoFans() {
        val intent = Intent(this@PersonalPageActivity, MyFansActivity::class.java)
        intent.putExtra("userId", userId)
        startActivity(intent)
    }

    fun intoAttention() {
        val intent = Intent(this@PersonalPageActivity, MeAttentionActivity::class.java)
        intent.putExtra("userId", userId)
        startActivity(intent)
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        // Responses are told apart only by matching the URL string against the last URL that was
        // built.
        if (url == infoUrl) {
            userInfo = JSON.parseObject(any.toString(), UserInfo::class.java)
            findViewById<TextView>(R.id.personal_page_attention_count).text = userInfo.attentionCount.toString()
            findViewById<TextView>(R.id.personal_page_fans_count).text = userInfo.fansCount.toString()
            if (!TextUtils.isEmpty(userInfo.sign)) {
                findViewById<TextView>(R.id.personal_page_sign).text = userInfo.sign
            }
            // 0 shows the pink follow style, 1 and 2 both show the gray followed style with the
            // same text, and any other value leaves the button as it is.
            when (userInfo.mutual) {
                0 -> {
                    findViewById<TextView>(R.id.personal_page_attention_action).setBackgroundResource(R.drawable.shape_pink_radius13)
                    findViewById<TextView>(R.id.personal_page_attention_action).setTextColor(ContextCompat.getColor(this, R.color.color_white))
                    findViewById<TextView>(R.id.personal_page_attention_action).text = getString(R.string.query_activity_text_mutable)
                }
                1 -> {
                    findViewById<TextView>(R.id.personal_page_attention_action).setBackgroundResource(R.drawable.shape_gray_border_radius13)
                    findViewById<TextView>(R.id.personal_page_attention_action).setTextColor(ContextCompat.getColor(this, R.color.color_B3B3B3))
                    findViewById<TextView>(R.id.personal_page_attention_action).text = getString(R.string.query_activity_text_yes_each)
                }
                2 -> {
                    findViewById<TextView>(R.id.personal_page_attention_action).setBackgroundResource(R.drawable.shape_gray_border_radius13)
                    findViewById<TextView>(R.id.personal_page_attention_action).setTextColor(ContextCompat.getColor(this, R.color.color_B3B3B3))
                    findViewById<TextView>(R.id.personal_page_attention_action).text = getString(R.string.query_activity_text_yes_each)
                }
            }
            // These keep the values for onClickLetter. Any of these fields being null in the
            // response is kept as an empty string.
            phone = userInfo.phone ?: ""
            name = userInfo.nickname ?: ""
            pic = userInfo.headPic ?: ""

        } else if (url == attentionUrl) {
            // The new state comes from the local mutual value, not from the response body. For
            // example, mutual 2 becomes 0 with the unfollow toast, and mutual 0 becomes 1. The
            // counts stay as they are until the next onResume reloads them.
            when (userInfo.mutual) {
                0 -> {
                    showToast("关注成功")
                    userInfo.mutual = 1
                    findViewById<TextView>(R.id.personal_page_attention_action).setBackgroundResource(R.drawable.shape_gray_border_radius13)
                    findViewById<TextView>(R.id.personal_page_attention_action).setTextColor(ContextCompat.getColor(this, R.color.color_B3B3B3))
                    findViewById<TextView>(R.id.personal_page_attention_action).text = getString(R.string.query_activity_text_yes_each)
                }
                1 -> {
                    showToast("取关成功")
                    userInfo.mutual = 0
                    findViewById<TextView>(R.id.personal_page_attention_action).setBackgroundResource(R.drawable.shape_pink_radius13)
                    findViewById<TextView>(R.id.personal_page_attention_action).setTextColor(ContextCompat.getColor(this, R.color.color_white))
                    findViewById<TextView>(R.id.personal_page_attention_action).text = getString(R.string.query_activity_text_mutable)
                }
                2 -> {
                    showToast("取关成功")
                    userInfo.mutual = 0
                    findViewById<TextView>(R.id.personal_page_attention_action).setBackgroundResource(R.drawable.shape_pink_radius13)
                    findViewById<TextView>(R.id.personal_page_attention_action).setTextColor(ContextCompat.getColor(this, R.color.color_white))
                    findViewById<TextView>(R.id.personal_page_attention_action).text = getString(R.string.query_activity_text_mutable)
                }
            }
        }
    }

    /**
     * All three buttons are reset to the 14 style first, so only the checked one keeps the 19
     * style.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        findViewById<RadioButton>(R.id.personal_page_rb1).setTextAppearance(this, R.style.rb_text_14)
        findViewById<RadioButton>(R.id.personal_page_rb2).setTextAppearance(this, R.style.rb_text_14)
        findViewById<RadioButton>(R.id.personal_page_rb3).setTextAppearance(this, R.style.rb_text_14)
        when (checkedId) {
            R.id.personal_page_rb1 -> {
                handlePage(page1)
                findViewById<RadioButton>(R.id.personal_page_rb1).setTextAppearance(this, R.style.rb_text_19)
            }
            R.id.personal_page_rb2 -> {
                handlePage(page2)
                findViewById<RadioButton>(R.id.personal_page_rb2).setTextAppearance(this, R.style.rb_text_19)
            }
            R.id.personal_page_rb3 -> {
                handlePage(page3)
                findViewById<RadioButton>(R.id.personal_page_rb3).setTextAppearance(this, R.style.rb_text_19)
            }
        }
    }

    /**
     * A fragment is added only the first time; after that it is hidden and shown, so each tab
     * keeps its state between switches. hideAll may also hide the target, but show runs later in
     * the same transaction.
     */
    private fun handlePage(page: HttpFragment?) {
        when (page!!.isAdded) {
            true -> hideAll().show(page)
            else -> hideAll().add(R.id.personal_page_content, page)
        }.commit()
    }

    /**
     * Starts a new transaction on each call and leaves committing to the caller; only fragments
     * already added are hidden.
     */
    private fun hideAll(): FragmentTransaction {
        val transaction = supportFragmentManager.beginTransaction()
        if (page1!!.isAdded) transaction.hide(page1)
        if (page2!!.isAdded) transaction.hide(page2)
        if (page3!!.isAdded) transaction.hide(page3)
        return transaction
    }
}
