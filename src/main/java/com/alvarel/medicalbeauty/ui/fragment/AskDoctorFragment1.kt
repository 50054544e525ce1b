/*
 * Shows a paged, filterable doctor list inside a pull-to-refresh RecyclerView, with four filter
 * bars (city, subject, smart ordering and a combined sort filter) that each open a cover panel.
 * Loading happens in two stages. The first resetDataRefreshView call gets the filter definitions,
 * either from the network or from the copy saved in SPUtils. onHttpSuccessResponse parses them
 * into the covers, sets isInitHeader and calls resetDataRefreshView again, and that second call
 * posts the list request. Pages arrive in onHttpSuccessPageResponse, which fills sourceList and
 * the adapter and moves pageNo forward. Every filter change goes through refreshView, which
 * restarts from page 1.
 */
package com.alvarel.medicalbeauty.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.cyvemex.silolib.util.Logger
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
import com.alvarel.medicalbeauty.module_2_0_0.fragment.MBDoctorFragment
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.ui.adapter.IndexDoctorsAdapter1
import com.alvarel.medicalbeauty.ui.view.ChooseCityCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseFilterCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseSmartCoverView
import com.alvarel.medicalbeauty.ui.view.ChooseSubjectCoverView
import com.alvarel.medicalbeauty.ui.view.ErrorView
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.JsonUtils
import com.alvarel.medicalbeauty.util.SPUtils
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.fragment_ask_doctor.*

/**
 * A simple [Fragment] subclass.
 * Use the [AskDoctorFragment1.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class AskDoctorFragment1 : RefreshFragment() {

    // Selections submitted from the combined filter cover, or null after its reset.
    // resetDataRefreshView reads them to fill category, manageType, enterDate, famous and
    // jobTitle.
    var filterQueryDtos: ArrayList<BaseSortQueryDto>? = null
    // When non-blank, list requests send this id and clear cityName. It is set only through
    // setParam.
    var hospitalId: String? = null
    // False until the filter definitions have been parsed. It decides which request
    // resetDataRefreshView sends, and the filter bar clicks ignore taps while it is false.
    private var isInitHeader = false
    // The inner RecyclerView of doctors_view, assigned in initView. The `!!` uses in the listener
    // and in addQueryDatas need initView to have run first.
    var refreshView: RecyclerView? = null
    // These start as empty instances and are replaced as matching groups are parsed in
    // onHttpSuccessResponse, so a group missing from the response still hands a non-null object to
    // its cover.
    private var cityQueryTypes: CityQueryType? = CityQueryType()
    private var subjectQueryTypes: SubjectQueryType? = SubjectQueryType()
    private var smartQueryType: SmartQueryType? = SmartQueryType()
    private var sortQueryType: SortQueryType? = SortQueryType()
    // The page the next list request asks for. refreshView sets it to 1, and it is then set from
    // each accepted response and incremented. Example: page 1 arrives while pageNo is 1, so pageNo
    // becomes 2 and the next load sends "2".
    var pageNo = 1
    val pageSize = 20
    // Every doctor received since the last page-1 response. setQueryStr searches this list rather
    // than the adapter, so a local search never loses rows that an earlier search hid.
    var sourceList = arrayListOf<IndexDoctorDto>()

    override fun getContentViewID(): Int {
        return R.layout.fragment_ask_doctor
    }

    fun renderCityName(city: String) {
        city_view.text = city
    }

    // Resets paging and the header flag, then wires the pull, scroll, click and cover listeners.
    // The header flag must be reset here so a recreated view fetches or parses the filter
    // definitions again.
    override fun initView() {
        Logger.i("askDoctorFragment---initView")
        isInitHeader = false
        pageNo = 1
        isResumeRefresh = true
        isLoginRefresh = true
        // Pulling starts disabled; pulling down later switches the mode to BOTH.
        doctors_view.mode = PullToRefreshBase.Mode.DISABLED
        refreshView = doctors_view.refreshableView
        doctors_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Ends the refresh animation 10 ms after the gesture rather than waiting for the
                // response. The response handlers also call onRefreshComplete.
                handler.postDelayed({
                    doctors_view.onRefreshComplete()
                }, 10)
                doctors_view.mode = PullToRefreshBase.Mode.BOTH
                refreshView()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                handler.postDelayed({
                    doctors_view.onRefreshComplete()
                }, 10)
                // A pull-up keeps the current pageNo, so it asks for the next page instead of
                // restarting.
                resetDataRefreshView()
            }
        })
        refreshView!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        refreshView!!.addOnItemTouchListener(RecyclerItemClickListener(activity!!, listener))
        refreshView!!.adapter = IndexDoctorsAdapter1(activity!!)
        // onScrolled records the last visible position, and onScrollStateChanged loads the next
        // page once scrolling stops on the final item. Example: with 20 items, itemCount here is
        // 19, so the load starts when the last visible position is 19.
        refreshView!!.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            var lastVisibleItemPosition: Int = 0
            var firstVisibleItemPosition : Int = 0
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager: LinearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager:LinearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                val childCount = layoutManager.childCount
                val itemCount = layoutManager.itemCount - 1
                if(newState == RecyclerView.SCROLL_STATE_IDLE && childCount > 0 && lastVisibleItemPosition == itemCount) {
                    resetDataRefreshView()
                }
            }
        })
        city_view?.setOnClickListener(this)
        // When a saved location city exists, the label is set to the fixed text in the call below
        // rather than to the saved name. Otherwise the label keeps its layout text.
        val cityName = SPUtils.getString("location_city")
        if(!cityName.isNullOrBlank()) {
            renderCityName( "全部城市")
        }
        // Retry from the error view reloads from page 1.
        error_view.onReloadListener = object : ErrorView.OnReloadListener {
            override fun onReload() {
                refreshView()
            }
        }
        hideCovers()
        // Action 0 shows the chosen city. Any other action copies "location_city_a" into
        // "location_city" and shows it when non-blank. Either way the list reloads from page 1
        // with the label text as cityName.
        choose_city_cover_view.onChooseListener = object : ChooseCityCoverView.OnChooseCityListener {
            override fun onChoose(position: Int, city: String?, action: Int) {
                MobclickAgent.onEvent(context, "doctor_filter")
                //进行切换城市的通知
                hideCovers()
                if (action == 0) {
                    renderCityName(city!!)
                } else {
                    val cityName = SPUtils.getString("location_city_a")
                    SPUtils.putValue("location_city", cityName)
                    if (!cityName.isNullOrBlank()) {
                        renderCityName(cityName!!)
                    }
                }
                refreshView()
            }
        }
        subject_view?.setOnClickListener(this)
        // Applies the subject locally, then passes the same trimmed text to a parent
        // MBDoctorFragment so its hot-tag selection matches.
        choose_subject_cover_view.onChooseListener = object : ChooseSubjectCoverView.OnChooseSubjectListener {
            override fun onChoose(position: Int, subject: String?) {
                MobclickAgent.onEvent(context,"doctor_filter")
                requestSubjectApi(subject?.trim()?.toString())

                if(parentFragment is MBDoctorFragment){
                    val fragment = parentFragment as MBDoctorFragment
                    fragment.dispatchSelectHotTags(subject?.trim()?.toString())

                }
            }
        }
        smart_list_view?.setOnClickListener(this)
        // The chosen ordering is only written to the label; resetDataRefreshView sends that text
        // as intelligence.
        choose_smart_cover_view.onChooseListener = object : ChooseSmartCoverView.OnChooseSmartListener {
            override fun onChoose(position: Int, sort: String?) {
                MobclickAgent.onEvent(context,"doctor_filter")
                hideCovers()
                smart_list_view.text = sort
                refreshView()
            }
        }
        sort_view?.setOnClickListener(this)

        // Submit stores the new selections, while reset clears them. Both paths clear the bar
        // highlights, close the covers and reload from page 1.
        choose_filter_cover_view.onSubmitListener = object : ChooseFilterCoverView.OnSubmitListener {
            override fun onSubmit(queryArr: ArrayList<BaseSortQueryDto>) {
                MobclickAgent.onEvent(context,"doctor_filter")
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

    // The subject reaches the request only through the label text, which resetDataRefreshView maps
    // into goodSkill. For that reason the text must be set before refreshView runs.
    private fun requestSubjectApi(subject: String?) {
        hideCovers()

        subject_view.text = subject
        refreshView()
    }


    // Entry point for callers outside this fragment. It marks the subject in the cover's adapter,
    // when that adapter exists, so the panel highlight matches, then applies it like a local
    // choice.
    fun dispatchSubjectForOutCallApi(subject: String?){
        val adapter = choose_subject_cover_view.chooseCityAdapter
        if(adapter != null){
            adapter.subjectStr = subject
            adapter.notifyDataSetChanged()
        }
        requestSubjectApi(subject)
    }


    // Scopes the list to one hospital. Because hospitalId is non-blank afterwards, the city shown
    // here is displayed but not sent.
    fun setParam(cityStr: String, hospitalId: String) {
        this.hospitalId =hospitalId
        renderCityName(cityStr)
        refreshView()
    }

    // Only one bar is meant to look selected. onClick calls this before highlighting the tapped
    // bar.
    private fun resetFilterbar() {
        city_view?.isSelected = false
        subject_view?.isSelected = false
        smart_list_view?.isSelected = false
        sort_view?.isSelected = false
    }

    // Does nothing when error_view is null, which happens when the view is not available. Before
    // the filter definitions are parsed it only loads them; after that it builds and posts the
    // list request for the current pageNo.
    fun resetDataRefreshView() {
        if(error_view != null) {
            error_view?.showContent()
            if(isInitHeader) {
                val indexDoctorRequest = IndexDoctorRequest()
                // City and smart ordering are taken from the visible labels, so they carry
                // whatever renderCityName or the covers last set.
                indexDoctorRequest.cityName = city_view.text.toString()
                indexDoctorRequest.intelligence = smart_list_view.text.toString()
                // Each DTO type fills its own request field. If two entries of the same type
                // appear, the later one overwrites the earlier.
                filterQueryDtos?.let {
                    if (it.isNotEmpty()) {
                        for (baseSortQueryDto in it) {
                            if (baseSortQueryDto is HospitalSortQueryDto) {
                                val hospitalSortQueryDto: HospitalSortQueryDto = baseSortQueryDto
                                indexDoctorRequest.category = hospitalSortQueryDto.value.toString()
                                indexDoctorRequest.manageType = hospitalSortQueryDto.type.toString()
                            } else if (baseSortQueryDto is ComingTimeSortQueryDto) {
                                indexDoctorRequest.enterDate = baseSortQueryDto.vals
                            } else if (baseSortQueryDto is FamousDoctorSortQueryDto) {
                                indexDoctorRequest.famous = baseSortQueryDto.vals
                            } else if (baseSortQueryDto is DoctorAbilitySortQueryDto) {
                                indexDoctorRequest.jobTitle = baseSortQueryDto.vals
                            }
                        }
                    }
                }
                // A blank label, or either of the two all-subject strings, is sent as
                // ask_doctor_label_all_subject_label; any other text is sent as is. Example: a
                // label equal to ask_doctor_label_all_subject sends
                // ask_doctor_label_all_subject_label.
                indexDoctorRequest.goodSkill = if (subject_view.text.toString().isNotBlank()) {
                    if (subject_view.text.toString() == getString(R.string.ask_doctor_label_all_subject)) {
                        getString(R.string.ask_doctor_label_all_subject_label)
                    } else if(subject_view.text.toString() == getString(R.string.ask_doctor_label_all_subject_label)) {
                        getString(R.string.ask_doctor_label_all_subject_label)
                    } else {
                        subject_view.text.toString()
                    }
                } else {
                    getString(R.string.ask_doctor_label_all_subject_label)
                }
                indexDoctorRequest.searchName = null
                indexDoctorRequest.pageNo = "${pageNo}"
                // A hospital scope replaces the city filter instead of combining with it.
                if(!hospitalId.isNullOrBlank()) {
                    indexDoctorRequest.hospitalId = hospitalId
                    indexDoctorRequest.cityName = null
                }
//            渲染下面的数据
                onBody("ym-user/doctor/getDoctorListBySearch", indexDoctorRequest, 0, false)
            } else {
                // If filter JSON was saved earlier, it is fed straight into onHttpSuccessResponse
                // and the network call is skipped. Otherwise it is requested with request code
                // 100.
                val filter = SPUtils.getString("filter_doctor")
                if(filter.isNullOrBlank()) {
                    onPost("ym-user/doctor/getDoctorSearchWhere", mapOf<String, Any>(), 100)
                } else {
                    onHttpSuccessResponse("ym-user/doctor/getDoctorSearchWhere", filter, 0)
                }
            }
        }
    }

    // Every filter change and every retry goes through here, so results always restart at page 1.
    override fun refreshView() {
        pageNo = 1
        resetDataRefreshView()
    }

    // Each bar ignores taps until the filter definitions are loaded. Tapping the bar whose cover
    // is open closes it. Otherwise that bar alone is highlighted and its cover opens, and the show
    // methods hide any other cover first.
    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id) {
            R.id.city_view -> {
                if(!isInitHeader) return
                resetFilterbar()
                if(choose_city_cover_view.visibility == View.VISIBLE) {
                    hideCovers()
                } else {
                    city_view?.isSelected = true
                    showChooseCityCover()
                }
            }
            R.id.subject_view -> {
                if(!isInitHeader) return
                resetFilterbar()
                if(choose_subject_cover_view.visibility == View.VISIBLE) {
                    hideCovers()
                } else {
                    subject_view?.isSelected = true
                    showChooseSubjectCover()
                }
            }
            R.id.smart_list_view -> {
                if(!isInitHeader) return
                resetFilterbar()
                if(choose_smart_cover_view.visibility == View.VISIBLE) {
                    hideCovers()
                } else {
                    smart_list_view?.isSelected = true
                    showChooseSmartCover()
                }
            }
            R.id.sort_view -> {
                if(!isInitHeader) return
                resetFilterbar()
                if(choose_filter_cover_view.visibility == View.VISIBLE) {
                    hideCovers()
                } else {
                    sort_view?.isSelected = true
                    showChooseSortCover()
                }
            }
        }
    }

    // Items without a userId are ignored. For a logged-in user a browse log entry with pageType 3
    // is posted first, then DoctorDetailActivity opens with the doctor and hospital ids.
    var listener = object :RecyclerItemClickListener.OnItemClickListener {
        override fun onItemClick(view : View?,position : Int) {
            val adapter = refreshView!!.adapter as IndexDoctorsAdapter1
            val bean = adapter.getItem(position)
            bean?.run {
                if(bean.userId == null) return@run
                if(CacheManager.getInstance().isLogin) {
                    onBody("ym-user/browse/client/browseLog/save", mapOf("attentionCount" to CacheManager.getInstance().token, "pageId" to userId, "pageType" to 3))
                }
                val intent = Intent(activity, DoctorDetailActivity::class.java)
                intent.putExtra("doctor_id", bean.userId)
                intent.putExtra("hospital_id", bean.hospitalId)
                activity!!.startActivity(intent)
                MobclickAgent.onEvent(context, "doctor_filter")
            }
        }
    }

    // Replaces the adapter contents instead of appending.
    fun addQueryDatas(dataArray: List<IndexDoctorDto>?) {
        addQueryDatas(dataArray, true)
    }


    // The empty view depends on the adapter's total after adding. Appending an empty page to a
    // non-empty list therefore keeps the content visible.
    fun addQueryDatas(dataArray: List<IndexDoctorDto>?, isClear: Boolean) {
        val adapter = refreshView!!.adapter as IndexDoctorsAdapter1
        adapter.addDatas(dataArray, isClear)
        if(adapter.itemCount == 0) {
            error_view?.showEmptyView()
        } else {
            error_view?.showContent()
        }
    }

    // A blank query restores all of sourceList. Otherwise a doctor is kept when nick or tags
    // contains the query as a case-sensitive substring, and `continue` keeps a doctor from being
    // added twice. Example: the query "li" does not match the nick "Li".
    fun setQueryStr(query : String?) {
        if(query.isNullOrBlank()) {
            addQueryDatas(sourceList)
            return
        }
//        取数据
        val dataArray = arrayListOf<IndexDoctorDto>()
        for (indexDoctorDto in sourceList) {
            if(!indexDoctorDto.nick.isNullOrBlank() && indexDoctorDto.nick!!.contains(query!!)) {
                dataArray.add(indexDoctorDto)
                continue
            }
            if(!indexDoctorDto.tags.isNullOrBlank() && indexDoctorDto.tags!!.contains(query!!)) {
                dataArray.add(indexDoctorDto)
                continue
            }
        }
        addQueryDatas(dataArray)
    }

    // Each show method hides every cover first, so at most one panel is visible, inside
    // cover_container.
    private fun showChooseSortCover() {
        hideCovers()
        cover_container.visibility = View.VISIBLE
        choose_filter_cover_view.visibility = View.VISIBLE
    }

    private fun showChooseSmartCover() {
        hideCovers()
        cover_container.visibility = View.VISIBLE
        choose_smart_cover_view.visibility = View.VISIBLE
    }

    private fun showChooseSubjectCover() {
        hideCovers()
        cover_container.visibility = View.VISIBLE
        choose_subject_cover_view.visibility = View.VISIBLE
    }

    private fun showChooseCityCover() {
        hideCovers()
        cover_container.visibility = View.VISIBLE
        choose_city_cover_view.visibility = View.VISIBLE
    }

    // Closes all panels and their shared container. The choose and submit listeners call this
    // before reloading.
    private fun hideCovers() {
        cover_container.visibility = View.GONE
        choose_city_cover_view.visibility = View.GONE
        choose_subject_cover_view.visibility = View.GONE
        choose_smart_cover_view.visibility = View.GONE
        choose_filter_cover_view.visibility = View.GONE
    }

    // A failure on the filter definitions shows the no-network view. A failure on the list ends
    // the refresh animation and shows that view only on page 1, so pages already loaded stay
    // visible.
    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        Logger.i("http---askDoctorFragment---reqCode=${reqCode}")
        when(url){
            "ym-user/doctor/getDoctorSearchWhere" -> {
                error_view?.showNoNetView()
            }
            "ym-user/doctor/getDoctorListBySearch" -> {
                doctors_view.onRefreshComplete()
                if (pageNo == 1) {
                    error_view?.showNoNetView()
                }
            }
        }
    }

    // Handles list pages. A null result on page 1 clears the list and shows the empty view, while
    // a null result on a later page disables pulling. Data on page 1 replaces both sourceList and
    // the adapter; later pages append to both. pageNo then moves one past the page received.
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {
            "ym-user/doctor/getDoctorListBySearch" -> {
                doctors_view.onRefreshComplete()
                // Drops responses for pages already passed. Example: after page 1 loads, pageNo is
                // 2, so a repeated page-1 response is ignored.
                if (page < pageNo) return
                pageNo = page
                if (any == null) {
                    if (page == 1) {
                        addQueryDatas(null, true)
                        error_view?.showEmptyView()
                    } else {
                        doctors_view?.mode = PullToRefreshBase.Mode.DISABLED
                    }
                    return
                }
                // The list body is expected as a fastjson JSONArray; each element maps to
                // IndexDoctorDto.
                val dataArray = (any as JSONArray).toJavaList(IndexDoctorDto::class.java)
                if (dataArray != null && dataArray.size >= pageSize) {
                    doctors_view?.mode = PullToRefreshBase.Mode.DISABLED
                } else doctors_view?.mode = PullToRefreshBase.Mode.DISABLED
                if(pageNo == 1) {
                    sourceList.clear()
                }
                if(dataArray != null) {
                    sourceList.addAll(dataArray)
                }
                if(pageNo == 1) {
                    addQueryDatas(dataArray)
                } else {
                    addQueryDatas(dataArray, false)
                }
                pageNo++
            }
        }
    }

    // Parses the filter definitions only once while isInitHeader is false. The raw JSON is saved
    // under "filter_doctor" so later loads can skip the request. Each group is chosen by matching
    // its typeName against a localized label, and the city group is also stored under
    // "city_infos".
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when(url) {
            "ym-user/doctor/getDoctorSearchWhere" -> {
                if(any == null) return
                if (isInitHeader) return
                val json = any as String
                val jsonArr = org.json.JSONArray(json)
                SPUtils.putValue("filter_doctor", json)
                for (i in 0 until jsonArr.length()) {
                    val jsonObj = jsonArr.getJSONObject(i)
                    val jsonType = jsonObj.optString("typeName")
                    if (jsonType == activity!!.getString(R.string.ask_doctor_label_all_city)) {
                        val cityInfo = jsonObj.toString()
                        SPUtils.putValue("city_infos", cityInfo)
                        cityQueryTypes = JsonUtils.getInstance(cityInfo, CityQueryType::class.java)
                    } else if (jsonType == activity!!.getString(R.string.ask_doctor_label_all_subject)) {
                        val subjectInfo = jsonObj.toString()
                        subjectQueryTypes = JsonUtils.getInstance(subjectInfo, SubjectQueryType::class.java)
                    } else if (jsonType == activity!!.getString(R.string.ask_doctor_label_smart_list)) {
                        val smartInfo = jsonObj.toString()
                        smartQueryType = JsonUtils.getInstance(smartInfo, SmartQueryType::class.java)
                    } else if (jsonType == activity!!.getString(R.string.ask_doctor_label_all_sort)) {
                        // The same SortQueryType object is reused, so its values are cleared
                        // before refilling to keep a second parse from duplicating entries.
                        sortQueryType?.typeName = jsonType
                        sortQueryType?.values?.clear()
                        val jsonSortArr = jsonObj.optJSONArray("values")
                        jsonSortArr?.let { handleSortJson(it) }
                    }
                }
                // Set before calling resetDataRefreshView, so that call takes the list-request
                // branch instead of asking for definitions again.
                isInitHeader = true
                choose_city_cover_view.addDatas(cityQueryTypes)
                choose_subject_cover_view.addDatas(subjectQueryTypes)
                choose_filter_cover_view.addDatas(sortQueryType)
                choose_smart_cover_view.addDatas(smartQueryType)
                resetDataRefreshView()
            }
        }
    }

    // Matches each entry's "name" against four localized labels and appends it, parsed as the
    // matching DTO class, to sortQueryType.values. Entries with other names are skipped, and the
    // JSON order is preserved.
    private fun handleSortJson(jsonArr: org.json.JSONArray) {
        for (i1 in 0 until jsonArr.length()) {
            val jsonObj = jsonArr.getJSONObject(i1)
            val jsonName = jsonObj.optString("name")
//            医院类型 hospitalQueryTypes
            if (jsonName == activity!!.getString(R.string.ask_doctor_label_hospital_type)) {
                val hospitalQueryType = jsonObj.toString()
                val hospitalQueryDto = JsonUtils.getInstance(hospitalQueryType, HospitalQueryDto::class.java)
                sortQueryType?.values?.add(hospitalQueryDto!!)
                continue
            }
            //            接诊能力 DoctorAbilityQueryDto
            if (jsonName == activity!!.getString(R.string.ask_doctor_label_doctor_ability)) {
                val doctorQueryType = jsonObj.toString()
                val doctorQueryDto = JsonUtils.getInstance(doctorQueryType, DoctorAbilityQueryDto::class.java)
                sortQueryType?.values?.add(doctorQueryDto!!)
                continue
            }
            if (jsonName == activity!!.getString(R.string.ask_doctor_label_famous_doctor)) {
                val famousQueryType = jsonObj.toString()
                val famousQueryDto = JsonUtils.getInstance(famousQueryType, FamousDoctorQueryDto::class.java)
                sortQueryType?.values?.add(famousQueryDto!!)
                continue
            }
            if (jsonName == activity!!.getString(R.string.ask_doctor_label_coming_time)) {
                val comingTimeQueryType = jsonObj.toString()
                val comingTimeQueryDto = JsonUtils.getInstance(comingTimeQueryType, ComingTimeQueryDto::class.java)
                sortQueryType?.values?.add(comingTimeQueryDto!!)
                continue
            }
        }
    }

    // The factory stores both strings in the fragment arguments under ARG_PARAM1 and ARG_PARAM2.
    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        fun newInstance(param1: String, param2: String) =
                AskDoctorFragment1().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

}
