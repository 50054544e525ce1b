/*
 * Drives the home screen: a banner fed by the head endpoint, a horizontal list of recommended
 * doctors with city, subject, smart-list and filter choosers, a waterfall of recommended notes, a
 * horizontal strip of selling products, and a ViewPager of three child fragments switched by three
 * tab rows. initView wires every listener and sends the first requests, and refreshView restarts
 * the paging and re-requests. Every HTTP reply returns through onHttpSuccessResponse,
 * onHttpSuccessPageResponse or onFailure, which branch on the request URL. The doctor list can
 * only be requested after the filter metadata has been parsed and isInitHeader is true. During a
 * full refresh, setRefreshState closes the pull-to-refresh once the topics, products and head
 * replies have all arrived.
 */
package com.alvarel.medicalbeauty.home.page1

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.google.gson.internal.LinkedTreeMap
import com.galtevik.fujie.cardbannermodel.BannerView1
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshScrollView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.CheckPermissionsActivity
import com.alvarel.medicalbeauty.base.HttpFragment
import com.alvarel.medicalbeauty.bean.BaseSortQueryDto
import com.alvarel.medicalbeauty.bean.CityQueryType
import com.alvarel.medicalbeauty.bean.ComingTimeQueryDto
import com.alvarel.medicalbeauty.bean.ComingTimeSortQueryDto
import com.alvarel.medicalbeauty.bean.DoctorAbilityQueryDto
import com.alvarel.medicalbeauty.bean.DoctorAbilitySortQueryDto
import com.alvarel.medicalbeauty.bean.FamousDoctorQueryDto
import com.alvarel.medicalbeauty.bean.FamousDoctorSortQueryDto
import com.alvarel.medicalbeauty.bean.HospitalQueryDto
import com.alvarel.medicalbeauty.bean.HospitalSortQueryDto
import com.alvarel.medicalbeauty.bean.IndexDoctorDto
import com.alvarel.medicalbeauty.bean.IndexHeadVo
import com.alvarel.medicalbeauty.bean.IndexRecordDto
import com.alvarel.medicalbeauty.bean.MallHomeBean
import com.alvarel.medicalbeauty.bean.SmartQueryType
import com.alvarel.medicalbeauty.bean.SortQueryType
import com.alvarel.medicalbeauty.bean.SubjectQueryType
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.home.page3.HomePage3Child1Fragment
import com.alvarel.medicalbeauty.home.page3.HomePage3Child2Fragment
import com.alvarel.medicalbeauty.home.page3.HomePage3Child3Fragment
import com.alvarel.medicalbeauty.http.request.IndexDoctorRequest
import com.alvarel.medicalbeauty.module.note.NoteDetailActivity
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module.personalcenter.Doctors
import com.alvarel.medicalbeauty.module.personalcenter.IndexFragment_xiangActivity
import com.alvarel.medicalbeauty.module.personalcenter.PersonalCenterActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.ui.activity.web.BaseWebActivity
import com.alvarel.medicalbeauty.ui.adapter.IndexDoctorsAdapter
import com.alvarel.medicalbeauty.ui.fragment.RefreshFragment
import com.alvarel.medicalbeauty.ui.view.ChooseCityCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseFilterCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseSmartCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseSubjectCoverView
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.ui.view.QueryBarView
import com.alvarel.medicalbeauty.ui.view.RecordWaterFallFlowView
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.CommonUtils
import com.alvarel.medicalbeauty.util.JsonUtils
import com.alvarel.medicalbeauty.util.SPUtils
import com.alvarel.medicalbeauty.widget.IHorizontalTabNavigatorView

import java.io.Serializable
import java.util.Collections

/**
 * 手机 首页
 */
class HomePage1Fragment : RefreshFragment() , AMapLocationListener {

    /**
     * Any location callback, including a null location, just reloads the head data. The location
     * value itself is not read.
     */
    override fun onLocationChanged(location: AMapLocation?) {
        getHeadData()
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Stores both strings in the arguments bundle under the two keys. onCreate reads them back
         * into mParam1 and mParam2.
         */
        fun newInstance(param1: String, param2: String): HomePage1Fragment {
            val fragment = HomePage1Fragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    private var mParam1: String? = null
    private var mParam2: String? = null

    /**
     * refreshView asks for the location permissions whenever this is false, and initView sets it
     * back to false.
     */
    private var isLocationSuccess: Boolean =false
    /**
     * 是否初始化head
     */
    private var isInitHeader = false
    /**
     * 推荐医生页码
     */
    var pageNo = 1
    /**
     * Page-size threshold shared by the doctor and topic requests. For topics, a reply with fewer
     * entries than this is treated as the last page.
     */
    var pageSize =10
    /**
     * Inner RecyclerView of doctors_view1, assigned in initView. The item-click listener and
     * addQueryDatas force-unwrap it, so they depend on initView having run first.
     */
    var refreshView: RecyclerView? = null
    /**
     * 请求条件
     */
    var hospitalId: String? = null
    /**
     * Filled from the getDoctorSearchWhere reply, then handed to the matching chooser cover view
     * to build its options.
     */
    private var cityQueryType: CityQueryType? = CityQueryType()
    /**
     * Replaced by the subject entry of the filter metadata whenever that entry is present.
     */
    private var subjectQueryType: SubjectQueryType? = SubjectQueryType()
    /**
     * 智能列表条件
     */
    private var smartQueryType: SmartQueryType? = SmartQueryType()
    /**
     * 筛选条件
     */
    var filterQueryDtos:ArrayList<BaseSortQueryDto>?=null
    /**
     * Options for the filter cover, rebuilt by handleSortJson. The user's picks from that cover
     * land in filterQueryDtos, which is null while no filter is applied.
     */
    private var sortQueryType:SortQueryType? = SortQueryType()

    /**
     * Running copy of every doctor page received, cleared when page 1 arrives.
     */
    var sourceList = ArrayList<IndexDoctorDto>()

    /**
     * Topic page to request next. It is advanced only after a page has been accepted.
     */
    var topicPageNo = 1

    /**
     * Set only by refreshView's first-load branch. setRefreshState ignores completions while it is
     * false.
     */
    private var isRefreshing =false

    /**
     * Every getIndexTopics call clears this flag. initView calls getIndexTopics, so the first-load
     * block in refreshView runs only if no topic request has been made yet.
     */
    var isFirst =true

    /**
     * Allows exactly one automatic retry of the topic request in onFailure, after which it is
     * false.
     */
    var boo: Boolean= true
    /**
     * Built in onViewCreated from the three children and given to the ViewPager's adapter.
     */
    private var list1 : ArrayList<Fragment>?=null
    /**
     * Created in initView before the city-change listener that reads it is installed.
     */
    private lateinit var mallFragmentPagerAdapter: MallFragmentPagerAdapter
    /**
     * Completion flags for a full refresh: index 0 for topics, 1 for products, 2 for the head
     * data.
     */
    private var booleanArray: MutableList<Boolean> = mutableListOf(false, false, false)
    /**
     * Pager positions follow the field order, not the class names: child2 holds a
     * HomePage3Child3Fragment and child3 holds a HomePage3Child2Fragment.
     */
    private var child1 = HomePage3Child1Fragment.newInstance("", "")
    private var child2 = HomePage3Child3Fragment.newInstance("", "")
    private var child3 = HomePage3Child2Fragment.newInstance("", "")

    /**
     * Opens DoctorDetailActivity for the tapped doctor, passing doctor_id and hospital_id. Taps on
     * a missing item, or on an item with no userId, do nothing. It casts the adapter, so the
     * adapter must be the IndexDoctorsAdapter set in initView.
     */
    var listener: RecyclerItemClickListener.OnItemClickListener = object : RecyclerItemClickListener.OnItemClickListener {
        override fun onItemClick(v: View?, position: Int) {
            val adapter = refreshView!!.adapter as IndexDoctorsAdapter
            val item = adapter.getItem(position)
            if (item != null) {
                if (item.userId != null) {
                    val intent = Intent(activity, DoctorDetailActivity::class.java)
                    intent.putExtra("doctor_id", item.userId)
                    intent.putExtra("hospital_id", item.hospitalId)
                    // 跳转到医生详情
                    activity!!.startActivity(intent)
                }
            }
        }
    }

    /**
     * 重置当前数据 并刷新
     */
    fun resetDataRefreshView() {
        // Requests the doctor page numbered pageNo. The layout is checked for an error view, and
        // the method returns when there is none.
        if (requireView().findViewById<ErrorView>(R.id.error_view) == null) {
            return
        }
        requireView().findViewById<ErrorView>(R.id.error_view)?.showContent()
        // The doctor request needs the filter metadata first. A cached copy under filter_doctor
        // goes straight into the success handler, otherwise the metadata is fetched. Either way
        // this pass stops here, and the handler sets isInitHeader and calls back in to send the
        // doctor request.
        if (!isInitHeader) {
            // 未初始化头部内容 调用接口
            val filterJson = SPUtils.getString("filter_doctor")
            if (filterJson.isNullOrBlank()) {
                onPost("ym-user/doctor/getDoctorSearchWhere")
            } else {
                onHttpSuccessResponse("ym-user/doctor/getDoctorSearchWhere", filterJson, 0)
            }
            return
        }
        // City and smart-list criteria are taken from the labels currently shown, not from stored
        // state.
        val searchDoctor = IndexDoctorRequest()
        searchDoctor.cityName = requireView().findViewById<TextView>(R.id.city_view).text.toString()
        searchDoctor.intelligence = requireView().findViewById<TextView>(R.id.smart_list_view).text.toString()
        // 先将filter依据进行解析
        filterQueryDtos?.let {
            // When several filters of the same subtype are present, the last one wins, because
            // each overwrites the same request fields.
            if (!it.isEmpty()) {
                for (filterQueryDto in it) {
                    if (filterQueryDto is HospitalSortQueryDto) {
                        searchDoctor.category = filterQueryDto.value.toString()
                        searchDoctor.manageType = filterQueryDto.type.toString()
                    } else if (filterQueryDto is ComingTimeSortQueryDto) {
                        searchDoctor.enterDate = filterQueryDto.vals
                    } else if (filterQueryDto is FamousDoctorSortQueryDto) {
                        searchDoctor.famous = filterQueryDto.vals
                    } else if (filterQueryDto is DoctorAbilitySortQueryDto) {
                        searchDoctor.jobTitle = filterQueryDto.vals
                    }
                }
            }
        }
        // A real subject label is sent as goodSkill. A blank label, or either all-subject label,
        // sends the all-subject label string instead.
        if (!requireView().findViewById<TextView>(R.id.subject_view).text.toString().isNullOrBlank() && requireView().findViewById<TextView>(R.id.subject_view).text.toString() != getString(R.string.ask_doctor_label_all_subject) && requireView().findViewById<TextView>(R.id.subject_view).text.toString() != getString(R.string.ask_doctor_label_all_subject_label)) {
            // 有筛选标签
            searchDoctor.goodSkill = requireView().findViewById<TextView>(R.id.subject_view).text.toString()
        } else {
            searchDoctor.goodSkill = getString(R.string.ask_doctor_label_all_subject_label)
        }
        searchDoctor.searchName = null
        // pageNo is raised after each accepted page, so a scroll-end call here asks for the next
        // page, while refreshView resets it to 1 first.
        searchDoctor.pageNo = pageNo.toString()
        // A chosen hospital takes priority: its id is sent and the city name is cleared.
        if (!hospitalId.isNullOrBlank()) {
            searchDoctor.hospitalId = hospitalId
            searchDoctor.cityName = null
        }
        // Posts the request body. The reply arrives in onHttpSuccessPageResponse or onFailure
        // under this URL.
        onBody("ym-user/doctor/v1.5/client/getPhysicianRECList", searchDoctor, 0, false)
    }

    /**
     * 重置当前数据  不刷新
     */
    @JvmOverloads
    fun addQueryDatas(dataArray: List<IndexDoctorDto>?, isClear: Boolean = true) {
        // With isClear true the adapter's content is replaced, otherwise the page is appended. If
        // the adapter ends up with no items, the empty view is shown.
        val adapter = refreshView!!.adapter as IndexDoctorsAdapter
        adapter.addDatas(dataArray,isClear)
        if(adapter.itemCount==0){
            requireView().findViewById<ErrorView>(R.id.error_view)?.showEmptyView()
        }
    }


    var tabReselectedListener: IHorizontalTabNavigatorView.OnTabReselectedListener? = null


    /**
     * Sends the head, product and topic requests first, then wires the views. getIndexTopics
     * clears isFirst as a side effect.
     */
    override fun initView() {
        getIndexData()
        getIndexTopics()
        // Sets the spacer's height to the status bar height so that the content starts below the
        // bar.
        val view = requireView().findViewById<View>(R.id.home_page1_status_bar)
        val layoutParams = view.layoutParams
        layoutParams.height = CommonUtils.getStatusBar(context!!)
        val view1 = requireView().findViewById<View>(R.id.home_page1_status_bar)
        view1.layoutParams = layoutParams
        isLocationSuccess = false
        requireView().findViewById<TextView>(R.id.go_tuijian_more_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(context,Doctors::class.java))
            }
        })

        requireView().findViewById<TextView>(R.id.go_note_more_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(context,IndexFragment_xiangActivity::class.java))
            }
        })

        requireView().findViewById<QueryBarView>(R.id.query_bar_view).setOnQueryViewClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MBIntentHelper.startTo_QueryIndexActivity(activity);
            }
        })
        mallFragmentPagerAdapter = MallFragmentPagerAdapter(childFragmentManager).apply { addAll(child1, child2, child3) }
        requireView().findViewById<QueryBarView>(R.id.query_bar_view).cityChangeListener = object : QueryBarView.OnCityChangeListener {
            override fun onChange(city: String) {
                refreshChildFragment()
            }
        }
        requireView().findViewById<QueryBarView>(R.id.query_bar_view).setOnPersonalClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, PersonalCenterActivity::class.java)
                context!!.startActivity(intent)
            }
        })
        // Resets the doctor paging and marks the filter metadata as not yet loaded, so the next
        // resetDataRefreshView loads it again.
        isInitHeader = false
        pageNo = 1;
        isResumeRefresh = true
        isLoginRefresh = true
        refreshView = requireView().findViewById<PullToRefreshRecyclerView>(R.id.doctors_view1).refreshableView
        // Only pull-from-start is enabled, and a pull-down restarts everything through the
        // fragment's refreshView. Further doctor pages come from the scroll listener below.
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.doctors_view1).mode = PullToRefreshBase.Mode.PULL_FROM_START
        requireView().findViewById<PullToRefreshRecyclerView>(R.id.doctors_view1).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                refreshView()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
            }
        })
        // Horizontal layout, so scrolling to the end means reaching the right-most doctor.
        refreshView!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        refreshView!!.addOnItemTouchListener(RecyclerItemClickListener(activity!!, listener))
        refreshView!!.adapter = IndexDoctorsAdapter(activity!!)
        // Records the visible range on every scroll. When scrolling settles (state 0) with the
        // last item visible, the next doctor page is requested. Example: 10 items give totals 9,
        // so the last visible position must be 9.
        refreshView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastVisibleItemPosition = 0 // 标记上次滑动位置
            var firstVisibleItemPosition = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            }

            @RequiresApi(Build.VERSION_CODES.O)
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                //滚动到最后一个view且已经停止滚动
                val totals = layoutManager.itemCount - 1
                if (newState == 0 && visibleItemCount > 0 && lastVisibleItemPosition == totals) {
                    resetDataRefreshView()
                }
            }
        })

        // Taps on the city, subject, smart-list and sort labels are handled by the fragment
        // itself.
        requireView().findViewById<TextView>(R.id.city_view)?.setOnClickListener(this@HomePage1Fragment)
        // When a located city is stored, the city label shows this fixed text instead.
        if(!SPUtils.getString("location_city").isNullOrBlank()){
            renderCityName("全部城市")
        }
        requireView().findViewById<ErrorView>(R.id.error_view).onReloadListener = object : ErrorView.OnReloadListener {
            override fun onReload() {
                refreshView()
            }
        }
        hideCovers()
        // Type 0 shows the picked city. Any other type copies location_city_a into location_city
        // and shows it when it is not blank. Both paths then reload from page 1.
        requireView().findViewById<ChooseCityCoverView>(R.id.choose_city_cover_view1).onChooseListener = object : ChooseCityCoverView.OnChooseCityListener {
            override fun onChoose(position: Int, city: String?, type:Int) {
                hideCovers()
                if (type == 0){
                    renderCityName(city!!)
                }else{
                    val locationCity = SPUtils.getString("location_city_a")
                    SPUtils.putValue("location_city",locationCity)
                    if (!locationCity.isNullOrBlank()){
                        renderCityName(locationCity)
                    }
                }
                refreshView()
            }
        }
        requireView().findViewById<TextView>(R.id.subject_view)?.setOnClickListener(this@HomePage1Fragment)
        // The chosen subject becomes the label text, which resetDataRefreshView reads as
        // goodSkill.
        requireView().findViewById<ChooseSubjectCoverView>(R.id.choose_subject_cover_view1).onChooseListener = object : ChooseSubjectCoverView.OnChooseSubjectListener {
            override fun onChoose(position: Int, subject: String?) {
                hideCovers()
                requireView().findViewById<TextView>(R.id.subject_view).text = subject
                refreshView()
            }
        }
        requireView().findViewById<TextView>(R.id.smart_list_view)?.setOnClickListener(this)
        // The chosen sort becomes the smart-list label, which is sent as the intelligence field.
        requireView().findViewById<ChooseSmartCoverView>(R.id.choose_smart_cover_view1).onChooseListener = object : ChooseSmartCoverView.OnChooseSmartListener {
            override fun onChoose(position: Int, sort: String?) {
                hideCovers()
                requireView().findViewById<TextView>(R.id.smart_list_view).text = sort
                refreshView()
            }
        }
        requireView().findViewById<TextView>(R.id.sort_view)?.setOnClickListener(this)
        // Reset drops every filter and submit replaces them all. Both close the covers and reload
        // from page 1.
        requireView().findViewById<ChooseFilterCoverView>(R.id.choose_filter_cover_view1).onSubmitListener = object : ChooseFilterCoverView.OnSubmitListener {
            override fun reset() {
                filterQueryDtos = null
                hideCovers()
                refreshView()
            }
            override fun onSubmit(queryArr: ArrayList<BaseSortQueryDto>) {
                hideCovers()
                filterQueryDtos = queryArr
                refreshView()
            }
        }
    }

    /**
     * Hides the cover container and all four chooser covers together, so no chooser stays open
     * over the list.
     */
    private fun hideCovers() {
        requireView().findViewById<RelativeLayout>(R.id.cover_container).visibility = View.GONE
        requireView().findViewById<ChooseCityCoverView>(R.id.choose_city_cover_view1).visibility = View.GONE
        requireView().findViewById<ChooseSubjectCoverView>(R.id.choose_subject_cover_view1).visibility = View.GONE
        requireView().findViewById<ChooseSmartCoverView>(R.id.choose_smart_cover_view1).visibility = View.GONE
        requireView().findViewById<ChooseFilterCoverView>(R.id.choose_filter_cover_view1).visibility = View.GONE
    }

    fun renderCityName(city: String){
        requireView().findViewById<TextView>(R.id.city_view).text = city
    }

    /**
     * Casts each pager entry to RefreshFragment. An entry that is not one, or a null from getItem,
     * throws.
     */
    fun refreshChildFragment() {
        val count: Int = mallFragmentPagerAdapter.getCount()
        for (i in 0 until count) {
            val fragment: RefreshFragment = mallFragmentPagerAdapter.getItem(i) as RefreshFragment
            fragment.isVisible()
        }
    }

    // 定位
    fun getLocationData() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Restores the two strings stored by newInstance, and leaves them null when no arguments were
     * set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.fragment_home_page1
    }

    /**
     * Resets pageNo before resetDataRefreshView so that the doctor list restarts at page 1 and the
     * first page replaces the old content.
     */
    override fun refreshView() {
        pageNo = 1;
        resetDataRefreshView()
        // Without the waterfall view in the layout, the topic, head and permission steps below are
        // skipped.
        if (requireView().findViewById<RecordWaterFallFlowView>(R.id.record_view) == null) {
            return
        }
        // The first-load branch also arms setRefreshState through isRefreshing and enables pull-up
        // on the outer container for further topic pages.
        if (isFirst) {
            isRefreshing = true
            topicPageNo = 1
            requireView().findViewById<PullToRefreshScrollView>(R.id.refresh_container).mode = PullToRefreshBase.Mode.BOTH
            getIndexData()
            getIndexTopics()
        }
        isResumeRefresh = true
        // Reloads the stored city into the query bar before the head data is requested again.
        requireView().findViewById<QueryBarView>(R.id.query_bar_view).loadLocalCity()
        getHeadData()
        if(!isLocationSuccess){
            // The cast needs the host activity to be a CheckPermissionsActivity, or it throws. On
            // grant getLocationData runs, and on denial the head data is reloaded.
            val perms:Array<String> = arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.READ_PHONE_STATE)
            (activity as CheckPermissionsActivity).requestPermissions(perms,object :CheckPermissionsActivity.OnCheckPermissionCallback{
                override fun excute() {
                    getLocationData()
                }

                override fun fail(requestCode: Int, permissions: String) {
                    getHeadData()
                }
            })
        }
    }

    /**
     * 获取 热门话题
     */
    private fun getIndexTopics() {
        // Requests one page of recommended notes at topicPageNo. The reply is handled under this
        // URL in onHttpSuccessPageResponse.
        val params = HashMap<String, String>()
        // The page size is pageSize, which is also used to detect the last topic page.
        params["pageSize"] = pageSize.toString()
        params["pageNo"] = topicPageNo.toString()
        onGet("ym-note/note/recommendList", params, 0, false)
        isFirst = false
    }
    /**
     * 获取头部个人信息数据 查询
     */
    private fun getIndexData() {
        // Requests the head data (banner) and the selling-product list in one call. Their replies
        // set completion flags 2 and 1 in setRefreshState.
        onGet("ym-user/index/head", emptyMap<String, Any>(), 0, false)
        onBody("ym-product/product/c/list/sellingListProduct",mapOf("activityType" to "0"),0, false)
    }
    /**
     * 获取头部个人信息数据 定位
     */
    fun getHeadData() {
        // Plain GET of the head data without extra parameters. The reply is handled in
        // onHttpSuccessResponse.
        onGet("ym-user/index/head")
    }

    /**
     * Runs the base failure handling first, then reacts per URL.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-user/doctor/v1.5/client/getPhysicianRECList" -> {
                requireView().findViewById<PullToRefreshRecyclerView>(R.id.doctors_view1).onRefreshComplete()
                // Later doctor pages fail quietly so that the doctors already shown stay visible;
                // only a failed first page shows the no-network view.
                if (pageNo == 1) {
                    requireView().findViewById<ErrorView>(R.id.error_view)?.showNoNetView()
                }
            }
            "ym-user/doctor/getDoctorSearchWhere" -> {
                // Without the filter metadata no doctor request can be built, so the no-network
                // view is shown and its reload calls refreshView.
                requireView().findViewById<ErrorView>(R.id.error_view)?.showNoNetView()
            }
            "ym-message/message/getStatistics" -> {

            }
            else -> {
                // 热门话题加载失败时 重试一次
                if (boo && url=="ym-note/note/recommendList"){
                    // Retries from page 1, and boo makes sure this happens at most once.
                    topicPageNo = 1
                    getIndexTopics()
                    boo = false
                }
            }
        }
    }

    /**
     * page is the page number reported with the reply. Replies for pages older than the current
     * counter are dropped.
     */
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when(url){
            "ym-user/doctor/v1.5/client/getPhysicianRECList"->{
                // doctor
                requireView().findViewById<PullToRefreshRecyclerView>(R.id.doctors_view1).onRefreshComplete()
                // Drops late replies. Example: pageNo is 3 and a reply for page 2 arrives, so it
                // is ignored. Otherwise the counter moves to the reply's page.
                if(page < pageNo){
                    return
                }else{
                    pageNo = page
                }
                // An empty first page clears the list and shows the empty view. A null later page
                // fails the JSONArray cast below and is ignored.
                if (any == null && page == 1) {
                    addQueryDatas(null)
                    requireView().findViewById<ErrorView>(R.id.error_view)?.showEmptyView()
                    return
                }
                val jsonArray = any as? JSONArray ?: return
                val tuijianList = jsonArray.toJavaList(IndexDoctorDto::class.java)
                if (tuijianList == null || tuijianList.size < pageSize) {
                    requireView().findViewById<PullToRefreshRecyclerView>(R.id.doctors_view1)?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                } else {
                    requireView().findViewById<PullToRefreshRecyclerView>(R.id.doctors_view1)?.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                // Page 1 replaces sourceList and later pages are appended, the same rule applied
                // to the adapter below.
                tuijianList?.let {
                    if (pageNo == 1) sourceList.clear()
                    sourceList.addAll(it)
                }
                if (pageNo ==1) {
                    addQueryDatas(tuijianList)
                }else{
                    addQueryDatas(tuijianList, false)
                }
                // Example: after page 1 is shown, pageNo becomes 2, so the next scroll-end request
                // asks for page 2.
                pageNo++
            }
            "ym-note/note/recommendList"->{
                // topic
                if (page < topicPageNo) {
                    return
                }
                topicPageNo = page
                // No data ends the pull-up on the outer container and still counts the topics as
                // done for setRefreshState.
                if (any == null) {
                    requireView().findViewById<PullToRefreshScrollView>(R.id.refresh_container).mode = PullToRefreshBase.Mode.PULL_FROM_START
                    setRefreshState(0)
                    return
                }
                // Page 1 replaces the waterfall, and later pages are appended to it.
                if (page == 1) {
                    requireView().findViewById<RecordWaterFallFlowView>(R.id.record_view)?.clear()
                }
                // A non-array reply throws here, because this cast is not a safe cast.
                val jsonArray = any as JSONArray
                val newDatas = jsonArray.toJavaList(IndexRecordDto::class.java)
                requireView().findViewById<RecordWaterFallFlowView>(R.id.record_view)?.addAll(newDatas, false)
                // 不足一页时 只保留下拉刷新
                if (newDatas == null || newDatas.size < pageSize) {
                    // A short page is treated as the last one, so only pull-down stays enabled.
                    requireView().findViewById<PullToRefreshScrollView>(R.id.refresh_container).mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                topicPageNo++
                setRefreshState(0)
            }
            "ym-product/product/c/list/sellingListProduct"->{
                // The reply must be a non-null array, or the cast throws. An empty list hides the
                // strip and its title.
                val list = (any as JSONArray).toJavaList(MallHomeBean.ResultBean.VipListProductBean::class.java)
                if (CollectionUtils.isEmpty(list)){
                    requireView().findViewById<RelativeLayout>(R.id.ih_rv_title1).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.ih_rv1).visibility = View.GONE
                }else{
                    requireView().findViewById<RecyclerView>(R.id.ih_rv1).visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.ih_rv_title1).visibility = View.VISIBLE
                }
                // A new layout manager and adapter are installed on each reply, replacing the
                // previous ones.
                val layoutManager_ih = LinearLayoutManager(context)
                layoutManager_ih.orientation = LinearLayoutManager.HORIZONTAL
                requireView().findViewById<RecyclerView>(R.id.ih_rv1).layoutManager = layoutManager_ih
                requireView().findViewById<RecyclerView>(R.id.ih_rv1).adapter = IhRvAdapter(context!!,list)
                setRefreshState(1)
            }
        }
    }

    /**
     * Handles replies that carry no page number: the head data and the doctor filter metadata.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        when (url) {
            "ym-user/index/head" -> {
                // 获取头部数据
                if(any == null){
                    // A null reply, or one that fails to convert, returns before
                    // setRefreshState(2), so only a parsed head object counts as done.
                    return
                }
                val indexHeadVo = (any as JSONObject).toJavaObject(IndexHeadVo::class.java)
                if (indexHeadVo == null) {
                    return
                }
                if(indexHeadVo.bannerVoList!=null){
                    val imageUrls = ArrayList<String>()
                    // Each banner must have an imgUrl, because the force-unwrap throws on null.
                    for (item in indexHeadVo.bannerVoList!!){
                        imageUrls.add(item.imgUrl!!)
                    }
                    requireView().findViewById<BannerView1>(R.id.banner_view1).setData(imageUrls,140)
                    requireView().findViewById<BannerView1>(R.id.banner_view1).setDelayedTime(5000)
                    requireView().findViewById<BannerView1>(R.id.banner_view1).start()
                    requireView().findViewById<BannerView1>(R.id.banner_view1).setOnItemClickListener(object :BannerView1.onItemClickListener{
                        override fun onClick(pos: Int) {
                            // Out-of-range positions are ignored. The position indexes the same
                            // bannerVoList that supplied the image URLs.
                            if ((indexHeadVo.bannerVoList!!.size <= pos || pos < 0))  return
                            val bannerVo: IndexHeadVo.BannerVo = indexHeadVo.bannerVoList!![pos]
                            // linkType 1 opens linkValue as a web page, 2 and 14 open the
                            // special-topic page, and 3 opens a note. Other values do nothing.
                            when (bannerVo.linkType) {
                                1 -> {
                                    val intent1 = Intent(activity, BaseWebActivity::class.java)
                                    intent1.putExtra("key_url", bannerVo.linkValue)
                                    intent1.putExtra("title", bannerVo.name)
                                    startActivity(intent1)
                                }
                                2, 14 ->{
                                    //专题
                                    val map = LinkedTreeMap<String, Any?>()
                                    // Type 2 sends "1" and type 14 sends "2" in the map passed as
                                    // the data extra, together with linkValue as id.
                                    if (bannerVo.linkType == 2) {
                                        map["type"] = "1"
                                    } else {
                                        map["type"] = "2"
                                    }
                                    map["id"] = bannerVo.linkValue
                                    val intent1 = Intent(activity, BaseWebActivity::class.java)
                                    intent1.putExtra("key_url",
                                            "https://h5.app.example/#/specialTopic")
                                    intent1.putExtra("title", bannerVo.name)
                                    intent1.putExtra("data", map as Serializable)
                                    startActivity(intent1)
                                }
                                3 -> {
                                    val clazz: Class<out Activity>
                                    // urlType 2 opens the video note screen, and anything else,
                                    // including null, opens the plain note screen. linkValue is
                                    // passed as a string.
                                    clazz = if (bannerVo.urlType != null && bannerVo.urlType == 2) {
                                        VideoNoteDetailActivity::class.java
                                    } else {
                                        NoteDetailActivity::class.java
                                    }
                                    val intent3 = Intent(activity, clazz)
                                    intent3.putExtra("data", bannerVo.linkValue.toString())
                                    startActivity(intent3)
                                }
                                else -> {

                                }
                            }
                        }
                    })
                }
                setRefreshState(2)
            }
            "ym-user/doctor/getDoctorSearchWhere" -> {
                // A null reply is ignored, and so is a reply that arrives after the metadata has
                // already been parsed.
                if(any == null){
                    return
                }
                if(isInitHeader){
                    return
                }
                // The reply must be a JSON array string. It is cached under filter_doctor so that
                // later loads can skip the request.
                val filterJson = any as String
                val jsonArr = org.json.JSONArray(filterJson)
                SPUtils.putValue("filter_doctor",filterJson)
                for ( i in 0..jsonArr.length() - 1) {
                    val jsonObject = jsonArr.getJSONObject(i)
                    val type = jsonObject.optString("typeName")
                    // Entries are matched by typeName against localized label strings, and entries
                    // with no matching label are skipped.
                    if (type == activity!!.getString(R.string.ask_doctor_label_all_city)) {
                        // 城市
                        val cityJson = jsonObject.toString()
                        // The raw city entry is also cached under city_infos.
                        SPUtils.putValue("city_infos", cityJson)
                        cityQueryType = JsonUtils.getInstance(cityJson, CityQueryType::class.java)
                    } else if (type == activity!!.getString(R.string.ask_doctor_label_all_subject)) {
                        // 科目
                        val subjectJson = jsonObject.toString()
                        subjectQueryType = JsonUtils.getInstance(subjectJson, SubjectQueryType::class.java)
                    } else if (type == activity!!.getString(R.string.ask_doctor_label_smart_list)) {
                        // 智能列表
                        val smartJson = jsonObject.toString()
                        smartQueryType = JsonUtils.getInstance(smartJson, SmartQueryType::class.java)
                    }else if(type == activity!!.getString(R.string.ask_doctor_label_all_sort)){
                        // 筛选
                        sortQueryType?.typeName = type
                        // Old sort values are cleared before handleSortJson appends the new ones,
                        // so a repeat parse does not add duplicates.
                        sortQueryType?.values?.clear()
                        val jsonArr = jsonObject.optJSONArray("values")
                        jsonArr?.let { handleSortJson(it) }
                    }
                }

                // isInitHeader has to be set before resetDataRefreshView is called below, or that
                // call would load the metadata again instead of sending the doctor request.
                isInitHeader = true
                requireView().findViewById<ChooseCityCoverView>(R.id.choose_city_cover_view1).addDatas(cityQueryType)
                requireView().findViewById<ChooseSubjectCoverView>(R.id.choose_subject_cover_view1).addDatas(subjectQueryType)
                requireView().findViewById<ChooseFilterCoverView>(R.id.choose_filter_cover_view1).addDatas(sortQueryType)
                requireView().findViewById<ChooseSmartCoverView>(R.id.choose_smart_cover_view1).addDatas(smartQueryType)
                resetDataRefreshView()
            }
        }
    }

    /**
     * 解析筛选数据
     */
    private fun handleSortJson(jsonArr: org.json.JSONArray) {
        // Each value entry is matched by name against four localized labels and converted to the
        // matching DTO type before being added to sortQueryType. Unmatched entries are skipped,
        // and a failed conversion throws on the force-unwrap.
        for ( i in 0..jsonArr.length() - 1) {
            val jsonObject = jsonArr.getJSONObject(i)
            val typeName = jsonObject.optString("name")
            if (typeName==activity!!.getString(R.string.ask_doctor_label_hospital_type)) {
                // 医院类型
                val hospitalJson = jsonObject.toString()
                val hospitalQueryType = JsonUtils.getInstance(hospitalJson, HospitalQueryDto::class.java)
                sortQueryType?.values?.add(hospitalQueryType!!)
            } else if (typeName==activity!!.getString(R.string.ask_doctor_label_doctor_ability)) {
                // 医生能力
                val doctorAbilityJson = jsonObject.toString()
                val doctorAbilityQueryType = JsonUtils.getInstance(doctorAbilityJson, DoctorAbilityQueryDto::class.java)
                sortQueryType?.values?.add(doctorAbilityQueryType!!)
            } else if (typeName==activity!!.getString(R.string.ask_doctor_label_famous_doctor)) {
                // 名医
                val famousDoctorJson = jsonObject.toString()
                val famousDoctorQueryType = JsonUtils.getInstance(famousDoctorJson, FamousDoctorQueryDto::class.java)
                sortQueryType?.values?.add(famousDoctorQueryType!!)
            } else if (typeName==activity!!.getString(R.string.ask_doctor_label_coming_time)) {
                // 入驻时间
                val comingTimeQueryDtoJson = jsonObject.toString()
                val comingTimeQueryDto = JsonUtils.getInstance(comingTimeQueryDtoJson, ComingTimeQueryDto::class.java)
                sortQueryType?.values?.add(comingTimeQueryDto!!)
            }
        }
    }

    /**
     * 把对应模块的刷新成功标志设为true
     * 所有模块都完成时 关闭下拉刷新并重置标志
     */
    private fun setRefreshState(i: Int) {
        // Outside a full refresh, completions are ignored. Example: the head (2), products (1) and
        // topics (0) arrive in any order, and the third one closes the pull-to-refresh and clears
        // all three flags.
        if (isRefreshing){
            booleanArray[i] = true
            if (booleanArray.all { it }) {
                requireView().findViewById<PullToRefreshScrollView>(R.id.refresh_container).onRefreshComplete()
                booleanArray = arrayListOf(false,false,false)
                isRefreshing = false
            }
        }
    }

    /**
     * Shows one cell per product plus one trailing "more" cell.
     */
    class IhRvAdapter(val mContext:Context,var list:List<MallHomeBean.ResultBean.VipListProductBean>) :RecyclerView.Adapter<ViewHolder>(){
        var progressDialog: ProgressDialog? = null
        /**
         * Type 0 cells are product rows inflated with the adapter's context, and type 1 is the
         * trailing cell inflated with the parent's context. Both are inflated without a parent.
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            var vh : ViewHolder ?=null
            if (viewType == 0){
                val view = View.inflate(mContext, R.layout.item_index_header_hsv2, null)
                vh = ViewHolder(view)
                return vh
            }else{
                val view = View.inflate(parent?.context, R.layout.item_ih_hsv_more, null)
                vh = ViewHolder(view)
                return vh
            }
        }

        /**
         * Example: 4 products give 5 cells. Positions 0 to 3 are products and position 4 is the
         * trailing cell.
         */
        override fun getItemCount(): Int {
            return list.size+1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position<list.size) 0 else 1
        }

        /**
         * Product cells bind image, name, hospital and the two prices, and the trailing cell gets
         * only a click listener.
         */
        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            if (position<list.size){
                val view = holder!!.itemView
                Glide.with(mContext)
                        .load(list[position].image)
                        .into(view.findViewById<ImageView>(R.id.item_ih_hsv_img))
                view.findViewById<TextView>(R.id.item_ih_hsv_title).text = list[position].productName
                view.findViewById<TextView>(R.id.item_ih_hsv_mess).text= list[position].hospitalName
                // Both prices are rounded to whole numbers before the currency sign is prepended.
                view.findViewById<TextView>(R.id.item_ih_hsv_money).text= "¥"+ Math.round(list[position].yanyiPrice)
                view.findViewById<TextView>(R.id.item_ih_hsv_price).text= "¥"+ Math.round(list[position].marketPrice)
                // The market price is drawn with a strike-through by adding the flag to the
                // paint's existing flags.
                view.findViewById<TextView>(R.id.item_ih_hsv_price).paint.flags = view.findViewById<TextView>(R.id.item_ih_hsv_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.itemView.setOnClickListener(ProductDetailClickListener(view, this, position, holder))
            } else{
                holder!!.itemView.setOnClickListener(HomeSellingClickListener(this))
            }

        }

    }


    class ViewHolder(item: View) : RecyclerView.ViewHolder(item)

    /**
     * Resets all three tab labels to the style 14 look and hides their images, then selects page i
     * minus 1 and restyles that label. Values other than 1 to 3 leave every tab unselected.
     */
    @SuppressLint("ResourceAsColor")
    fun onClickRb(i: Int) {
        requireView().findViewById<TextView>(R.id.home_page3_rb_tv1).setTextAppearance(context, R.style.rb_text_14)
        requireView().findViewById<TextView>(R.id.home_page3_rb_tv2).setTextAppearance(context, R.style.rb_text_14)
        requireView().findViewById<TextView>(R.id.home_page3_rb_tv3).setTextAppearance(context, R.style.rb_text_14)
        requireView().findViewById<ImageView>(R.id.home_page3_rb_img1).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.home_page3_rb_img2).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.home_page3_rb_img3).visibility = View.GONE

        when (i) {
            1 -> {
                // Setting currentItem fires onPageSelected, which calls back here with the same
                // index. That second pass sets the item it already has, so the cycle stops there.
                requireView().findViewById<ViewPager>(R.id.home_page3_vp).currentItem=0
                requireView().findViewById<TextView>(R.id.home_page3_rb_tv1).setTextAppearance(context, R.style.rb_text_19)
            }
            2 -> {
                requireView().findViewById<ViewPager>(R.id.home_page3_vp).currentItem=1
                requireView().findViewById<TextView>(R.id.home_page3_rb_tv2).setTextAppearance(context, R.style.rb_text_19)
            }
            3 -> {
                requireView().findViewById<ViewPager>(R.id.home_page3_vp).currentItem=2
                requireView().findViewById<TextView>(R.id.home_page3_rb_tv3).setTextAppearance(context, R.style.rb_text_19)
            }
        }
    }

    /**
     * Builds the three-page pager from the child fragments and keeps the tab rows and the pager in
     * step in both directions.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list1 = ArrayList()
        list1!!.add(child1)
        list1!!.add(child2)
        list1!!.add(child3)
        requireView().findViewById<ViewPager>(R.id.home_page3_vp).adapter = HomePage3VPAdapter(
                childFragmentManager, list1!!)
        requireView().findViewById<RelativeLayout>(R.id.home_page3_rb_rela1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickRb(1)
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.home_page3_rb_rela2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickRb(2)
            }
        })

        requireView().findViewById<RelativeLayout>(R.id.home_page3_rb_rela3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onClickRb(3)
            }
        })

        requireView().findViewById<ViewPager>(R.id.home_page3_vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swipes map pages 0 to 2 onto tabs 1 to 3, so the labels follow the page.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        onClickRb(1)
                    }
                    1 -> {
                        onClickRb(2)
                    }
                    2 -> {
                        onClickRb(3)
                    }
                    else -> {
                    }
                }

            }

        })
    }

    /**
     * When hidden, a hide transaction is built for the children. When shown again, each child that
     * is currently visible reloads its data.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hideAll()
        } else {
            if (child1.isVisible)
                child1.initData()
            if (child2.isVisible)
                child2.initData()
            if (child3.isVisible)
                child3.initData()
        }
    }

    /**
     * Hides only the children that are already added, using the activity's fragment manager. The
     * transaction is returned without being committed.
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
        return transaction
    }
    /**
     * Pager adapter over a growable list of HttpFragment pages. Each change calls
     * notifyDataSetChanged.
     */
    inner class MallFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm){
        private val mDataFragments = ArrayList<HttpFragment>()

        fun add(fragment: HttpFragment) {
            mDataFragments.add(fragment)
            notifyDataSetChanged()
        }

        /**
         * 添加所有的Fragment
         *
         * @param fragments
         */
        fun addAll(vararg fragments: HttpFragment) {
            Collections.addAll(mDataFragments, *fragments)
            notifyDataSetChanged()
        }

        fun clear() {
            notifyDataSetChanged()
        }

        /**
         * Returns null for any position outside the list instead of throwing.
         */
        override public fun getItem(position: Int): Fragment? {
            return if (position < 0 || position >= mDataFragments.size) null else mDataFragments[position]
        }

        override public fun getCount(): Int {
            return mDataFragments.size
        }
    }
}
