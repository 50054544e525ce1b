/*
 * Shows one mall product that arrives in the launching Intent. The page holds prices for the
 * selected specification, doctor and hospital cards, coupon chips, an HTML description, two
 * horizontal product lists, and buttons to consult, subscribe, share and buy. initView reads the
 * serialized ResultBean once and fills every view. mPosition tracks which entry of specis is
 * shown, and only getDataFrom_DialogFragment changes it, when the specification dialog reports a
 * choice. Buying opens OrderVerifyActivity at once, or for activityType 1 first posts a
 * first-order check whose answer arrives in onResponse, while a layout listener records the banner
 * height so onScrollChanged can fade the title bar in.
 */
package com.alvarel.medicalbeauty.module.mall.commoditydetails

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.base.RequestBooBean
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.dialog.ShareDialogFragment
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.mall.MallHomeFragment
import com.alvarel.medicalbeauty.module.mall.orderverify.OrderVerifyActivity
import com.alvarel.medicalbeauty.module.message.ChatActivity
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.module.subscribe.subscribefacediagnose.SubscribeFaceDiagnoseActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.ui.activity.hospital.HospitalDetailActivity
import com.alvarel.medicalbeauty.ui.view.GradationScrollView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.ImageLoader
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_commodity_details.*


class CommodityDetailsActivity : HttpActivity(), GradationScrollView.ScrollViewListener, CommodityDetailsDialogFragment.MyDialogFragment_Listener {
    // Banner height in pixels, set once after the first layout; it stays 0 until then and gives
    // the scroll distance over which the title bar fades in.
    private var height = 0
    // Product read from the Intent in initView; every later use dereferences it with !!, so it
    // must be set before any click handler, dialog callback or response runs.
    private var resultBean: CommodityDetailsBean.ResultBean? = null
    // Read from the "activityType" extra, 99 when the extra is absent; value 1 routes buying
    // through the first-order check, and the value is passed on to the specification dialog.
    private var activityType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commodity_details)
        showActionBar(false)
        // Views are filled and handlers attached first; initListeners only adds the layout hook
        // that enables the scroll fading.
        initView()
        initListeners()
    }


    fun initView() {
        // The product must come as a Serializable under "CommodityDetails"; without it a toast is
        // shown and the activity finishes before any view is filled.
        var serializableExtra = intent.getSerializableExtra("CommodityDetails")
        if (serializableExtra == null) {
            showToast("商品信息不存在")
            finish()
            return
        }
        // The cast throws if the extra holds a different type.
        resultBean = serializableExtra as CommodityDetailsBean.ResultBean
        activityType = intent.getIntExtra("activityType", 99)
        cd_top_title.text = resultBean!!.productName
        // mPosition is still 0 here, so the first specification's prices are shown, and specis
        // must hold at least one entry; Math.round gives the nearest whole number, e.g. 199.6
        // shows as ¥200.
        cd_top_price.text = "¥" + Math.round(resultBean!!.specis!![mPosition].yanyiPrice)
        cd_top_money.text = "¥" + Math.round(resultBean!!.specis!![mPosition].marketPrice)
        // OR-ing the strike-through flag into the existing flags keeps the paint's other settings
        // while crossing out the market price.
        cd_top_money.paint.flags = cd_top_money.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // frontMoney and restMoney of the same specification, rounded in the same way.
        cd_rl_bottom_price.text = "¥" + Math.round(resultBean!!.specis!![mPosition].frontMoney)
        cd_rl_bottom_money.text = "¥" + Math.round(resultBean!!.specis!![mPosition].restMoney)

        when {
            // Only value 1 shows the badge; INVISIBLE keeps the badge's space, so the row does not
            // shift when it is hidden.
            resultBean!!.doctorInfoVo!!.doctorAuthentication == 1 -> //医生认证状态，1 为认证成功
                cd_top_doctor_img_is.visibility = View.VISIBLE

            else -> cd_top_doctor_img_is.visibility = View.INVISIBLE
        }
        when {
            resultBean!!.doctorInfoVo!!.hospitalAuthentication == 1 -> //医院认证状态，1 为认证成功
                cd_top_hospital_img_is.visibility = View.VISIBLE

            else -> cd_top_hospital_img_is.visibility = View.INVISIBLE
        }
        // The coupon row shows only when CollectionUtils.isEmpty reports coupons; tapping it opens
        // the discount dialog with the whole product.
        cd_top_discounts.visibility = if (CollectionUtils.isEmpty(resultBean!!.couponList)) View.GONE else View.VISIBLE
        cd_top_discounts.setOnClickListener { showBottomDiscountDialog(resultBean!!) }
        // Sharing always uses the first specification's productId and the first image, whatever
        // specification is selected, so images must not be empty.
        cd_rl_title_share.setOnClickListener { showShareDialog(resultBean!!.specis!![0].productId, "悦美商品", resultBean!!.images!![0], resultBean!!.productName!!) }
        cd_rl_title_back.setOnClickListener { finish() }
        // Consulting requires login; a doctor without a mobile number gets a busy toast, otherwise
        // the number, name and picture are cached through UserCacheManager before ChatActivity
        // opens with that number as the chat userId.
        cd_btn_consulting.setOnClickListener {
            val isLogin = CacheManager.getInstance().isLogin
            if (isLogin) {
                if (resultBean!!.doctorInfoVo!!.doctorMobile.isNullOrEmpty()) {
                    showToast("医生在忙，请稍后联系")
                } else {
                    UserCacheManager.save(resultBean!!.doctorInfoVo!!.doctorMobile,
                            resultBean!!.doctorInfoVo!!.doctorName, resultBean!!.doctorInfoVo!!.doctorPic)
                    startActivity(Intent(this@CommodityDetailsActivity, ChatActivity::class.java)
                            .putExtra("userId", if (TextUtils.isEmpty(resultBean!!.doctorInfoVo!!.doctorMobile))
                                "" else resultBean!!.doctorInfoVo!!.doctorMobile))
                }
            } else {
                // When not logged in, the user is sent to LoginActivity, and nothing here reopens
                // the chat afterwards.
                Toast.makeText(this@CommodityDetailsActivity, "请先登录", Toast.LENGTH_SHORT).show()
                startActivity(Intent(this@CommodityDetailsActivity, LoginActivity::class.java))
            }
        }

        ImageLoader.loadImageCircle(this, cd_top_hospital_img, resultBean!!.doctorInfoVo!!.hospitalPic!!)
        ImageLoader.loadImageCircle(this, cd_top_doctor_img, resultBean!!.doctorInfoVo!!.doctorPic!!)
        cd_top_hospital_name.text = resultBean!!.doctorInfoVo!!.hospitalName
        cd_top_hospital_type.text = resultBean!!.doctorInfoVo!!.manageName
        cd_top_hospital_address.text = resultBean!!.doctorInfoVo!!.hospitalAddress
        cd_top_doctor_name.text = resultBean!!.doctorInfoVo!!.doctorName
        cd_top_doctor_type.text = resultBean!!.doctorInfoVo!!.jobName
        cd_top_doctor_mess.text = resultBean!!.doctorInfoVo!!.goodSkill
        // With exactly one specification its name is filled in at once, so the text no longer
        // matches R.string.specification and the buy button skips the specification dialog.
        if (resultBean!!.specis!!.size == 1) {
            cd_top_specification.text = resultBean!!.specis!![mPosition].speciName
        }
        // Tapping the phone row only shows the hospital number in a long toast; no dialer is
        // started.
        cd_top_phone.setOnClickListener { Toast.makeText(this@CommodityDetailsActivity, resultBean!!.doctorInfoVo!!.hospitalMobile.toString(), Toast.LENGTH_LONG).show() }
        // The subscribe button is hidden for a logged-in user whose type is not 1; a user who is
        // not logged in keeps the layout's visibility, and the click handler sends them to login.
        if (isLogin(false)) {
            val type = CacheManager.getInstance().userInfo.type
            if (type == null || type != 1) {
                cd_top_doctor_subscribe.visibility = View.GONE
            }
        }
        cd_top_doctor_subscribe.setOnClickListener {
            if (isLogin()) {
                startActivity(Intent(this@CommodityDetailsActivity, SubscribeFaceDiagnoseActivity::class.java)
                        .putExtra("type", 2)
                        .putExtra("productId", resultBean!!.id))
            } else {
                showToast("请先登录～")
                startActivity(Intent(this@CommodityDetailsActivity, LoginActivity::class.java))
            }
        }

        // Html.fromHtml asks MImageGetter for each image in the description and gets an empty
        // drawable back at once; with a null tag handler, tags it does not know are ignored.
        cd_bottom_details_tv.setText(Html.fromHtml(resultBean!!.description!!, MImageGetter(cd_bottom_details_tv, this, this), null))
        // ScrollingMovementMethod lets the description TextView scroll its own text.
        cd_bottom_details_tv.setMovementMethod(ScrollingMovementMethod.getInstance())

        // Each RecyclerView needs its own LayoutManager, because one manager cannot be attached to
        // two lists.
        val productListLayoutManager = LinearLayoutManager(this)
        val likeListLayoutManager = LinearLayoutManager(this)
        productListLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        likeListLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        cd_top_rc_rv.setLayoutManager(productListLayoutManager)
        // A null list is replaced by an empty one, so the adapter never holds null; the section
        // itself is hidden near the end of initView.
        cd_top_rc_rv.setAdapter(IhRvAdapter(this, resultBean!!.productInfoVoList ?: emptyList()))
        cd_top_hospital.setOnClickListener {
            val intent = Intent(this@CommodityDetailsActivity, HospitalDetailActivity::class.java)
            intent.putExtra("hospital_id", resultBean!!.doctorInfoVo!!.hospitalId)
            startActivity(intent)
        }
        cd_top_doctor.setOnClickListener {
            val intent = Intent(this@CommodityDetailsActivity, DoctorDetailActivity::class.java)
            intent.putExtra("doctor_id", resultBean!!.doctorInfoVo!!.doctorId)
            startActivity(intent)
        }

        // Tapping the specification row opens the dialog whose choice comes back through
        // getDataFrom_DialogFragment.
        cd_top_ll.setOnClickListener { showBottomDialog(resultBean!!) }
        cd_bottom_gyl_rv.setLayoutManager(likeListLayoutManager)
        cd_bottom_gyl_rv.setAdapter(IhRvAdapter(this, resultBean!!.productLikeList ?: emptyList()))
        cd_top_banner.initData(resultBean!!.images!!.toTypedArray())
        // Notes are added only when the list has entries.
        if (!CollectionUtils.isEmpty(resultBean!!.noteList)) {
            cd_top_node_rv.addAll(resultBean!!.noteList!!.toTypedArray())
        }
        // If no specification has been chosen yet, the dialog opens instead; otherwise login is
        // required, activityType 1 posts the first-order check and waits for onResponse, and any
        // other type opens OrderVerifyActivity with the product and the current mPosition.
        cd_btn_buy.setOnClickListener {
            if (getString(R.string.specification) == cd_top_specification.text) {
                showBottomDialog(resultBean!!)
            } else {
                if (!CacheManager.getInstance().isLogin) {
                    showToast("请先登录")
                    startActivity(Intent(this@CommodityDetailsActivity, LoginActivity::class.java))
                    return@setOnClickListener
                }

                if (activityType == 1) {
                    // The user id from the login cache is the only field sent; onResponse opens
                    // the same order screen when the answer allows it.
                    onPost("ym-order/orderMng/isFirstOrder", mapOf("userId" to CacheManager.getInstance().userInfo.id))
                } else {
                    val intent = Intent(this@CommodityDetailsActivity, OrderVerifyActivity::class.java)
                    intent.putExtra("result", resultBean!!)
                    intent.putExtra("mPosition", mPosition)
                    startActivity(intent)
                }
            }
        }
        // At most three coupon chips are shown: all three are set to GONE first, then the list
        // size decides how many come back, so a list of five shows only the first three.
        if (!CollectionUtils.isEmpty(resultBean!!.couponList)) {
            cd_top_discount_show_1.visibility = View.GONE
            cd_top_discount_show_2.visibility = View.GONE
            cd_top_discount_show_3.visibility = View.GONE
            when (resultBean!!.couponList!!.size) {
                1 -> {
                    cd_top_discount_show_1.visibility = View.VISIBLE
                    // Chip text joins orderAmountMin and faceValue, e.g. 1000 and 100 give
                    // 满1000减100.
                    cd_top_discount_show_1.text = "满" + resultBean!!.couponList!![0].orderAmountMin + "减" + resultBean!!.couponList!![0].faceValue
                    // An empty userId marks a coupon not yet claimed, shown with the unreceived
                    // background and white text; a claimed one gets the received background and
                    // color_FF697E text.
                    if (TextUtils.isEmpty(resultBean!!.couponList!![0].userId)) {
                        cd_top_discount_show_1.setBackgroundResource(R.drawable.bg_tv_discount_unreceived)
                    } else {
                        cd_top_discount_show_1.setBackgroundResource(R.drawable.bg_tv_discount_received)
                    }
                    cd_top_discount_show_1.setTextColor(if (TextUtils.isEmpty(resultBean!!.couponList!![0].userId))
                        resources.getColor(R.color.color_white) else resources.getColor(R.color.color_FF697E))
                }
                2 -> {
                    cd_top_discount_show_1.visibility = View.VISIBLE
                    cd_top_discount_show_2.visibility = View.VISIBLE
                    cd_top_discount_show_1.text = "满" + resultBean!!.couponList!![0].orderAmountMin + "减" + resultBean!!.couponList!![0].faceValue
                    cd_top_discount_show_2.text = "满" + resultBean!!.couponList!![1].orderAmountMin + "减" + resultBean!!.couponList!![1].faceValue
                    if (TextUtils.isEmpty(resultBean!!.couponList!![0].userId))
                        cd_top_discount_show_1.setBackgroundResource(R.drawable.bg_tv_discount_unreceived)
                    else
                        cd_top_discount_show_1.setBackgroundResource(R.drawable.bg_tv_discount_received)
                    if (TextUtils.isEmpty(resultBean!!.couponList!![1].userId))
                        cd_top_discount_show_2.setBackgroundResource(R.drawable.bg_tv_discount_unreceived)
                    else
                        cd_top_discount_show_2.setBackgroundResource(R.drawable.bg_tv_discount_received)
                    cd_top_discount_show_1.setTextColor(if (TextUtils.isEmpty(resultBean!!.couponList!![0].userId))
                        resources.getColor(R.color.color_white) else resources.getColor(R.color.color_FF697E))
                    cd_top_discount_show_2.setTextColor(if (TextUtils.isEmpty(resultBean!!.couponList!![1].userId))
                        resources.getColor(R.color.color_white) else resources.getColor(R.color.color_FF697E))
                }
                else -> {
                    // Reached for three or more coupons, so indexes 0 to 2 all exist.
                    cd_top_discount_show_1.visibility = View.VISIBLE
                    cd_top_discount_show_2.visibility = View.VISIBLE
                    cd_top_discount_show_3.visibility = View.VISIBLE
                    cd_top_discount_show_1.text = "满" + resultBean!!.couponList!![0].orderAmountMin + "减" + resultBean!!.couponList!![0].faceValue
                    cd_top_discount_show_2.text = "满" + resultBean!!.couponList!![1].orderAmountMin + "减" + resultBean!!.couponList!![1].faceValue
                    cd_top_discount_show_3.text = "满" + resultBean!!.couponList!![2].orderAmountMin + "减" + resultBean!!.couponList!![2].faceValue

                    if (TextUtils.isEmpty(resultBean!!.couponList!![0].userId))
                        cd_top_discount_show_1.setBackgroundResource(R.drawable.bg_tv_discount_unreceived)
                    else
                        cd_top_discount_show_1.setBackgroundResource(R.drawable.bg_tv_discount_received)
                    if (TextUtils.isEmpty(resultBean!!.couponList!![1].userId))
                        cd_top_discount_show_2.setBackgroundResource(R.drawable.bg_tv_discount_unreceived)
                    else
                        cd_top_discount_show_2.setBackgroundResource(R.drawable.bg_tv_discount_received)

                    if (TextUtils.isEmpty(resultBean!!.couponList!![2].userId))
                        cd_top_discount_show_3.setBackgroundResource(R.drawable.bg_tv_discount_unreceived)
                    else
                        cd_top_discount_show_3.setBackgroundResource(R.drawable.bg_tv_discount_received)

                    cd_top_discount_show_1.setTextColor(if (TextUtils.isEmpty(resultBean!!.couponList!![0].userId))
                        resources.getColor(R.color.color_white) else resources.getColor(R.color.color_FF697E))
                    cd_top_discount_show_2.setTextColor(if (TextUtils.isEmpty(resultBean!!.couponList!![1].userId))
                        resources.getColor(R.color.color_white) else resources.getColor(R.color.color_FF697E))
                    cd_top_discount_show_3.setTextColor(if (TextUtils.isEmpty(resultBean!!.couponList!![2].userId))
                        resources.getColor(R.color.color_white) else resources.getColor(R.color.color_FF697E))
                }
            }
        }

        // The liked and recommended sections are hidden when their lists are null or empty,
        // matching the empty adapters set above.
        if (resultBean!!.productLikeList == null || resultBean!!.productLikeList!!.isEmpty()) {
            cd_bottom_gyl_title.visibility = View.GONE
            cd_bottom_gyl_rv.visibility = View.GONE
        }
        if (resultBean!!.productInfoVoList == null || resultBean!!.productInfoVoList!!.isEmpty()) {
            layout_recommended_collocation.visibility = View.GONE
        }
    }

    // Every response that reaches this method is read as a RequestBooBean without checking url or
    // reqCode; the first-order check is the only request this class sends. isResult true opens
    // OrderVerifyActivity with the current mPosition, and false shows the purchase-limit toast.
    override fun onResponse(url: String, any: Any, reqCode: Int) {
        super.onResponse(url, any, reqCode)
        // The cast throws if the response body is not a fastjson JSONObject.
        val jsonObject = any as JSONObject
        val booBean = jsonObject.toJavaObject(RequestBooBean::class.java)
        if (booBean.isResult) {
            val intent = Intent(this, OrderVerifyActivity::class.java)
            intent.putExtra("result", resultBean!!)
            intent.putExtra("mPosition", mPosition)
            startActivity(intent)
        } else {
            showToast("您已超过新人限购数量~")
        }
    }


    private fun initListeners() {
        // Views have no size before layout, so the banner height is read in the global layout
        // callback, and the scroll listener is attached only then, after height holds the measured
        // value.
        cd_top_banner.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                cd_rl_title.viewTreeObserver.removeGlobalOnLayoutListener(this)
                height = cd_top_banner.height
                cd_top_sv.setScrollViewListener(this@CommodityDetailsActivity)
                // The title text starts hidden and appears only once the page is scrolled.
                cd_rl_title_tv.visibility = View.GONE
            }
        })
    }


    // Index into specis of the selected specification; it stays 0 until the dialog reports a
    // choice and is passed to the dialog and to OrderVerifyActivity.
    private var mPosition: Int = 0
    // Receives the index chosen in the specification dialog, stores it and rewrites the name and
    // the four prices as initView does, so a later purchase uses this specification.
    override fun getDataFrom_DialogFragment(mPosition: Int) {
        this.mPosition = mPosition
        cd_top_specification.text = resultBean!!.specis!![mPosition].speciName
        cd_top_price.text = "¥" + Math.round(resultBean!!.specis!![mPosition].yanyiPrice)
        cd_top_money.text = "¥" + Math.round(resultBean!!.specis!![mPosition].marketPrice)
        cd_rl_bottom_price.text = "¥" + Math.round(resultBean!!.specis!![mPosition].frontMoney)
        cd_rl_bottom_money.text = "¥" + Math.round(resultBean!!.specis!![mPosition].restMoney)
    }

    // Fades the title bar over the banner height: at y ≤ 0 it is transparent, from 1 to height the
    // alpha rises in step with y, and past the banner it is opaque white. For example, with height
    // 600 and y 150 the scale is 0.25 and the alpha is 63.
    override fun onScrollChanged(scrollView: GradationScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
        if (y <= 0) {
            cd_rl_title.setBackgroundColor(Color.argb(0, 255, 255, 255))
            cd_rl_title_tv.visibility = View.GONE
        } else if (y in 1..height) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
            val scale = y.toFloat() / height
            val alpha = (255 * scale).toInt()
            cd_rl_title_tv.visibility = View.VISIBLE
            cd_rl_title_tv.setTextColor(Color.argb(alpha, 1, 24, 28))
            cd_rl_title.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
        } else {  //滑动到banner下面设置普通颜色
            cd_rl_title.setBackgroundColor(Color.argb(255, 255, 255, 255))
        }
    }

    // Html.ImageGetter for the HTML description; text and activity are held as properties
    // alongside the context used for Glide.
    inner class MImageGetter(val text: TextView, val context: Context, val activity: Activity) : Html.ImageGetter {

        /**
         * fromHtml needs a Drawable right away, so an empty LevelListDrawable is returned at once
         * while Glide loads the bitmap in the background and hands it, with this getter and that
         * same drawable, to GetDrawableTarget.
         */
        override fun getDrawable(source: String?): Drawable {
            val drawable = LevelListDrawable()

            Glide.with(context)
                    .asBitmap()
                    .load(source)
                    .into(GetDrawableTarget(this, drawable))
            return drawable
        }
    }

    // Passes the product, the current mPosition and activityType, so the dialog opens on the
    // specification now shown; this activity implements the dialog's listener that receives the
    // choice.
    private fun showBottomDialog(result: CommodityDetailsBean.ResultBean) {
        val fragment = CommodityDetailsDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("result", result)
        bundle.putInt("mPosition", mPosition)
        bundle.putInt("activityType", activityType)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "")
    }

    // The discount dialog receives only the product, which carries its couponList.
    private fun showBottomDiscountDialog(result: CommodityDetailsBean.ResultBean) {
        val fragment = CommodityDetailsDiscountDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("result", result)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "")
    }

    // Share type 1, the product id as text, and the title, image and description are handed to
    // ShareDialogFragment as arguments.
    private fun showShareDialog(id: Int, title: String, img: String, des: String) {
        val fragment = ShareDialogFragment()
        val bundle = Bundle()
        bundle.putInt("type", 1)
        bundle.putString("id", id.toString())
        bundle.putString("title", title)
        bundle.putString("img", img)
        bundle.putString("des", des)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "")
    }

    // Results of activities started by the share SDK come back to this activity, so they are
    // forwarded to UMShareAPI to finish its callbacks.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val shareAPI = UMShareAPI.get(this)
        shareAPI.onActivityResult(requestCode, resultCode, data)
    }

    // Used by both the recommended and the liked product lists; it reuses
    // MallHomeFragment.ViewHolder with the item_index_header_hsv row layout.
    class IhRvAdapter(val mContext: Context, var list: List<CommodityDetailsBean.ResultBean.ProductInfoVoListBean>) : RecyclerView.Adapter<MallHomeFragment.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MallHomeFragment.ViewHolder {
            // Inflated without a parent, so the layout params on the row's root view in the XML
            // are not applied.
            val view = View.inflate(mContext, R.layout.item_index_header_hsv, null)
            return MallHomeFragment.ViewHolder(view)
        }
        override fun getItemCount(): Int {
            return list.size
        }
        override fun onBindViewHolder(holder: MallHomeFragment.ViewHolder?, position: Int) {
            // Rows are bound only for positions inside the list; the holder is dereferenced with
            // !! and must not be null.
            if (position < list.size) {
                val itemView = holder!!.itemView
                Glide.with(mContext).load(list[position].image).into(itemView.findViewById<ImageView>(R.id.item_ih_hsv_img))
                itemView.findViewById<TextView>(R.id.item_ih_hsv_title).text = list[position].productName
                itemView.findViewById<TextView>(R.id.item_ih_hsv_mess).text = list[position].hospitalName
                // Prices arrive as strings and are cut at the first ".", e.g. "1280.00" shows as
                // ¥1280. A value without "." is shown whole.
                itemView.findViewById<TextView>(R.id.item_ih_hsv_money).text = "¥" + list[position].yanyiPrice!!.substringBefore(".")
                // The market price is cut at the "." in the same way and crossed out with the
                // strike-through flag.
                itemView.findViewById<TextView>(R.id.item_ih_hsv_price).text = "¥" + list[position].marketPrice!!.substringBefore(".")
                itemView.findViewById<TextView>(R.id.item_ih_hsv_price).paint.flags = itemView.findViewById<TextView>(R.id.item_ih_hsv_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                // A new CommodityDetailsItemClickListener is made on every bind and given the row
                // view, this adapter, the position and the holder.
                holder.itemView.setOnClickListener(CommodityDetailsItemClickListener(itemView, this, position, holder))
            }
        }
    }
}
