/*
 * Shows a dialog anchored to the bottom of the screen that lists coupons from a serialized
 * ResultBean passed in the fragment arguments under "result". onCreateDialog inflates the layout,
 * makes the close button dismiss the dialog, and sizes the window to full width with wrapped
 * height. It then calls initView to fill the RecyclerView. onStart later stretches the window to
 * the display's pixel width and clears its background. The "result" argument must be set before
 * the dialog is shown, and its couponList must be non-null.
 */
package com.alvarel.medicalbeauty.module.mall.commoditydetails

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean

class CommodityDetailsDiscountDialogFragment : DialogFragment() {
    private var adapter: DiscountDialogAdapter? = null
    var discount_dialog_rv: RecyclerView? = null
    var result: CommodityDetailsBean.ResultBean? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context!!, R.style.BottomDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_commodity_details_discount, null)
        discount_dialog_rv = view.findViewById(R.id.discount_dialog_rv)
        view.findViewById<ImageView>(R.id.discount_dialog_button).setOnClickListener {
        dismiss()

        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        setCancelable(true)
        dialog.setContentView(view)
        val window: Window = dialog.window
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = wlp
        // Runs only after the layout is inflated and discount_dialog_rv is looked up, because
        // initView dereferences that view with !!.
        initView()
        return dialog
    }

    fun initView() {
        result = arguments!!.getSerializable("result") as CommodityDetailsBean.ResultBean
        adapter = DiscountDialogAdapter(context!!)
        adapter!!.addDatas(result!!.couponList!!, true)
        result = arguments!!.getSerializable("result") as CommodityDetailsBean.ResultBean

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        discount_dialog_rv!!.layoutManager = manager
        discount_dialog_rv!!.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        val dialog = dialog
        // The width becomes the display's pixel width, and the height is kept from the current
        // attributes, which onCreateDialog set to WRAP_CONTENT.
        dialog!!.window!!.setLayout(dm.widthPixels, dialog.window!!.attributes.height)
        // A transparent window background leaves only the inflated layout visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
