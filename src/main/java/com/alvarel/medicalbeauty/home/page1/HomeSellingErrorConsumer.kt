/*
 * Shows the failure message of a selling-list request as a short toast in the adapter's context.
 */
package com.alvarel.medicalbeauty.home.page1

import android.widget.Toast

import io.reactivex.functions.Consumer

class HomeSellingErrorConsumer<T>(private val owner: HomeSellingClickListener) : Consumer<Throwable>
{
    override fun accept(throwable: Throwable?)
    {
        Toast.makeText(owner.adapter.mContext, throwable!!.message.toString(), Toast.LENGTH_SHORT).show()
    }

}
