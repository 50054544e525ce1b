/*
 * Opens a web page inside a WebFragment. The URL, title, optional post data and a reload flag come
 * from intent extras, and they go to the fragment declared in the layout.
 */
package com.alvarel.medicalbeauty.ui.activity.web

import android.os.Bundle

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.ui.fragment.WebFragment

class BaseWebActivity : HttpActivity() {
    lateinit var webFragment: WebFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_web)
        val url = intent.getStringExtra("key_url")
        val title = intent.getStringExtra("title")
        /**
         * @see HashMap<String,Any?>
         */
        val postData = intent.getSerializableExtra("data")


        if (url == null) {
            finish()
        }
        // A missing "data" extra becomes an empty map, so setParam always gets a map.
        var newPostData = if (postData == null) {
            HashMap<String, Any?>()
        } else {
            postData
        }
        title_2.text = title
        val isLNWebReloadMode = intent.getBooleanExtra("key_web_reload_mode", false)
        webFragment =
                supportFragmentManager.findFragmentById(R.id.web_fragment) as WebFragment
        webFragment.setParam(url, newPostData as Map<String, String>, isLNWebReloadMode)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
