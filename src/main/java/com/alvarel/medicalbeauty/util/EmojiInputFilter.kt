package com.alvarel.medicalbeauty.util

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Drops typed or pasted emoji; other text passes unchanged.
 */
class EmojiInputFilter : InputFilter {
    private val emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = source.subSequence(start, end).toString()
        val matcher = emoji.matcher(text)
        // null keeps the input as typed.
        return if (matcher.find()) matcher.replaceAll("") else null
    }
}
