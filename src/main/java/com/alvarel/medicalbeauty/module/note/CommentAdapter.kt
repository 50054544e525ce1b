/*
 * A ListView adapter that shows top-level comments, each with a nested RecyclerView of reply
 * lines. getView reuses or inflates a row with a cached holder and fills in the avatar, name, time
 * and text. It then turns the comment's replies into display strings and gives them to a new
 * SubCommentAdapter. A CheckBox calls upDateList with the inverse of its checked state. Taps on
 * the comment or on a reply go to commentCallBack, which the owner sets.
 */
package com.alvarel.medicalbeauty.module.note

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.adapter.SubCommentAdapter
import com.alvarel.medicalbeauty.base.BaseRecyclerViewAdapter
import com.alvarel.medicalbeauty.bean.CommentInfo
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.ImageLoader
import java.text.SimpleDateFormat
import java.util.Date

class CommentAdapter(private val context: Context, val data: List<CommentInfo>) : BaseAdapter() {

    /**
     * Set by the owner; while it is null, taps do nothing.
     */
    var commentCallBack: CommentCallBack? = null

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    /**
     * The position is used as the id, so ids shift when the data changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val subCommentList = ArrayList<String>()
        lateinit var view: View
        lateinit var viewHolder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_comment, null)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }

        val comment = data[position]
        if (!TextUtils.isEmpty(comment.userHeadPic)) {
            ImageLoader.loadImageCircle(context, viewHolder.pic, comment.userHeadPic?:"")
        }
        viewHolder.name.text = comment.userNickname
        // createTime is read as epoch milliseconds; when it is null the row shows the epoch start
        // in the local time zone, without a year.
        viewHolder.date.text = SimpleDateFormat("MM-dd HH:mm:ss").format(Date(comment.createTime?.toLong() ?: 0))
        viewHolder.content.text = comment.content

        viewHolder.replayOpen.text = "共" + comment.replyCount + "条回复>"
        // The reply area is hidden when replyCount is null or 0.
        viewHolder.replayLayout.visibility = if ((comment.replyCount ?: 0) > 0) View.VISIBLE else View.GONE
        // The divider is shown under every row except the last.
        viewHolder.view.visibility = if (position < data.size - 1) View.VISIBLE else View.GONE

        if (!CollectionUtils.isEmpty(comment.commentReplyVoList)) {
            for (info in comment.commentReplyVoList!!) {
                "${if (comment.commentReplyVoList!!.indexOf(info) == 0) "" else "\n"}".toString()
                // Author replies show only their content plus a newline; others show
                // "nickname回复：@target content". There is one string per reply, in list order,
                // which the reply click below relies on.
                subCommentList.add(
                        if (info.ifAuthor == true) {
                            info.content +"\n"
                        } else
                            "${info.userNickname}回复：@${info.replyNickname} ${info.content}"
                )
            }
        }
        // The toggle is shown only when there are at least two reply lines.
        if (subCommentList.size >= 2) {
            viewHolder.replayOpen.visibility = View.VISIBLE
        } else {
            viewHolder.replayOpen.visibility = View.GONE
        }
        val subCommentAdapter = SubCommentAdapter(context, ArrayList(subCommentList))
        viewHolder.subCommentList.adapter = subCommentAdapter
        viewHolder.subCommentList.layoutManager = LinearLayoutManager(context)
        subCommentAdapter.upDateList(subCommentList, true)
        // The listener is attached before isChecked is reset to false. A recycled row that was
        // checked therefore fires it once, which restores the count label and calls
        // upDateList(list, true).
        viewHolder.replayOpen.setOnCheckedChangeListener { _, isChecked ->
            subCommentAdapter.upDateList(subCommentList, !isChecked)
            if (isChecked) {
                viewHolder.replayOpen.text = context.getString(R.string.close_content)
            } else {
                viewHolder.replayOpen.text = "共" + comment.replyCount + "条回复>"
            }
        }
        viewHolder.replayOpen.isChecked = false
        viewHolder.content.setOnClickListener {
            commentCallBack?.onCommentClick(comment)
        }
        viewHolder.rlComment.setOnClickListener {
            commentCallBack?.onCommentClick(comment)
        }
        subCommentAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<String> {
            override fun onItemClick(view: View, item: String, position: Int) {
                // The tapped position indexes commentReplyVoList directly, because each reply made
                // exactly one line.
                commentCallBack?.onSubCommentClick(comment.commentReplyVoList!![position])
            }
        })
        return view
    }

    /**
     * The lookups run once per inflated row and are cached in the view's tag.
     */
    inner class ViewHolder constructor(view: View) {
        var pic = view.findViewById<ImageView>(R.id.item_comment_pic)
        var name = view.findViewById<TextView>(R.id.item_comment_name)
        var date = view.findViewById<TextView>(R.id.item_comment_date)
        var content = view.findViewById<TextView>(R.id.item_comment_content)
        var replayLayout = view.findViewById<RelativeLayout>(R.id.item_comment_replay_layout)
        /**
         * The initializers after this still see `view` as the constructor parameter, not as this
         * property.
         */
        var view = view.findViewById<View>(R.id.item_comment_view)
        var subCommentList = view.findViewById<RecyclerView>(R.id.item_comment_replay_list)
        var replayOpen = view.findViewById<CheckBox>(R.id.item_comment_replay_open)
        var rlComment = view.findViewById<RelativeLayout>(R.id.rl_comment)
    }

    interface CommentCallBack {
        //评论回调
        fun onCommentClick(item: CommentInfo)

        /**
         * Receives the reply object that matches the tapped line.
         */
        fun onSubCommentClick(commentReplyInfo: CommentInfo.CommentReplyInfo)
    }

}
