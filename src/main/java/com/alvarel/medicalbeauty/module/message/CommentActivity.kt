/*
 * Shows the current user's incoming comments and replies as a paged list and lets the user answer
 * any row from a bottom dialog. Pages are fetched with GET by loadData, and
 * onHttpSuccessPageResponse feeds them into the inner adapter. currentIndex is the shared page
 * cursor: loadData sends it, a non-empty page advances it, and a pull-down resets it to 1. Each
 * row's reply dialog is kept in tepDialog, onClickAction posts the answer, and
 * onHttpSuccessResponse dismisses that dialog. A reply dialog must therefore have been opened
 * before a comment-post success arrives.
 */
package com.alvarel.medicalbeauty.module.message

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.CommentAndReplyBean
import com.alvarel.medicalbeauty.http.request.CreateCommentReq
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.CollectionUtils
import com.alvarel.medicalbeauty.util.ImageLoader
import kotlinx.android.synthetic.main.activity_comment.*
import java.math.BigInteger
import java.util.Timer
import java.util.TimerTask

class CommentActivity : HttpActivity() {
    private var adapter: CommentAndReplyRvAdapter? = null
    /**
     * Next page number to request, 1-based; it is advanced only after a page that returns at least
     * one item.
     */
    var currentIndex = 1
    /**
     * Sent as the page size and compared with the returned count to decide whether more pages may
     * exist.
     */
    var pageSize = 10
    /**
     * Most recently opened reply dialog, dismissed when the comment post succeeds; being lateinit,
     * reading it before any dialog was opened throws UninitializedPropertyAccessException.
     */
    lateinit var tepDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        title_2.text = getString(R.string.common_reply)
        initView()
    }

    fun initView() {
        adapter = CommentAndReplyRvAdapter()
        val linearLayoutManager = LinearLayoutManager(this)
        comment_rv.layoutManager = linearLayoutManager
        val itemDivider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The divider drawable is asserted non-null, so a missing resource throws here.
        itemDivider.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_car_rv_divider)!!)
        comment_rv.addItemDecoration(itemDivider)
        comment_rv.adapter = adapter
        // The list sits inside the pull-to-refresh ScrollView, so with nested scrolling off the
        // outer scroll view does the scrolling.
        comment_rv.isNestedScrollingEnabled = false
        comment_rv.setHasFixedSize(true)
        comment_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change re-enables both pull directions, even after a short page
                // has set pull-down only.
                comment_wn.mode = PullToRefreshBase.Mode.BOTH
            }
        })
        comment_wn.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ScrollView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                // The refresh indicator closes after 50 ms on the main looper, whether or not the
                // request has finished.
                handler.postDelayed(Runnable {
                    comment_wn.onRefreshComplete()
                }, 50)
                // This resets the page counter and reloads the list from page 1.
                currentIndex = 1
                comment_wn.mode = PullToRefreshBase.Mode.BOTH
                loadData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                handler.postDelayed(Runnable {
                    comment_wn.onRefreshComplete()
                }, 50)
                // currentIndex was already advanced by the last successful page, so this requests
                // the next page.
                loadData()
            }
        })
        loadData()
    }

    fun loadData() {
        // ownerId comes from the cached user info, and the response arrives in
        // onHttpSuccessPageResponse together with its page number.
        onGet("ym-message/message/getCommentsByOwnerId", mapOf("ownerId" to CacheManager.getInstance().userInfo.id,
                "pageNo" to currentIndex, "pageSize" to pageSize))
    }

    /**
     * page is the number reported for this response; 1 replaces the list, and any other value
     * appends to it.
     */
    override fun onHttpSuccessPageResponse(url: String, any: Any?, reqCode: Int, page: Int) {
        super.onHttpSuccessPageResponse(url, any, reqCode, page)
        url.also {
            when (it) {
                "ym-message/message/getCommentsByOwnerId" -> {
                    if (any != null) {
                        // The body is cast to a fastjson JSONArray, and any other type throws
                        // ClassCastException here.
                        any as JSONArray
                        val array = any.toJavaList(CommentAndReplyBean::class.java)
                        // An empty page 1 clears the list and shows the empty state, while a later
                        // empty page hides it; in both cases currentIndex and the pull mode stay
                        // unchanged.
                        if (CollectionUtils.isEmpty(array)) {
                            if (page == 1) adapter!!.addDatas(array, true)
                            state_empty_comment.visibility = if (page == 1) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            return
                        }
                        if (page == 1) {
                            adapter!!.addDatas(array, true)
                        } else {
                            adapter!!.addDatas(array, false)
                        }
                        // A short page means there is nothing more to load, so only pull-down stays enabled
                        comment_wn.mode = if (array.size < pageSize) {
                            PullToRefreshBase.Mode.PULL_FROM_START
                        } else {
                            PullToRefreshBase.Mode.BOTH
                        }
                        currentIndex++
                    } else {
                        // A null body on page 1 shows the empty state but leaves any existing rows
                        // in the adapter.
                        if (page == 1) {
                            state_empty_comment.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        url.let {
            when (it) {
                "ym-user/comment/comment" -> {
                    // A successful post of a reply closes the dialog opened from the row's comment
                    // button.
                    tepDialog.dismiss()
                }
            }
        }
    }

    /**
     * Runs on the main looper and is used here only through postDelayed for closing the refresh
     * indicator.
     */
    var handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {

            }
        }
    }


    /**
     * Binds CommentAndReplyBean items to item_comment_and_reply rows, and each row both links to
     * the note and opens its own reply dialog.
     */
    inner class CommentAndReplyRvAdapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Backing list, replaced or extended only through addDatas.
         */
        val list = ArrayList<CommentAndReplyBean>()
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            val view: View = LayoutInflater.from(this@CommentActivity).inflate(R.layout.item_comment_and_reply, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            val itemView = holder?.itemView!!
            // An empty content marks a comment on the user's note; the comment text shown is the
            // first entry of commentReplyVoList, or blank when that list is empty.
            if (TextUtils.isEmpty(list[position].content)) {
                itemView.findViewById<ConstraintLayout>(R.id.item_car_layout_reply)?.visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.item_car_layout_comment)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_car_aor)?.text = getString(R.string.comment_your_node)
                Glide.with(this@CommentActivity).load(list[position].headImg).into(itemView.findViewById<ImageView>(R.id.item_car_node_img_comment))
                itemView.findViewById<TextView>(R.id.item_car_node_detail_comment).text = list[position].title
                if (!CollectionUtils.isEmpty(list[position].commentReplyVoList)) {
                    itemView.findViewById<TextView>(R.id.item_car_comment).text = list[position].commentReplyVoList!![0].content
                } else {
                    itemView.findViewById<TextView>(R.id.item_car_comment)?.text = ""
                }
            } else {
                // A non-empty content marks a reply, and this branch reads commentReplyVoList[0],
                // so it needs that list to be non-null and non-empty.
                itemView.findViewById<ConstraintLayout>(R.id.item_car_layout_comment)?.visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.item_car_layout_reply)?.visibility = View.VISIBLE
                // htmlEncode escapes the nickname and the text before they are placed in the
                // markup, so their characters show as text rather than as tags.
                itemView.findViewById<TextView>(R.id.item_car_comment)?.text = Html.fromHtml("回复<font color='#3CAEFF'>@" + TextUtils.htmlEncode(list[position].userNickname.toString()) + "</font>:" + TextUtils.htmlEncode(list[position].commentReplyVoList!![0].content.toString()))
                itemView.findViewById<TextView>(R.id.item_car_reply)?.text = Html.fromHtml("<font color='#3CAEFF'>@" + TextUtils.htmlEncode(list[position].userNickname.toString()) + "</font>:" + TextUtils.htmlEncode(list[position].content.toString()))
                Glide.with(this@CommentActivity).load(list[position].headImg).into(itemView.findViewById<ImageView>(R.id.item_car_node_img_reply))
                itemView.findViewById<TextView>(R.id.item_car_node_detail_reply)?.text = list[position].title
                itemView.findViewById<TextView>(R.id.item_car_aor)?.text = "回复了你的评论"
            }
            // The avatar, name and time come from the first reply entry; otherwise they are
            // cleared and the click is removed, because recycled views would keep old values.
            if (!CollectionUtils.isEmpty(list[position].commentReplyVoList)) {
                ImageLoader.loadImageCircle(this@CommentActivity, itemView.findViewById<ImageView>(R.id.item_car_head), list[position].commentReplyVoList!![0].userHeadPic!!)
                itemView.findViewById<TextView>(R.id.item_car_name)?.text = list[position].commentReplyVoList!![0].userNickname
                itemView.findViewById<TextView>(R.id.item_car_time)?.text = list[position].commentReplyVoList!![0].commentTime
                itemView.findViewById<ImageView>(R.id.item_car_head).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The last-but-one argument is true when the entry's userId equals the
                        // cached user's id, which routes to the user's own page.
                        intoPage(list[position].commentReplyVoList!![0].userType, list[position].commentReplyVoList!![0].userId, list[position].commentReplyVoList!![0].userNickname, list[position].commentReplyVoList!![0].userId == CacheManager.getInstance().userInfo.id, list[position].commentReplyVoList!![0].userHeadPic)
                    }
                })
            } else {
                itemView.findViewById<TextView>(R.id.item_car_name)?.text = ""
                itemView.findViewById<TextView>(R.id.item_car_time)?.text = ""
                itemView.findViewById<ImageView>(R.id.item_car_head)?.setOnClickListener(null)
            }
            // Both the comment and the reply layouts open the same note detail for this position.
            itemView.findViewById<ConstraintLayout>(R.id.item_car_layout_comment)?.setOnClickListener {
                intoNoteDetail(itemView, position)
            }

            itemView.findViewById<ConstraintLayout>(R.id.item_car_layout_reply)?.setOnClickListener {
                intoNoteDetail(itemView, position)
            }
            itemView.findViewById<TextView>(R.id.item_car_btn_comment)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A fresh dialog is built on every click, sized full width and wrap height at
                    // the bottom of the screen.
                    val view: View = LayoutInflater.from(this@CommentActivity).inflate(R.layout.dialog_comment, null)
                    val editText: EditText = view.findViewById(R.id.edt_comment_dialog)
                    val cancel: TextView = view.findViewById(R.id.btn_cancel_comment_dialog)
                    val send: TextView = view.findViewById(R.id.btn_send_comment_dialog)
                    // The hint uses the first reply entry, so this also needs a non-empty
                    // commentReplyVoList.
                    editText.hint = "@" + list[position].commentReplyVoList!![0].userNickname
                    var dialog = Dialog(this@CommentActivity, R.style.ActionSheetDialogStyle)
                    dialog.setContentView(view)
                    dialog.getWindow().setGravity(Gravity.BOTTOM)
                    dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0)
                    dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT
                    dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT
                    dialog.window.setWindowAnimations(R.style.dialogWindowAnim) // 添加动画
                    dialog.show()
                    tepDialog = dialog
                    editText.isFocusable = true
                    editText.requestFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The keyboard is requested after 500 ms, and the timer cancels itself after
                    // its single run.
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            imm.showSoftInput(editText, 0)
                            timer.cancel()
                        }
                    }, 500)
                    cancel.setOnClickListener {
                        dialog?.dismiss()
                    }
                    send.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Sends the typed text as an answer to the first reply entry of this
                            // row.
                            onClickAction(list[position].commentReplyVoList!![0], editText.text.toString())
                        }
                    })
                }
            })
        }

        /**
         * urlType 2 opens the video note screen with objId as a string, 1 opens the note detail
         * through MBIntentHelper, and any other value does nothing.
         */
        private fun intoNoteDetail(view: View, position: Int) {
            if (list[position].urlType == 2) {
                this@CommentActivity.startActivity(Intent(view.context, VideoNoteDetailActivity::class.java).putExtra("data", list[position].objId.toString() + ""))

            }
            else if (list[position].urlType == 1) {
                MBIntentHelper.startTo_MBNoteDetailActivity(view.context, list[position].objId.toString())
            }
        }


        /**
         * With isClear the list is emptied first, so a null or empty dataArray with isClear leaves
         * an empty list; the whole list is then redrawn.
         */
        fun addDatas(dataArray: List<CommentAndReplyBean>?, isClear: Boolean) {
            if (isClear) {
                list.clear()
            }
            if (dataArray != null && dataArray.isNotEmpty()) {
                list.addAll(dataArray)
            }
            notifyDataSetChanged()
        }

    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    }


    /**
     * Type 1 opens a personal page and type 2 opens the doctor detail; any other type does
     * nothing. isMyself is asserted non-null only for type 1.
     */
    private fun intoPage(type: Int?, userId: BigInteger?, nickName: String?, isMyself: Boolean?, userPic: String?) {
        if (1 == type) {
            if (isMyself!!) {
                // The user's own page is opened without extras and only when isLogin() returns
                // true.
                if (isLogin()) {
                    val intent = Intent(this, PersonalPageActivity::class.java)
                    startActivity(intent)
                }
            } else {
                val intent = Intent(this, PersonalPageActivity::class.java)
                intent.putExtra("type", type)
                // Appending "" to a nullable value turns null into the text "null" in the extras.
                intent.putExtra("userId", userId.toString() + "")
                intent.putExtra("nickName", nickName + "")
                intent.putExtra("userPic", userPic + "")
                startActivity(intent)
            }
        } else if (2 == type) {
            val intent = Intent(this, DoctorDetailActivity::class.java)
            intent.putExtra("doctor_id", userId.toString() + "")
            startActivity(intent)
        }
    }

    /**
     * objId is taken from the entry's id, ownerId and replyId both from its userId, and objType
     * from this activity's "type" extra, which defaults to 1.
     */
    fun onClickAction(commentAndReplyBean: CommentAndReplyBean.CommentReplyVoListBean, content: String) {
        val createCommentReq = CreateCommentReq()
        // BigInteger parses the text form of the id, so text that is not a decimal number throws
        // NumberFormatException.
        createCommentReq.objId = java.math.BigInteger(commentAndReplyBean.id.toString() + "")
        createCommentReq.objType = intent.getIntExtra("type", 1)
        createCommentReq.ownerId = java.math.BigInteger(commentAndReplyBean.userId.toString() + "")
        createCommentReq.content = content
        createCommentReq.replyId = java.math.BigInteger(commentAndReplyBean.userId.toString() + "")
        // Empty text shows a toast and returns before any request is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this@CommentActivity, R.string.content_not_empty, Toast.LENGTH_SHORT).show()
            return
        }
        // The POST result is handled in onHttpSuccessResponse, which dismisses tepDialog.
        onBody("ym-user/comment/comment", createCommentReq)
    }
}
