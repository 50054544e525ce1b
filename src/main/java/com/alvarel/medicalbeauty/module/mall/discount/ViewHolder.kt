/*
 * A plain holder that only wraps the inflated row view.
 */
package com.alvarel.medicalbeauty.module.mall.discount

import android.support.v7.widget.RecyclerView
import android.view.View

class ViewHolder(item:View):RecyclerView.ViewHolder(item)
