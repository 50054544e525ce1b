/*
 * A plain RecyclerView holder that keeps only the item view.
 */
package com.alvarel.medicalbeauty.module.subscribe.mysubscribe

import android.support.v7.widget.RecyclerView
import android.view.View

class ViewHolder(
        item: View
) : RecyclerView.ViewHolder(item)
