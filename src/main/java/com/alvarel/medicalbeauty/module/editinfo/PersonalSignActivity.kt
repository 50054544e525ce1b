/*
 * Signature editing screen that fills the field from the cached user info. On save it returns the
 * edited text under the "data" extra with RESULT_OK and closes, without saving anything itself.
 */
package com.alvarel.medicalbeauty.module.editinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.util.CacheManager
import kotlinx.android.synthetic.main.activity_personal_sign.*

class PersonalSignActivity : HttpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_personal_sign)

        title_2.text = getString(R.string.personal_sign)
        right.text = getString(R.string.save)
        right.setTextColor(ContextCompat.getColor(this, R.color.color_main))
        right.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("data", personal_sign_value.text.toString()))
            finish()
        }
        // Both the listener and this prefill run in onCreate, so the user starts from the cached
        // sign.
        personal_sign_value.setText(CacheManager.instance.getUserInfo().sign)
    }
}
