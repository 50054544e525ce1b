/*
 * Search start screen that shows two four-column grids of search terms, one from findSerchInfo and
 * one from the user's findUserSerchInfo, and opens QueryActivity with a chosen or typed term.
 * onCreate wires the query bar, the delete icon and both grids. The lists load through initData,
 * which in this file runs only from the query bar's city-change callback, while onResume asks the
 * bar to reload its local city. Replies from all three endpoints meet in onHttpSuccessResponse,
 * and a successful delete schedules a reload of the recent list after 500 ms.
 */
package com.alvarel.medicalbeauty.ui.activity.query.index

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.fastjson.JSONArray
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.callback.RecyclerItemClickListener
import com.alvarel.medicalbeauty.ui.activity.query.processing.QueryActivity
import com.alvarel.medicalbeauty.ui.adapter.QueryHistoryAdapter
import com.alvarel.medicalbeauty.ui.view.QueryBarView
import com.alvarel.medicalbeauty.widget.CommonRecyclerView

import java.util.Timer
import java.util.TimerTask

class QueryIndexActivity : HttpActivity() {
    /**
     * Assigned in onCreate before any request is sent; onHttpSuccessResponse relies on that, since
     * reading an unassigned lateinit field throws UninitializedPropertyAccessException.
     */
    private lateinit var allQueryAdapter: QueryHistoryAdapter
    private lateinit var recentQueryAdapter: QueryHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_index)
        showActionBar(false)
        findViewById<LinearLayout>(R.id.lin_chengshi).visibility = View.GONE
        val queryBarView = findViewById<QueryBarView>(R.id.query_bar_view)
        queryBarView.setOnCancelClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        queryBarView.cityChangeListener = object : QueryBarView.OnCityChangeListener {
            override fun onChange(city: String) {
                initData()
            }
        }
        queryBarView.queryListener = object : QueryBarView.OnQueryListener {
            override fun onQuery(s: String?) {
                // Null or blank input is ignored; any other text, such as " x ", is passed
                // untrimmed as the "data" extra.
                if (s?.isNotBlank() == true) {
                    val intent = Intent(this@QueryIndexActivity, QueryActivity::class.java)
                    intent.putExtra("data", s)
                    startActivity(intent)
                }
            }
        }
        findViewById<ImageView>(R.id.query_index_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only sends the delete request; the recent grid is refreshed later from the reply
                // in onHttpSuccessResponse.
                onGet("ym-data/data/deleteUserAllSearchInfo")
            }
        })
        val recentQueryGrid = findViewById<CommonRecyclerView>(R.id.recent_query_grid)
        val allQueryGrid = findViewById<CommonRecyclerView>(R.id.all_query_grid)
        // Each grid gets its own GridLayoutManager because a layout manager can be attached to
        // only one RecyclerView; 4 is the column count.
        val gridLayoutManager1 = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        val gridLayoutManager2 = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        // The local vals shadow the fields but hold the same adapter instances, so the item
        // listeners below and the reply handler work on the same objects.
        val allQueryAdapter = QueryHistoryAdapter(this@QueryIndexActivity)
        this@QueryIndexActivity.allQueryAdapter = allQueryAdapter
        val recentQueryAdapter = QueryHistoryAdapter(this@QueryIndexActivity)
        this@QueryIndexActivity.recentQueryAdapter = recentQueryAdapter
        findViewById<CommonRecyclerView>(R.id.all_query_grid).layoutManager = gridLayoutManager1
        findViewById<CommonRecyclerView>(R.id.all_query_grid).adapter = allQueryAdapter
        findViewById<CommonRecyclerView>(R.id.recent_query_grid).layoutManager = gridLayoutManager2
        findViewById<CommonRecyclerView>(R.id.recent_query_grid).adapter = recentQueryAdapter
        allQueryGrid.addOnItemTouchListener(RecyclerItemClickListener(this, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // A tap on a null or blank term does nothing; any other term opens QueryActivity
                // exactly as a typed query does.
                val hot = allQueryAdapter.getItem(position)
                if (hot?.isNotBlank() == true) {
                    val intent = Intent(this@QueryIndexActivity, QueryActivity::class.java)
                    intent.putExtra("data", hot)
                    startActivity(intent)
                }
            }
        }))
        recentQueryGrid.addOnItemTouchListener(RecyclerItemClickListener(this, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val hot = recentQueryAdapter.getItem(position)
                if (hot?.isNotBlank() == true) {
                    val intent = Intent(this@QueryIndexActivity, QueryActivity::class.java)
                    intent.putExtra("data", hot)
                    startActivity(intent)
                }
            }
        }))
    }

    /**
     * Sends both requests without ordering between them; the replies may arrive in either order,
     * and each one fills only its own grid.
     */
    fun initData() {
        getAllQuery()
        getRecentQuery()
    }

    override fun onResume() {
        super.onResume()
        findViewById<QueryBarView>(R.id.query_bar_view).loadLocalCity()
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-data/data/findSerchInfo" -> {
                (any as? JSONArray)?.toJavaList(String::class.java)?.let { dataArray ->
                    if (dataArray.isNotEmpty()) {
                        allQueryAdapter.addDatas(dataArray)
                    }
                }
            }
            "ym-data/data/findUserSerchInfo" -> {
                // A null reply clears the recent grid and redraws it; a non-null payload that is
                // not a JSONArray throws ClassCastException at the cast below.
                if (any == null) {
                    recentQueryAdapter.clear()
                    recentQueryAdapter.notifyDataSetChanged()
                    return
                }
                val results = (any as JSONArray).toJavaList(String::class.java)
                // An empty array is passed straight to addDatas here, unlike a null reply, which
                // clears the grid.
                recentQueryAdapter.addDatas(results)
            }
            "ym-data/data/deleteUserAllSearchInfo" -> {
                showToast("删除成功")
                // reload the recent queries shortly after deletion, on the UI thread
                val timer = Timer()
                // TimerTask.run executes on the Timer's own thread, so cancel there ends that
                // thread once this single 500 ms task has run, and the request goes back through
                // runOnUiThread.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        this@QueryIndexActivity.runOnUiThread {
                            getRecentQuery()
                        }
                    }
                }, 500)
            }
        }
    }

    /**
     * Sends the request only; the result returns through onHttpSuccessResponse keyed by this same
     * path string, so a path change must be made in both places.
     */
    fun getAllQuery() {
        onGet("ym-data/data/findSerchInfo")
    }

    fun getRecentQuery() {
        onGet("ym-data/data/findUserSerchInfo")
    }
}
