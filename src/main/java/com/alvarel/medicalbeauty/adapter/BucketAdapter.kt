/*
 * Adapts a list of BucketBean items to HelperRecyclerViewAdapter with the
 * gallery_adapter_bucket_item layout, and offers an optional onSupportListener whose onDelete
 * takes an item position.
 */
package com.alvarel.medicalbeauty.adapter

import android.content.Context
import com.cyvemex.silolib.bean.BucketBean
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.holder.HelperRecyclerViewHolder

class BucketAdapter(val context: Context, val data: ArrayList<BucketBean>) :
        HelperRecyclerViewAdapter<BucketBean>(data, context, R.layout.gallery_adapter_bucket_item) {

    var onSupportListener: OnSupportListener? = null

    interface OnSupportListener {
        fun onDelete(position: Int)
    }

    override fun helperBindData(holder: HelperRecyclerViewHolder, position: Int, item: BucketBean) {

    }
}
