/*
 * Drives the "me" tab: it shows the signed-in user's profile, or a signed-out placeholder, and
 * hosts three child pages in a ViewPager tied to a TabLayout4 strip. onViewCreated runs once per
 * view and wires every click handler, the tab list and the pager adapter. onResume runs on every
 * return to the screen and reads the CacheManager singleton's login flag. When signed in, it
 * requests "ym-user/user/info", and onHttpSuccessResponse fills the views from the reply, stores
 * the UserInfo back into CacheManager and reveals the pager. When signed out, it resets every
 * field and hides the pager.
 */
package com.alvarel.medicalbeauty.home.page4

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.UserInfo
import com.alvarel.medicalbeauty.module.editinfo.EditInfoActivity
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.mall.discount.MyDiscount
import com.alvarel.medicalbeauty.module.mall.ordermange.OrderMangeActivity
import com.alvarel.medicalbeauty.module.message.cache.UserCacheManager
import com.alvarel.medicalbeauty.module.personalcenter.MBMinePublishActivity
import com.alvarel.medicalbeauty.module.personalpage.MeAttentionActivity
import com.alvarel.medicalbeauty.module.personalpage.MyFansActivity
import com.alvarel.medicalbeauty.module.setting.SettingActivity
import com.alvarel.medicalbeauty.module.subscribe.mysubscribe.MySubscribeActivity
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMineCollectFragment
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMineDraftNoteFragment
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBMinePublishedNoteFragment
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader
import com.alvarel.medicalbeauty.widget.IHorizontalTabNavigatorView
import com.alvarel.medicalbeauty.widget.IHorizontalTabNavigatorView2
import com.alvarel.medicalbeauty.widget.TabLayout4

import java.util.ArrayList

class HomePage4FragmentNew : HttpFragment() {

    /**
     * Outside hook told the new page index whenever the pager settles on a page; when it is null,
     * nobody is notified.
     */
    var tabReselectedListener: IHorizontalTabNavigatorView.OnTabReselectedListener? = null

    /**
     * Built in onViewCreated, and being lateinit, it throws if read before then; index i here
     * labels page i of fragmentList.
     */
    private lateinit var tabs: ArrayList<IHorizontalTabNavigatorView2.Tab>
    /**
     * Same order as tabs, so the ViewPager position, the tab position and the list index all mean
     * the same page.
     */
    private lateinit var fragmentList: ArrayList<Fragment>

    override fun getContentViewID(): Int {
        return R.layout.fragment_home_page4_myself
    }

    /**
     * Runs on each resume, so returning from login, edit or settings screens refreshes the header
     * without rebuilding the view.
     */
    override fun onResume() {
        super.onResume()
        if (CacheManager.getInstance().isLogin) {
            // The reply comes back through onHttpSuccessResponse under this same url string, which
            // must match the when branch there; the pager keeps its current visibility until the
            // reply arrives.
            onGet("ym-user/user/info")
            view!!.findViewById<TextView>(R.id.fragment_hg4_myself_editor).visibility = View.VISIBLE
        } else {
            // The signed-out branch overwrites every field the signed-in reply sets, so values
            // from an earlier signed-in pass do not remain after a logout.
            view!!.findViewById<TextView>(R.id.fragment_hg4_myself_name).text = "登录/注册"
            view!!.findViewById<TextView>(R.id.fragment_hg4_myself_sign).text = "这个人很酷，一直在忙着变美。"
            ImageLoader.loadImageCircle(context!!, view!!.findViewById(R.id.fragment_hg4_myself_img), R.drawable.icon_title)
            view!!.findViewById<TextView>(R.id.fragment_hg4_myself_name).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            view!!.findViewById<TextView>(R.id.fragment_hg4_myself_fans_count).text = "0"
            view!!.findViewById<TextView>(R.id.fragment_hg4_myself_attention_count).text = "0"
            view!!.findViewById<TextView>(R.id.fragment_hg4_myself_discount_count).text = "0"
            // Same unselected state as the non-"男" case in onHttpSuccessResponse.
            view!!.findViewById<TextView>(R.id.fragment_hg4_myself_name).isSelected = false
            view!!.findViewById<TextView>(R.id.fragment_hg4_myself_editor).visibility = View.GONE
            // Hides the pager and shows the empty image; onHttpSuccessResponse reverses both.
            view!!.findViewById<ViewPager>(R.id.fragment_hg4_myself_vp).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.fragment_hg4_myself_empty).visibility = View.VISIBLE
        }
    }

    /**
     * Only the user-info url is handled; replies to any other url do nothing here beyond the base
     * class call.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/user/info" -> {
                view!!.findViewById<ViewPager>(R.id.fragment_hg4_myself_vp).visibility = View.VISIBLE
                // Parses the reply's string form as JSON into UserInfo and stores it in
                // CacheManager, so later readers of the singleton see this copy.
                val userInfo = JSON.parseObject(any.toString(), UserInfo::class.java)
                CacheManager.getInstance().userInfo = userInfo!!
                // Hands phone, nickname and head picture to UserCacheManager, separately from the
                // CacheManager copy above.
                UserCacheManager.save(userInfo!!.phone, userInfo!!.nickname, userInfo!!.headPic)

                view!!.findViewById<TextView>(R.id.fragment_hg4_myself_name).text = userInfo!!.nickname
                // Fans and attention counts are converted with toString, while couponCount is
                // assigned as is.
                view!!.findViewById<TextView>(R.id.fragment_hg4_myself_fans_count).text = userInfo!!.fansCount.toString()
                view!!.findViewById<TextView>(R.id.fragment_hg4_myself_attention_count).text = userInfo!!.attentionCount.toString()
                view!!.findViewById<TextView>(R.id.fragment_hg4_myself_discount_count).text = userInfo!!.couponCount
                view!!.findViewById<ImageView>(R.id.fragment_hg4_myself_empty).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.fragment_hg4_myself_sign).text = userInfo!!.sign

                // TextUtils.isEmpty is true for both null and "", so either one falls back to the
                // bundled default head image, and any other value is loaded as an image source.
                if (TextUtils.isEmpty(userInfo.headPic)) {
                    ImageLoader.loadImageCircle(context!!, view!!.findViewById(R.id.fragment_hg4_myself_img), R.drawable.default_head_image)
                } else {
                    ImageLoader.loadImageCircle(context!!, view!!.findViewById(R.id.fragment_hg4_myself_img), userInfo!!.headPic!!)
                }

                // isSelected becomes true only for the exact value "男"; "女", null and anything
                // else all give false.
                when (userInfo!!.sex) {
                    "男" -> view!!.findViewById<TextView>(R.id.fragment_hg4_myself_name).isSelected = true
                    "女" -> view!!.findViewById<TextView>(R.id.fragment_hg4_myself_name).isSelected = false
                    else -> view!!.findViewById<TextView>(R.id.fragment_hg4_myself_name).isSelected = false
                }
            }
        }
    }

    /**
     * Each handler checks isLogin when tapped, not when wired, so signing in after the view is
     * built changes where the next tap goes; every signed-out tap opens LoginActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The name, the avatar and the final editor listener all open EditInfoActivity when signed
        // in.
        view!!.findViewById<TextView>(R.id.fragment_hg4_myself_name).setOnClickListener {
            if (isLogin) {
                startActivity(Intent(context, EditInfoActivity::class.java))
            } else {
                startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        view!!.findViewById<TextView>(R.id.fragment_hg4_myself_editor).setOnClickListener {
            if (isLogin) {
                context!!.startActivity(Intent(context, MBMinePublishActivity::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        view!!.findViewById<ImageView>(R.id.fragment_hg4_myself_setting).setOnClickListener {
            if (isLogin) {
                context!!.startActivity(Intent(context, SettingActivity::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        view!!.findViewById<TextView>(R.id.fragment_hg4_myself_my_order).setOnClickListener {
            if (isLogin) {
                context!!.startActivity(Intent(context, OrderMangeActivity::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        view!!.findViewById<TextView>(R.id.fragment_hg4_myself_my_subscribe).setOnClickListener {
            if (isLogin) {
                context!!.startActivity(Intent(context, MySubscribeActivity::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        // The fans title and the fans count open the same screen, as do the attention and discount
        // title/count pairs below.
        view!!.findViewById<TextView>(R.id.fragment_hg4_myself_fans_title).setOnClickListener {
            if (isLogin) {
                startActivity(Intent(context, MyFansActivity::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
        view!!.findViewById<TextView>(R.id.fragment_hg4_myself_fans_count).setOnClickListener {
            if (isLogin) {
                startActivity(Intent(context, MyFansActivity::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        view!!.findViewById<TextView>(R.id.fragment_hg4_myself_attention_count).setOnClickListener {
            if (isLogin) {
                startActivity(Intent(context, MeAttentionActivity::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        view!!.findViewById<TextView>(R.id.fragment_hg4_myself_attention_title).setOnClickListener {
            if (isLogin) {
                startActivity(Intent(context, MeAttentionActivity::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        view!!.findViewById<TextView>(R.id.fragment_hg4_myself_discount_count).setOnClickListener {
            if (isLogin) {
                startActivity(Intent(context, MyDiscount::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        view!!.findViewById<TextView>(R.id.fragment_hg4_myself_discount_title).setOnClickListener {
            if (isLogin) {
                startActivity(Intent(context, MyDiscount::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        // Replaces the editor listener set above
        view!!.findViewById<TextView>(R.id.fragment_hg4_myself_editor).setOnClickListener {
            if (isLogin) {
                startActivity(Intent(context, EditInfoActivity::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        view!!.findViewById<ImageView>(R.id.fragment_hg4_myself_img).setOnClickListener {
            if (isLogin) {
                startActivity(Intent(context, EditInfoActivity::class.java))
            } else {
                context!!.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        // The order fixes the positions: 0 is notes, 1 is collections, 2 is drafts; the second
        // string of each tab matches the argument passed to the fragment at the same index.
        tabs = ArrayList<IHorizontalTabNavigatorView2.Tab>()
        tabs.add(IHorizontalTabNavigatorView2.Tab("笔记", "node"))
        tabs.add(IHorizontalTabNavigatorView2.Tab("收藏", "collect"))
        tabs.add(IHorizontalTabNavigatorView2.Tab("草稿箱", "drafts"))

        fragmentList = ArrayList<Fragment>()
        fragmentList.add(MBMinePublishedNoteFragment.newInstance("笔记", "node"))
        fragmentList.add(MBMineCollectFragment.newInstance("收藏", "collect"))
        fragmentList.add(MBMineDraftNoteFragment.newInstance("草稿箱", "drafts"))

        // Gives the strip its items; it must run before the listeners can report positions that
        // exist.
        view!!.findViewById<TabLayout4>(R.id.fragment_hg4_myself_tab).notifyDataSetChanged(tabs)
        // Picking a tab moves the pager to that index with a smooth scroll, which is one half of
        // the two-way sync.
        view!!.findViewById<TabLayout4>(R.id.fragment_hg4_myself_tab).setOnTabReselectedListener(object : IHorizontalTabNavigatorView2.OnTabReselectedListener {
            override fun onTabReselected(position: Int) {
                this@HomePage4FragmentNew.view!!.findViewById<ViewPager>(R.id.fragment_hg4_myself_vp).setCurrentItem(position, true)
            }
        })
        // The other half: a swipe moves the strip's current item to match and then notifies
        // tabReselectedListener.
        view!!.findViewById<ViewPager>(R.id.fragment_hg4_myself_vp).addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        this@HomePage4FragmentNew.view!!.findViewById<TabLayout4>(R.id.fragment_hg4_myself_tab).setCurrentItem(position)
                        tabReselectedListener?.onTabReselected(position)
                    }
                }
        )
        // Set last, after both listeners are in place; childFragmentManager ties the three pages
        // to this fragment's own lifecycle.
        view!!.findViewById<ViewPager>(R.id.fragment_hg4_myself_vp).adapter = OrderMangeActivity.OMFragmentPagerAdapter(childFragmentManager, fragmentList)
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Puts the two strings into the arguments bundle under ARG_PARAM1 and ARG_PARAM2; the
         * values are stored only and not read anywhere in this class.
         */
        fun newInstance(param1: String, param2: String): HomePage4FragmentNew {
            val fragment = HomePage4FragmentNew()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
