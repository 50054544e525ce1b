/*
 * Shows the "我的消息" screen, where four child fragments sit in a ViewPager that two sets of tab
 * controls drive. The RadioGroup path goes through onCheckedChanged and restyles the radio
 * buttons. The RelativeLayout tabs and the pager's swipes both end in onClickRb, which restyles
 * text, shows one indicator image and hides one more image per tab. onViewCreated wires all of
 * this up and has to run before either handler, since both read view!!. On each resume a logged-in
 * user's info is fetched, and onHttpSuccessResponse stores it in CacheManager and
 * UserCacheManager.
 */
package com.alvarel.medicalbeauty.home.page3

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMMessage
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.UserInfo
import com.alvarel.medicalbeauty.module.message.MessageFirstFragment
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.ui.activity.query.index.QueryIndexActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils

/**
 * 主页第三页.我的消息
 */
class HomePage3Fragment : HttpFragment(), RadioGroup.OnCheckedChangeListener {

    /**
     * Stays null until onViewCreated fills it with the four children in page order, and is rebuilt
     * each time the view is created.
     */
    private var list: MutableList<Fragment>? = null
    private var mParam1: String? = null
    private var mParam2: String? = null

    /**
     * The children are created once per fragment instance, so each rebuilt view hands the same
     * instances to the adapter, and these are the instances hideAll checks.
     */
    private val child1 = MessageFirstFragment.newInstance("", "")
    private val child2 = Home3Fragment2.newInstance("", "")
    private val child3 = Home3Fragment3.newInstance("", "")
    private val child4 = Home3Fragment4.newInstance("", "")

    override fun getContentViewID(): Int {
        return R.layout.fragment_home_page3
    }

    fun onClickSearch() {
        //搜索点击事件
        startActivity(Intent(context, QueryIndexActivity::class.java))
    }


    /**
     * Refreshes the user info each time the page returns to the foreground, but only when
     * CacheManager reports a login. The reply arrives in onHttpSuccessResponse under the same path
     * string.
     */
    override fun onResume() {
        super.onResume()
        if (CacheManager.getInstance().isLogin) {
            onGet("ym-user/user/info")
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        // Dispatches on the request path. Only the user-info path is handled, and any other url
        // gets just the base class handling.
        when (url) {
            "ym-user/user/info" -> {
                // Parses the response's string form as JSON into UserInfo. The info!! that follows
                // throws if the parse gives null.
                val info = JSON.parseObject(any.toString(), UserInfo::class.java)
                CacheManager.getInstance().userInfo = info!!
                // Copies phone, nickname and headPic into UserCacheManager, alongside the full
                // object kept in CacheManager.
                UserCacheManager.save(info.phone, info.nickname, info.headPic)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // All four radio buttons are first reset to rb_text_14, so only the checked one ends up
        // with rb_text_19. An unmatched checkedId leaves all four reset and the page unchanged.
        view!!.findViewById<RadioButton>(R.id.home_page3_rb11).setTextAppearance(context, R.style.rb_text_14)
        view!!.findViewById<RadioButton>(R.id.home_page3_rb21).setTextAppearance(context, R.style.rb_text_14)
        view!!.findViewById<RadioButton>(R.id.home_page3_rb31).setTextAppearance(context, R.style.rb_text_14)
        view!!.findViewById<RadioButton>(R.id.home_page3_rb41).setTextAppearance(context, R.style.rb_text_14)
        when (checkedId) {
            R.id.home_page3_rb11 -> {
                // Radio id maps to page index: rb11 to 0, rb21 to 1, rb31 to 2, rb41 to 3.
                view!!.findViewById<ViewPager>(R.id.home_page3_vp1).setCurrentItem(0)
                view!!.findViewById<RadioButton>(R.id.home_page3_rb11).setTextAppearance(context, R.style.rb_text_19)
            }
            R.id.home_page3_rb21 -> {
                view!!.findViewById<ViewPager>(R.id.home_page3_vp1).setCurrentItem(1)
                view!!.findViewById<RadioButton>(R.id.home_page3_rb21).setTextAppearance(context, R.style.rb_text_19)
            }
            R.id.home_page3_rb31 -> {
                view!!.findViewById<ViewPager>(R.id.home_page3_vp1).setCurrentItem(2)
                view!!.findViewById<RadioButton>(R.id.home_page3_rb31).setTextAppearance(context, R.style.rb_text_19)
            }
            R.id.home_page3_rb41 -> {
                view!!.findViewById<ViewPager>(R.id.home_page3_vp1).setCurrentItem(3)
                view!!.findViewById<RadioButton>(R.id.home_page3_rb41).setTextAppearance(context, R.style.rb_text_19)
            }
        }
    }

    /**
     * i is a 1-based tab number and the page index is i-1. For example, onClickRb(3) shows page 2,
     * styles tv31, shows img31 and hides home3_pinglun. A value outside 1..4 only performs the
     * resets.
     */
    fun onClickRb(i: Int) {
        view!!.findViewById<TextView>(R.id.home_page3_rb_tv11).setTextAppearance(context, R.style.rb_text_14)
        view!!.findViewById<TextView>(R.id.home_page3_rb_tv21).setTextAppearance(context, R.style.rb_text_14)
        view!!.findViewById<TextView>(R.id.home_page3_rb_tv31).setTextAppearance(context, R.style.rb_text_14)
        view!!.findViewById<TextView>(R.id.home_page3_rb_tv41).setTextAppearance(context, R.style.rb_text_14)
        // Every indicator image is hidden first, so exactly one is visible after a valid i.
        view!!.findViewById<ImageView>(R.id.home_page3_rb_img11).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.home_page3_rb_img21).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.home_page3_rb_img31).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.home_page3_rb_img41).visibility = View.GONE

        when (i) {
            1 -> {
                // When the page actually changes, setCurrentItem fires onPageSelected, which calls
                // onClickRb again with the same number. That second pass repeats the styling, and
                // it does not recurse because the page is then already current.
                view!!.findViewById<ViewPager>(R.id.home_page3_vp1).setCurrentItem(0)
                view!!.findViewById<TextView>(R.id.home_page3_rb_tv11).setTextAppearance(context, R.style.rb_text_19)
                view!!.findViewById<ImageView>(R.id.home_page3_rb_img11).visibility = View.VISIBLE
                // Once a tab has been visited this image is gone, and nothing here shows it again.
                view!!.findViewById<ImageView>(R.id.home3_sixin).visibility = View.GONE
            }
            2 -> {
                view!!.findViewById<ViewPager>(R.id.home_page3_vp1).setCurrentItem(1)
                view!!.findViewById<TextView>(R.id.home_page3_rb_tv21).setTextAppearance(context, R.style.rb_text_19)
                view!!.findViewById<ImageView>(R.id.home_page3_rb_img21).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.home3_dianzan).visibility = View.GONE

            }
            3 -> {
                view!!.findViewById<ViewPager>(R.id.home_page3_vp1).setCurrentItem(2)
                view!!.findViewById<TextView>(R.id.home_page3_rb_tv31).setTextAppearance(context, R.style.rb_text_19)
                view!!.findViewById<ImageView>(R.id.home_page3_rb_img31).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.home3_pinglun).visibility = View.GONE
            }
            4 -> {
                view!!.findViewById<ViewPager>(R.id.home_page3_vp1).setCurrentItem(3)
                view!!.findViewById<TextView>(R.id.home_page3_rb_tv41).setTextAppearance(context, R.style.rb_text_19)
                view!!.findViewById<ImageView>(R.id.home_page3_rb_img41).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.home3_tongzhi).visibility = View.GONE
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //修改状态栏高度
        val statusBar1Parent = this.view!!.findViewById<View>(R.id.home_page3_status_bar1).layoutParams
        // Sizes the spacer view to the status bar height from CommonUtils, so the content below
        // starts under the system bar.
        statusBar1Parent.height = CommonUtils.getStatusBar(context!!)
        this.view!!.findViewById<View>(R.id.home_page3_status_bar1).layoutParams = statusBar1Parent

        this.view!!.findViewById<ImageView>(R.id.mb_include_common_back_iv).setOnClickListener {
            activity?.onBackPressed()
        }
        this.view!!.findViewById<TextView>(R.id.mb_include_common_title_tv).text = "我的消息"
        //初始化多ViewPager
        this.view!!.findViewById<RadioGroup>(R.id.home_page3_rg1).setOnCheckedChangeListener(this)
        // Checked after the listener is attached, so onCheckedChanged runs once for rb11 and gives
        // it the rb_text_19 style.
        this.view!!.findViewById<RadioButton>(R.id.home_page3_rb11).isChecked = true
        list = ArrayList()
        list!!.add(child1)
        list!!.add(child2)
        list!!.add(child3)
        list!!.add(child4)
        val vp = this.view!!.findViewById<ViewPager>(R.id.home_page3_vp1)
        // The children are placed through the activity's supportFragmentManager, the same manager
        // hideAll uses.
        vp.setAdapter(HomePage3VPAdapter(this.activity!!.supportFragmentManager, list!!))
        //切换子控件
        this.view!!.findViewById<TextView>(R.id.home_page3_search1)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onClickSearch()
                    }
                })
        this.view!!.findViewById<RelativeLayout>(R.id.home_page3_rb_rela11)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onClickRb(1)
                    }
                })
        this.view!!.findViewById<RelativeLayout>(R.id.home_page3_rb_rela21)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onClickRb(2)
                    }
                })

        this.view!!.findViewById<RelativeLayout>(R.id.home_page3_rb_rela31)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onClickRb(3)
                    }
                })
        this.view!!.findViewById<RelativeLayout>(R.id.home_page3_rb_rela41)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        onClickRb(4)
                    }
                })
        // Swipes map the position back to tab number position+1 through onClickRb, so the
        // highlight follows the pager, e.g. position 0 calls onClickRb(1).
        this.view!!.findViewById<ViewPager>(R.id.home_page3_vp1).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> onClickRb(1);1 -> onClickRb(2);2 -> onClickRb(3);3 -> onClickRb(4)
                }
            }
        })
    }

    /**
     * Only the hidden transition acts; becoming visible again does nothing extra here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hideAll()
        }
    }

    /**
     * Adds a hide entry only for children whose isAdded is true and returns the transaction to the
     * caller. For example, if only child1 and child2 have been added, the transaction holds just
     * those two hides.
     */
    fun hideAll(): FragmentTransaction {
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        if (child1.isAdded) {
            transaction.hide(child1)
        }
        if (child2.isAdded) {
            transaction.hide(child2)
        }
        if (child3.isAdded) {
            transaction.hide(child3)
        }
        if (child4.isAdded) {
            transaction.hide(child4)
        }
        return transaction
    }

    var msgListener = object : EMMessageListener {
        override fun onMessageRecalled(messages: List<EMMessage>) {
        }

        override fun onCmdMessageReceived(messages: List<EMMessage>) {
        }

        override fun onMessageChanged(message: EMMessage, change: Any) {
        }

        override fun onMessageDelivered(message: List<EMMessage>) {
        }

        override fun onMessageRead(messages: List<EMMessage>) {
        }

        override fun onMessageReceived(messages: List<EMMessage>) {

        }
    }

    companion object {
        /**
         * Both parameters go into the arguments Bundle under ARG_PARAM1 and ARG_PARAM2, which
         * onCreate reads back into mParam1 and mParam2 when arguments are present.
         */
        fun newInstance(param1: String, param2: String): HomePage3Fragment {
            val fragment = HomePage3Fragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }

        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"
    }

}
