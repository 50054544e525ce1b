/*
 * Shows a doctor tab with four parts: a banner carousel, a course strip, a case list and a row of
 * hot tags, all above an embedded AskDoctorFragment1 child. initView builds the three adapters and
 * attaches or reuses the child fragment, then calls initListener to wire the click handlers.
 * refreshView and the error view's reload both call loadNetData, which sends four requests. The
 * two success handlers switch on the request path to fill the matching section and reveal the
 * content layout, while onFailure hides that layout behind a no-network view. Hot tags work in
 * both directions: tapping a tag sends its subject to the child, and dispatchSelectHotTags
 * highlights a tag by subject, with "全部项目" and "全部" translated between the two.
 */
package com.alvarel.medicalbeauty.module_2_0_0.fragment

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.internal.LinkedTreeMap
import com.galtevik.fujie.cardbannermodel.BannerView1
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBDoctorCaseAdapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBDoctorCourseAdapter
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBDoctorHotAdapter
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseBannerViewBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseCourseBoutiqueBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseHotTagsBean
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteCaseBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity
import com.alvarel.medicalbeauty.ui.fragment.AskDoctorFragment1
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.CommonUtils
import com.umeng.analytics.MobclickAgent

class MBDoctorFragment : RefreshFragment() {

    /**
     * These adapters stay null until initView runs, so every later use goes through ?. and does
     * nothing before then.
     */
    private var mbDoctorCourseAdapter: MBDoctorCourseAdapter? = null
    private var mbDoctorCaseAdapter: MBDoctorCaseAdapter? = null
    private var mbDoctorHotAdapter: MBDoctorHotAdapter? = null
    /**
     * The child fragment is created once per MBDoctorFragment instance, or taken over when the
     * container restores one. Hot tag clicks forward the subject to it.
     */
    private var mAskDoctorFragment: AskDoctorFragment1 = AskDoctorFragment1.newInstance("", "")

    /**
     * Re-sends all four requests without clearing anything, so each section keeps its old list
     * until the matching response replaces it.
     */
    override fun refreshView() {
        loadNetData()
    }

    /**
     * Every lookup here goes through requireView(), which throws IllegalStateException if the
     * fragment's view does not exist yet.
     */
    override fun initView() {
        setStateBarHeight()
        mbDoctorCourseAdapter = MBDoctorCourseAdapter(activity)
        requireView().findViewById<RecyclerView>(R.id.mb_doctor_course_recyclerView).adapter = mbDoctorCourseAdapter
        mbDoctorCaseAdapter = MBDoctorCaseAdapter(activity)
        requireView().findViewById<RecyclerView>(R.id.mb_doctor_case_recyclerView).adapter = mbDoctorCaseAdapter
        mbDoctorHotAdapter = MBDoctorHotAdapter(activity)
        // Scrolls the header away and logs an event; initListener, called at the end of this
        // method, registers another listener on the same adapter.
        mbDoctorHotAdapter?.setOnItemClickListener(object : OnMBItemViewCallback<ResponseHotTagsBean> {
            override fun onItemClick(view: ResponseHotTagsBean) {
                scrollToTop()
                MobclickAgent.onEvent(context, "doctor_doctorCase")
            }
        })
        requireView().findViewById<RecyclerView>(R.id.mb_doctor_filter_hot_recyclerView).adapter = mbDoctorHotAdapter
        // The child fragment is added to the container only when the container holds none yet; a
        // restored one is used instead.
        val restored = childFragmentManager.findFragmentById(R.id.mb_doctor_fragment_container_layout)
        if (restored is AskDoctorFragment1) {
            // Keeping the restored instance in the field means subject dispatches reach the
            // fragment actually in the container, not the detached one from the field initializer.
            mAskDoctorFragment = restored
        } else {
            val beginTransaction = childFragmentManager.beginTransaction()
            beginTransaction?.add(R.id.mb_doctor_fragment_container_layout, mAskDoctorFragment)?.commit()
        }
        // Runs last because the callbacks it assigns need the adapters built above; called
        // earlier, the ?. assignments would be skipped.
        initListener()
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.mb_common_search_layout).setOnClickListener {
            MBIntentHelper.startTo_QueryIndexActivity(activity)
        }

        requireView().findViewById<ImageView>(R.id.mb_common_message_notice_iv).setOnClickListener {
            MBIntentHelper.startTo_MessageNoticeActivity(activity)
        }

        requireView().findViewById<TextView>(R.id.mb_doctor_course_seeMore_tv).setOnClickListener {
            MobclickAgent.onEvent(context, "doctor_doctorDetail")
            MBIntentHelper.startTo_MBAllCourseActivity(activity)
        }

        mbDoctorCourseAdapter?.onItemClickCallback = object : OnMBItemViewCallback<ResponseCourseBoutiqueBean.PeriodsVo> {
            override fun onItemClick(itemBean: ResponseCourseBoutiqueBean.PeriodsVo) {
                MobclickAgent.onEvent(context, "home_mainFunctions_lesson")
                MBIntentHelper.startTo_MBCourseDetailActivity(activity, itemBean.id.toString())
            }
        }

        mbDoctorCaseAdapter?.onItemClickCallback = object : OnMBItemViewCallback<ResponseNoteCaseBean> {
            override fun onItemClick(itemBean: ResponseNoteCaseBean) {
                MobclickAgent.onEvent(context, "doctor_doctorCase")
                MBIntentHelper.startTo_MBNoteDetailActivity(activity, itemBean.id.toString())
            }
        }

        // This listener is the one that talks to the child fragment; dispatchSelectHotTags handles
        // the opposite direction.
        mbDoctorHotAdapter?.setOnItemClickListener(object : OnMBItemViewCallback<ResponseHotTagsBean> {
            override fun onItemClick(itemBean: ResponseHotTagsBean) {
                scrollToTop()
                // The "全部" entry that setHotTagData prepends is sent as "全部項目"; any other name
                // passes through unchanged, and a null name sends null.
                mAskDoctorFragment.dispatchSubjectForOutCallApi(itemBean.name?.let { if (it == "全部") "全部项目" else it })
            }
        })
    }

    /**
     * A failure of any single request hides the whole content layout, even if other sections have
     * already loaded; a later success shows it again through showContentView.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        showNoNetView()
    }

    /**
     * The reload listener re-sends all four requests, not only the one that failed.
     */
    private fun showNoNetView() {
        requireView().findViewById<LinearLayout>(R.id.mb_fragment_doctor_content_layout).visibility = View.GONE
        requireView().findViewById<ErrorView>(R.id.mb_fragment_doctor_errorView)
                .showNoNetView(object : ErrorView.OnReloadListener {
                    override fun onReload() {
                        loadNetData()
                    }
                })
    }

    /**
     * 加载网络数据
     */
    private fun loadNetData() {
        // Nothing here waits for one request before sending the next; each response is matched
        // back by its path in the success handlers.
        onGet("ym-user/index/head")
        // Sends its parameters through onBody rather than onGet. Like the case list, it asks only
        // for page 1 with 20 items, and no later page is requested here.
        onBody("ym-user/course/client/course/boutique", mapOf(
                "pageNo" to 1,
                "pageSize" to 20
        ))
        onGet("ym-note/note/client/case/noteCaseList", mapOf(
                "pageNo" to 1,
                "pageSize" to 20,
                "type" to 2
        ))
        // The result of this request fills the hot tag row.
        onGet("ym-user/common/client/pub_param/getListYmPubParamByType", mapOf(
                "type" to 40
        ))
    }

    /**
     * Collapses the AppBarLayout with animation; both hot tag listeners and dispatchSelectHotTags
     * call it first.
     */
    fun scrollToTop() {
        requireView().findViewById<AppBarLayout>(R.id.mb_doctor_app_bar_layout).setExpanded(false, true)
    }

    /**
     * showContentView runs before the path is checked, so any successful response undoes an
     * earlier no-network view. Paths not listed below are ignored.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        showContentView()
        when (url) {
            "ym-user/common/client/pub_param/getListYmPubParamByType" -> {
                // A payload that is not a JSONArray leaves the tag row with its previous contents.
                if (any is JSONArray) {
                    val list = any.toJavaList(ResponseHotTagsBean::class.java)
                    setHotTagData(list)
                }
            }
            "ym-user/index/head" -> {
                if (any is JSONObject) {
                    val tmpBean = any.toJavaObject(ResponseBannerViewBean::class.java)
                    setBannerViewData(tmpBean)
                } else {
                    // The banner is hidden only here; setBannerViewData returns without changing
                    // visibility when the bean or its list is null.
                    requireView().findViewById<BannerView1>(R.id.mb_doctor_bannerView).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Inserts a "全部" entry at index 0 of the parsed list before handing it to the adapter. For
     * example, 5 server tags become 6 items with "全部" first. Each response brings a new list, so
     * refreshing does not stack duplicate entries.
     */
    private fun setHotTagData(list: MutableList<ResponseHotTagsBean>) {
        mbDoctorHotAdapter?.also { adapter ->
            list.add(0, ResponseHotTagsBean(name = "全部"))
            adapter.list = list
        }
    }

    /**
     * The page argument is passed on to super but not used here; both sections always show the
     * first page only.
     */
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)

        showContentView()
        when (url) {
            "ym-user/course/client/course/boutique" -> {
                if (any is JSONObject) {
                    val tmpBean = any.toJavaObject(ResponseCourseBoutiqueBean::class.java)
                    // The course list comes from the periodsVos field of the response object and
                    // may be null.
                    setCourseBoutiqueData(tmpBean.periodsVos)
                }
            }
            "ym-note/note/client/case/noteCaseList" -> {
                if (any is JSONArray) {
                    setDoctorCaseData(any.toJavaList(ResponseNoteCaseBean::class.java))
                }
            }
        }
    }

    private fun showContentView() {
        requireView().findViewById<LinearLayout>(R.id.mb_fragment_doctor_content_layout).visibility = View.VISIBLE
        requireView().findViewById<ErrorView>(R.id.mb_fragment_doctor_errorView).showContent()
    }

    private fun setCourseBoutiqueData(list: List<ResponseCourseBoutiqueBean.PeriodsVo>?) {
        mbDoctorCourseAdapter?.also { adapter ->
            adapter.list = list
            // Visibility is checked on adapter.list after the assignment, so a null or empty
            // result hides the whole course layout, including its "see more" control.
            requireView().findViewById<RelativeLayout>(R.id.mb_doctor_course_layout).visibility = if (!adapter.list.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Unlike the course section, an empty case list hides only the RecyclerView, not a surrounding
     * layout.
     */
    private fun setDoctorCaseData(list: MutableList<ResponseNoteCaseBean>) {
        mbDoctorCaseAdapter?.also { adapter ->
            requireView().findViewById<RecyclerView>(R.id.mb_doctor_case_recyclerView).visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            adapter.mList = list
        }
    }

    /**
     * The click listener captures the trimmed list, so positions index the same entries whose
     * images go to setData. For example, 8 banners from the server give positions 0 to 5.
     */
    private fun setBannerViewData(responseBannerViewBean: ResponseBannerViewBean?) {
        // at most six banners are shown
        val data = responseBannerViewBean?.bannerVoList?.take(6) ?: return
        requireView().findViewById<BannerView1>(R.id.mb_doctor_bannerView).also { bannerView ->
            bannerView.onItemClickListener = object : BannerView1.onItemClickListener {
                override fun onClick(position: Int) {
                    if (CollectionUtils.isEmpty(data)) {
                        return
                    }
                    val bean = data[position]
                    // Any linkType other than 1, 2, 14 or 3 does nothing. Types 2 and 14 pass the
                    // banner's linkValue as "id" in a Serializable map, and only types 1 and 3 log
                    // an analytics event.
                    when (bean.linkType) {
                        1 -> { //web link
                            MobclickAgent.onEvent(context, "doctor_banner")
                            val intent = Intent(activity, BaseWebActivity::class.java)
                            intent.putExtra("key_url", bean.linkValue)
                            intent.putExtra("title", bean.name)
                            startActivity(intent)
                        }
                        2, 14 -> { //special topic page
                            val map = LinkedTreeMap<String, Any>()
                            map["type"] = "2"//type=2 专题页
                            map["id"] = bean.linkValue
                            val intent = Intent(activity, BaseWebActivity::class.java)
                            intent.putExtra("key_url", "https://h5.clinic.example/#/specialTopic")
                            intent.putExtra("title", bean.name)
                            intent.putExtra("data", map as java.io.Serializable)
                            startActivity(intent)
                        }
                        3 -> { //note detail
                            MBIntentHelper.startTo_MBNoteDetailActivity(activity, bean.linkValue.toString())
                            MobclickAgent.onEvent(context, "doctor_banner")
                        }
                    }
                }
            }

            // One image URL per kept banner, in the same order, so image index and click position
            // match.
            val imgUrls = data.map {
                it.imgUrl
            }
            // imgUrls has the same size as data, so an empty banner list hides the view and skips
            // setup.
            bannerView.visibility = if (imgUrls.isEmpty()) View.GONE else View.VISIBLE
            if (!imgUrls.isEmpty()) {
                // Data, delay and start are set in that order. The height passed in is the view's
                // measuredHeight run through CommonUtils.px2dip.
                bannerView.setData(imgUrls, CommonUtils.px2dip(bannerView.context, bannerView.measuredHeight))
                bannerView.setDelayedTime(5000)
                bannerView.start()
            }
        }
    }

    /**
     * Maps "全部项目" back to "全部", the reverse of the mapping in the hot tag listener, so the
     * selection can match the prepended entry.
     */
    fun dispatchSelectHotTags(subject: String?) {
        val tmpSubject = if (subject == "全部项目") "全部" else subject
        scrollToTop()
        mbDoctorHotAdapter?.also { adapter ->
            adapter.selectStr = tmpSubject
        }
        mbDoctorHotAdapter?.also { adapter ->
            val position = adapter.selectPosition
            adapter.list?.also { pList ->
                val size = pList.size
                // Scrolls only when selectPosition falls inside the current list, so a negative
                // position or a list that is still null skips the scroll.
                if (position >= 0 && size > position) {
                    requireView().findViewById<RecyclerView>(R.id.mb_doctor_filter_hot_recyclerView).scrollToPosition(position)
                }
            }
        }
    }

    /**
     * The superclass inflates this layout; every view ID used above belongs to it.
     */
    override fun getContentViewID(): Int {
        return R.layout.fragment_mbdoctor
    }

    companion object {
        @JvmStatic
        fun newInstance() = MBDoctorFragment().apply {
            arguments = Bundle()
        }
    }
}
