package com.alvarel.medicalbeauty.receiver

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import java.util.Calendar

/**
 * A RadioGroup whose RadioButtons may sit inside rows (a plain RadioGroup only links its direct
 * children): the time buttons of dialog_time are laid out in rows, one checked among all of them.
 * Each button's text is a time "HH:mm"; before 12:00 it is a morning (AM) time.
 */
class MyRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    private var listener: OnCheckedChangeListener? = null
    private var checkedButton: RadioButton? = null

    interface OnCheckedChangeListener {
        /** nowAMPM is the button just checked, beforeAMPM the one checked until now. */
        fun onCheckedChanged(group: MyRadioGroup, checkedId: Int, nowAMPM: RadioButton?, beforeAMPM: RadioButton?)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (button in radioButtons(this)) {
            button.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked && button != checkedButton) {
                    val before = checkedButton
                    checkedButton = button
                    before?.isChecked = false
                    listener?.onCheckedChanged(this, button.id, button, before)
                }
            }
        }
    }

    /**
     * Morning times can be picked only when isAM, afternoon times only when isPM; on today's date
     * times already past cannot be picked either.
     */
    fun setAM_PM_enable(isToday: Boolean, isAM: Boolean, isPM: Boolean) {
        val now = Calendar.getInstance()
        val nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        for (button in radioButtons(this)) {
            val parts = button.text.toString().trim().split(":")
            val hour = parts[0].toIntOrNull() ?: continue
            val minutes = hour * 60 + (parts.getOrNull(1)?.toIntOrNull() ?: 0)
            button.isEnabled = (if (hour < 12) isAM else isPM) && !(isToday && minutes <= nowMinutes)
        }
    }

    private fun radioButtons(parent: ViewGroup): List<RadioButton> {
        val buttons = ArrayList<RadioButton>()
        for (i in 0 until parent.childCount) {
            val child: View = parent.getChildAt(i)
            if (child is RadioButton) buttons.add(child) else if (child is ViewGroup) buttons.addAll(radioButtons(child))
        }
        return buttons
    }
}
