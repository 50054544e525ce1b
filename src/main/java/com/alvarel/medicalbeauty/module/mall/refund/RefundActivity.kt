/*
 * Lets the user apply for a refund on one order. It shows the order details passed in the intent,
 * collects a two-level reason and optional text, and posts the request. The reason is picked
 * through RefundDialogFragment, which showBottomDialog opens with a list and an id: 0 for the
 * top-level reasons and 1 for the detailed ones. The choice comes back through
 * getDataFrom_DialogFragment, and picking a top-level reason clears the detail and opens the
 * matching detail list at once. When the server reports success for the refund URL, the screen
 * shows a toast and closes.
 */
package com.alvarel.medicalbeauty.module.mall.refund

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import kotlinx.android.synthetic.main.activity_refund.*

class RefundActivity :HttpActivity(),RefundDialogFragment.MyDialogFragment_Listener{
    override fun getDataFrom_DialogFragment(cause: String, int:Int) {
        // An empty choice changes nothing.
        if (cause.isEmpty()) return
        if (int != 0) {
            findViewById<TextView>(R.id.refund_why_detail).text = cause
        } else {
            // A new top-level reason always clears the earlier detail, so a detail from the other
            // group cannot stay paired with it.
            findViewById<TextView>(R.id.refund_why).text = cause
            findViewById<TextView>(R.id.refund_why_detail).text = ""
            // These detail lists repeat those in refund_linea_detail's listener, so a change to
            // one must be made to both to keep the two entry points alike.
            when (cause) {
                "医院/医生原因" -> {
                    val cause: ArrayList<String> =
                            arrayListOf("联系不上医院/医生", "医院/医生推荐了其他项目", "商品描述与实际不符", "与医院/医生沟通不满意", "医院/医生拒绝提供服务", "医院/医生单方面限购", "对医院/医生服务不满意")
                    showBottomDialog(cause, 1)
                }
                "个人原因" -> {
                    val cause: ArrayList<String> =
                            arrayListOf("拍多了/拍错/不想去了", "太忙了没时间去", "个人身体原因", "订单过期", "想更换其他医院/医生")
                    showBottomDialog(cause, 1)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund)
        title_2.text="申请退款"
        initView()
    }

    fun initView(){
        val orderCode = intent.getStringExtra("orderCode")
        val payPrice = intent.getStringExtra("payPrice")
        val productName = intent.getStringExtra("productName")
        val hospital = intent.getStringExtra("hospital")
        val img = intent.getStringExtra("img")
        val speciName = intent.getStringExtra("speciName")
        Glide.with(this).load(img).into((refund_img))
        refund_title.text=productName
        refund_hospital.text=hospital
        refund_selected.text=speciName
        refund_money.text= getString(R.string.rmb)+payPrice

        refund_btn.setOnClickListener {
            if (refund_why.text == "") {
                Toast.makeText(this, "请先选择退款原因", Toast.LENGTH_SHORT).show()
            } else if (refund_why_detail.text == "") {
                Toast.makeText(this, "请先选择详细原因", Toast.LENGTH_SHORT).show()
            } else {
                // This is sent only after both reason levels are set. The three texts are joined
                // with no separator, so reason "A", detail "B" and note "C" give "ABC".
                onPost(
                    "ym-order/order/applyRefund",
                    mapOf("orderId" to orderCode, "refundReson" to (refund_why.text.toString()+refund_why_detail.text.toString()+refund_edit.text.toString()))
                )
            }
        }

        refund_linea_why.setOnClickListener {
            val cause: ArrayList<String> = arrayListOf("个人原因", "医院/医生原因")
            showBottomDialog(cause, 0)
        }
        refund_edit.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Updates the counter with the current length over 200 after each edit.
                refund_count.text=refund_edit.text.length.toString()+"/"+"200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        refund_linea_detail.setOnClickListener {
            when (refund_why.text) {
                "" -> {
                    // No detail list can be chosen without a top-level reason, so the top-level
                    // list opens instead.
                    Toast.makeText(this, "请先选择退款原因", Toast.LENGTH_SHORT).show()
                    val cause: ArrayList<String> =
                            arrayListOf("个人原因", "医院/医生原因")
                    showBottomDialog(cause, 0)
                }
                "个人原因" -> {
                    val cause: ArrayList<String> =
                            arrayListOf("拍多了/拍错/不想去了", "太忙了没时间去", "个人身体原因", "订单过期", "想更换其他医院/医生")
                    showBottomDialog(cause, 1)
                }
                "医院/医生原因" -> {
                    val cause: ArrayList<String> =
                            arrayListOf("联系不上医院/医生", "医院/医生推荐了其他项目", "商品描述与实际不符", "与医院/医生沟通不满意", "医院/医生拒绝提供服务", "医院/医生单方面限购", "对医院/医生服务不满意")
                    showBottomDialog(cause, 1)
                }
            }
        }
    }


    private fun showBottomDialog(mData:ArrayList<String>,id:Int) {
        val dialogFragment = RefundDialogFragment()
        val bundle =Bundle()
        // The list and the id travel in the fragment's arguments under "cause" and "id".
        bundle.putStringArrayList("cause",mData)
        bundle.putInt("id",id)
        dialogFragment.arguments = bundle
        dialogFragment.show(supportFragmentManager, "")
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        // Matches on the same URL string given to onPost, so only a successful refund request
        // shows the toast and closes the screen.
        when (url) {
            "ym-order/order/applyRefund" -> {
                Toast.makeText(this,"申请成功",Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
