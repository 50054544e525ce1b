/*
 * Shows a product's specifications as a bottom-anchored dialog of selectable flow-layout chips,
 * with a header showing price, the two money amounts, stock and image for the selected
 * specification. onCreateDialog inflates the layout, finds the views and wires the buttons, then
 * calls initView, which reads the serialized result, mPosition and activityType from the arguments
 * and fills the header from specis[mPosition]. Tapping a chip rewrites the header and mPosition,
 * and mPosition is what the pay path puts into the order intent. The host context must implement
 * MyDialogFragment_Listener, because onDestroy reports the final mPosition to it and disposes any
 * pending eligibility request.
 */
package com.alvarel.medicalbeauty.module.mall.commoditydetails

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.flowlayout.FlowLayoutManager
import com.library.flowlayout.SpaceItemDecoration
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.RequestBooBean
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.mall.orderverify.OrderVerifyActivity
import com.alvarel.medicalbeauty.util.CacheManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CommodityDetailsDialogFragment : DialogFragment() {

    /**
     * Filled in initView from the "result" argument; the header, the adapter's item count and
     * every click read it with !!, so initView must run before any of them.
     */
    private var result: CommodityDetailsBean.ResultBean? = null
    var activityType: Int = 0
    /**
     * Index into result.specis for the selected specification; it comes from the arguments, is
     * overwritten by chip taps, and goes into the order intent and back to the host.
     */
    var mPosition: Int = 0
    var reqCount = 0


    private var df_cd_rv_specifications: RecyclerView? = null
    private var df_cd_price_more: TextView? = null
    private var df_cd_payed: TextView? = null
    private var df_cd_should: TextView? = null
    private var df_cd_inventory: TextView? = null
    private var df_cd_img: ImageView? = null
    /**
     * Assigned in onAttach from the host context and used in onDestroy.
     */
    private var myDialogFragment_Listener: MyDialogFragment_Listener? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Kept so that onDestroy can cancel an eligibility request that is still in flight.
     */
    private var firstOrderDisposable: Disposable? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built by hand in the BottomDialog style, and its content view is inflated
        // without a parent.
        val dialog = Dialog(context, R.style.BottomDialog)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_commodity_details, null)
        df_cd_rv_specifications = contentView.findViewById(R.id.df_cd_rv_specifications)
        df_cd_price_more = contentView.findViewById(R.id.df_cd_price_more)
        df_cd_payed = contentView.findViewById(R.id.df_cd_payed)
        df_cd_should = contentView.findViewById(R.id.df_cd_should)
        df_cd_inventory = contentView.findViewById(R.id.df_cd_inventory)
        df_cd_img = contentView.findViewById(R.id.df_cd_img)

        contentView.findViewById<TextView>(R.id.df_cd_sure).setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.df_cd_pay).setOnClickListener {
            // Logged-out users are sent to LoginActivity instead of starting an order, and the
            // dialog stays open.
            if (CacheManager.getInstance().isLogin) {
                payNow()
            } else {
                startActivity(Intent(context, LoginActivity::class.java))
            }

        }
        contentView.findViewById<ImageView>(R.id.df_cd_close).setOnClickListener { dismiss() }

        // Window features have to be requested before setContentView, so this call must stay ahead
        // of the next lines.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        isCancelable = true
        dialog.setContentView(contentView)
        val window = dialog.window
        // Anchors the window to the bottom edge at full width, with the height wrapping the
        // content.
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        // Runs only after every df_cd_* view has been found above, because initView and the
        // adapter dereference them with !!.
        initView()
        return dialog
    }

    @SuppressLint("SetTextI18n")
    fun initView() {
        // The arguments must carry "result", "mPosition" and "activityType"; a missing bundle or a
        // wrong type fails here, and mPosition must be a valid index into specis.
        result = arguments!!.getSerializable("result") as CommodityDetailsBean.ResultBean
        mPosition = arguments!!.getInt("mPosition")
        activityType = arguments!!.getInt("activityType")
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        staggeredGridLayoutManager.orientation = StaggeredGridLayoutManager.VERTICAL
        val ml = FlowLayoutManager()
        // Spacing between chips is 10dp, converted by dp2px; at density 3.0 that is 30 px.
        this@CommodityDetailsDialogFragment.df_cd_rv_specifications!!.addItemDecoration(
                SpaceItemDecoration(dp2px(context!!, 10)))
        this@CommodityDetailsDialogFragment.df_cd_rv_specifications!!.layoutManager =ml
        val specificationsAdapter = SpecificationsAdapter(
                this@CommodityDetailsDialogFragment.df_cd_price_more!!,
                this@CommodityDetailsDialogFragment.df_cd_payed!!,
                this@CommodityDetailsDialogFragment.df_cd_should!!,
                this@CommodityDetailsDialogFragment.df_cd_inventory!!,
                this@CommodityDetailsDialogFragment.df_cd_img!!)
        this@CommodityDetailsDialogFragment.df_cd_rv_specifications!!
                .adapter = specificationsAdapter
        // Amounts are rounded to the nearest whole number and prefixed with the currency string,
        // so 199.5 shows as 200.
        df_cd_price_more!!.text = context!!.getString(R.string.rmb) + Math.round(result!!.specis!![mPosition].yanyiPrice).toString()
        df_cd_payed!!.text = context!!.getString(R.string.rmb) + Math.round(result!!.specis!![mPosition].frontMoney).toString()
        df_cd_should!!.text = context!!.getString(R.string.rmb) + Math.round(result!!.specis!![mPosition].restMoney).toString()
        df_cd_inventory!!.text = result!!.specis!![mPosition].quantity.toString()
        // The placeholder drawable also serves as the error image when loading fails.
        Glide.with(context!!)
                .load(result!!.specis!![mPosition].image)
                .apply(RequestOptions().placeholder(R.drawable.unloading_image)
                        .error(R.drawable.unloading_image))
                .into(df_cd_img!!)
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        // Sets the width to the screen width in pixels and keeps the height that onCreateDialog
        // set.
        dialog.window!!.setLayout(dm.widthPixels, dialog.window!!.attributes.height)
        // A transparent window background lets the inflated layout's own background show.
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

     @SuppressLint("CheckResult")
     fun payNow() {
         // Only activityType 1 needs a server check that the user may still make a first order;
         // every other type goes straight to order verification.
         if (activityType == 1) {
             // Sends the user id to the isFirstOrder endpoint. The work runs on io and the result
             // is delivered on the main thread, so the callbacks can start activities and show
             // toasts.
             firstOrderDisposable = RetrofitManager.getInstance().retrofitService.post(CacheManager.getInstance().token, "ym-order/orderMng/isFirstOrder",
                     mapOf("userId" to CacheManager.getInstance().userInfo.id.toString())).subscribeOn(Schedulers.io())
                     .unsubscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe({
                         progressDialog?.dismiss()
                         val t = (it as JSONObject).toJavaObject(RequestBooBean::class.java)
                         // A true result allows the order, which opens OrderVerifyActivity with
                         // the same extras as the other branch.
                         if (t.isResult) {
                             val intent = Intent(context, OrderVerifyActivity::class.java)
                             intent.putExtra("result", result)
                             intent.putExtra("mPosition", mPosition)
                             startActivity(intent)
                         } else {
                             // A false result means the user is past the new-customer purchase
                             // limit, so only a message is shown.
                             Toast.makeText(context, "您已超过新人限购数量~", Toast.LENGTH_SHORT)
                                     .show()
                         }
                     }, {
                         progressDialog?.dismiss()
                         // Failures surface the throwable's message as a toast.
                         Toast.makeText(context, it.message.toString(), Toast.LENGTH_SHORT).show()
                     })
         } else {
             val intent = Intent(context, OrderVerifyActivity::class.java)
             intent.putExtra("result", result)
             intent.putExtra("mPosition", mPosition)
             // The dialog is dismissed before the order screen starts, so onDestroy reports the
             // mPosition that was used.
             this@CommodityDetailsDialogFragment.dismiss()
             startActivity(intent)
         }

     }

    /**
     * The header views are passed in so that a chip tap can update them directly.
     */
    inner class SpecificationsAdapter(val mDf_cd_price_more: TextView, val mDf_cd_payed: TextView,
                                      val mDf_cd_should: TextView, val mDf_cd_inventory: TextView,
                                      val mDf_cd_img: ImageView) :
            RecyclerView.Adapter<ViewHolder>() {

        /**
         * Starts at the fragment's mPosition, so the initially highlighted chip matches the header
         * that initView filled.
         */
        private var thisPosition: Int? = mPosition

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_specifications, null)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // One chip per entry in result.specis.
            return result!!.specis!!.size
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            val itemView = holder?.itemView!!
            itemView.findViewById<TextView>(R.id.item_specifications_tv).text = result!!.specis!![position].speciName
            // The listener is replaced on every bind and captures the position of that bind.
            itemView.setOnClickListener {
                mDf_cd_price_more.text = itemView.context.getString(R.string.rmb) + Math.round(result!!.specis!![position].yanyiPrice)
                        .toString()
                mDf_cd_payed.text = itemView.context.getString(R.string.rmb) + Math.round(result!!.specis!![position].frontMoney)
                        .toString()
                mDf_cd_should.text = itemView.context.getString(R.string.rmb) + Math.round(result!!.specis!![position].restMoney)
                        .toString()
                mDf_cd_inventory.text = result!!.specis!![position].quantity.toString()
                Glide.with(itemView.context).load(result!!.specis!![position].image).into(mDf_cd_img)
                // Selection is stored in both the adapter and the fragment: the adapter copy
                // drives the highlight, and the fragment copy drives the order intent and the host
                // callback.
                setThisPosition(position)
                mPosition = position
                // Rebinds every chip so the highlight below is recalculated, leaving only the
                // tapped chip selected.
                this@SpecificationsAdapter.notifyDataSetChanged()
            }
            // Highlights the chip through its selected state when its position equals the stored
            // selection.
            itemView.findViewById<TextView>(R.id.item_specifications_tv).isSelected = position == getThisPositon()
        }

        private fun getThisPositon(): Int {
            // Never null in practice, because it is set from the Int mPosition and from Int
            // positions.
            return thisPosition!!
        }

        private fun setThisPosition(thisPosition: Int) {
            this.thisPosition = thisPosition
        }

    }

    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)

    /**
     * 非通过getAcitivy()获取到宿主Activity
     */
    interface MyDialogFragment_Listener {
        fun getDataFrom_DialogFragment(mPosition: Int)
    }

    @SuppressLint("MissingSuperCall")
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // Any context that does not implement the interface is rethrown as a
            // ClassCastException with an explanatory message.
            myDialogFragment_Listener = context as MyDialogFragment_Listener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implementon " +
                    "MyDialogFragment_Listener")
        }

    }

    override fun onDestroy() {
        // Reports the last selected index to the host each time the fragment is destroyed, whether
        // by close, sure, pay or outside touch.
        myDialogFragment_Listener!!.getDataFrom_DialogFragment(mPosition)
        // Disposing prevents the subscribe callbacks from touching a destroyed fragment.
        firstOrderDisposable?.dispose()
        super.onDestroy()
    }

    // dp to px
    private fun dp2px(context: Context, dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, which becomes 26.
        return (dp * scale + 0.5f).toInt()
    }


}
