/*
 * Shows a two-column staggered grid of mall products and pages through one list endpoint, keyed by
 * whichever of category, activity type, doctor or hospital the launching intent supplies. initView
 * reads the intent and wires pull-to-refresh, the end-of-list scroll trigger and the four filter
 * tabs with their cover panels. It then either shows a list passed in the intent or fetches page
 * 1. getIndexSystemTopics requests page systemPageNo, and onHttpSuccessPageResponse accepts only
 * the reply for that page, replaces or appends the adapter data and advances the counter. Tabs
 * open and close cover panels through onClick, and any choice made in a panel hides the covers and
 * reloads from page 1.
 */
package com.alvarel.medicalbeauty.module.mall.commoditymenu

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.BaseSortQueryDto
import com.alvarel.medicalbeauty.bean.CityQueryType
import com.alvarel.medicalbeauty.bean.ComingTimeQueryDto
import com.alvarel.medicalbeauty.bean.DoctorAbilityQueryDto
import com.alvarel.medicalbeauty.bean.FamousDoctorQueryDto
import com.alvarel.medicalbeauty.bean.HospitalQueryDto
import com.alvarel.medicalbeauty.bean.MallRecommendBean
import com.alvarel.medicalbeauty.bean.SmartQueryType
import com.alvarel.medicalbeauty.bean.SortQueryType
import com.alvarel.medicalbeauty.bean.SubjectQueryType
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.module.mall.MallHomeFragment
import com.alvarel.medicalbeauty.ui.view.ChooseCityCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseFilterCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseSmartCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseSubjectCoverView
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CommonUtils
import com.alvarel.medicalbeauty.util.JsonUtils
import com.alvarel.medicalbeauty.util.SPUtils

import org.json.JSONArray

/**
 * 商品中心
 */
class CommodityMenuActivity : HttpActivity() {
    /**
     * The inner RecyclerView of the pull-to-refresh wrapper. It is null until initView runs, so
     * every method that uses it with !! must run after that.
     */
    var refreshView : RecyclerView? = null
    var pageNo = 1
    /**
     * Sent as the request's size parameter. A reply shorter than this marks the last page.
     */
    val pageSize : Int = 10
    var topicPageNo = 1
    /**
     * The next page to request. It starts at 2, so a scroll-triggered load before any refresh asks
     * for page 2. refreshView resets it to 1, and each accepted page response raises it by one.
     */
    var systemPageNo = 2
    /**
     * Zero means unset. In getIndexSystemTopics it outranks activityType, doctorId and hospitalId.
     */
    var categoryIds = 0
    /**
     * Minus one means unset, because getIndexSystemTopics only sends activityType when it differs
     * from -1.
     */
    var activityType = -1
    var doctorId = 0 //医生id
    var hospitalId = 0 //医院id

    //筛选类型（城市、科室、智能排序、综合筛选）
    private var cityQueryTypes : CityQueryType = CityQueryType()
    private var subjectQueryTypes : SubjectQueryType = SubjectQueryType()
    private var smartQueryType: SmartQueryType = SmartQueryType()
    private var sortQueryType: SortQueryType = SortQueryType()
    /**
     * Holds the list from the filter panel's last submit. The panel's reset sets it back to null.
     */
    var filterQueryDtos: java.util.ArrayList<BaseSortQueryDto>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commodity_menu)
        // initView runs right after this line and overwrites the title with the intent's name
        // extra.
        title_2.text = "商品列表"
        initView()
    }

    @SuppressLint("SetTextI18n")
    fun renderCityName(city: String) {
        // The city tab shows the name, and the city cover listener also calls this after a choice.
        findViewById<TextView>(R.id.city_view).text = city
    }


    /**
     * Each tab branch in onClick returns at once while this is false, so no tab opens its panel
     * until this flag is true.
     */
    private var isInitHeader = false
    fun initView(){
        isInitHeader = false

        // The grid is set up on the inner view, while refresh callbacks and onRefreshComplete go
        // through the PullToRefreshRecyclerView wrapper.
        refreshView = findViewById<PullToRefreshRecyclerView>(R.id.cm_doctors_view).refreshableView

        findViewById<PullToRefreshRecyclerView>(R.id.cm_doctors_view).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                systemPageNo = 1
                // Qualified with this@ because the listener's refreshView parameter hides the
                // activity's refreshView() method.
                this@CommodityMenuActivity.refreshView()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {

            }
        })
        refreshView!!.addOnScrollListener(object : RecyclerView.OnScrollListener(){

            // Asks for the next page only when scrolling stops with the last adapter item in view.
            // With two columns each span reports its own last visible position, so the largest of
            // them is compared to itemCount - 1. For example, spans ending at 17 and 18 with 19
            // items match at 18 and trigger a load.
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lastVisibleItemPosition: Int
                val sman = recyclerView?.layoutManager as StaggeredGridLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val positions = IntArray(sman.spanCount)
                    sman.findLastVisibleItemPositions(positions)
                    lastVisibleItemPosition = CommonUtils.findMax(positions)
                } else {
                    lastVisibleItemPosition = -1
                }

                // 滑到最后一项时加载下一页
                if (lastVisibleItemPosition == recyclerView.layoutManager.itemCount - 1) {
                    getIndexSystemTopics()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // Two vertical columns. The scroll listener above casts to this manager type, so changing
        // it means changing that cast too.
        refreshView!!.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        refreshView!!.addOnItemTouchListener(RecyclerItemClickListener(this, listener))
        // The adapter is created once here. addQueryDatas later reaches it by casting
        // refreshView's adapter back to MhrRvAdapter.
        val adapter = MallHomeFragment.MhrRvAdapter(this)
        refreshView!!.adapter = adapter
        val slm2 = refreshView!!.layoutManager
        slm2.isAutoMeasureEnabled = true
        refreshView!!.setHasFixedSize(true)
        refreshView!!.isNestedScrollingEnabled = false

        // A product list can arrive ready-made in the intent. The as? cast gives null when the
        // extra is missing or is not a List, and the element type is not checked.
        val results = intent.getSerializableExtra("results")
        @Suppress("UNCHECKED_CAST")
        val bean = results as? List<MallRecommendBean.ResultBean>

        // Each of these defaults matches the "unset" value that getIndexSystemTopics tests, so
        // only the extras the caller supplies affect the request.
        categoryIds = intent.getIntExtra("categoryIds", 0)
        title_2.text = intent.getStringExtra("name")
        activityType = intent.getIntExtra("activityType", -1)
        doctorId = intent.getIntExtra("doctorId", 0)
        hospitalId = intent.getIntExtra("hospitalId", 0)

        // A passed list is shown with clearing and no request is made. Without one, page 1 is
        // fetched.
        if(bean != null){
            addQueryDatas(bean)
        } else {
            refreshView()
        }

        //绑定城市切换点击事件
        val cityView : TextView? = findViewById(R.id.city_view)
        if(cityView != null){
            cityView.setOnClickListener(this)
        }
        //初始化用户定位城市
        val cityName = SPUtils.getString("location_city")
        if(!cityName.isNullOrBlank()){
            renderCityName(cityName)
        }



        //隐藏统一弹出框
        hideCovers()
        //城市弹出框选择监听事件
        findViewById<ChooseCityCoverView>(R.id.cm_choose_city_cover_view).onChooseListener = object :
                ChooseCityCoverView.OnChooseCityListener {
                override fun onChoose(position: Int, city: String?, action : Int) {
                    hideCovers()
                    // Action 0 shows the city picked in the panel. Any other action copies the
                    // value stored under location_city_a into location_city and shows it if it is
                    // not blank.
                    if(action == 0){
                        renderCityName(city!!)
                    } else {
                        val cityAny = SPUtils.getString("location_city_a")
                        SPUtils.putValue("location_city", cityAny)
                        if(!cityAny.isNullOrBlank()){
                            renderCityName(cityAny)
                        }
                    }

                    refreshView()
                }

            }

        //科室筛选
        val subjectView : TextView? = findViewById(R.id.subject_view)
        if(subjectView != null){
            subjectView.setOnClickListener(this)
        }
        findViewById<ChooseSubjectCoverView>(R.id.cm_choose_subject_cover_view).onChooseListener = object :
                ChooseSubjectCoverView.OnChooseSubjectListener {
                override fun onChoose(position: Int, subject: String?) {
                    hideCovers()
                    // The panel's label replaces the tab text, and the list then reloads from page
                    // 1.
                    findViewById<TextView>(R.id.subject_view).text = subject

                    refreshView()
                }
            }

        //智能排序
        val sortView : TextView? = findViewById(R.id.smart_list_view)
        if(sortView != null){
            sortView.setOnClickListener(this)
        }
        findViewById<ChooseSmartCoverView>(R.id.cm_choose_smart_cover_view).onChooseListener = object :
                ChooseSmartCoverView.OnChooseSmartListener {
                override fun onChoose(position: Int, sort: String?) {
                    hideCovers()
                    findViewById<TextView>(R.id.smart_list_view).text = sort

                    refreshView()
                }
            }

        //综合筛选
        val filterView : TextView? = findViewById(R.id.sort_view)
        if(filterView != null){
            filterView.setOnClickListener(this)
        }
        findViewById<ChooseFilterCoverView>(R.id.cm_choose_filter_cover_view).onSubmitListener = object :
                ChooseFilterCoverView.OnSubmitListener {
                override fun onSubmit(queryArr: java.util.ArrayList<BaseSortQueryDto>) {
                    // The tab highlight is cleared before the new filter list is stored and page 1
                    // is reloaded.
                    hideCovers()
                    resetFilterbar()
                    filterQueryDtos = queryArr

                    refreshView()
                }

                override fun reset() {
                    // Clearing to null drops the earlier filter selection before the reload.
                    filterQueryDtos = null
                    resetFilterbar()
                    hideCovers()

                    refreshView()
                }

            }

    }

    /**
     * Restarts paging. The reply for page 1 replaces the adapter contents instead of being
     * appended.
     */
    fun refreshView() {
        systemPageNo = 1
        getIndexSystemTopics()
    }

    /**
     * Hides the shared container and all four panels together, so one call closes whichever panel
     * is open.
     */
    private fun hideCovers(){
        findViewById<RelativeLayout>(R.id.cm_cover_container).visibility = View.GONE
        findViewById<ChooseCityCoverView>(R.id.cm_choose_city_cover_view).visibility = View.GONE
        findViewById<ChooseSubjectCoverView>(R.id.cm_choose_subject_cover_view).visibility = View.GONE
        findViewById<ChooseSmartCoverView>(R.id.cm_choose_smart_cover_view).visibility = View.GONE
        findViewById<ChooseFilterCoverView>(R.id.cm_choose_filter_cover_view).visibility = View.GONE
    }

    /**
     * The ?. calls let a layout without one of these tabs skip it without failing.
     */
    private fun resetFilterbar(){
        findViewById<TextView>(R.id.city_view)?.isSelected = false
        findViewById<TextView>(R.id.subject_view)?.isSelected = false
        findViewById<TextView>(R.id.smart_list_view)?.isSelected = false
        findViewById<TextView>(R.id.sort_view)?.isSelected = false
    }

    /**
     * Each tab works as a toggle. A tap clears every tab's highlight, then closes the covers if
     * that tab's panel is already showing, or else highlights the tab and opens its panel.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            R.id.city_view ->{
                if(!isInitHeader){
                    return
                }
                resetFilterbar()
                //没有显示弹出框时调出，已显示弹出框则隐藏
                if(findViewById<ChooseCityCoverView>(R.id.cm_choose_city_cover_view).visibility == View.VISIBLE){
                    hideCovers()
                } else {
                    findViewById<TextView>(R.id.city_view)?.isSelected = true
                    showChooseCityCover()
                }
            }
            R.id.subject_view ->{
                if(!isInitHeader){
                    return
                }
                resetFilterbar()
                //没有显示弹出框时调出，已显示弹出框则隐藏
                if(findViewById<ChooseSubjectCoverView>(R.id.cm_choose_subject_cover_view).visibility == View.VISIBLE){
                    hideCovers()
                } else {
                    findViewById<TextView>(R.id.subject_view)?.isSelected = true
                    showChooseSubjectCover()
                }
            }
            R.id.smart_list_view ->{
                if(!isInitHeader){
                    return
                }
                resetFilterbar()
                //没有显示弹出框时调出，已显示弹出框则隐藏
                if(findViewById<ChooseSmartCoverView>(R.id.cm_choose_smart_cover_view).visibility == View.VISIBLE){
                    hideCovers()
                } else {
                    findViewById<TextView>(R.id.smart_list_view)?.isSelected = true
                    showChooseSmartCover()
                }

            }
            R.id.sort_view ->{
                if(!isInitHeader){
                    return
                }
                resetFilterbar()
                //没有显示弹出框时调出，已显示弹出框则隐藏
                if(findViewById<ChooseFilterCoverView>(R.id.cm_choose_filter_cover_view).visibility == View.VISIBLE){
                    hideCovers()
                } else {
                    findViewById<TextView>(R.id.sort_view)?.isSelected = true
                    showChooseSortCover()
                }
            }
        }
    }

    /**
     * Each show method first hides everything, so at most one panel is visible inside the
     * container.
     */
    private fun showChooseCityCover(){
        hideCovers()
        findViewById<RelativeLayout>(R.id.cm_cover_container).visibility = View.VISIBLE
        findViewById<ChooseCityCoverView>(R.id.cm_choose_city_cover_view).visibility = View.VISIBLE
    }

    private fun showChooseSortCover(){
        hideCovers()
        findViewById<RelativeLayout>(R.id.cm_cover_container).visibility = View.VISIBLE
        findViewById<ChooseFilterCoverView>(R.id.cm_choose_filter_cover_view).visibility = View.VISIBLE
    }

    private fun showChooseSmartCover(){
        hideCovers()
        findViewById<RelativeLayout>(R.id.cm_cover_container).visibility = View.VISIBLE
        findViewById<ChooseSmartCoverView>(R.id.cm_choose_smart_cover_view).visibility = View.VISIBLE
    }

    private fun showChooseSubjectCover(){
        hideCovers()
        findViewById<RelativeLayout>(R.id.cm_cover_container).visibility = View.VISIBLE
        findViewById<ChooseSubjectCoverView>(R.id.cm_choose_subject_cover_view).visibility = View.VISIBLE
    }

    /**
     * For the list endpoint this only stops the refresh spinner. The null check lets it run when
     * the layout lacks the list view. onHttpSuccessPageResponse also calls it on a null page.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when (url) {
            "ym-product/product/c/list/sellingListProduct" -> {
                if(findViewById<PullToRefreshRecyclerView>(R.id.cm_doctors_view) != null) {
                    findViewById<PullToRefreshRecyclerView>(R.id.cm_doctors_view).onRefreshComplete()
                }
            }

        }
    }

    /**
     * Sends one request using the first set key in this order: categoryIds, activityType,
     * doctorId, hospitalId. For example, with categoryIds 5 and doctorId 9 only categoryIds=5 is
     * sent, with page=systemPageNo and size=10. When all four are at their defaults, no request is
     * sent.
     */
    private fun getIndexSystemTopics(){
        if(categoryIds != 0){
            onBody("ym-product/product/c/list/sellingListProduct", mapOf("page" to (systemPageNo).toString(), "size" to pageSize.toString(), "categoryIds" to categoryIds.toString()), 0, false)
        } else if(activityType != -1){
            onBody("ym-product/product/c/list/sellingListProduct", mapOf("page" to (systemPageNo).toString(), "size" to pageSize.toString(), "activityType" to activityType.toString()), 0, false)
        } else if(doctorId != 0){
            onBody("ym-product/product/c/list/sellingListProduct", mapOf("page" to (systemPageNo).toString(), "size" to pageSize.toString(), "doctorId" to doctorId.toString()), 0, false)
        } else if(hospitalId != 0){
            onBody("ym-product/product/c/list/sellingListProduct", mapOf("page" to (systemPageNo).toString(), "size" to pageSize.toString(), "hospitalId" to hospitalId.toString()), 0, false)
        }

    }

    /**
     * Turns each JSON item into the DTO type picked by matching its name field against four string
     * resources, then adds it to sortQueryType.values. Items whose name matches none of the four
     * are skipped.
     */
    private fun handleSortJson(jsonArr: JSONArray){
        for (index in 0 until jsonArr.length()) {
            val item = jsonArr.getJSONObject(index)
            val name = item.optString("name")
            when(name){
                getString(R.string.ask_doctor_label_hospital_type) ->{
                    val rs = JsonUtils.getInstance(item.toString(), HospitalQueryDto::class.java)
                    sortQueryType?.values?.add(rs!!)
                }
                getString(R.string.ask_doctor_label_doctor_ability) ->{
                    val rs = JsonUtils.getInstance(item.toString(), DoctorAbilityQueryDto::class.java)
                    sortQueryType?.values?.add(rs!!)
                }
                getString(R.string.ask_doctor_label_famous_doctor) ->{
                    val rs = JsonUtils.getInstance(item.toString(), FamousDoctorQueryDto::class.java)
                    sortQueryType?.values?.add(rs!!)
                }
                getString(R.string.ask_doctor_label_coming_time) ->{
                    val rs = JsonUtils.getInstance(item.toString(), ComingTimeQueryDto::class.java)
                    sortQueryType?.values?.add(rs!!)
                }
            }
        }
    }

    /**
     * The cast needs a fastjson JSONArray response. A null or empty list shows the error view's
     * empty state and adds nothing to the adapter.
     */
    override fun onHttpSuccessResponse(url: String, response: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, response, reqCode)
        when (url){
            "ym-product/product/c/list/sellingListProduct" -> {
                findViewById<PullToRefreshRecyclerView>(R.id.cm_doctors_view).onRefreshComplete()
                val data = (response as com.alibaba.fastjson.JSONArray).toJavaList(MallRecommendBean.ResultBean::class.java)
                if(data.isNullOrEmpty()){
                    findViewById<ErrorView>(R.id.cm_error_view).showEmptyView()
                    return
                }
            }
        }
    }

    /**
     * Takes paged replies in order. For example, with systemPageNo 2, a reply for page 2 with 10
     * items is appended and systemPageNo becomes 3.
     */
    override fun onHttpSuccessPageResponse(url: String, response: Any?, reqCode: Int, pageNo: Int) {
        super.onHttpSuccessPageResponse(url, response, reqCode, pageNo)
        when (url){
            "ym-product/product/c/list/sellingListProduct" -> {
                findViewById<PullToRefreshRecyclerView>(R.id.cm_doctors_view).onRefreshComplete()
                // Drops a response for any page other than the one now expected. For example,
                // after a refresh sets systemPageNo to 1, a late reply for page 3 arrives with
                // pageNo 3 and is dropped.
                if (pageNo != systemPageNo) {
                    return
                }
                this.systemPageNo = pageNo
                // A null page shows a no-more-products toast, and the call to onFailure stops the
                // spinner. systemPageNo stays the same, so the next scroll asks for the same page
                // again.
                if (response == null) {
                    Toast.makeText(this, "暂时没有更多产品", Toast.LENGTH_LONG).show()
                    onFailure(url, "", "", 0)
                    return
                }
                val data = (response as com.alibaba.fastjson.JSONArray).toJavaList(MallRecommendBean.ResultBean::class.java)
                // A page shorter than pageSize, for example 4 of 10 items, resets topicPageNo to
                // 1.
                if(data == null || data.size < pageSize){
                    this.topicPageNo = 1
                }
                // Page 1 replaces the list through the clearing overload, and every later page is
                // appended.
                if(this.systemPageNo == 1){
                    addQueryDatas(data)
                } else {
                    addQueryDatas(data, false)
                }

                systemPageNo ++
            }
        }
    }

    /**
     * Shorthand that always clears, used for the intent's list and for page 1.
     */
    fun addQueryDatas(dataArray: List<MallRecommendBean.ResultBean>?){
        addQueryDatas(dataArray, true)
    }

    /**
     * 添加商品数据
     */
    fun addQueryDatas(dataArray: List<MallRecommendBean.ResultBean>?, isClear : Boolean){
        // Casts the adapter set in initView. Any other adapter type makes this cast throw.
        val adapter = refreshView!!.adapter as MallHomeFragment.MhrRvAdapter
        // Passes the clear flag to the adapter along with the data.
        adapter.addDatas(dataArray, isClear)

        adapter.itemCount
    }

    var listener = object : RecyclerItemClickListener.OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
        }
    }

    /**
     * Bound to the main looper, so messages are handled on the UI thread. A null message returns
     * right after the superclass call.
     */
    var handler = @SuppressLint("handlerLeak")
    object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg ?: return
        }
    }
}
