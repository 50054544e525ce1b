/*
 * Nickname editing screen that saves nothing itself. On save it returns the typed text to the
 * caller under the "data" extra with RESULT_OK, then closes.
 */
package com.alvarel.medicalbeauty.module.editinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import kotlinx.android.synthetic.main.activity_modify_nick_name.*

class ModifyNickNameActivity : HttpActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_modify_nick_name)

        title_2.text = getString(R.string.modify_nick_name)
        // The right text view serves as the save button, shown in the main colour.
        right.text = getString(R.string.save)
        right.setTextColor(ContextCompat.getColor(this, R.color.color_main))
        right.setOnClickListener {
            // Empty input is returned too, since no check is made.
            setResult(Activity.RESULT_OK, Intent().putExtra("data", modify_nick_name_value.text.toString()))
            finish()
        }
    }
}
