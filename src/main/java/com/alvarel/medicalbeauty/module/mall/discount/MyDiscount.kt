/*
 * Shows a paged list of coupons fetched from "ym-coupon/coupon/getUserCoupons", ten per request,
 * inside a pull-to-refresh RecyclerView. Requests start from three places: initView, a pull-down,
 * and scrolling that stops on the last row. All three go through loadData, which sets the shared
 * loading flag and sends currentIndex as the page number. The HTTP callbacks clear that flag and
 * end the refresh animation. A success then either replaces the adapter's rows (page 1) or appends
 * them, and advances currentIndex only when the page held rows.
 */
package com.alvarel.medicalbeauty.module.mall.discount

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.fastjson.JSONArray
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.MyDiscountBean
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView
import com.alvarel.medicalbeauty.util.CollectionUtils
import kotlinx.android.synthetic.main.activity_my_discount.*

class MyDiscount : HttpActivity() {

    // Inner RecyclerView taken from the pull-to-refresh wrapper; addQueryDatas reads the adapter
    // through it, so initView must set it before any response arrives.
    private var recyclerview: RecyclerView? = null
    private var adapter: MyDiscountAdapter? = null
    // One-based page number sent as "page"; reset to 1 on pull-down and raised after each
    // non-empty page, so after pages 1 and 2 both return rows it is 3.
    var currentIndex = 1
    var pageSize = 10
    // True from loadData until a success or failure callback; only the scroll trigger checks it,
    // so a pull-down can still send a request while one is pending.
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_discount)
        title_2.text = "我的颜券"

        my_discount_more.setOnClickListener {
            val intent = Intent(this, DiscountCenter::class.java)
            startActivity(intent)
        }
        initView()
    }

    fun initView() {

        adapter = MyDiscountAdapter(this)
        var manager = LinearLayoutManager(this)

        // Keeps the inner list, gives it a linear layout and the adapter, then attaches the
        // load-more scroll listener.
        my_discount_rv.getRefreshableView()
                .also { recyclerview = it }
                .also { it.layoutManager = manager }
                .also { it.adapter = adapter }
                .also {
                    it.addOnScrollListener(object : RecyclerView.OnScrollListener() {


                        // Refreshed on every scroll step so onScrollStateChanged can read the last
                        // visible position once scrolling stops.
                        var firstVisibleItemPosition = 0
                        var lastVisibleItemPosition = 0

                        /**
                         * 此方法的第一个参数代表滑动时候整个RecyclerView,第二参数代表水平滑动的距离，第三个参数代表竖直滑动的距离，
                         * 通过此方法，就可以监听RecyclerView的滑动，然后获取到当前RecyclerView的状态，然后进行一系列的处理。
                         */
                        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            val manager: LinearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                            lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                            firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                        }


                        /**
                         * 此方法监听的是RecyclerView滑动时候的状态（newState），通过这个新状态（newState）监听RecyclerView的滑动状况！
                         * 我们只需要知道状态就够了啊！只要RecyclerView处于非滑动和非拖拽状态下，同时滑动的条目等于条目总数-1，那就意味着条目已经滑动到底部了！
                         * 就可以进行加载更多操作了！
                         */
                        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)

                            val manager: LinearLayoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                            val childCount: Int = manager.childCount  //屏幕可见item个数
                            val totalItem: Int = manager.itemCount  //总共的item个数
                            // With 10 rows loaded, a stop on position 9 (10 - 1) while idle and
                            // not loading requests page currentIndex.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE && childCount > 0
                                    && lastVisibleItemPosition == totalItem - 1 && !loading) {
                                loadData()//加载更多数据的方法！
                            }
                        }

                    })
                }
        my_discount_rv.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                // Reset first so the request asks for page 1 and its response replaces the list
                // instead of appending.
                currentIndex = 1
                loadData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
            }

        })
        // First load, page 1, as soon as the view is built.
        loadData()
    }


    fun loadData() {
        loading = true
        // For example, the first call sends page 1 and size 10.
        val map = mapOf("page" to currentIndex, "size" to pageSize)
        onBody("ym-coupon/coupon/getUserCoupons", map, 0, false)
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when (url) {

            "ym-coupon/coupon/getUserCoupons" -> {
                loading = false
                // Ends the pull-down animation whether or not the body holds data.
                my_discount_rv.onRefreshComplete()
                if (any != null) {
                    var array = any as JSONArray
                    val arrayList: List<MyDiscountBean> = array.toJavaList(MyDiscountBean::class.java)

                    // An empty page 1 clears the list and shows the empty view; an empty later
                    // page leaves the rows and currentIndex alone, so the next scroll to the
                    // bottom asks for the same page again.
                    if (CollectionUtils.isEmpty(arrayList)) {
                        state_empty_discount.visibility = if (page == 1) View.VISIBLE else View.GONE
                        if (page == 1) addQueryDatas(arrayList)
                    } else {
                        state_empty_discount.visibility = View.GONE
                        if (page == 1) {
                            addQueryDatas(arrayList)
                        } else {
                            addQueryDatas(arrayList, false)
                        }
                        // Advanced only after rows arrive, so the next load-more asks for the
                        // following page.
                        currentIndex++
                    }
                } else {
                    // A missing body on page 1 shows the empty view but leaves any rows already
                    // shown.
                    if (page == 1)
                        state_empty_discount.visibility = View.VISIBLE
                }
            }

        }
    }

    override fun onFailure(url: String, errorCode: String, errorMsg: String, reqCode: Int) {
        super.onFailure(url, errorCode, errorMsg, reqCode)
        // Clears the flag so a later scroll can retry; currentIndex is unchanged, so the retry
        // asks for the same page.
        loading = false
        if (my_discount_rv != null)
            my_discount_rv.onRefreshComplete()
    }

    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg ?: return
        }
    }

    // Clears existing rows before adding, which is the page 1 behaviour.
    fun addQueryDatas(dataArray: List<MyDiscountBean>?) {
        addQueryDatas(dataArray, true)
    }

    /**
     * 加载数据
     */
    fun addQueryDatas(dataArray: List<MyDiscountBean>?, isClear: Boolean) {
        // Reads the adapter from the RecyclerView rather than the field, so recyclerview must
        // already be set.
        var adapter: MyDiscountAdapter = recyclerview!!.adapter as MyDiscountAdapter
        adapter?.addDatas(dataArray, isClear)
    }

}
