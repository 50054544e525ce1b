/*
 * Shows the details of one order passed in through the launching Intent and wires the actions that
 * fit the order's state. onCreate sets the layout and title, then initView reads the serialized
 * ResultBean, fills the product, price, doctor and order fields, and picks the main button's label
 * and target from productOrderState. Tapping the grade view calls showDialog, which opens a
 * GradeDialogFragment and, on submit, posts the two star ratings through RetrofitManager and
 * reports the outcome in a toast. The order data shown comes only from the bean; nothing is
 * fetched when the screen opens.
 */
package com.alvarel.medicalbeauty.module.mall.orderdetails

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.OrderDetailBean
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.ordermange.GradeDialogFragment
import com.alvarel.medicalbeauty.module.mall.orderpay.OrderPayActivity
import com.alvarel.medicalbeauty.module.mall.refund.RefundActivity
import com.alvarel.medicalbeauty.module.message.ChatActivity
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.module.note.VideoActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils
import com.alvarel.medicalbeauty.util.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_order_details.*

class OrderDetailsActivity:HttpActivity() {
    // initView must run after setContentView, because the synthetic view properties it uses look
    // up views in the inflated layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        title_2.text = "订单详情"
        initView()

    }

    fun initView(){
        // The extra keyed "OrderDetailBean" holds the ResultBean; when it is absent the value is
        // null and the else branch shows a toast and closes the screen.
        val resultBean:OrderDetailBean.ResultBean?= intent.getSerializableExtra("OrderDetailBean") as OrderDetailBean.ResultBean?
        if (resultBean!=null){
            Glide.with(this).load(resultBean.image).into(order_details_title_img)
            order_details_title_name.text = resultBean.productName
            order_details_title_hospital.text = resultBean.productOwnerDepartname
            // The label is rendered from HTML, so the currency sign and payPrice appear enlarged
            // in #FF697E after the plain text.
            order_details_title_price.text = Html.fromHtml("预约金合计：<font color='#FF697E'> <big>${getString(R.string.rmb)}${resultBean.payPrice}</big></font>")
            Glide.with(this).load(resultBean.verificationCodeUrl).into(order_details_reservation_img)
            order_details_reservation_mess.text = "请于${CommonUtils.getStrData2(resultBean.validTime!!)}前尽快使用"
            order_details_doctor_consulting.setOnClickListener {
                // The doctor's phone, name and head picture are cached before the chat opens, and
                // the same phone becomes the chat userId, or an empty string when it is null or
                // empty.
                UserCacheManager.save(resultBean.doctorPhone, resultBean.doctorName, resultBean.headPic)
                startActivity(Intent(this@OrderDetailsActivity, ChatActivity::class.java).putExtra("userId", if (TextUtils.isEmpty(resultBean.doctorPhone)) "" else resultBean.doctorPhone))
            }
            order_details_title_write_node.setOnClickListener{
                // The order id goes as a string and productOwner as the doctor id, linking the new
                // note to this order and doctor.
                startActivity(Intent(this@OrderDetailsActivity, VideoActivity::class.java).putExtra("correlationObjectId",resultBean.id.toString()).putExtra("correlationDoctorId",resultBean.productOwner))

            }

            order_details_title_grade.setOnClickListener{
                // productOwner is passed as the doctor id and productOwnerDepartment as the
                // hospital id; showDialog puts them into the rating request.
                showDialog(resultBean.productOwner!!,resultBean.productOwnerDepartment!!,resultBean.doctorHeadPic!!,resultBean.hospitalImage!!,resultBean.doctorAuthentication,resultBean.hopitalAuthentication)
            }
            // The action button depends on the order state
            when(resultBean.productOrderState){
                // Unpaid order: the button reads "付款" and opens OrderPayActivity, sending
                // shortName under the productName key, whereas the refund path sends productName.
                1->{
                    order_details_title_refund.text = "付款"
                    order_details_title_refund.setOnClickListener {
                        val intent = Intent(this@OrderDetailsActivity, OrderPayActivity::class.java)
                        intent.putExtra("orderCode", resultBean.orderCode)
                        intent.putExtra("payPrice", resultBean.payPrice)
                        intent.putExtra("productName", resultBean.shortName)
                        startActivity(intent)
                    }
                }
                // Paid order: reveals the reservation group with the verification code and turns
                // the button into a refund request carrying the order code, price, product,
                // hospital, image and specification name.
                2 -> {
                    order_details_title_refund.text = "申请退款"
                    order_details_reservation_group.visibility = View.VISIBLE
                    order_details_reservation_code.text = resultBean.verificationCode
                    ImageLoader.loadImageCircle(this,order_details_doctor_img,resultBean.doctorHeadPic!!)
                    order_details_title_refund.setOnClickListener {
                        val intent = Intent(this@OrderDetailsActivity, RefundActivity::class.java)
                        intent.putExtra("orderCode", resultBean.orderCode)
                        intent.putExtra("payPrice", resultBean.payPrice)
                        intent.putExtra("productName", resultBean.productName)
                        intent.putExtra("hospital", resultBean.productOwnerDepartname)
                        intent.putExtra("img", resultBean.image)
                        intent.putExtra("speciName", resultBean.speciName)
                        startActivity(intent)
                    }
                }
                // State 3 gets the cancelled label and the bg_tv_od_h background with no click
                // listener, so tapping the button does nothing.
                3 -> {
                    order_details_title_refund.text = "已取消"
                    order_details_title_refund.background = resources.getDrawable(R.drawable.bg_tv_od_h)
                }
                // State 5 removes the action button from the layout and shows
                // order_details_title_group in its place.
                5->{
                    order_details_title_refund.visibility=View.GONE
                    order_details_title_group.visibility=View.VISIBLE
                }
                // State 7 gets the completed label and the same background as the cancelled case,
                // with no click listener.
                7 -> {
                    order_details_title_refund.text = "已完成"
                    order_details_title_refund.background = resources.getDrawable(R.drawable.bg_tv_od_h)
                }
                else -> {
                    // Any state not listed above, for example 4 or 6, is shown exactly like state
                    // 3.
                    order_details_title_refund.text = "已取消"
                    order_details_title_refund.background = resources.getDrawable(R.drawable.bg_tv_od_h)
                }
            }

            order_details_doctor_name.text = resultBean.doctorName
            order_details_doctor_post.text=resultBean.jobTitle
            order_details_doctor_hospital.text=resultBean.productOwnerDepartname
             // Each amount is prefixed with the R.string.rmb text; for example a productPrice of
             // 1000 shows that text followed by 1000.
             order_details_mess_price_right.text = "${getString(R.string.rmb)}${resultBean.productPrice}"
            order_details_mess_priced_right.text = "${getString(R.string.rmb)}${resultBean.frontMoney}"
            order_details_mess_price_hospital_right.text = "${getString(R.string.rmb)}${resultBean.productBalance}"
            // An empty or null couponPrice hides both discount views; if it is null, the text set
            // two lines below is "null" but stays hidden.
            order_details_mess_discount_left.visibility=if (TextUtils.isEmpty(resultBean.couponPrice)) View.GONE else View.VISIBLE
            order_details_mess_discount_right.visibility=if (TextUtils.isEmpty(resultBean.couponPrice)) View.GONE else View.VISIBLE
            order_details_mess_discount_right.text = resultBean.couponPrice.toString()
            order_details_mess_pay_right.text = "${getString(R.string.rmb)}${resultBean.payPrice}"
            ImageLoader.loadImageCircle(this,order_details_doctor_img,resultBean.doctorHeadPic!!)
          // productCount and orderCode are assigned directly as text, without the currency prefix.
          order_details_mess_count_right.text = resultBean.productCount
          order_details_mess_number_right.text = resultBean.orderCode

          // createTime is formatted with CommonUtils.getStrData, a different formatter from the
          // getStrData2 used for validTime.
          order_details_mess_time_right.text= CommonUtils.getStrData(resultBean.createTime!!)
            order_details_mess_mobile_right.text = resultBean.userPhone
            order_details_service_right.text=resultBean.yanyiService
            // The verified badge shows only when doctorAuthentication is 1; otherwise it is
            // INVISIBLE, so it keeps its space in the layout.
            if (resultBean.doctorAuthentication==1){
                order_details_doctor_img_is.visibility=View.VISIBLE

            }else{
                order_details_doctor_img_is.visibility=View.INVISIBLE
            }
        }else{
            showToast("数据有问题,请重试")
            finish()
        }



    }
// Shows the rating dialog and submits the doctor and hospital stars
private fun showDialog(doctorId:String,hospitalId:String,doctorImg:String,hospitalImg:String,doctorAuthentication:Int,hospitalAuthentication:Int) {
    // A new dialog is built on each tap; its images and verification flags are passed as fragment
    // arguments.
    val fragment = GradeDialogFragment()

    val args =Bundle()
    args.putString("doctorImg",doctorImg)
    args.putString("hospitalImg",hospitalImg)
    args.putInt("doctorAuthentication",doctorAuthentication)
    args.putInt("hospitalAuthentication",hospitalAuthentication)
    fragment.arguments=args
    // Both callbacks dismiss the dialog; only onSubmit sends a request.
    fragment.onSubmitListener = object : GradeDialogFragment.OnSubmitListener {
        override fun onSubmit(point: String, point2: String) {
            // The dialog closes before the request starts, so it never waits for the server's
            // reply.
            fragment.dismiss()
            // The token and the four rating fields are posted on the io scheduler, and the result
            // is observed on the main thread so both toasts run on the UI thread.
            RetrofitManager.getInstance().retrofitService
                    .post(CacheManager.getInstance().getToken(), "ym-user/doctor/starNew", mapOf(Pair("doctorId", doctorId), Pair("doctorStar", point),Pair("hospitalId", hospitalId), Pair("hospitalStar", point2)))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Any> {
                        // On success a fixed string resource is shown; on failure the throwable's
                        // message is shown instead.
                        Toast.makeText(this@OrderDetailsActivity, R.string.doctor_activity_label_add_call_success, Toast.LENGTH_SHORT).show()

                    }, Consumer<Throwable> { throwable -> Toast.makeText(this@OrderDetailsActivity,throwable.message.toString(), Toast.LENGTH_SHORT).show() }
                    )
        }

        override fun onCancel() {
            fragment.dismiss()
        }
    }

    // The dialog is added with an empty tag through supportFragmentManager.
    fragment.show(supportFragmentManager, "")
}
}
