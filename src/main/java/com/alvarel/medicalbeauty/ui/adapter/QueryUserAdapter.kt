/*
 * Lists users from a search result. Each row shows a name, a round avatar, a record count and a
 * follow button whose label and state come from the user's mutual value. addDatas appends by
 * default and replaces the list only when isClear is true. Taps on the follow button go to
 * onMutulListener, and tapping the row opens PersonalPageActivity for that user. The adapter keeps
 * no follow state of its own, so the button only changes when its row is bound again from updated
 * data.
 */
package com.alvarel.medicalbeauty.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.QueryUserDto
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.util.ImageLoader

class QueryUserAdapter(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var datas = arrayListOf<QueryUserDto>()
    class ContentViewHolder(val container: View):RecyclerView.ViewHolder(container)
    /**
     * When null, taps on the follow button do nothing.
     */
    var onMutulListener:OnMutulListener? = null
    var onItemClickListener:OnItemClickListener? = null
    interface OnMutulListener{
        fun onMutul(userDto:QueryUserDto)
    }
    interface OnItemClickListener{
        fun onClick(userDto:QueryUserDto)
    }
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val container = View.inflate(context, R.layout.item_query_user, null)
        return ContentViewHolder(container)
    }
    /**
     * With isClear false the new users are added after the existing ones. With isClear true and an
     * empty list, the adapter ends up empty.
     */
    fun addDatas(dataArray:List<QueryUserDto>,isClear:Boolean = false){
        if(isClear){
            datas.clear()
        }
        if(dataArray.isNotEmpty()){
            datas.addAll(dataArray)
        }
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
       return datas.size
    }

    fun getItem(position:Int):QueryUserDto{
        return datas[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        holder?.apply {
            val data = datas[position]
            val container = (holder as ContentViewHolder).container
            container.setOnClickListener { onItemClickListener?.onClick(data) }

            //名
            container.findViewById<TextView>(R.id.nick_view).text = data.nickName
            //头像
            var requestOptions = RequestOptions().placeholder(R.drawable.catch_banner)
            // A user without a picture URL is loaded with an empty string.
            ImageLoader.loadImageCircle(container.context,container.findViewById<ImageView>(R.id.header_view),data.headPic ?: "")
            // Passes type 1 and the user's id, nickname and picture URL as extras. The picture
            // extra is the raw headPic, which may be null, unlike the empty string used for
            // loading above.
            container.setOnClickListener { view ->
                val intent = Intent(container.context,PersonalPageActivity::class.java)
                intent.putExtra("type",1)
                intent.putExtra("userId",data.id)
                intent.putExtra("nickName",data.nickName)  //昵称
                intent.putExtra("userPic",data.headPic)  //头像
                container.context.startActivity(intent)
            }
            //记录
            val recordFormat = container.context.getString(R.string.user_query_fragment_text_record_num)
            // A count of 0 shows empty text instead of a formatted zero; a count of 5 fills the
            // record format string with 5.
            container.findViewById<TextView>(R.id.record_view).text = if(data.userNoteNum == 0) "" else String.format(recordFormat,data.userNoteNum)
            //互相关注按钮
            container.findViewById<LinearLayout>(R.id.btn_guanzhu_container).setOnClickListener(object:View.OnClickListener{
                override fun onClick(p0: View?) {
                    onMutulListener?.onMutul(data)
                }
            })
            // A value of 0 shows an enabled, selected button, and 1 shows a disabled button with
            // its own label. Any other value shows an enabled, unselected button.
            when(data.mutual){
                0 -> Unit.apply {
                    container.findViewById<TextView>(R.id.btn_guanzhu).text = container.context.getString(R.string.query_activity_text_has_mutable)
                    container.findViewById<TextView>(R.id.btn_guanzhu).isEnabled = true
                    container.findViewById<TextView>(R.id.btn_guanzhu).setSelected(true)
                }
                1 -> Unit.apply {
                    container.findViewById<TextView>(R.id.btn_guanzhu).text = container.context.getString(R.string.query_activity_text_yes_each)
                    container.findViewById<TextView>(R.id.btn_guanzhu).isEnabled = false
                }
                else -> Unit.apply {
                    container.findViewById<TextView>(R.id.btn_guanzhu).text = container.context.getString(R.string.query_activity_text_mutable_each)
                    container.findViewById<TextView>(R.id.btn_guanzhu).isEnabled = true
                    container.findViewById<TextView>(R.id.btn_guanzhu).setSelected(false)
                }
            }
            // Both branches set visibility because rows are recycled. Only the btn_guanzhu text
            // view is hidden, while its container stays in the layout with its click listener.
            if(data.isMyself){
                container.findViewById<TextView>(R.id.btn_guanzhu).visibility = View.GONE
            }else{
                container.findViewById<TextView>(R.id.btn_guanzhu).visibility = View.VISIBLE
            }
        }
    }
}
