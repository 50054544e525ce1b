/*
 * Drives a shop screen that shows two lists. One is a two-row, sideways-scrolling doctor grid
 * filtered by city, subject, smart-order and filter tabs. The other is a staggered grid of selling
 * products, paged inside a pull-to-refresh scroll view. initView wires the views, and refreshView
 * resets both page counters and starts the loads. Doctor search first needs the filter options,
 * which are fetched once, cached in SPUtils and parsed into the cover views before isInitHeader
 * turns true. Results come back through the base class callbacks onHttpSuccessPageResponse,
 * onHttpSuccessResponse and onFailure, which dispatch by request path.
 */
package com.alvarel.medicalbeauty.module.personalcenter

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshScrollView
import com.handmark.pulltorefresh.library.extras.OnScrollToBottomListener
import com.hyphenate.chat.EMClient
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.BaseSortQueryDto
import com.alvarel.medicalbeauty.bean.CityQueryType
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean
import com.alvarel.medicalbeauty.bean.ComingTimeQueryDto
import com.alvarel.medicalbeauty.bean.ComingTimeSortQueryDto
import com.alvarel.medicalbeauty.bean.DoctorAbilityQueryDto
import com.alvarel.medicalbeauty.bean.DoctorAbilitySortQueryDto
import com.alvarel.medicalbeauty.bean.FamousDoctorQueryDto
import com.alvarel.medicalbeauty.bean.FamousDoctorSortQueryDto
import com.alvarel.medicalbeauty.bean.HospitalQueryDto
import com.alvarel.medicalbeauty.bean.HospitalSortQueryDto
import com.alvarel.medicalbeauty.bean.IndexDoctorDto
import com.alvarel.medicalbeauty.bean.MallRecommendBean
import com.alvarel.medicalbeauty.bean.SmartQueryType
import com.alvarel.medicalbeauty.bean.SortQueryType
import com.alvarel.medicalbeauty.bean.SubjectQueryType
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.http.request.IndexDoctorRequest
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.commoditydetails.CommodityDetailsActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.ui.adapter.IndexDoctorsAdapter
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ChooseCityCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseFilterCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseSmartCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseSubjectCoverView
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CommonUtils
import com.alvarel.medicalbeauty.util.JsonUtils
import com.alvarel.medicalbeauty.util.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

/**
 * Fragment built on RefreshFragment, whose request helpers (onGet, onPost, onBody) and response
 * callbacks this class uses and overrides.
 */
class Shop_reuse : RefreshFragment() {

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Packs both strings into the arguments Bundle; onCreate reads param1 back into
         * mbProductCategoryId.
         */
        fun newInstance(param1: String, param2: String) =
            Shop_reuse().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun getContentViewID(): Int {
        return R.layout.reuse_shop


    }

    /**
     * When non-blank, doctor search filters by this hospital and sends no city name.
     */
    var hospitalId: String? = null

    /**
     * Turns true only after the filter options response is parsed. Until then the filter tabs
     * ignore clicks, and resetDataRefreshView loads the options instead of searching doctors.
     */
    private var isInitHeader = false

    /**
     * Filter choices from ChooseFilterCoverView: set on submit, cleared on reset, read when
     * building the doctor request.
     */
    var filterQueryDtos: ArrayList<BaseSortQueryDto>? = null

    /**
     * Unread chat count from EMClient; statistics are only requested while it is zero or less.
     */
    private var unreadMessageCount = 0


    /**
     * Set by refreshView and cleared by setRefreshState once the scroll view's refresh is
     * completed.
     */
    var isRefreshing = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only param1 is read; with no arguments the category id keeps its initial empty string.
        arguments?.let {
            mbProductCategoryId = it.getString(ARG_PARAM1)
        }
    }

    override fun initView() {
        // Cleared so that a recreated view parses the filter options again and re-feeds the cover
        // views.
        isInitHeader = false
        pageNo = 1

        isResumeRefresh = true
        isLoginRefresh = true
        // Holds the inner RecyclerView of the pull-to-refresh wrapper; the same wrapper gets its
        // mode and listener below.
        refreshView = view!!.findViewById<PullToRefreshRecyclerView>(R.id.doctors_view).refreshableView
        isLoginRefresh = true
        topicPageNo = 1
        systemPageNo = 1
        // Sizes the spacer view to the status bar height from CommonUtils, so content starts below
        // it.
        var topView = view!!.findViewById<View>(R.id.home_page2_status_bar)
        var layoutParams = topView.layoutParams
        layoutParams.height = CommonUtils.getStatusBar(context!!)
        topView.layoutParams = layoutParams
        var pullToRefreshView = view!!.findViewById<PullToRefreshScrollView>(R.id.mall_home_ptr_sv);
        pullToRefreshView.mode = PullToRefreshBase.Mode.PULL_FROM_START;
        var doctors_view = view!!.findViewById<PullToRefreshRecyclerView>(R.id.doctors_view);
        doctors_view.mode = PullToRefreshBase.Mode.PULL_FROM_START;
        view!!.findViewById<PullToRefreshRecyclerView>(R.id.doctors_view).setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener2<RecyclerView> {


            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Qualified because the parameter named refreshView would otherwise be taken as
                // the call target instead of this fragment's method.
                this@Shop_reuse.refreshView()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
            }
        })

        // Two spans laid out horizontally fill two rows that scroll sideways; the
        // LinearLayoutManager casts in the scroll listener hold because GridLayoutManager extends
        // it.
        this.refreshView!!.layoutManager = GridLayoutManager(activity, 2, LinearLayoutManager.HORIZONTAL, false)
        refreshView!!.addOnItemTouchListener(
            RecyclerItemClickListener(
                activity!!, listener
            )
        )
        refreshView!!.adapter = IndexDoctorsAdapter(activity!!)
        // Load-more trigger for the doctor grid: onScrolled records the visible range, and
        // onScrollStateChanged acts on it.
        refreshView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            var lastVisibleItemPosition = 0
            var firstVisibleItemPosition = 0
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //最后一个可见的ITEM
                val layoutManager = recyclerView!!.layoutManager
                lastVisibleItemPosition =
                    (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                //第一个可见的ITEM
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            }

            // Example: with 20 items totalItemCount is 19, so another page is requested only when
            // scrolling has stopped and the last visible position recorded by onScrolled is 19.
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView!!.layoutManager
                val visibleItemCount = (layoutManager as LinearLayoutManager).childCount
                //最后一项的位置
                val totalItemCount = layoutManager.itemCount - 1
                //newState == RecyclerView.SCROLL_STATE_IDLE 确保停止滚动
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && visibleItemCount > 0
                    && lastVisibleItemPosition == totalItemCount) {
                    //最后可见Item是最后一项，说明已经滑动到底加载更多了
                    //加载更多...
                    resetDataRefreshView()
                }
            }
        })
        // findViewById returns null when the layout lacks a tab, so each tab is wired only if
        // present.
        if (view!!.findViewById<TextView>(R.id.city_view) != null)
            view!!.findViewById<TextView>(R.id.city_view).setOnClickListener(this)
        // A stored location city makes the tab show the fixed all-cities label rather than the
        // stored name.
        if (!SPUtils.getString("location_city").isNullOrBlank()) {
            renderCityName("全部城市")
        }
        // The error view's reload runs the same full refresh as a pull-down.
        view!!.findViewById<ErrorView>(R.id.error_view).onReloadListener = object : ErrorView.OnReloadListener {
            override fun onReload() {
                refreshView()
            }
        }
        // Starts with the cover container and all four covers gone.
        hideCovers()

        view!!.findViewById<ChooseCityCoverView>(R.id.choose_city_cover_view)
            .onChooseListener = object : ChooseCityCoverView.OnChooseCityListener {
                // Action 0 shows the picked city. Any other action copies location_city_a into
                // location_city and shows it if non-blank. Both paths then refresh, and the doctor
                // request reads the city tab's text.
                override fun onChoose(position: Int, city: String?, action: Int) {
                    hideCovers()
                    if (action == 0) {
                        renderCityName(city!!)
                    } else {
                        var city_a = SPUtils.getString("location_city_a")
                        SPUtils.putValue("location_city", city_a)
                        if (!city_a.isNullOrBlank()) {
                            renderCityName(city_a!!)
                        }
                    }
                    refreshView()
                }
            }
        if (view!!.findViewById<TextView>(R.id.subject_view) != null)
            view!!.findViewById<TextView>(R.id.subject_view).setOnClickListener(this)

        view!!.findViewById<ChooseSubjectCoverView>(R.id.choose_subject_cover_view)
            .onChooseListener = object : ChooseSubjectCoverView.OnChooseSubjectListener {
                // The subject tab's text itself is the query value: resetDataRefreshView reads it
                // back when it builds goodSkill.
                override fun onChoose(position: Int, subject: String?) {
                    hideCovers()
                    view!!.findViewById<TextView>(R.id.subject_view).text = subject
                    refreshView()
                }
            }
        if (view!!.findViewById<TextView>(R.id.smart_list_view) != null)
            view!!.findViewById<TextView>(R.id.smart_list_view).setOnClickListener(this)

        view!!.findViewById<ChooseSmartCoverView>(R.id.choose_smart_cover_view)
            .onChooseListener = object : ChooseSmartCoverView.OnChooseSmartListener {
                // The chosen sort label is written to the tab and later sent as the request's
                // intelligence field.
                override fun onChoose(position: Int, sort: String?) {
                    hideCovers()
                    view!!.findViewById<TextView>(R.id.smart_list_view).text = sort
                    refreshView()
                }
            }
        if (view!!.findViewById<TextView>(R.id.sort_view) != null)
            view!!.findViewById<TextView>(R.id.sort_view).setOnClickListener(this)

        view!!.findViewById<ChooseFilterCoverView>(R.id.choose_filter_cover_view)
            .onSubmitListener = object : ChooseFilterCoverView.OnSubmitListener {
                // Clears the tabs' selected state, keeps the submitted DTO list for the next
                // doctor request, and reloads from page 1.
                override fun onSubmit(queryArr: ArrayList<BaseSortQueryDto>) {
                    hideCovers()
                    resetFilterbar()
                    filterQueryDtos = queryArr
                    refreshView()
                }

                // Dropping filterQueryDtos means the next request carries none of the filter
                // fields.
                override fun reset() {
                    filterQueryDtos = null
                    resetFilterbar()
                    hideCovers()
                    refreshView()
                }
            }
        view!!.findViewById<PullToRefreshScrollView>(R.id.mall_home_ptr_sv)
            .setOnRefreshListener(object :
                PullToRefreshBase.OnRefreshListener2<ScrollView> {


                // Restarts the product list at page 1; refreshView also reloads the doctor list
                // and the index selling list.
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                    systemPageNo = 1
                    this@Shop_reuse.refreshView()
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                }
            })
        //加载更多
        view!!.findViewById<PullToRefreshScrollView>(R.id.mall_home_ptr_sv).setOnScrollToBottomListener(object :
            OnScrollToBottomListener {
            // Requests the current systemPageNo, which the success handler has already advanced
            // past the last loaded page.
            override fun onScrollToBottom() {

                getIndexSystemTopics()
            }
        })


        val recommendList = view!!.findViewById<RecyclerView>(R.id.mall_home_recommend_rv);
        // Vertical scrolling is disabled so the outer scroll view moves the whole page, and the
        // scroll-to-bottom listener above sees the end.
        recommendList.layoutManager = object : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            override fun canScrollVertically(): Boolean {
                return false;
            }
        };
        // Starts empty; addQueryDatas fills it from the selling-list responses.
        view!!.findViewById<RecyclerView>(R.id.mall_home_recommend_rv).adapter = MhrRvAdapter(context!!);
        view!!.findViewById<RecyclerView>(R.id.mall_home_recommend_rv).isNestedScrollingEnabled = false;
        view!!.findViewById<RecyclerView>(R.id.mall_home_recommend_rv).setHasFixedSize(true);

        // The more button opens the Doctors screen with no extras.
        view!!.findViewById<TextView>(R.id.tuijian_more_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(
                    Intent(
                        this@Shop_reuse.context, Doctors::class
                            .java
                    )
                );
            }
        })

    }

    /**
     * The city tab's text is not just a display value: resetDataRefreshView sends it as the
     * request's cityName.
     */
    fun renderCityName(city: String) {
        view!!.findViewById<TextView>(R.id.city_view).text = city

    }

    /**
     * Sets the hospital first so the refresh it triggers already searches by hospital.
     */
    fun setParam(cityStr: String, hospitalId: String) {
        this.hospitalId = hospitalId
        renderCityName(cityStr)
        refreshView()
    }

    /**
     * Clears the highlight on every tab present in the layout; onClick then highlights only the
     * tab it opens.
     */
    private fun resetFilterbar() {
        if (view!!.findViewById<TextView>(R.id.city_view) != null)
            view!!.findViewById<TextView>(R.id.city_view).isSelected = false
        if (view!!.findViewById<TextView>(R.id.subject_view) != null)
            view!!.findViewById<TextView>(R.id.subject_view).isSelected = false
        if (view!!.findViewById<TextView>(R.id.smart_list_view) != null)
            view!!.findViewById<TextView>(R.id.smart_list_view).isSelected = false
        if (view!!.findViewById<TextView>(R.id.sort_view) != null)
            view!!.findViewById<TextView>(R.id.sort_view).isSelected = false
    }

    /**
     * Does nothing when the layout has no error view; otherwise it shows the content before
     * loading.
     */
    fun resetDataRefreshView() {
        if (view!!.findViewById<ErrorView>(R.id.error_view) != null) {
            view!!.findViewById<ErrorView>(R.id.error_view)?.showContent()
            // Before the options are parsed, this branch is skipped and the else branch fetches
            // them; their handler calls back here with isInitHeader true.
            if (isInitHeader) {
                var request = IndexDoctorRequest()
                request.cityName = view!!.findViewById<TextView>(R.id.city_view).text.toString()
                request.intelligence = view!!.findViewById<TextView>(R.id.smart_list_view).text.toString()
                // Each DTO type fills its own fields, so if two DTOs of one type appear, the later
                // one wins.
                if (filterQueryDtos != null && filterQueryDtos!!.isNotEmpty()) {
                    filterQueryDtos!!.forEach {
                        if (it is HospitalSortQueryDto) {
                            request.category = it.value.toString()
                            request.manageType = it.type.toString()
                        } else if (it is ComingTimeSortQueryDto) {
                            request.enterDate = it.vals
                        } else if (it is FamousDoctorSortQueryDto) {
                            request.famous = it.vals
                        } else if (it is DoctorAbilitySortQueryDto) {
                            request.jobTitle = it.vals
                        }
                    }
                }
                // Blank text or either all-subject label is sent as the all-subject label, e.g. a
                // tab showing the all-subject string sends ask_doctor_label_all_subject_label; any
                // other text is sent as typed.
                var subjectName = ""
                if (view!!.findViewById<TextView>(R.id.subject_view).text.isNullOrBlank().not() &&
                    view!!.findViewById<TextView>(R.id.subject_view).text.toString() !=
                    getString(R.string.ask_doctor_label_all_subject) &&
                    view!!.findViewById<TextView>(R.id.subject_view).text.toString() !=
                    getString(R.string.ask_doctor_label_all_subject_label)
                ) {
                    subjectName = view!!.findViewById<TextView>(R.id.subject_view).text.toString()
                } else {
                    subjectName = getString(R.string.ask_doctor_label_all_subject_label)
                }
                request.goodSkill = subjectName
                request.searchName = null
                // pageNo is the next page to fetch: 1 after refreshView, then advanced by the
                // success handler.
                request.pageNo = pageNo.toString()
                // Example: a hospital id set through setParam sends that id with cityName null,
                // whatever the city tab shows.
                if (hospitalId.isNullOrBlank().not()) {
                    request.hospitalId = hospitalId
                    request.cityName = null
                }
                onBody("ym-user/doctor/getDoctorListBySearch", request, 0, false)
            } else {
                // The options JSON cached by the success handler is replayed through that handler
                // without a network call.
                var result = SPUtils.getString("filter_doctor")
                if (result.isNullOrBlank()) {
                    onPost("ym-user/doctor/getDoctorSearchWhere")
                } else {
                    onHttpSuccessResponse("ym-user/doctor/getDoctorSearchWhere", result, 0)
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * pageNo is reset before resetDataRefreshView so the doctor request asks for page 1, and
     * systemPageNo before getIndexSystemTopics for the same reason.
     */
    override fun refreshView() {
        pageNo = 1
        resetDataRefreshView()


        isRefreshing = true;
        systemPageNo = 1;

        getIndexData();
        getIndexSystemTopics()
        //设置未读消息
        unreadMessageCount = EMClient.getInstance().chatManager().getUnreadMessageCount()
        // Statistics are fetched only for a logged-in user with an id and no unread chat messages.
        if (CacheManager.getInstance().isLogin && unreadMessageCount <= 0
            && CacheManager.getInstance().userInfo.id != null) {
            onGet("ym-message/message/getStatistics", mapOf("ownerId" to CacheManager.getInstance().userInfo.id), 0, false);
        }


    }

    /**
     * Page size sent with the selling-list request and the threshold that counts a response page
     * as short.
     */
    private val pageSize = 10;

    private fun getIndexData() {
        onGet("ym-product/product/c/list/indexSellingList");

    }

    private var topicPageNo = 1;
    private var systemPageNo = 1;

    /**
     * Sends the current systemPageNo with page size 10 and a fixed activityType.
     */
    private fun getIndexSystemTopics() {
        onBody(
            "ym-product/product/c/list/sellingListProduct",
            mapOf("page" to systemPageNo.toString(), "size" to pageSize.toString(), "activityType" to "99"),
            0,
            false
        );
    }

    /**
     * Each tab toggles its own cover: if that cover is already open all covers close; otherwise
     * only that tab is highlighted and its cover shown. No tab reacts before the filter options
     * are loaded.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.city_view -> {
                if (!isInitHeader) return
                resetFilterbar()
                if (view!!.findViewById<ChooseCityCoverView>(R.id.choose_city_cover_view).visibility == View.VISIBLE) {
                    hideCovers()
                } else {
                    view!!.findViewById<TextView>(R.id.city_view)?.isSelected = true
                    showChooseCityCover()
                }
            }
            R.id.subject_view -> {
                if (!isInitHeader) return
                resetFilterbar()
                if (view!!.findViewById<ChooseSubjectCoverView>(R.id.choose_subject_cover_view).visibility == View.VISIBLE) {
                    hideCovers()
                } else {
                    view!!.findViewById<TextView>(R.id.subject_view)?.isSelected = true
                    showChooseSubjectCover()
                }
            }
            R.id.smart_list_view -> {
                if (!isInitHeader) return
                resetFilterbar()
                if (view!!.findViewById<ChooseSmartCoverView>(R.id.choose_smart_cover_view).visibility == View.VISIBLE) {
                    hideCovers()
                } else {
                    view!!.findViewById<TextView>(R.id.smart_list_view)?.isSelected = true
                    showChooseSmartCover()
                }
            }
            R.id.sort_view -> {
                if (!isInitHeader) return
                resetFilterbar()
                if (view!!.findViewById<ChooseFilterCoverView>(R.id.choose_filter_cover_view).visibility ==
                    View.VISIBLE
                ) {
                    hideCovers()
                } else {
                    view!!.findViewById<TextView>(R.id.sort_view)?.isSelected = true
                    showChooseSortCover()
                }
            }
        }
    }

    /**
     * Filters the loaded doctors in memory without a request; a null or blank query shows the
     * whole sourceList again.
     */
    fun setQueryStr(query: String?) {
        if (query == null || query.isBlank()) {
            addQueryDatas1(sourceList)
            return
        }
        var list = ArrayList<IndexDoctorDto>()
        sourceList.forEach {
            // Returning after a name match keeps a doctor whose name and tags both contain the
            // query from being added twice.
            if (!it.nick.isNullOrBlank() && it.nick!!.contains(query!!)) {
                list.add(it)
                return@forEach
            }
            if (!it.tags.isNullOrBlank() && it.tags!!.contains(query!!)) {
                list.add(it)
            }
        }
        addQueryDatas1(list)
    }

    /**
     * Each show method hides all covers first, so at most one cover is visible inside the
     * container.
     */
    private fun showChooseSortCover() {
        hideCovers()
        view!!.findViewById<RelativeLayout>(R.id.cover_container).visibility = View.VISIBLE
        view!!.findViewById<ChooseFilterCoverView>(R.id.choose_filter_cover_view).visibility = View.VISIBLE
    }

    private fun showChooseSmartCover() {
        hideCovers()
        view!!.findViewById<RelativeLayout>(R.id.cover_container).visibility = View.VISIBLE
        view!!.findViewById<ChooseSmartCoverView>(R.id.choose_smart_cover_view).visibility = View.VISIBLE
    }

    private fun showChooseSubjectCover() {
        hideCovers()
        view!!.findViewById<RelativeLayout>(R.id.cover_container).visibility = View.VISIBLE
        view!!.findViewById<ChooseSubjectCoverView>(R.id.choose_subject_cover_view).visibility = View.VISIBLE
    }

    private fun showChooseCityCover() {
        hideCovers()
        view!!.findViewById<RelativeLayout>(R.id.cover_container).visibility = View.VISIBLE
        view!!.findViewById<ChooseCityCoverView>(R.id.choose_city_cover_view).visibility = View.VISIBLE
    }

    /**
     * Hides the container and every cover; called on start, after any choice and when an open tab
     * is tapped again.
     */
    private fun hideCovers() {
        view!!.findViewById<RelativeLayout>(R.id.cover_container).visibility = View.GONE
        view!!.findViewById<ChooseCityCoverView>(R.id.choose_city_cover_view).visibility = View.GONE
        view!!.findViewById<ChooseSubjectCoverView>(R.id.choose_subject_cover_view).visibility = View.GONE
        view!!.findViewById<ChooseSmartCoverView>(R.id.choose_smart_cover_view).visibility = View.GONE
        view!!.findViewById<ChooseFilterCoverView>(R.id.choose_filter_cover_view).visibility = View.GONE

    }

    /**
     * Filled from the param1 argument in onCreate.
     */
    private var mbProductCategoryId: String? = ""

    /**
     * Parsed from the filter options response and handed to the matching cover views.
     */
    private var cityQueryTypes: CityQueryType? = CityQueryType()
    private var subjectQueryTypes: SubjectQueryType? = SubjectQueryType()
    private var smartQueryType: SmartQueryType? = SmartQueryType()
    private var sortQueryType: SortQueryType? = SortQueryType()

    /**
     * Next doctor page to request; responses for earlier pages are dropped.
     */
    var pageNo: Int = 1

    /**
     * All doctor pages loaded since the last page-1 response; setQueryStr filters this list.
     */
    var sourceList: ArrayList<IndexDoctorDto> = ArrayList()


    /**
     * Page responses are dispatched by path; page is the page number reported with the response.
     */
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        when (url) {
            "ym-user/doctor/getDoctorListBySearch" -> {
                view!!.findViewById<PullToRefreshRecyclerView>(R.id.doctors_view).onRefreshComplete()

                // Drops stale answers: while pageNo is 3, a late page-2 response returns here
                // without touching the list.
                if (page < pageNo) return
                pageNo = page
                // An empty first page clears the grid and shows the empty view; a null later page
                // is ignored.
                if (any == null && page == 1) {
                    addQueryDatas1(null, true)
                    if (view!!.findViewById<ErrorView>(R.id.error_view) != null)
                        view!!.findViewById<ErrorView>(R.id.error_view)?.showEmptyView()
                    return
                }
                if (any == null) return
                var array = any as JSONArray
                var list = array.toJavaList(IndexDoctorDto::class.java)
                // Page 1 replaces both sourceList and the adapter's items, and later pages append.
                // Either way pageNo ends one past the page received, e.g. page 2 leaves it at 3.
                if (page == 1) {
                    sourceList.clear()
                }
                if (list != null) {
                    sourceList.addAll(list)
                }
                if (page == 1) {
                    addQueryDatas1(list)
                } else {
                    addQueryDatas1(list, false)
                }
                pageNo++
            }
            "ym-product/product/c/list/sellingListProduct" -> {
                // Slot 0 of the refresh flags stands for this response.
                setRefreshState(0);
                // Same stale-page guard as the doctor list, keyed on systemPageNo.
                if (page < systemPageNo) return;
                systemPageNo = page;
                if (any == null) {
                    // A null body goes through onFailure, which resets systemPageNo to 1; a later
                    // page keeps its number so the next load does not start again from page 1.
                    onFailure("ym-product/product/c/list/sellingListProduct", "", "", 0);
                    if (page > 1) systemPageNo = page;
                    return;
                }

                // A page shorter than pageSize, or none at all, triggers another selling-list
                // request before the items are added.
                var list = (any as com.alibaba.fastjson.JSONArray).toJavaList(MallRecommendBean.ResultBean::class.java);
                if (list == null || list.size < pageSize) {
                    topicPageNo = 1;
                    getIndexSystemTopics();
                }
                // Page 1 replaces the grid and later pages append; systemPageNo then points to the
                // next page.
                if (systemPageNo == 1) {
                    addQueryDatas(list);
                } else {
                    addQueryDatas(list, false);
                }
                systemPageNo++;

            }


        }
    }

    /**
     * Every failure ends the scroll view's pull-to-refresh before the per-path handling.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        view!!.findViewById<PullToRefreshScrollView>(R.id.mall_home_ptr_sv).onRefreshComplete()
        when (url) {
            "ym-product/product/c/list/sellingListProduct" -> systemPageNo = 1
            "ym-user/doctor/getDoctorListBySearch" -> {
                view!!.findViewById<PullToRefreshRecyclerView>(R.id.doctors_view).onRefreshComplete()
                // The no-network view is shown only when the first doctor page fails; later pages
                // keep what is already listed.
                if (pageNo == 1) {
                    var errorView = view!!.findViewById<ErrorView>(R.id.error_view)
                    errorView?.showNoNetView()
                }
            }
            "ym-user/doctor/getDoctorSearchWhere" -> {
                var errorView = view!!.findViewById<ErrorView>(R.id.error_view)
                errorView?.showNoNetView()
            }
        }

    }

    /**
     * Handles the filter options, whether from the network or replayed from SPUtils by
     * resetDataRefreshView. It parses them into the four query types, feeds the covers, then
     * starts the doctor search.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/doctor/getDoctorSearchWhere" -> {
                if (any == null) return
                // Once options are loaded, a second options response is ignored.
                if (isInitHeader) return
                var json = any as String
                var array = org.json.JSONArray(json)
                // The whole response is cached so the next initialisation replays it without a
                // request.
                SPUtils.putValue("filter_doctor", json)
                // Each entry is matched by typeName against string resources; with an empty array
                // the loop does not run and the covers get their existing or default types.
                for (index in 0..array.length() - 1) {
                    var obj = array.getJSONObject(index)
                    var type = obj.optString("typeName")
                    if (type == activity!!.getString(R.string.ask_doctor_label_all_city)) {
                        var str = obj.toString()
                        // The city entry is also cached on its own under city_infos.
                        SPUtils.putValue("city_infos", str)
                        cityQueryTypes = JsonUtils.getInstance<CityQueryType>(str, CityQueryType::class.java)
                    } else if (type == activity!!.getString(R.string.ask_doctor_label_all_subject)) {
                        var str = obj.toString()
                        subjectQueryTypes = JsonUtils.getInstance(str, SubjectQueryType::class.java)
                    } else if (type == activity!!.getString(R.string.ask_doctor_label_smart_list)) {
                        var str = obj.toString()
                        smartQueryType = JsonUtils.getInstance(str, SmartQueryType::class.java)
                    } else if (type == activity!!.getString(R.string.ask_doctor_label_all_sort)) {
                        // The sort entry is built by hand: its typeName is set here and its values
                        // are filled by handleSortJson.
                        sortQueryType?.typeName = type
                        var jsonArr = obj.optJSONArray("values")
                        jsonArr?.let { handleSortJson(it) }
                    }
                }
                // Set before resetDataRefreshView so that call builds a doctor search instead of
                // loading options again.
                isInitHeader = true


                view!!.findViewById<ChooseCityCoverView>(R.id.choose_city_cover_view).addDatas(cityQueryTypes)
                view!!.findViewById<ChooseSubjectCoverView>(R.id.choose_subject_cover_view)
                    .addDatas(subjectQueryTypes)
                view!!.findViewById<ChooseFilterCoverView>(R.id.choose_filter_cover_view)
                    .addDatas(sortQueryType)
                view!!.findViewById<ChooseSmartCoverView>(R.id.choose_smart_cover_view).addDatas(smartQueryType)
                resetDataRefreshView()
            }
        }
    }

    /**
     * Sort items are matched by name against string resources and replace sortQueryType.values
     * as typed DTOs; unmatched names are skipped.
     */
    private fun handleSortJson(jsonArr: org.json.JSONArray) {
        // Earlier values are removed first, so repeated parsing does not duplicate entries.
        sortQueryType?.values?.clear()
        for (index in 0..jsonArr.length() - 1) {
            val obj = jsonArr.getJSONObject(index)
            val name = obj.optString("name")
            if (name == activity!!.getString(R.string.ask_doctor_label_hospital_type)) {
                var str = obj.toString()
                var dto =
                    JsonUtils.getInstance<HospitalQueryDto>(str, HospitalQueryDto::class.java)
                sortQueryType?.values?.add(dto!!)
            } else if (name == activity!!.getString(R.string.ask_doctor_label_doctor_ability)) {
                var str = obj.toString()
                var dto =
                    JsonUtils.getInstance<DoctorAbilityQueryDto>(str, DoctorAbilityQueryDto::class.java)
                sortQueryType?.values?.add(dto!!)
            } else if (name == activity!!.getString(R.string.ask_doctor_label_famous_doctor)) {
                var str = obj.toString()
                var dto =
                    JsonUtils.getInstance<FamousDoctorQueryDto>(str, FamousDoctorQueryDto::class.java)
                sortQueryType?.values?.add(dto!!)
            } else if (name == activity!!.getString(R.string.ask_doctor_label_coming_time)) {
                var str = obj.toString()
                var dto =
                    JsonUtils.getInstance<ComingTimeQueryDto>(str, ComingTimeQueryDto::class.java)
                sortQueryType?.values?.add(dto!!)
            }
        }
    }

    /**
     * Replaces the recommend grid's items with dataArray.
     */
    fun addQueryDatas(dataArray: List<MallRecommendBean.ResultBean>?) {
        addQueryDatas(dataArray, true)
    }

    /**
     * Forwards to the recommend adapter; isClear false appends to what is shown.
     */
    fun addQueryDatas(dataArray: List<MallRecommendBean.ResultBean>?, isClear: Boolean) {
        var adapter = view!!.findViewById<RecyclerView>(R.id.mall_home_recommend_rv)!!.adapter as MhrRvAdapter
        adapter.addDatas(dataArray, isClear)
        adapter.itemCount
    }


    class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    }

    /**
     * Inner RecyclerView of the doctors pull-to-refresh view, set in initView; the click listener
     * and addQueryDatas1 cast its adapter to IndexDoctorsAdapter.
     */
    var refreshView: RecyclerView? = null

    /**
     * Passed to RecyclerItemClickListener in initView.
     */
    var listener: RecyclerItemClickListener.OnItemClickListener = object : RecyclerItemClickListener.OnItemClickListener {

        override fun onItemClick(view: View?, position: Int) {

            // Opens the doctor detail only when the tapped item exists and has a userId; the
            // hospital id is passed along as given.
            var clickedItem = (refreshView!!.adapter as IndexDoctorsAdapter).getItem(position)
            clickedItem?.let {
                it.userId?.let {
                    val intent = Intent(
                        activity, DoctorDetailActivity::class.java
                    )
                    intent.putExtra(
                        "doctor_id",
                        clickedItem.userId
                    )
                    intent.putExtra(
                        "hospital_id",
                        clickedItem.hospitalId
                    )
                    activity!!.startActivity(intent)
                }

            }
        }

    }

    class ViewHolder2(item: View) : RecyclerView.ViewHolder(item) {

    }

    /**
     * Adapter for the recommended products; it owns the item list and the loading dialog used when
     * an item is tapped.
     */
    class MhrRvAdapter(val context: Context) : RecyclerView.Adapter<ViewHolder2>() {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder2 {
            return ViewHolder2(
                LayoutInflater.from(context).inflate(R.layout.item_mall_home_recommend, parent, false)
            );
        }

        override fun getItemCount(): Int {
            return datas.size;
        }

        override fun onBindViewHolder(holder: ViewHolder2?, position: Int) {
            holder?.itemView?.let {
                // Positions past the list are skipped, so a bind for a removed position leaves the
                // view unchanged.
                if (position < datas.size) {

                    it.findViewById<TextView>(R.id.item_mhr_title)?.text = datas.get(position).productName;
                    it.findViewById<TextView>(R.id.item_mhr_mess)?.text = datas[position].hospitalName;

                    // Only the part before the first "." is shown, e.g. "1280.00" gives "￥1280";
                    // a price without "." is shown whole.
                    if (datas[position].marketPrice != null) {
                        // The original price keeps the strike-through set below; if a price is
                        // null the view keeps whatever it already showed.
                        it.findViewById<TextView>(R.id.item_mhr_money)?.text =
                            "￥" + datas[position].marketPrice!!.substringBefore(".");

                    }
                    if (datas[position].yanyiPrice != null) {
                        it.findViewById<TextView>(R.id.item_mhr_price)?.text =
                            "￥" + datas[position].yanyiPrice!!.substringBefore(".");

                    }
                    //删除线
                    it.findViewById<TextView>(R.id.item_mhr_money)?.let { tv -> tv.paint.flags = tv.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG }

                    // The already string resource is used as a format pattern filled with
                    // currQuantity.
                    it.findViewById<TextView>(R.id.item_mhr_num)?.text = it.context.getString(R.string.already).format(datas[position].currQuantity);

                    // The image is loaded into the item's ImageView from the bean's image field.
                    Glide.with(it.context).load(datas[position].image).into(it.findViewById<ImageView>(R.id.item_mhr_img));

                    //跳转
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The dialog is built on the first tap and reused for every later tap
                            // on this adapter.
                            if (progressDialog == null) {
                                val inflater = LayoutInflater.from(it.context)
                                val view2 = inflater.inflate(R.layout.loading_iamge, null)
                                progressDialog = ProgressDialog(it.context)
                                progressDialog = Dialog(it.context, R.style.ActionSheetDialogStyle)
                                progressDialog?.setContentView(view2)
                                progressDialog?.setCancelable(false); //使 dialog 不可以取消
                                progressDialog?.window?.setGravity(Gravity.CENTER)
                                progressDialog?.window?.decorView?.setPadding(0, 0, 0, 0);
                                val lp = progressDialog?.window!!.attributes
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                                lp.gravity = Gravity.CENTER
                                lp.width = WindowManager.LayoutParams.WRAP_CONTENT
                                lp.dimAmount = 0f //设置黑暗度
                                progressDialog?.window!!.attributes = lp

                            }
                            progressDialog?.show()
                            // The detail request runs on the IO scheduler and its result is
                            // handled on the main thread; the dialog is dismissed on both success
                            // and error.
                            RetrofitManager.getInstance().retrofitService.post(
                                CacheManager.getInstance().token,
                                "ym-product/product/c/getProductDetail",
                                mapOf("productId" to datas[position].id.toString(), "activityType" to "99")                            )
                                .subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ result ->
                                    progressDialog?.dismiss()

                                    // The result is expected to be a fastjson JSONObject; the
                                    // detail screen opens only when the bean's result is non-null,
                                    // and a toast is shown otherwise.
                                    var detailBean = (result as com.alibaba.fastjson.JSONObject).toJavaObject(CommodityDetailsBean::class.java)
                                    var intent: Intent = Intent(it.context, CommodityDetailsActivity::class.java)
                                    intent.putExtra("CommodityDetails", detailBean.result as Serializable?)
                                    if (detailBean.result != null) {
                                        it.context.startActivity(intent)
                                    } else {
                                        Toast.makeText(it.context, "加载失败，请检查网络或稍后重试", Toast.LENGTH_SHORT).show()
                                    }
                                }, { e ->
                                    progressDialog?.dismiss()
                                    // On error the exception's message is shown as a toast.
                                    Toast.makeText(it.context, e.message.toString(), Toast.LENGTH_SHORT).show()

                                })

                        }
                    });

                }
            }
        }

        /**
         * Shared by all items of this adapter and created on the first tap.
         */
        var progressDialog: Dialog? = null



        /**
         * Backing list; only addDatas changes it.
         */
        private var datas: ArrayList<MallRecommendBean.ResultBean> = ArrayList();

        /**
         * isClear empties the list first. A null or empty input adds nothing but still refreshes
         * the view, so clearing with null empties the grid.
         */
        fun addDatas(dataArray: List<MallRecommendBean.ResultBean>?, isClear: Boolean) {
            if (isClear) {
                this.datas.clear()
            }
            if (dataArray != null && (dataArray!!.isNotEmpty())) {
                this.datas.addAll(dataArray!!)
            }
            notifyDataSetChanged()

        }
    }

    /**
     * Delegates to the base class's endRefresh.
     */
    override fun onRefresh() {
        endRefresh();
    }

    /**
     * Refresh completion flags; setRefreshState marks slots by index.
     */
    var booleanArray: MutableList<Boolean> = mutableListOf(false, false);

    /**
     * 刷新异步标志
     */
    private fun setRefreshState(done_index: Int) {
        // Only acts during a refresh started by refreshView. Called with 0 by the selling-list
        // response: slot 1 is still false, so find returns false and the branch completes the
        // scroll view refresh, resets the flags and clears isRefreshing.
        if (isRefreshing) {
            booleanArray[done_index] = true;
            var bool: Boolean? = booleanArray.find { !it };
            if (!bool!!) {
                view!!.findViewById<PullToRefreshScrollView>(R.id.mall_home_ptr_sv).onRefreshComplete()
                booleanArray.clear();
                booleanArray = arrayListOf<Boolean>(false, false);
                isRefreshing = false;
            }
        }
    }

    /**
     * Replaces the doctor grid's items.
     */
    fun addQueryDatas1(dataArray: List<IndexDoctorDto>?) {
        addQueryDatas1(dataArray, true)
    }

    /**
     * After the update, an empty adapter switches the error view to its empty state, whether the
     * list was cleared or appending added nothing.
     */
    fun addQueryDatas1(dataArray: List<IndexDoctorDto>?, isClear: Boolean) {
        var adapter = refreshView!!.adapter as IndexDoctorsAdapter
        adapter.addDatas(dataArray, isClear)
        if (adapter.itemCount == 0) {
            if (view!!.findViewById<ErrorView>(R.id.error_view) != null)
                view!!.findViewById<ErrorView>(R.id.error_view)?.showEmptyView()
        }
    }

}
