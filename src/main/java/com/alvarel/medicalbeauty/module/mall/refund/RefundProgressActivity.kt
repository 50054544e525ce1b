/*
 * Fetches the refund state of one order and shows it on a progress screen. onCreate sets the
 * layout and title, then initView posts the "orderCode" intent extra and the cached user id. The
 * base class calls onHttpSuccessResponse, where the result is read as an Int status and mapped
 * onto the checkboxes and labels.
 */
package com.alvarel.medicalbeauty.module.mall.refund

import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.util.CacheManager

class RefundProgressActivity : HttpActivity() {

    var code=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_progress)
        title_2.text = "退款进度"
        initView()
    }

    fun initView() {
        onPost(
            "ym-order/order/selectRefundState",
            mapOf(
                "orderId" to intent.getStringExtra("orderCode"),
                "userId" to CacheManager.getInstance().userInfo.id
            )
        )
    }

    override fun onHttpSuccessResponse(url: String, t: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, t, reqCode)
        when (url) {
            "ym-order/order/selectRefundState" -> {
                // The response body is cast directly to Int, so this request must return a plain
                // integer status.
                code = t as Int
                // Codes 1 and 2 advance the bank step, checking its box and coloring its label.
                // Code 2 also completes the result step and marks it refunded. Codes 3 to 5 change
                // only the customer-service label text, and any other code leaves the layout as
                // inflated.
                when (code) {
                    1 -> {
                        findViewById<CheckBox>(R.id.rp_ck_bank).isChecked = true
                        findViewById<TextView>(R.id.rp_tv_bank).setTextColor(
                            resources.getColor(
                                R.color.color_FF697E
                            )
                        )
                    }
                    2 -> {
                        findViewById<CheckBox>(R.id.rp_ck_bank).isChecked = true
                        findViewById<CheckBox>(R.id.rp_ck_result).isChecked = true
                        findViewById<TextView>(R.id.rp_tv_bank).setTextColor(
                            resources.getColor(
                                R.color.color_FF697E
                            )
                        )
                        findViewById<TextView>(R.id.rp_tv_result).setTextColor(
                            resources.getColor(
                                R.color.color_FF697E
                            )
                        )
                        findViewById<TextView>(R.id.rp_tv_result).text = "已退款"
                    }
                    3 -> {
                        findViewById<TextView>(R.id.rp_tv_service).text = "客服审核"
                    }
                    4 -> {
                        findViewById<TextView>(R.id.rp_tv_service).text = "审核通过"
                    }
                    5 -> {
                        findViewById<TextView>(R.id.rp_tv_service).text = "审核拒绝"
                    }
                }
            }
        }
    }
}
