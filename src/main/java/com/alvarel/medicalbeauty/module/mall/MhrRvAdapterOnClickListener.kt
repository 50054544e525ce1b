/*
 * Handles a click on a product item by showing a loading dialog, requesting the item's details,
 * and opening CommodityDetailsActivity when the response carries a result. The dialog is stored on
 * the adapter. It is built on the first click and then reused by later clicks. The request sends
 * the item's id with activityType fixed at 99. It runs on the IO scheduler, and the callbacks run
 * on the main thread. Both the success and error callbacks dismiss the dialog before doing
 * anything else.
 */
package com.alvarel.medicalbeauty.module.mall

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.bean.MallRecommendBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.commoditydetails.CommodityDetailsActivity
import com.alvarel.medicalbeauty.util.CacheManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

class MhrRvAdapterOnClickListener(private val anchorView: View,
                                  private val adapter: MallHomeFragment.MhrRvAdapter,
                                  private val position: Int,
                                  private val holder: MallHomeFragment.ViewHolder2) : View.OnClickListener {
    override fun onClick(v: View) {
        // Building the dialog only when it is null lets every listener sharing this adapter reuse
        // one dialog.
        if (adapter.progressDialog == null) {
            val inflater = LayoutInflater.from(anchorView.context)
            val view = inflater.inflate(R.layout.loading_iamge, null)// 得到加载view
            adapter.progressDialog = ProgressDialog(anchorView.context)
            adapter.progressDialog = Dialog(anchorView.context, R.style.ActionSheetDialogStyle)
            adapter.progressDialog?.setContentView(view)
            // Back presses cannot close the dialog, so it closes only through the dismiss calls in
            // the callbacks below.
            adapter.progressDialog?.setCancelable(false)
            adapter.progressDialog?.window?.setGravity(Gravity.CENTER)
            adapter.progressDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
            // If the dialog has no window, this throws before the layout settings are applied.
            val lp = adapter.progressDialog?.window?.attributes ?: throw NullPointerException()
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            // A dim amount of 0 keeps the screen behind the loader from darkening.
            lp.dimAmount = 0f
            // The edited attributes take effect only when they are assigned back to the window.
            adapter.progressDialog?.window!!.attributes = lp
        }
        adapter.progressDialog?.show()
        RetrofitManager.instance.retrofitService.post(CacheManager.instance.token,
                "ym-product/product/c/getProductDetail",
                mapOf("productId" to (adapter.datas[position] as MallRecommendBean.ResultBean).id.toString(), "activityType" to "99"))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The dialog is dismissed first, so the loader closes even when the result
                    // turns out to be null.
                    adapter.progressDialog?.dismiss()
                    val bean = (it as JSONObject).toJavaObject(CommodityDetailsBean::class.java)
                    val intent = Intent(anchorView.context, CommodityDetailsActivity::class.java)
                    // The extra is set even when the result is null, but the intent is started
                    // below only when the result is non-null.
                    intent.putExtra("CommodityDetails", bean.result as Serializable?)
                    if (bean.result != null) {
                        anchorView.context.startActivity(intent)
                    } else {
                        // A response without a result shows a toast and stays on the current
                        // screen.
                        Toast.makeText(anchorView.context, "加载失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }, {
                    // Errors also dismiss the dialog; otherwise the non-cancelable loader would
                    // stay on screen.
                    adapter.progressDialog?.dismiss()
                    Toast.makeText(anchorView.context, it.message.toString(), Toast.LENGTH_SHORT).show()
                })

    }
}
