/*
 * Shows a product category browser: a vertical tab strip of top-level categories beside a list of
 * sub-category headers, each holding a flowing grid of child entries. On create it posts a
 * category request, and the success callback turns the JSON array into beans. initView then wires
 * the tabs, banner image and list to the first category. Selecting a tab swaps the list adapter
 * and banner and bolds only that tab's title. Tapping a child entry stores its name and id in the
 * activity fields and requests a page of products; the paged callback sends non-empty results,
 * with that id and name, to the commodity menu screen.
 */
package com.alvarel.medicalbeauty.module.mall

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.flowlayout.FlowLayoutManager
import com.library.flowlayout.NestedRecyclerView
import com.library.flowlayout.SpaceItemDecoration
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.MallCategoryBean
import com.alvarel.medicalbeauty.bean.MallRecommendBean
import com.alvarel.medicalbeauty.module.mall.commoditymenu.CommodityMenuActivity
import com.alvarel.medicalbeauty.ui.activity.query.index.QueryIndexActivity
import com.alvarel.medicalbeauty.util.CollectionUtils
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_mall_category.*
import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.adapter.TabAdapter
import q.rorbin.verticaltablayout.widget.ITabView
import q.rorbin.verticaltablayout.widget.TabView

/**
 * 商城的分类页面
 */
class MallCategoryActivity : HttpActivity() {
    /**
     * Sent as the "size" parameter of every product request.
     */
    val pageSize: Int = 10
    /**
     * Sent as "page"; only the paged callback changes it, setting it to the page each accepted
     * response reports, and it uses it to drop older pages.
     */
    var systemPageNo = 1
    /**
     * With name below, holds the last tapped entry so the paged callback, which gets only the
     * response, can pass both to the next screen.
     */
    var categoryIds: Int = 0
    var name: String = ""

    /**
     * 商品分类的二级类目的adapter
     */
    inner class GridAdapter(var list: List<MallCategoryBean.ResultBean.ChildBeanX.ChildBean>) : RecyclerView.Adapter<ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(this@MallCategoryActivity).inflate(R.layout.item_mall_category_rv,parent,false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            val itemView = holder?.itemView!!
            itemView.findViewById<TextView>(R.id.item_mc_rv_tv).text = list[position].cateName
            // A tap does not navigate directly; onHttpSuccessPageResponse opens the next screen
            // once products arrive.
            itemView.setOnClickListener {
                //跳转到二级目录下面的商品
                name = list[position].cateName!!
                categoryIds = list[position].id
                onBody("ym-product/product/c/list/sellingListProduct", mapOf(
                        "page" to systemPageNo.toString(),
                        "size" to pageSize.toString(),
                        "categoryIds" to list[position].id.toString()
                       ))
            }
        }
    }

    /**
     * Each row shows a sub-category header and builds its own nested GridAdapter from that
     * header's child list.
     */
    inner class HeaderNumberedAdapter(var list: List<MallCategoryBean.ResultBean.ChildBeanX>) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val holder = ViewHolder(LayoutInflater.from(this@MallCategoryActivity).inflate(R.layout.item_mall_category_rv_head, parent, false))
            // Added once when the holder is created, not on each bind, so recycled rows do not
            // stack extra spacing; the gap is 10dp converted to pixels.
            holder.itemView.findViewById<NestedRecyclerView>(R.id.item_mc_rv_head_rv).addItemDecoration(SpaceItemDecoration(dp2px(this@MallCategoryActivity, 10)))
            return holder
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            val itemView = holder?.itemView!!
            itemView.findViewById<TextView>(R.id.item_mc_rv_head_tv).text = list[position].cateName

            val flowLayout = object : FlowLayoutManager() {
                override fun canScrollVertically(): Boolean {
                    return holder!!.itemView.performClick()
                }
            }
            itemView.findViewById<NestedRecyclerView>(R.id.item_mc_rv_head_rv).layoutManager = flowLayout
            // A new GridAdapter is built on every bind; throws if the header's child list is null.
            itemView.findViewById<NestedRecyclerView>(R.id.item_mc_rv_head_rv).adapter = GridAdapter(list[position].child!!)
            itemView.findViewById<NestedRecyclerView>(R.id.item_mc_rv_head_rv).setHasFixedSize(true)
            //设置不获得焦点,禁止自动滑动
            itemView.findViewById<NestedRecyclerView>(R.id.item_mc_rv_head_rv).isFocusableInTouchMode = false
            // Together with the focus setting above, keeps the inner list from scrolling by itself
            // inside the outer list.
            itemView.findViewById<NestedRecyclerView>(R.id.item_mc_rv_head_rv).isNestedScrollingEnabled = false
        }

    }

    /**
     * 设置margin边距(头的margin边距)  dp分割线的宽度
     */
    fun dp2px(context: Context, dp: Int): Int {
        // Pixels per dp for the current screen.
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives
        // 15.5, truncated to 15; at 2.75 it gives 28.0, which stays 28.
        return (dp.toFloat() * scale + 0.5f).toInt()
    }

    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_category)
        title_2.text = "产品分类"
        /**
         * The reply comes back to onHttpSuccessResponse under the same path string.
         */
        onPost("ym-product/category/list-spread")
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when(url){
            "ym-product/category/list-spread" ->{
                // A null body leaves the tabs and list empty.
                if (any == null)return
                // Assumes the body is a JSON array of category objects.
                val mallCategory = (any as JSONArray).toJavaList(MallCategoryBean.ResultBean::class.java)
                initView(mallCategory)
            }
        }
    }

    /**
     * Needs at least one category, since it reads index 0 and tab 0 before any tab is selected.
     */
    fun initView(mallCategory: MutableList<MallCategoryBean.ResultBean>){
        mall_category_vt.tabAdapter = object : TabAdapter{
            override fun getIcon(position: Int): ITabView.TabIcon? {
                return null
            }

            override fun getBadge(position: Int): ITabView.TabBadge? {
                return null
            }

            override fun getTitle(position: Int): ITabView.TabTitle {
                return ITabView.TabTitle.Builder().setContent(mallCategory[position].cateName).setTextColor(ContextCompat.getColor(this@MallCategoryActivity, R.color.color_333333), Color.BLACK).setTextSize(14).build()
            }

            override fun getBackground(position: Int): Int {
                return 0
            }

            override fun getCount(): Int {
                return mallCategory.size
            }

        }
        mall_category_rv.layoutManager = LinearLayoutManager(this@MallCategoryActivity)
        // The list starts on the first category; throws if that category has no child list.
        mall_category_rv.adapter = HeaderNumberedAdapter(mallCategory[0].child!!)
        // Also used by the listener's empty-category branch for its placeholder banner.
        val options: RequestOptions = RequestOptions().placeholder(R.drawable.catch_banner)
                .error(R.drawable.catch_banner)
        Glide.with(this).load(mallCategory[0].image).apply(options).into(mall_category_img)
        //跳转到产品搜索
        mall_category_search.setOnClickListener {
            startActivity(Intent(this@MallCategoryActivity, QueryIndexActivity::class.java))
        }
        mall_category_vt.addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabView?, position: Int) {
                // Empty branch: toast, placeholder banner, list hidden; the tab is still bolded so
                // the selection stays visible.
                if (CollectionUtils.isEmpty(mallCategory[position].child)){
                    Toast.makeText(this@MallCategoryActivity, "该分类暂无产品", Toast.LENGTH_SHORT).show()
                    // Every title is reset to normal first so that only the selected tab ends up
                    // bold.
                    for (i in mallCategory.withIndex()){
                        mall_category_vt.getTabAt(i.index).tabView.titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    Glide.with(this@MallCategoryActivity).load(R.drawable.catch_banner).apply(options).into(mall_category_img)
                    tab!!.tabView.titleView!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    mall_category_rv.visibility = View.GONE
                    return
                }
                // Shadows the outer options with the same placeholder and error images.
                val options: RequestOptions = RequestOptions().placeholder(R.drawable.catch_banner)
                        .error(R.drawable.catch_banner)
                Glide.with(this@MallCategoryActivity).load(mallCategory[position].image).apply(options).into(mall_category_img)
                // Undoes the GONE set by an earlier empty category.
                mall_category_rv.visibility = View.VISIBLE
                mall_category_rv.isFocusableInTouchMode = false
                mall_category_rv.isNestedScrollingEnabled = false
                // A new adapter for each selection replaces the previous category's rows.
                mall_category_rv.adapter = HeaderNumberedAdapter(mallCategory[position].child!!)
                for (i in mallCategory.withIndex()){
                    mall_category_vt.getTabAt(i.index).tabView.titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                tab!!.tabView.titleView!!.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            override fun onTabReselected(tab: TabView?, position: Int) {
            }
        })
        // Bolded by hand because no selection event runs for the first tab on setup.
        mall_category_vt.getTabAt(0).tabView.titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        when(url){
            "ym-product/product/c/list/sellingListProduct" ->{
                // Drops stale pages: with systemPageNo 3, a page-2 response is ignored, while page
                // 3 or higher is accepted and stored.
                if (page < systemPageNo)return
                systemPageNo = page
                if (any == null){
                    // A null body goes to onFailure with empty strings and code 0, and nothing
                    // opens.
                    onFailure("ym-product/product/c/list/sellingListProduct", "", "", 0)
                    return
                }
                val results: MutableList<MallRecommendBean.ResultBean>? = (any as JSONArray).toJavaList(MallRecommendBean.ResultBean::class.java)
                // An empty result only shows a toast and does not open the next screen.
                if (results == null || results.isEmpty()){
                    Toast.makeText(this, "该分类暂无产品", Toast.LENGTH_LONG).show()
                    return
                }
                val intent = Intent(this@MallCategoryActivity, CommodityMenuActivity::class.java)
                // The cast needs the list at runtime to be Serializable, or it throws.
                intent.putExtra("results",results as Serializable)
                intent.putExtra("categoryIds" , categoryIds)
                intent.putExtra("name", name)
                startActivity(intent)
            }
        }
    }

}
