/*
 * Binds reply strings into item_sub_comment rows, writing each string into the content TextView.
 * upDateList replaces the backing data, either in full or cut to the first two entries.
 */
package com.alvarel.medicalbeauty.adapter

import android.content.Context
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.holder.HelperRecyclerViewHolder

class SubCommentAdapter(
    val context: Context, val data: ArrayList<String>
) : HelperRecyclerViewAdapter<String>(data, context, R.layout.item_sub_comment) {

    override fun helperBindData(holder: HelperRecyclerViewHolder, position: Int, item: String) {
        val view = holder.getView(R.id.item_comment_replay_content) as TextView
        view.text = item
    }

    /**
     * When [isClose] is set, only the first two entries of [list] are shown.
     */
    fun upDateList(list: ArrayList<String>, isClose: Boolean) {
        data.clear()
        if (isClose) {
            // An empty list skips the loop, so the adapter is left empty and refreshed by the
            // final notify.
            if (list.size != 0) {
                list.forEachIndexed { index, s ->
                    data.add(s)
                    // Example: with five replies and isClose set, indices 0 and 1 are added, then
                    // the method notifies and returns, giving two rows; a one-item list never
                    // reaches index 1 and falls through to the final notify.
                    if (index == 1) {
                        notifyDataSetChanged()
                        return
                    }
                }
            }
        } else {
            data.addAll(list)
        }
        notifyDataSetChanged()
    }
}
