/*
 * Binds appointment records into list rows. Texts, avatar and one shared action button are chosen
 * from each record's subscribeStatus and the cached user type, which is 1 for the client side and
 * 2 for the doctor side per the existing comments. A button tap does one of three things: it calls
 * updateSubscribe to post a status change, posts a delete request directly, or opens
 * FeedbackActivity. A row tap opens SubscribeDetailsActivity. After a successful update or delete,
 * the server's appMsg is toasted and mItemClickListener is called, so the owner must register one
 * through setOnItemClickListener first.
 */
package com.alvarel.medicalbeauty.module.subscribe.mysubscribe

import com.cyvemex.silolib.util.assist.DateUtil
import com.alvarel.medicalbeauty.bean.MySubscribeBean
import com.alvarel.medicalbeauty.util.CommonUtils
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyvemex.silolib.util.Logger
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.http.HttpCallback
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.http.response.BasePageResp
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.mall.discount.ViewHolder
import com.alvarel.medicalbeauty.module.subscribe.feedback.FeedbackActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Returns subscribeTime formatted by CommonUtils.getStrData. If historySubscribeTime is 0 and
 * adviseSubscribeTime is non-empty, the advised time is turned into a timestamp by DateUtil and
 * formatted instead. For example, historySubscribeTime 0 with a null advised time keeps
 * subscribeTime. updateSubscribe sends this value when moving to status 1.
 */
fun MySubscribeBean.getNewsSubscribeTime(): String {
    var subscribeTime = CommonUtils.getStrData(this.subscribeTime.toString())
    if (this.historySubscribeTime.toInt() == 0) {
        if (!this.adviseSubscribeTime.isNullOrEmpty()) {
            subscribeTime = CommonUtils.getStrData(DateUtil.date_yyyyMMdd_HHmmss_ToTimeStamp(this.adviseSubscribeTime!!))
        }
    }
    return subscribeTime
}

/**
 * 我的预约列表界面
 */
class MySubscribeAdapter(val context: Context)
    : RecyclerView.Adapter<ViewHolder>() {

    /**
     * The same icon is shown while loading, when the URL is null, and when loading fails.
     */
    var options: RequestOptions = RequestOptions().placeholder(R.drawable.catch_icon).
            fallback(R.drawable.catch_icon).error(R.drawable.catch_icon)

    /**
     * Changed only through addDatas, which notifies the whole list after each change.
     */
    private var datas: ArrayList<MySubscribeBean> = arrayListOf()

    var progressDialog: ProgressDialog? = null

    /**
     * Must be set before any update or delete response arrives, because both callbacks call it
     * with !!.
     */
    var mItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_subscribe, parent, false))
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = datas[position]
        holder?.itemView!!.let {
            // timeStamp is replaced with the advised time's timestamp whenever that time is shown.
            // This way the isToday check for status 3 tests the same time the label displays.
            var timeStamp = itemBean.subscribeTime.toString()
            var subscribeTime = CommonUtils.getStrData4(timeStamp)
            // Example: if historySubscribeTime is 0 and adviseSubscribeTime is set, the label uses
            // the advised time. If historySubscribeTime is 1, subscribeTime is shown whatever the
            // advised time is.
            if (itemBean.historySubscribeTime.toInt() == 0
                    && !itemBean.adviseSubscribeTime.isNullOrEmpty()) {//判断历史预约时间 -- 0
                subscribeTime = itemBean.adviseSubscribeTime?.let { adviseTime ->
                    timeStamp = DateUtil.date_yyyyMMdd_HHmmss_ToTimeStamp(adviseTime)
                    CommonUtils.getStrData4(timeStamp).toString()
                } ?: ""
            }
            it.findViewById<TextView>(R.id.item_my_subscribe_time).text = "预约时间：$subscribeTime"
            it.findViewById<TextView>(R.id.item_my_subscribe_subject).text = ("面诊项目："
                    + (datas[position].categoryName ?: "") + (datas[position].categoryOther ?: ""))
            // A type other than 1 or 2 sets neither the avatar nor the name. A recycled row then
            // keeps the values from the record it showed before.
            when (CacheManager.getInstance().userInfo.type) {//1、用户端   2、医生端
                1 -> {
                    Glide.with(it.context).load(datas[position].doctorHeadPic).apply(options).into(it.findViewById<ImageView>(R.id.item_my_subscribe_img))
                    it.findViewById<TextView>(R.id.item_my_subscribe_doctor).text = ("预约医生：" + datas[position].doctorName)
                }
                2 -> {
                    Glide.with(it.context).load(datas[position].userHeadPic).apply(options).into(it.findViewById<ImageView>(R.id.item_my_subscribe_img))
                    it.findViewById<TextView>(R.id.item_my_subscribe_doctor).text = ("求美者：" + datas[position].userName)
                }
            }
            //根据预约状态bean.subscribeStatus    1、待确认   2、待接受   3、待面诊   4、待评价    5、面诊完毕   6、拒绝预约 7、完结   8、代客拒绝预约    9、代客取消预约   10、超时完结
            when (datas[position].subscribeStatus) {
                1 -> {
                    it.findViewById<TextView>(R.id.item_my_subscribe_state).text = datas[position].subscribeStatusName
                    when (CacheManager.getInstance().userInfo.type) {
                        1 -> {
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).visibility = View.GONE
                        }
                        else -> {
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).visibility = View.VISIBLE
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).text = "接受预约"
                            // On the doctor side, a record at status 1 is moved to status 3
                            // through updateSubscribe.
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).setOnClickListener { updateSubscribe(position, 3) }
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).setBackgroundResource(R.drawable.bg_button_wait_accept)
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).setTextColor(it.resources.getColor(R.color.white))
                        }
                    }
                    it.findViewById<Button>(R.id.item_my_subscribe_accept).setBackgroundResource(R.drawable.bg_button_wait_accept)
                }
                2 -> {
                    it.findViewById<TextView>(R.id.item_my_subscribe_state).text = datas[position].subscribeStatusName
                    when (CacheManager.getInstance().userInfo.type) {
                        1 -> {//1、用户端   2、医生端
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).text = "接受预约"
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).visibility = View.VISIBLE
                            // On the client side, status 1 is sent together with the latest time
                            // from getNewsSubscribeTime.
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).setOnClickListener { updateSubscribe(position, 1) }
                        }
                        else -> {
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).visibility = View.GONE
                        }
                    }
                }
                3 -> {
                    it.findViewById<TextView>(R.id.item_my_subscribe_state).text = datas[position].subscribeStatusName
                    when (CacheManager.getInstance().userInfo.type) {
                        1 -> {
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).visibility = View.GONE
                        }
                        else -> {
                            // The doctor sees this button only when DateUtil.isToday accepts the
                            // shown time. A non-numeric timeStamp makes toLong throw, and the
                            // exception is swallowed, so the button stays hidden.
                            var state = false
                            try {
                                state = DateUtil.isToday(timeStamp.toLong())
                            } catch (e: Exception) {
                            }
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).visibility = if (state) View.VISIBLE else View.GONE
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).text = "确认面诊并评价"
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).setOnClickListener {
                                // Posts status 4 and opens FeedbackActivity at once, without
                                // waiting for the update's response.
                                updateSubscribe(position, 4)
                                it.context.startActivity(Intent(it.context, FeedbackActivity::class.java)
                                        .putExtra("appointmentCode", itemBean.appointmentCode).putExtra("id", itemBean.id))
                            }
                        }
                    }
                }
                4, 5 -> {
                    it.findViewById<TextView>(R.id.item_my_subscribe_state).text = datas[position].subscribeStatusName
                    // Statuses 4 and 5 share this layout, but only status 4 shows the button.
                    it.findViewById<Button>(R.id.item_my_subscribe_accept).visibility = if (datas[position].subscribeStatus == 4) View.VISIBLE else View.GONE
                    it.findViewById<Button>(R.id.item_my_subscribe_accept).text = "立即评价"
                    it.findViewById<Button>(R.id.item_my_subscribe_accept).setBackgroundResource(R.drawable.bg_button_wait_accept)
                    it.findViewById<Button>(R.id.item_my_subscribe_accept).setTextColor(it.resources.getColor(R.color.white))
                    it.findViewById<ImageView>(R.id.item_my_subscribe_item).visibility = View.VISIBLE
                    when (CacheManager.getInstance().userInfo.type) {//1、用户端   2、医生端
                        1 -> {
                            // The client side also passes doctorId to FeedbackActivity; the doctor
                            // side passes only the code and id.
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).setOnClickListener {
                                it.context.startActivity(Intent(it.context, FeedbackActivity::class.java)
                                        .putExtra("appointmentCode", itemBean.appointmentCode)
                                        .putExtra("id", itemBean.id)
                                        .putExtra("doctorId", itemBean.doctorId))
                            }
                        }
                        else -> {
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).setOnClickListener {
                                it.context.startActivity(Intent(it.context, FeedbackActivity::class.java)
                                        .putExtra("appointmentCode", itemBean.appointmentCode).putExtra("id", itemBean.id))
                            }
                        }
                    }
                }
                6, 7, 8, 9, 10 -> {
                    it.findViewById<TextView>(R.id.item_my_subscribe_state).text = datas[position].subscribeStatusName
                    when (CacheManager.getInstance().userInfo.type) {//1、用户端   2、医生端
                        1 -> {
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).visibility = View.GONE
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).setTextColor(it.resources.getColor(R.color.color_999999))
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).setBackgroundResource(R.drawable.bg_button_see_detail)
                            // Posts the code and id with the cached token on the io scheduler and
                            // handles the result on the main thread.
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).setOnClickListener { button ->
                                //删除预约记录
                                RetrofitManager.getInstance().retrofitService.post(CacheManager.getInstance().token,
                                        "ym-user/appointment/cilent/delteAppointmentInfo",
                                        mapOf("appointmentCode" to datas[position].appointmentCode!!,
                                                "id" to datas[position].id.toString()))
                                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe { result ->
                                            val resp = JsonUtils.getInstance(JSONObject(result as Map<*, *>).toString(), BasePageResp::class.java)
                                            // The raw response map is re-serialized to JSON text
                                            // and parsed into BasePageResp so that appMsg can be
                                            // read.
                                            Toast.makeText(button.context, resp!!.appMsg, Toast.LENGTH_SHORT).show()
                                            mItemClickListener!!.onItemClick()
                                        }
                            }
                        }
                        else -> {
                            it.findViewById<Button>(R.id.item_my_subscribe_accept).visibility = View.GONE
                        }
                    }
                }
            }
            // Runs after the status branches and overrides them. Once the current role's feedback
            // flag is 1, the button is hidden whatever the status. Example: a doctor with
            // doctorFeedback 1 on status 4 sees no button.
            if ((itemBean.doctorFeedback == 1 && !isUserRole())//医生已反馈
                    || (itemBean.userFeedback == 1 && isUserRole())) {//用户已反馈
                it.findViewById<Button>(R.id.item_my_subscribe_accept).visibility = View.GONE
            }
        }
        // Opens the details screen for the appointment at the position captured during this bind.
        holder!!.itemView.setOnClickListener {
            it.context.startActivity(Intent(it.context, SubscribeDetailsActivity::class.java)
                    .putExtra("appointmentCode", datas[position].appointmentCode))
        }
    }

    /**
     * 更新预约
     */
    @SuppressLint("CheckResult")
    private fun updateSubscribe(position: Int, subscribeStatus: Int) {
        //更新接口参数    1、appointmentCode 预约code    2、subscribeStatus 预约状态    3、id  记录id     4、doctorId  医生id    5、subscribeTime  预约时间    6、userId  当前用户id
        var bean = datas[position]
        // appointmentCode, id, doctorId and the new status are always sent. The branches add
        // userId, and for status 1 also subscribeTime. Any other status only logs an error and is
        // still posted without userId.
        var map = HashMap<String, Any?>()
        map.put("appointmentCode", bean.appointmentCode)
        map.put("id", bean.id)
        map.put("doctorId", bean.doctorId)
        map.put("subscribeStatus", subscribeStatus)
        when (subscribeStatus) {
            1 -> {
                map.put("userId", CacheManager.getInstance().userInfo.id)
                map.put("subscribeTime", bean.getNewsSubscribeTime())//获取最新预约时间
            }
            3 -> {
                map.put("userId", CacheManager.getInstance().userInfo.id)
            }
            9, 8 -> {//8、代客拒绝预约    9、代客取消预约
                map.put("userId", CacheManager.getInstance().userInfo.id)
            }
            else -> {
                Logger.e("error(接口：修改状态或预约时间接口)暂无该状态subscribeStatus=$subscribeStatus")
            }
        }
        // On success the handler toasts appMsg and notifies mItemClickListener. On failure it only
        // toasts the error message, and the listener is not called.
        HttpUtils.httpBody("ym-user/face_to_face/client/appointment/update", map, object : HttpCallback {
            override fun onResponse(url: String, any: Any) {
                Logger.i("mhttp---response---result=$any")
                var resp = JsonUtils.getInstance(JSONObject(any as Map<*, *>).toString(), BasePageResp::class.java)
                Toast.makeText(context, resp!!.appMsg, Toast.LENGTH_SHORT).show()
                mItemClickListener!!.onItemClick()
            }

            override fun onFailure(url: String, errorCode: String, errorMsg: String) {
                Toast.makeText(context, "onFailure=" + errorMsg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 添加数据
     */
    fun addDatas(dataArray: List<MySubscribeBean>?, isClear: Boolean) {
        // With isClear true, the list is replaced, and a null or empty dataArray leaves the
        // adapter empty. With isClear false, the data is appended.
        if (isClear) {
            datas.clear()
        }
        if (dataArray != null && dataArray.isNotEmpty()) {
            datas.addAll(dataArray)
        }
        this.notifyDataSetChanged()
    }

    fun setOnItemClickListener(itemNullListener: ItemClickListener) {
        this.mItemClickListener = itemNullListener
    }

    interface ItemClickListener {
        fun onItemClick()
    }

    /**
     * 是否是用户角色
     */
    fun isUserRole(): Boolean {
        // Only type 1 counts as the user role; every other type, including unexpected ones, is
        // treated as not user.
        return CacheManager.getInstance().userInfo.type == 1
    }
}
