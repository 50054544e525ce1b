/*
 * A plain RecyclerView holder that wraps an item view, with no bound fields.
 */
package com.alvarel.medicalbeauty.module.mall.ordermange

import android.support.v7.widget.RecyclerView
import android.view.View

class ViewHolder(item: View) : RecyclerView.ViewHolder(item)
