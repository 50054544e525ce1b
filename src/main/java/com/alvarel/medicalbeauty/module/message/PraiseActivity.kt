/*
 * Shows the likes the current user has received. loadData sends one GET with the cached user's id,
 * page index and page size. The success callback turns the JSON array into GetPraiseBean items,
 * hands them to the adapter and toggles the empty-state view. Each row shows the liker's avatar
 * and the liked note. Tapping the avatar opens a profile page chosen by the liker's type, and
 * tapping the note image or text opens the note detail.
 */
package com.alvarel.medicalbeauty.module.message

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.GetPraiseBean
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader
import kotlinx.android.synthetic.main.activity_praise.*

/**
 * 获取点赞的界面
 */
class PraiseActivity : HttpActivity() {
    private var adapter: GpRvAdapter? = null
    // Nothing in this class advances currentIndex, so only the first page of pageSize (10) items
    // is requested.
    var currentIndex = 1
    var pageSize = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_praise)
        title_2.text = getString(R.string.get_praise)
        initView()
    }

    fun initView() {
        adapter = GpRvAdapter()
        val layout = LinearLayoutManager(this)
        get_praise_rv.layoutManager = layout
        get_praise_rv.adapter = adapter
        // The request is sent only after the adapter is attached, because the response path casts
        // get_praise_rv.adapter to GpRvAdapter and would fail on null.
        loadData()
    }

    fun loadData() {
        onGet("ym-message/message/getNoteworthyNotesByOwnerId", mapOf(
            "ownerId" to CacheManager.getInstance().userInfo.id,
            "pageNo" to currentIndex,
            "pageSize" to pageSize
        ))
    }

    // Only the praise endpoint is handled here; responses for any other url reach the superclass
    // only.
    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-message/message/getNoteworthyNotesByOwnerId" -> {
                // A null payload shows the empty view but leaves the current rows in place. A
                // non-null payload must be a JSONArray, or the cast throws. An empty array clears
                // the rows and shows the empty view.
                if (any != null) {
                    (any as JSONArray).toJavaList(GetPraiseBean::class.java).let {
                        addQueryDatas(it)
                        state_empty_praise.visibility =
                                if (it.size != 0) View.GONE else View.VISIBLE
                    }
                } else {
                    state_empty_praise.visibility = View.VISIBLE
                }
            }
        }
    }

    fun addQueryDatas(dataArray: List<GetPraiseBean>?) {
        // This overload passes isClear = true, so each response replaces the list instead of
        // appending to it.
        addQueryDatas(dataArray, true)
    }

    fun addQueryDatas(dataArray: List<GetPraiseBean>?, isClear: Boolean) {
        val adapter = get_praise_rv!!.adapter as GpRvAdapter
        adapter.addDatas(dataArray, isClear)
    }

    // Type 1 opens the personal page, with the ids and names passed as strings; a null value
    // becomes the text "null". Type 2 opens the doctor detail with userId as doctor_id. Any other
    // type, or null, does nothing.
    fun intoPage(type: Int?, userId: Int?, nickName: String?, userPic: String?) {
        when (type) {
            1 -> startActivity(Intent(this, PersonalPageActivity::class.java)
                    .apply {
                        putExtra("type", type!!)
                        putExtra("userId", userId.toString())
                        putExtra("nickName", nickName.toString())
                        putExtra("userPic", userPic.toString())
                    })
            2 -> startActivity(Intent(this, DoctorDetailActivity::class.java)
                    .apply {
                        putExtra("doctor_id", userId.toString())
                    })
        }
    }

    inner class GpRvAdapter : RecyclerView.Adapter<ViewHolder>() {
        private var list: ArrayList<GetPraiseBean> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(this@PraiseActivity).inflate(R.layout.item_get_praise_rv, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            with(holder?.itemView!!) {
                // praiseManImg is force-unwrapped, so an item without an avatar URL throws while
                // binding.
                ImageLoader.loadImageCircle(this@PraiseActivity, findViewById(R.id.gp_img), list[position].praiseManImg!!)
                if (!TextUtils.isEmpty(list[position].images)) {
                    Glide.with(this@PraiseActivity).load(list[position].images).into(findViewById<ImageView>(R.id.gp_note_img))
                } else {
                    // The image is cleared so that a recycled row does not keep showing the
                    // previous item's note image.
                    findViewById<ImageView>(R.id.gp_note_img).setImageDrawable(null)
                }
                findViewById<TextView>(R.id.gp_title).text = list[position].praiseNickName
                findViewById<TextView>(R.id.gp_note_mess).text = list[position].context
                findViewById<TextView>(R.id.gp_time).text = list[position].praiseTime
                // The click listeners capture position at bind time. They stay correct because
                // every list change calls notifyDataSetChanged, which rebinds all rows.
                findViewById<ImageView>(R.id.gp_img).setOnClickListener {
                    intoPage(list[position].praiseManType, list[position].praiseMan, list[position].praiseNickName, list[position].praiseManImg)
                }
                findViewById<ImageView>(R.id.gp_note_img).setOnClickListener {
                    MBIntentHelper.startTo_MBNoteDetailActivity(context, list[position].id.toString())
                }
                findViewById<TextView>(R.id.gp_note_mess).setOnClickListener {
                    MBIntentHelper.startTo_MBNoteDetailActivity(context, list[position].id.toString())
                }
            }
        }

        /**
         * With isClear false the items are appended. Null or empty input adds nothing, but the
         * adapter is still notified.
         */
        fun addDatas(dataArray: List<GetPraiseBean>?, isClear: Boolean) {
            if (isClear) {
                list.clear()
            }
            if (!dataArray.isNullOrEmpty()) {
                list.addAll(dataArray)
            }
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item)
}
