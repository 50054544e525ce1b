/*
 * Shows a paged list of the signed-in user's fans and lets them follow or unfollow each fan from
 * the list. Layout setup in onCreate and initView issues one GET through loadData, and
 * onHttpSuccessResponse turns the JSON array into FansNewBean rows that replace the adapter's
 * contents. The inner adapter binds each row and flips the row's mutual value locally as soon as a
 * follow POST is sent, without waiting for a reply. Tapping a fan's picture goes through intoPage,
 * which picks the target screen from the fan's type.
 */
package com.alvarel.medicalbeauty.module.message

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.FansNewBean
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader

class FansNewActivity : HttpActivity() {
    private var adapter:FansNewRvAdapter?=null
    /**
     * Only a scratch value: each bind overwrites it with the current row's mutual, so it holds the
     * last bound row and not any one fan.
     */
    var mutual = 0 //1互相关注 0未关注 2已关注
    /**
     * Sent as pageNo; loadData reads it together with pageSize, so a change must be made before
     * calling loadData.
     */
    var currentIndex = 1
    var pageSize = 10
    /**
     * Holds the URL of the most recent follow POST and is replaced on every button tap.
     */
    var userUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fans_new)
        title_2.text="新增粉丝"
        initView()
    }

    fun initView() {
        adapter= FansNewRvAdapter()
        var manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.fans_new_rv).layoutManager=manager
        findViewById<RecyclerView>(R.id.fans_new_rv).adapter=adapter

        loadData()
    }

    fun loadData() {
        // The owner id comes from the cached user info, so the user must be signed in before this
        // runs.
        onGet("ym-message/message/getFansByOwnerId", mapOf("ownerId" to CacheManager.getInstance().userInfo.id,"pageNo" to currentIndex,"pageSize" to pageSize))
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-message/message/getFansByOwnerId" -> {
                if (any != null) {
                    // Passing true to addDatas replaces any earlier rows rather than appending to
                    // them.
                    var d = (any as JSONArray).toJavaList(FansNewBean::class.java)
                    adapter!!.addDatas(d,true)
                    // The empty-state image is shown both for an empty array here and for a null
                    // body below.
                    findViewById<ImageView>(R.id.state_empty_fans_new).visibility= if(d.size ==0){View.VISIBLE}else{View.GONE}

                } else {
                    findViewById<ImageView>(R.id.state_empty_fans_new).visibility=View.VISIBLE
                }
            }
        }
    }

    inner class FansNewRvAdapter : RecyclerView.Adapter<ViewHolder>() {
        var list = ArrayList<FansNewBean>()
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(this@FansNewActivity).inflate(R.layout.item_fans_new_rv, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            val view = holder!!.itemView
            // A fan without a picture URL is loaded with an empty string.
            ImageLoader.loadImageCircle(this@FansNewActivity, view.findViewById(R.id.item_fans_new_img), list[position].headPic ?: "")
            view.findViewById<TextView>(R.id.item_fans_new_name).text= list[position].nickname
            view.findViewById<TextView>(R.id.item_fans_new_count).text= "发布笔记"+list[position].noteNum+"篇"
            // A null mutual counts as 0, so the button shows the add image.
            mutual = list[position].mutual ?:0
            when(mutual){
                0->view.findViewById<ImageView>(R.id.item_fans_new_btn).setImageResource(R.drawable.bg_btn_add_attention)
                1,2->view.findViewById<ImageView>(R.id.item_fans_new_btn).setImageResource(R.drawable.bg_btn_attentioned)
            }

            // Hides the divider on the last row only; with 3 fans, position 2 gets GONE.
            view.findViewById<View>(R.id.item_fans_new_view).visibility = if(position==list.size-1){View.GONE }else{ View.VISIBLE}
            view.findViewById<ImageView>(R.id.item_fans_new_img).setOnClickListener {
                // The listeners capture the position at bind time and index list with it when
                // tapped.
                intoPage(list[position].type,list[position].id,list[position].nickname,list[position].headPic)
            }
            view.findViewById<ImageView>(R.id.item_fans_new_btn).setOnClickListener {
                userUrl = "ym-user/user/attention/${list[position].id}"
                // Writing the new mutual value into the bean, and not only setting the image,
                // keeps the new state after the row is recycled and bound again. For example, a
                // fan with mutual 1 becomes 0 and shows the add image.
                onPost(userUrl, mapOf("type" to list[position].type ))
                when(list[position].mutual ?:0){
                    0->{
                        list[position].mutual=2
                        view.findViewById<ImageView>(R.id.item_fans_new_btn).setImageResource(R.drawable.bg_btn_attentioned)}
                    1,2->{
                        list[position].mutual=0
                        view.findViewById<ImageView>(R.id.item_fans_new_btn).setImageResource(R.drawable.bg_btn_add_attention)}
                }
            }
        }

        /**
         * With isClear true and a null or empty dataArray, the list ends up empty, and
         * notifyDataSetChanged still redraws it.
         */
        fun addDatas(dataArray: List<FansNewBean>?, isClear: Boolean) {
            if (isClear) {
                list.clear()
            }
            if (dataArray != null && !dataArray.isEmpty()) {
                list.addAll(dataArray!!)
            }
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item)

    /**
     * Kotlin's toString on a null value gives the text "null", so a missing id or name is passed
     * as that string. Any type other than 1 or 2 opens nothing.
     */
    fun intoPage(type:Int?,userId:Int?,nickName:String?,userPic:String?) {
        when(type){
            1->{var intent = Intent(this@FansNewActivity,PersonalPageActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("userId", userId.toString())
                intent.putExtra("nickName", nickName.toString())
                intent.putExtra("userPic", userPic.toString())
                this.startActivity(intent)
            }
            // Doctor pages get only the id, under the doctor_id key.
            2->{var intent = Intent(this@FansNewActivity,DoctorDetailActivity::class.java)
                intent.putExtra("doctor_id", userId.toString())
                startActivity(intent)
            }
        }
    }
}
