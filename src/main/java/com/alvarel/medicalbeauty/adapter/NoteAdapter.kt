/*
 * Shows a list of NoteInfo entries as item_note rows in a RecyclerView, with picture, title,
 * author avatar, nickname, like count, a collect checkbox and a video marker. Each bind sets click
 * handlers: the collect box calls the "ym-note/note/collect" endpoint on an io thread and handles
 * the reply on the main thread, the like icon flips the note's state locally and passes the note
 * to onSupportListener, and the avatar and body open profile, doctor or note detail screens.
 * Collect and like work only when CacheManager reports a login, and otherwise open LoginActivity.
 * The adapter changes the same list and NoteInfo objects the caller passed in, so the caller sees
 * those changes.
 */
package com.alvarel.medicalbeauty.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.http.retrofit.RetrofitManager
import com.alvarel.medicalbeauty.module.login.LoginActivity
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NoteAdapter : RecyclerView.Adapter<NoteAdapter.ViewHolder> {

    /**
     * Called only after a successful un-collect, and only when isRefresh is true.
     */
    var listener: NoteAdapter.OnItemClickListener? = null

    interface OnItemClickListener {

        fun onItemClick()

    }

    private val context: Context
    private val data: ArrayList<NoteInfo>
    /**
     * When true, a successful un-collect removes the note from data, which suits a list of
     * collected notes.
     */
    private val isCollect: Boolean
    private val isRefresh: Boolean

    constructor(context: Context, data: ArrayList<NoteInfo>, isCollect: Boolean = false, isRefresh: Boolean = false) : super() {
        this.context = context
        this.data = data
        this.isCollect = isCollect
        this.isRefresh = isRefresh
    }

    override fun onBindViewHolder(holder: NoteAdapter.ViewHolder?, position: Int) {
        if (holder == null) return
        // The handlers below capture this item, and they are set again on every bind, so a
        // recycled holder always acts on the note now at its position.
        var item = data[position]
        val requestOptions = RequestOptions().placeholder(R.drawable.unloading_image)
        Glide.with(context).load(item.picUrl).apply(requestOptions).into(holder.pic)
        // A null collected flag shows as unchecked.
        holder.collect.isChecked = item.collected ?: false
        holder.title.text = item.content
        // A null avatar URL is passed on as an empty string.
        ImageLoader.loadImageCircle(context, holder.headPic, item.headPic ?: "")
        // The badge beside the avatar shows only when doctorAuthentication is exactly 1.
        holder.headPicIs.visibility = if (item.doctorAuthentication == 1) View.VISIBLE else View.GONE
        holder.nickName.text = item.nickname
        holder.likeCount.text = "${item.likeCnt}"
        holder.collect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A CheckBox toggles before its click listener runs, so this is the new state:
                // checked sends type "1" to collect and unchecked sends "2" to un-collect.
                val checked = holder.collect.isChecked
                if (CacheManager.getInstance().isLogin())
                    RetrofitManager.getInstance().retrofitService
                            .get(CacheManager.getInstance().token, "ym-note/note/collect", mapOf(Pair("noteId", "${item.id}"), Pair("type", if (checked) "1" else "2")))
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // The model is updated only after the server succeeds.
                                item.collected = checked
                                if (checked) Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show()
                                else {
                                    if (isRefresh) listener?.onItemClick()
                                    Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show()
                                    if (isCollect) {
                                        // In collected-list mode, un-collecting drops this note
                                        // from the list, then redraws the whole list.
                                        data.remove(item)
                                        // The whole list is redrawn because removing an item
                                        // shifts the positions of all later rows.
                                        notifyDataSetChanged()
                                    }
                                }
                            }, {
                                Toast.makeText(context, it.message.toString(), Toast.LENGTH_SHORT).show()
                                // On failure the box is set back to the state it had before the
                                // tap.
                                holder.collect.isChecked = !checked
                            })
                else {
                    // Without a login no request is sent, the box is unchecked, and the login
                    // screen opens.
                    holder.collect.isChecked = false
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
            }
        })
        holder.content.setOnClickListener(View.OnClickListener {
            // A urlType of 1 opens the note detail, and 2 opens the video detail with the id as
            // the "data" extra. Any other value, including null, does nothing.
            when (item.urlType) {
                1 -> MBIntentHelper.startTo_MBNoteDetailActivity(context, item.id.toString())
                2 -> context.startActivity(Intent(context, VideoNoteDetailActivity::class.java).putExtra("data", item.id.toString()))
            }
        })
        holder.headPic.setOnClickListener {
            // A type of 1 opens a user page: the user's own page receives only the picture, while
            // another user's page also receives type, userId and nickName. A type of 2 opens the
            // doctor page with doctor_id. A null or other type does nothing.
            if (null != item.type && 1 == item.type) {
                if (item.isMyself == true) {//是自己
                    val intent = Intent(context, PersonalPageActivity::class.java)
                    intent.putExtra("userPic", item.headPic)
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, PersonalPageActivity::class.java)
                    intent.putExtra("type", item.type ?: 1)
                    intent.putExtra("userId", item.userId)
                    intent.putExtra("nickName", item.nickname)
                    intent.putExtra("userPic", item.headPic)
                    context.startActivity(intent)
                }
            } else if (null != item.type && 2 == item.type) {
                val intent: Intent = Intent(context, DoctorDetailActivity::class.java)
                intent.putExtra("doctor_id", item.userId)
                context.startActivity(intent)
            }
        }
        // The icon is set from liked on every bind so a recycled row does not keep the previous
        // note's icon.
        if (item.liked == true)
            holder.liked.setImageResource(R.drawable.icon_dz1)
        else
            holder.liked.setImageResource(R.drawable.hp_icon_shape)
        holder.liked.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (CacheManager.getInstance().isLogin()) {
                    // The listener receives the note before its liked flag is flipped, so it sees
                    // the state from before the tap.
                    onSupportListener?.onSupport(item)
                    // A null liked counts as false, so the first tap sets it to true.
                    item.liked = !(item.liked ?: false)
                    holder.liked.isSelected = item.liked ?: false
                    // This text is replaced at the end of the handler. A null count shows as 1
                    // here.
                    holder.likeCount.text = "${item.likeCnt ?: 1}"
                    if (item.liked as Boolean) {
                        Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show()
                        // For example, a count of 5 becomes 6 on a like. A null count stays null.
                        item.likeCnt?.let { item.likeCnt = it + 1 }
                        holder.liked.setImageResource(R.drawable.icon_dz1)
                    } else {
                        holder.liked.setImageResource(R.drawable.hp_icon_shape)
                        Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show()
                        // For example, a count of 6 drops back to 5 on an un-like.
                        item.likeCnt?.let { item.likeCnt = it - 1 }
                    }
                    holder.likeCount.text = item.likeCnt.toString()
                } else {
                    holder.liked.isSelected = item.liked ?: false
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
            }
        })
        // INVISIBLE rather than GONE keeps the marker's space in the layout for non-video notes.
        if (item.urlType == 2) {
            holder.videoHolder.visibility = View.VISIBLE
        } else {
            holder.videoHolder.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): NoteAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_note, parent, false))
    }

    /**
     * Looks up each child view once, when the row is inflated, so binds do not repeat
     * findViewById.
     */
    inner class ViewHolder : RecyclerView.ViewHolder {
        lateinit var content: RelativeLayout
        lateinit var pic: ImageView
        lateinit var collect: CheckBox
        lateinit var title: TextView
        lateinit var headPic: ImageView
        lateinit var headPicIs: ImageView
        lateinit var nickName: TextView
        lateinit var likeCount: TextView
        lateinit var liked: ImageView
        lateinit var videoHolder: ImageView

        constructor(view: View) : super(view) {
            content = view.findViewById(R.id.item_note)
            pic = view.findViewById(R.id.item_note_pic)
            collect = view.findViewById(R.id.item_note_collect)
            title = view.findViewById(R.id.item_note_title)
            headPic = view.findViewById(R.id.item_note_head_pic)
            headPicIs = view.findViewById(R.id.item_note_head_pic_is)
            nickName = view.findViewById(R.id.item_note_nick_name)
            likeCount = view.findViewById(R.id.item_note_like_count)
            liked = view.findViewById(R.id.item_note_like)
            videoHolder = view.findViewById(R.id.video_holder)
        }
    }

    /**
     * Called on every like or un-like tap made while logged in.
     */
    var onSupportListener: OnSupportListener? = null

    interface OnSupportListener {
        fun onSupport(data: NoteInfo)
    }
}
