/*
 * Shows a paged, filterable list of doctors and opens a doctor's detail screen when a row is
 * tapped. Data comes in two phases. First the filter options are loaded, from a string stored in
 * SPUtils or from the getDoctorSearchWhere endpoint. They are parsed into the four cover views,
 * and isInitHeader is set. After that, each refresh or page load builds an IndexDoctorRequest from
 * the filter bar texts, hospitalId and filterQueryDtos. Paged responses arrive in
 * onHttpSuccessPageResponse, which fills both the adapter and sourceList; setQueryStr filters
 * sourceList locally. The filter-bar clicks and the list requests both depend on the options phase
 * having finished.
 */
package com.alvarel.medicalbeauty.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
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
import com.alvarel.medicalbeauty.bean.SmartQueryType
import com.alvarel.medicalbeauty.bean.SortQueryType
import com.alvarel.medicalbeauty.bean.SubjectQueryType
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.http.request.IndexDoctorRequest
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.ui.adapter.IndexDoctorsAdapter
import com.alvarel.medicalbeauty.ui.view.ChooseCityCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseFilterCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseSmartCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseSubjectCoverView
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.JsonUtils
import com.alvarel.medicalbeauty.util.SPUtils
import com.umeng.analytics.MobclickAgent

class AskDoctorFragment : RefreshFragment() {

    /**
     * Set by the filter cover's submit and cleared by its reset. resetDataRefreshView reads it to
     * fill request fields; if two entries have the same subtype, the later one wins.
     */
    var filterQueryDtos: java.util.ArrayList<BaseSortQueryDto>? = null

    /**
     * When not blank, the list request sends this id and drops cityName, so the hospital takes
     * priority over the chosen city.
     */
    var hospitalId: String? = null
    /**
     * Stays false until the filter options have been parsed. While false, filter-bar taps are
     * ignored and resetDataRefreshView loads the options instead of doctors.
     */
    private var isInitHeader: Boolean = false
    var refreshView: RecyclerView? = null
    /**
     * The four query types start as empty instances so the covers have something to hold;
     * onHttpSuccessResponse replaces or refills them from the options JSON.
     */
    private var cityQueryTypes: CityQueryType? = CityQueryType()
    private var subjectQueryTypes: SubjectQueryType? = SubjectQueryType()
    private var smartQueryType: SmartQueryType? = SmartQueryType()
    private var sortQueryType: SortQueryType? = SortQueryType()
    /**
     * The next page to request. refreshView resets it to 1, each accepted page response advances
     * it, and responses for earlier pages are dropped.
     */
    var pageNo: Int = 1
    val pageSize: Int = 20
    /**
     * Every doctor loaded so far across pages, in arrival order; it is the source that setQueryStr
     * filters locally without a new request.
     */
    var sourceList: java.util.ArrayList<IndexDoctorDto> = java.util.ArrayList()

    override fun getContentViewID(): Int {
        return R.layout.fragment_ask_doctor
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Only stores the two strings in the arguments bundle under ARG_PARAM1 and ARG_PARAM2.
         */
        fun newInstance(param1: String, param2: String): AskDoctorFragment {
            val fragment = AskDoctorFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * city_view's text is what later goes out as request.cityName, so this both updates the label
     * and changes the next query. It needs the fragment's view to exist.
     */
    fun renderCityName(city: String) {
        val locationCityView = view!!.findViewById<View>(R.id.city_view) as TextView
        locationCityView.text = city
    }

    /**
     * Resets paging and header state on each view creation. It wires pull-to-refresh, end-of-list
     * paging, the four filter tabs with their covers, and the error view's reload.
     */
    override fun initView() {
        isInitHeader = false
        pageNo = 1
        isResumeRefresh = true
        isLoginRefresh = true
        refreshView = (view!!.findViewById<View>(R.id.doctors_view) as PullToRefreshRecyclerView).refreshableView
        (view!!.findViewById<View>(R.id.doctors_view) as PullToRefreshRecyclerView).setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        (view!!.findViewById<View>(R.id.doctors_view) as PullToRefreshRecyclerView).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView>{
            // Pull-down hides the indicator after 10 ms rather than waiting for the response. It
            // switches to BOTH so pull-up paging works again, then reloads from page 1.
            override fun onPullDownToRefresh(pullToRefreshBase: PullToRefreshBase<RecyclerView>?) {
                handler.postDelayed({
                    (view!!.findViewById<View>(R.id.doctors_view) as PullToRefreshRecyclerView).onRefreshComplete()
                }, 10)
                (view!!.findViewById<View>(R.id.doctors_view) as PullToRefreshRecyclerView).setMode(PullToRefreshBase.Mode.BOTH)
                refreshView()
            }

            // Pull-up keeps the current pageNo, so it requests the page after the last one
            // accepted.
            override fun onPullUpToRefresh(pullToRefreshBase: PullToRefreshBase<RecyclerView>?) {
                handler.postDelayed({
                    (view!!.findViewById<View>(R.id.doctors_view) as PullToRefreshRecyclerView).onRefreshComplete()
                }, 10)
                resetDataRefreshView()
            }
        })
        refreshView!!.layoutManager = LinearLayoutManager(activity)
        refreshView!!.addOnItemTouchListener(RecyclerItemClickListener(activity!!, listener))
        refreshView!!.adapter = IndexDoctorsAdapter(activity!!)
        refreshView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // onScrollStateChanged gets no positions, so onScrolled records them for it to read.
            private var lastVisibleItemPosition: Int = 0
            private var firstVisibleItemPosition: Int = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                // itemCount minus one is the index of the last row. With 20 rows it is 19, so the
                // next page loads when scrolling stops with row 19 visible.
                val totalItemCount = layoutManager.itemCount-1
                // load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0
                        && lastVisibleItemPosition == totalItemCount) {
                    resetDataRefreshView()
                }
            }
        })

        var cityView = view!!.findViewById<View?>(R.id.city_view)
        if(cityView!=null && cityView is TextView){
            cityView.setOnClickListener(this)
        }

        // A stored location city only causes the fixed all-cities label to be shown; the stored
        // value itself is not displayed here.
        val locationCity = SPUtils.getString("location_city")
        if(!locationCity.isNullOrBlank()) {
            renderCityName("全部城市")
        }

        // Reload goes through refreshView. Before the options have loaded it retries the options
        // request; after that it reloads page 1.
        val errorView = view!!.findViewById<View>(R.id.error_view) as ErrorView
        errorView.onReloadListener = object : ErrorView.OnReloadListener {
            override fun onReload() {
                refreshView()
            }
        }

        // All covers start hidden so only a tab tap can reveal them.
        hideCovers()
        val chooseCityCoverView = view!!.findViewById<View>(R.id.choose_city_cover_view) as ChooseCityCoverView
        chooseCityCoverView.onChooseListener = object : ChooseCityCoverView.OnChooseCityListener {
            // Action 0 shows the picked city. Any other action restores the stored location_city_a
            // value, saves it back as location_city, and renders it only when not blank. Either
            // way the list reloads from page 1.
            override fun onChoose(position: Int, city: String?, action: Int) {
                hideCovers()
                if (action == 0) {
                    renderCityName(city!!)
                } else {
                    val cityA = SPUtils.getString("location_city_a")
                    SPUtils.putValue("location_city", cityA)
                    if (!cityA.isNullOrBlank()) {
                        renderCityName(cityA)
                    }
                }
                refreshView()
            }
        }

        var subjectView = view!!.findViewById<View?>(R.id.subject_view)
        if(subjectView != null && subjectView is TextView){
            subjectView.setOnClickListener(this)
        }
        val chooseSubjectCoverView = view!!.findViewById<View>(R.id.choose_subject_cover_view) as ChooseSubjectCoverView
        chooseSubjectCoverView.onChooseListener = object : ChooseSubjectCoverView.OnChooseSubjectListener {
            // The chosen subject text becomes the request's goodSkill on the next load.
            override fun onChoose(position: Int, subject: String?) {
                hideCovers()
                val subjectView = view!!.findViewById<View>(R.id.subject_view) as TextView
                subjectView.text = subject
                refreshView()
            }
        }

        var smartView = view!!.findViewById<View?>(R.id.smart_list_view)
        if(smartView != null && smartView is TextView){
            smartView.setOnClickListener(this)
        }
        val chooseSmartCoverView = view!!.findViewById<View>(R.id.choose_smart_cover_view) as ChooseSmartCoverView
        chooseSmartCoverView.onChooseListener = object : ChooseSmartCoverView.OnChooseSmartListener {
            // The chosen text is sent as request.intelligence on the next load.
            override fun onChoose(position: Int, sort: String?) {
                hideCovers()
                val smartView = view!!.findViewById<View>(R.id.smart_list_view) as TextView
                smartView.text = sort
                refreshView()
            }
        }
        val sortView = view!!.findViewById<View?>(R.id.sort_view)
        if(sortView != null && sortView is TextView){
            sortView.setOnClickListener(this)
        }
        val chooseSortCoverView = view!!.findViewById<View>(R.id.choose_filter_cover_view) as ChooseFilterCoverView
        chooseSortCoverView.onSubmitListener = object : ChooseFilterCoverView.OnSubmitListener {
            // A submit replaces the whole filter list rather than merging with the previous one;
            // reset clears it so no filter fields are sent.
            override fun onSubmit(queryArr: java.util.ArrayList<BaseSortQueryDto>) {
                hideCovers()
                resetFilterbar()
                filterQueryDtos = queryArr
                refreshView()
            }

            override fun reset() {
                filterQueryDtos = null
                resetFilterbar()
                hideCovers()
                refreshView()
            }
        }

    }

    /**
     * Because it is a property initialized at construction, it exists before initView registers
     * it. Rows with no userId are ignored; otherwise the doctor and hospital ids are passed to
     * DoctorDetailActivity.
     */
    var listener: RecyclerItemClickListener.OnItemClickListener = object: RecyclerItemClickListener.OnItemClickListener{
        override fun onItemClick(view: View?, position: Int) {
            MobclickAgent.onEvent(context, "doctor_filter")
            val adapter = refreshView!!.adapter as IndexDoctorsAdapter
            val indexDoctorDto = adapter.getItem(position)
            if (indexDoctorDto!=null && indexDoctorDto.userId!=null) {
                var intent = Intent(activity, DoctorDetailActivity::class.java)
                intent.putExtra("doctor_id", indexDoctorDto.userId)
                intent.putExtra("hospital_id", indexDoctorDto.hospitalId)
                activity!!.startActivity(intent)
            }
        }
    }

    /**
     * Setting hospitalId before refreshView makes the reload query by hospital, even though the
     * city label also changes.
     */
    fun setParam(cityStr: String, hospitalId: String) {
        this.hospitalId = hospitalId
        renderCityName(cityStr)
        refreshView()
    }

    /**
     * Clears the highlight on all four tabs. onClick calls it first, so at most one tab is
     * selected at a time.
     */
    private fun resetFilterbar(){
        val cityView = view!!.findViewById<View?>(R.id.city_view)
        if(cityView != null && cityView is TextView){
            cityView.isSelected = false
        }
        val subjectView = view!!.findViewById<View?>(R.id.subject_view)
        if(subjectView != null && subjectView is TextView){
            subjectView.isSelected = false
        }
        val smartView = view!!.findViewById<View?>(R.id.smart_list_view)
        if(smartView != null && smartView is TextView){
            smartView.isSelected = false
        }
        val sortView = view!!.findViewById<View?>(R.id.sort_view)
        if(sortView != null && sortView is TextView){
            sortView.isSelected = false
        }
    }

    /**
     * Does one of two things, depending on isInitHeader. Before the options have loaded, it loads
     * them; after that, it requests page pageNo of doctors built from the current filter state.
     */
    fun resetDataRefreshView(){
        // Nothing happens when the layout has no error_view. Otherwise the error overlay is
        // cleared before each load.
        if (view!!.findViewById<ErrorView?>(R.id.error_view)!=null) {
            view!!.findViewById<ErrorView?>(R.id.error_view)?.showContent()
            if (isInitHeader) {
                val request = IndexDoctorRequest()
                request.cityName = (view!!.findViewById<View>(R.id.city_view) as TextView).text.toString()
                request.intelligence = (view!!.findViewById<View>(R.id.smart_list_view) as TextView).text.toString()
                // Each filter entry maps to its own request fields by subtype. For example, a
                // HospitalSortQueryDto sets both category (from value) and manageType (from type).
                // Entries of any other subtype are ignored.
                if(filterQueryDtos!=null && !filterQueryDtos!!.isEmpty()){
                    filterQueryDtos!!.forEach{
                        if(it is HospitalSortQueryDto){
                            request.category = it.value.toString()
                            request.manageType = it.type.toString()
                        }
                        else if(it is ComingTimeSortQueryDto){
                            request.enterDate = it.vals
                        }
                        else if(it is FamousDoctorSortQueryDto){
                            request.famous = it.vals
                        }
                        else if(it is DoctorAbilitySortQueryDto){
                            request.jobTitle = it.vals
                        }
                    }
                }
                // A blank subject and both all-subject labels are treated alike: the request
                // always sends the all_subject_label string.
                if((view!!.findViewById<TextView>(R.id.subject_view)).text.isNullOrBlank() ||
                        (view!!.findViewById<TextView>(R.id.subject_view)).text.toString() == getString(R.string.ask_doctor_label_all_subject) ||
                        (view!!.findViewById<TextView>(R.id.subject_view)).text.toString() == getString(R.string.ask_doctor_label_all_subject_label)){
                    request.goodSkill = getString(R.string.ask_doctor_label_all_subject_label)
                }else{
                    request.goodSkill = (view!!.findViewById<TextView>(R.id.subject_view)).text.toString()
                }
                // The text search field is always cleared; text filtering is done locally by
                // setQueryStr.
                request.searchName = null
                request.pageNo = pageNo.toString()
                if (!hospitalId.isNullOrBlank()) {
                    request.hospitalId = hospitalId
                    request.cityName = null
                }
                // The response comes back through onHttpSuccessPageResponse, or onFailure.
                onBody("ym-user/doctor/getDoctorListBySearch", request, 0, false)
            }else{
                // If the options string was stored from an earlier run, it is fed straight to
                // onHttpSuccessResponse as if it had arrived, so no network call is made.
                val doctorFilter = SPUtils.getString("filter_doctor")
                if(doctorFilter.isNullOrBlank()){
                    onPost("ym-user/doctor/getDoctorSearchWhere")
                }else{
                    onHttpSuccessResponse("ym-user/doctor/getDoctorSearchWhere", doctorFilter, 0)
                }
            }
        }
    }

    /**
     * Starting again at page 1 makes the next page response replace the list and sourceList
     * instead of appending to them.
     */
    override fun refreshView() {
        pageNo = 1
        resetDataRefreshView()
    }

    /**
     * All four tabs follow the same rule. They do nothing until the options have loaded, then
     * tapping a tab toggles its own cover. Tapping it while its cover is open hides the cover and
     * leaves the tab unselected.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        if(view != null){
            when(view.id){
                R.id.sort_view -> {
                    if(!isInitHeader){
                        return
                    }
                    resetFilterbar()
                    var coverView = this.view!!.findViewById<View>(R.id.choose_filter_cover_view) as ChooseFilterCoverView
                    if(coverView.visibility == View.VISIBLE){
                        hideCovers()
                    }else{
                        if (view is TextView) {
                            view.isSelected = true
                        }
                        showChooseSortCover()
                    }
                }
                R.id.smart_list_view -> {
                    if(!isInitHeader){
                        return
                    }
                    resetFilterbar()
                    var coverView = this.view!!.findViewById<View>(R.id.choose_smart_cover_view) as ChooseSmartCoverView
                    if(coverView.visibility == View.VISIBLE){
                        hideCovers()
                    }else{
                        if (view is TextView) {
                            view.isSelected = true
                        }
                        showChooseSmartCover()
                    }
                }
                R.id.city_view -> {
                    if(!isInitHeader){
                        return
                    }
                    resetFilterbar()
                    var coverView = this.view!!.findViewById<View>(R.id.choose_city_cover_view) as ChooseCityCoverView
                    if(coverView.visibility == View.VISIBLE){
                        hideCovers()
                    }else{
                        if (view is TextView) {
                            view.isSelected = true
                        }
                        showChooseCityCover()
                    }
                }
                R.id.subject_view -> {
                    if(!isInitHeader){
                        return
                    }
                    resetFilterbar()
                    var coverView = this.view!!.findViewById<View>(R.id.choose_subject_cover_view) as ChooseSubjectCoverView
                    if(coverView.visibility == View.VISIBLE){
                        hideCovers()
                    }else{
                        if (view is TextView) {
                            view.isSelected = true
                        }
                        showChooseSubjectCover()
                    }
                }
            }
        }
    }

    /**
     * This overload replaces the adapter contents instead of appending.
     */
    fun addQueryDatas(dataArray : List<IndexDoctorDto>?) {
        addQueryDatas(dataArray, true)
    }

    /**
     * The empty view is chosen from the adapter's count after the change. So appending an empty
     * page to a non-empty list keeps the content shown.
     */
    fun addQueryDatas(dataArray : List<IndexDoctorDto>?, isClear : Boolean){
        (refreshView!!.adapter as IndexDoctorsAdapter).addDatas(dataArray, isClear)
        if((refreshView!!.adapter as IndexDoctorsAdapter).itemCount == 0){
            view!!.findViewById<ErrorView?>(R.id.error_view)?.showEmptyView()
        } else {
            view!!.findViewById<ErrorView?>(R.id.error_view)?.showContent()
        }
    }

    /**
     * A blank query restores the full sourceList. Otherwise it keeps doctors whose nick or tags
     * contain the query, using a case-sensitive match. For example, query "nose" matches tags
     * "eye,nose" even when nick does not; isAdd makes sure a doctor matching both fields is added
     * only once.
     */
    fun setQueryStr(query: String?) {
        if(query.isNullOrBlank()){
            addQueryDatas(sourceList)
        }else{
            var list = java.util.ArrayList<IndexDoctorDto>()
            sourceList.forEach {
                var isAdd=false
                if (!isAdd&&!it.nick.isNullOrBlank()&&it.nick!!.contains(query!!)) {
                    isAdd = true
                    list.add(it)
                }
                if (!isAdd &&!it.tags.isNullOrBlank()&&it.tags!!.contains(query!!)) {
                    isAdd = true
                    list.add(it)
                }
            }
            addQueryDatas(list)
        }
    }

    /**
     * Each show helper hides all covers first, so only one cover plus the shared container is
     * visible at a time.
     */
    private fun showChooseSortCover(){
        hideCovers()
        view!!.findViewById<RelativeLayout>(R.id.cover_container).visibility = View.VISIBLE
        view!!.findViewById<ChooseFilterCoverView>(R.id.choose_filter_cover_view).visibility = View.VISIBLE
    }
    private fun showChooseSmartCover(){
        hideCovers()
        view!!.findViewById<RelativeLayout>(R.id.cover_container).visibility = View.VISIBLE
        view!!.findViewById<ChooseSmartCoverView>(R.id.choose_smart_cover_view).visibility = View.VISIBLE
    }
    private fun showChooseSubjectCover(){
        hideCovers()
        view!!.findViewById<RelativeLayout>(R.id.cover_container).visibility = View.VISIBLE
        view!!.findViewById<ChooseSubjectCoverView>(R.id.choose_subject_cover_view).visibility = View.VISIBLE
    }
    private fun showChooseCityCover(){
        hideCovers()
        view!!.findViewById<RelativeLayout>(R.id.cover_container).visibility = View.VISIBLE
        view!!.findViewById<ChooseCityCoverView>(R.id.choose_city_cover_view).visibility = View.VISIBLE
    }

    /**
     * Hides the shared container and every cover, whichever one was open.
     */
    private fun hideCovers(){
        view!!.findViewById<RelativeLayout>(R.id.cover_container).visibility = View.GONE
        view!!.findViewById<ChooseCityCoverView>(R.id.choose_city_cover_view).visibility = View.GONE
        view!!.findViewById<ChooseSubjectCoverView>(R.id.choose_subject_cover_view).visibility = View.GONE
        view!!.findViewById<ChooseSmartCoverView>(R.id.choose_smart_cover_view).visibility = View.GONE
        view!!.findViewById<ChooseFilterCoverView>(R.id.choose_filter_cover_view).visibility = View.GONE
    }

    /**
     * An options failure leaves nothing to show, so it shows the no-network view. A list failure
     * stops the indicator, and shows no-network only for page 1, so a failed later page keeps the
     * rows already loaded.
     */
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        when(url){
            "ym-user/doctor/getDoctorSearchWhere" -> {
                view!!.findViewById<ErrorView?>(R.id.error_view)?.showNoNetView()
            }
            "ym-user/doctor/getDoctorListBySearch" -> {
                (view!!.findViewById<View>(R.id.doctors_view) as PullToRefreshRecyclerView).onRefreshComplete()
                if (pageNo==1) {
                    view!!.findViewById<ErrorView?>(R.id.error_view)?.showNoNetView()
                }
            }
        }
    }

    /**
     * Handles one page of doctors. It drops stale pages, replaces the list on page 1 or appends
     * later pages, mirrors the rows into sourceList, and advances pageNo.
     */
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when(url){
            "ym-user/doctor/getDoctorListBySearch" -> {
                (view!!.findViewById<View>(R.id.doctors_view) as PullToRefreshRecyclerView).onRefreshComplete()
                // Drops responses for pages already consumed. For example, after pages 1 and 2
                // pageNo is 3, so a late response with page 2 is ignored.
                if (page<pageNo) {
                    return
                }
                // Aligns pageNo with the page actually returned before the increment at the end.
                pageNo = page
                // An empty first page clears the list and shows the empty view; paging stops here.
                if (any==null && page ==1) {
                    addQueryDatas(null, true)
                    view!!.findViewById<ErrorView?>(R.id.error_view)?.showEmptyView()
                    return
                }

                // A null later page turns off pull-up. It then continues with queryArr null, which
                // appends nothing.
                if (any==null) {
                    (view!!.findViewById<View>(R.id.doctors_view) as PullToRefreshRecyclerView?)?.setMode(
                            PullToRefreshBase.Mode.PULL_FROM_START)
                }

                // A payload that is not a JSONArray becomes null and is handled as an empty page.
                val jsonArr = any as? JSONArray
                var queryArr = jsonArr?.toJavaList(IndexDoctorDto::class.java)
                if (queryArr==null || queryArr.size<pageSize) {
                    (view!!.findViewById<View>(R.id.doctors_view) as PullToRefreshRecyclerView?)?.setMode(
                            PullToRefreshBase.Mode.PULL_FROM_START)
                }else{
                    (view!!.findViewById<View>(R.id.doctors_view) as PullToRefreshRecyclerView?)?.setMode(
                            PullToRefreshBase.Mode.PULL_FROM_START)
                }
                // Page 1 clears sourceList and replaces the adapter data; later pages append to
                // both.
                if (pageNo == 1) {
                    sourceList.clear()
                    addQueryDatas(queryArr)
                }
                else {
                    addQueryDatas(queryArr, false)
                }
                if (queryArr!=null) {
                    sourceList.addAll(queryArr)
                }
                // For example, page 1 arrives while pageNo is 1, so pageNo becomes 2 for the next
                // pull-up.
                pageNo++
            }
        }

    }

    /**
     * Parses the filter options, whether they came from the network or from the stored string. The
     * isInitHeader check makes it run at most once per view.
     */
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when(url){
            "ym-user/doctor/getDoctorSearchWhere" -> {
                if(any==null){
                    return
                }
                if(isInitHeader){
                    return
                }
                val str = any as String
                val jsonArr = org.json.JSONArray(str)
                // Storing the raw string lets resetDataRefreshView skip the network on later
                // loads.
                SPUtils.putValue("filter_doctor", str)
                // Entries are picked by comparing typeName with localized labels; entries with any
                // other name are skipped. The city entry is also stored separately under
                // city_infos.
                for (i in 0..(jsonArr.length()-1)) {
                    val jsonObj = jsonArr.getJSONObject(i)
                    val name = jsonObj.optString("typeName")
                    if(name==activity!!.getString(R.string.ask_doctor_label_all_city)){
                        val jsonStr = jsonObj.toString()
                        SPUtils.putValue("city_infos", jsonStr)
                        cityQueryTypes = JsonUtils.getInstance(jsonStr, CityQueryType::class.java)
                    }else if(name==activity!!.getString(R.string.ask_doctor_label_all_subject)){
                        val jsonStr = jsonObj.toString()
                        subjectQueryTypes = JsonUtils.getInstance(jsonStr, SubjectQueryType::class.java)
                    }else if(name==activity!!.getString(R.string.ask_doctor_label_smart_list)){
                        val jsonStr = jsonObj.toString()
                        smartQueryType = JsonUtils.getInstance(jsonStr, SmartQueryType::class.java)
                    }else if(name==activity!!.getString(R.string.ask_doctor_label_all_sort)){
                        // The sort values are cleared and rebuilt from the entry's values array,
                        // so re-parsing does not duplicate them.
                        sortQueryType?.typeName = name
                        sortQueryType?.values?.clear()
                        val jsonArr = jsonObj.optJSONArray("values")
                        if (jsonArr != null) {
                            handleSortJson(jsonArr)
                        }
                    }
                }

                // The flag must be set before resetDataRefreshView. Otherwise that call would take
                // the options branch again and loop through the stored string without end.
                isInitHeader=true
                // Hands each parsed type to its cover; a type with no matching entry reaches its
                // cover still in its initial state.
                view!!.findViewById<ChooseCityCoverView>(R.id.choose_city_cover_view).addDatas(cityQueryTypes)
                view!!.findViewById<ChooseSubjectCoverView>(R.id.choose_subject_cover_view).addDatas(subjectQueryTypes)
                view!!.findViewById<ChooseFilterCoverView>(R.id.choose_filter_cover_view).addDatas(sortQueryType)
                view!!.findViewById<ChooseSmartCoverView>(R.id.choose_smart_cover_view).addDatas(smartQueryType)
                resetDataRefreshView()
            }
        }
    }

    /**
     * Each entry is matched by its name field against four labels and parsed into the matching
     * query DTO, then appended to sortQueryType.values in array order. Entries with other names
     * are skipped.
     */
    private fun handleSortJson(jsonArr: org.json.JSONArray) {
        for (i in 0..(jsonArr.length()-1)){
            val jsonObj = jsonArr.getJSONObject(i)
            val name = jsonObj.optString("name")
            if(name==activity!!.getString(R.string.ask_doctor_label_hospital_type)){
                val jsonStr = jsonObj.toString()
                val hospitalQuery = JsonUtils.getInstance(jsonStr, HospitalQueryDto::class.java)
                sortQueryType?.values?.add(hospitalQuery!!)
            }else if(name==activity!!.getString(R.string.ask_doctor_label_doctor_ability)){
                val jsonStr = jsonObj.toString()
                val abilityQuery = JsonUtils.getInstance(jsonStr, DoctorAbilityQueryDto::class.java)
                sortQueryType?.values?.add(abilityQuery!!)
            }
            else if(name==activity!!.getString(R.string.ask_doctor_label_famous_doctor)){
                val jsonStr = jsonObj.toString()
                val famousQuery = JsonUtils.getInstance(jsonStr, FamousDoctorQueryDto::class.java)
                sortQueryType?.values?.add(famousQuery!!)
            }
            else if(name==activity!!.getString(R.string.ask_doctor_label_coming_time)){
                val jsonStr = jsonObj.toString()
                val comingTimeQuery = JsonUtils.getInstance(jsonStr, ComingTimeQueryDto::class.java)
                sortQueryType?.values?.add(comingTimeQuery!!)
            }
        }
    }
}
