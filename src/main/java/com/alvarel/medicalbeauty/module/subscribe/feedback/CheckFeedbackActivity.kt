/*
 * Shows the consultation feedback for one appointment as a two-page ViewPager with a tappable
 * title strip above it. The cached user type picks the pair of page fragments: type 1 gets the
 * user-side pair, and any other value gets the doctor-side pair. Both fragments receive the
 * appointment code and the MySubscribeBean read from the launching intent. Title taps move the
 * pager, and page selection restyles the titles and their indicator views, so both stay in step
 * through onPageSelected.
 */
package com.alvarel.medicalbeauty.module.subscribe.feedback

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.MySubscribeBean
import com.alvarel.medicalbeauty.module.mall.ordermange.OrderMangeActivity
import com.alvarel.medicalbeauty.util.CacheManager

import kotlinx.android.synthetic.main.activity_check_feedback.*

/**
 * 查看反馈
 */
class CheckFeedbackActivity : HttpActivity() {

    // Page-0 fragment (the "other" feedback); set in initView before the adapter is built, so the
    // !! at adapter creation holds.
    private var child1: Fragment? = null
    // Page-1 fragment (the "my" feedback), assigned alongside child1.
    private var child2: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_feedback)

        title_2.text = "面诊评价"
        initView()
    }

    private fun initView() {
        val appointmentCode = intent.getStringExtra("appointmentCode")
        // The launching intent must carry this extra: if it is absent, the non-null cast throws
        // and the activity fails to start.
        val mySubscribeBean = intent.getSerializableExtra("MySubscribeBean") as MySubscribeBean

        // Only type 1 selects the user-side fragments; every other type value falls through to the
        // doctor-side ones.
        if (CacheManager.getInstance().userInfo.type == 1) {//用户端
            child1 = UserOtherFeedbackFragment.newInstance(appointmentCode, "")
            child2 = UserMyFeedbackFragment.newInstance(appointmentCode, mySubscribeBean)
        } else {
            child1 = DoctorOtherFeedbackFragment.newInstance(appointmentCode, "")
            child2 = DoctorMyFeedbackFragment.newInstance(appointmentCode, mySubscribeBean)
        }

        check_feedback_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position 0 bolds the "other" title and shows its indicator while dimming the "my"
            // side; position 1 does the reverse. No other position exists, because the adapter
            // holds two pages.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        check_feedback_other_title.setTextAppearance(this@CheckFeedbackActivity, R.style.rb_text_bold)
                        check_feedback_my_title.setTextAppearance(this@CheckFeedbackActivity, R.style.rb_text_nor)
                        check_feedback_other_view.visibility = View.VISIBLE
                        check_feedback_my_view.visibility = View.INVISIBLE
                    }
                    1 -> {
                        check_feedback_my_title.setTextAppearance(this@CheckFeedbackActivity, R.style.rb_text_bold)
                        check_feedback_other_title.setTextAppearance(this@CheckFeedbackActivity, R.style.rb_text_nor)
                        check_feedback_my_view.visibility = View.VISIBLE
                        check_feedback_other_view.visibility = View.INVISIBLE
                    }
                }
            }
        })

        // Tapping a title only changes the pager item; the restyling then happens in
        // onPageSelected above.
        check_feedback_other_title.setOnClickListener {
            check_feedback_vp.currentItem = 0
        }

        check_feedback_my_title.setOnClickListener {
            check_feedback_vp.currentItem = 1
        }

        // The list order fixes the page indices that the listener and the click handlers rely on:
        // child1 is index 0 and child2 is index 1.
        check_feedback_vp.adapter = OrderMangeActivity.OMFragmentPagerAdapter(supportFragmentManager, listOf(child1!!,child2!!))
    }
}
