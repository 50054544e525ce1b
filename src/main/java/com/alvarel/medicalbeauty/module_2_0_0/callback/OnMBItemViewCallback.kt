/*
 * Reports a tapped list item; `in T` lets a callback for a supertype serve a subtype's list.
 */
package com.alvarel.medicalbeauty.module_2_0_0.callback

interface OnMBItemViewCallback<in T> {
    fun onItemClick(itemBean: T)
}
