/*
 * Loads up to 100 comments for the object whose id arrives in the "data" extra, shows them through
 * CommentAdapter, and posts a new comment typed in the text box. Tapping a comment or reply in the
 * adapter calls back into this activity, which stores that item's id and author and sets isOther,
 * so the next post becomes a reply (objType 1) to that item. Both requests finish in
 * onHttpSuccessResponse, which branches on the URL: the list response replaces the shown comments
 * and the count in the title, and a successful post shows a toast and closes the screen.
 */
package com.alvarel.medicalbeauty.module.note

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.bean.CommentInfo
import com.alvarel.medicalbeauty.http.request.CreateCommentReq
import java.math.BigInteger

/**
 * Acts as the adapter's CommentCallBack, so taps on comments and replies pick the reply target
 * that onCommentAction uses.
 */
class NoteCommentActivity : HttpActivity(), CommentAdapter.CommentCallBack {
    private lateinit var adapter: CommentAdapter
    private val list = ArrayList<CommentInfo>()
    private var imm: InputMethodManager? = null
    /**
     * Id of the commented object, later parsed with BigInteger, so it must be a decimal number
     * string or posting throws NumberFormatException.
     */
    private var detailId = ""
    /**
     * Reply target written by onCommentClick and onSubCommentClick; nothing in this class resets
     * isOther, so once a reply target is picked, every later post in this activity is a reply.
     */
    private var objectId: BigInteger?= null
    private var userId: BigInteger? = null
    private var userName: String? = null
    private var isOther = false
    private var currentComment : CommentInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_comment)
        title_2.text = "评论"
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The caller must supply "data"; it is both the list filter and the default object of a
        // new comment.
        detailId = intent.getStringExtra("data")
        adapter = CommentAdapter(this, list)
        adapter.commentCallBack = this
        findViewById<ListView>(R.id.note_comment_list_view).adapter = adapter

        // Asks for the first page only, with pageSize 100, so at most 100 comments are shown;
        // objType comes from the "type" extra, defaulting to 5 as in onCommentAction.
        onGet("ym-user/comment/listByType", mapOf("objId" to detailId, "pageNo" to 1, "pageSize" to 100, "objType" to intent.getIntExtra("type" , 5)))

        findViewById<TextView>(R.id.note_comment_action).setOnClickListener {
            onCommentAction()
        }
    }

    private fun onCommentAction(){
        val req = CreateCommentReq()
        req.objId = BigInteger(detailId)
        req.objType = intent.getIntExtra("type" , 5)
        // The "ownerId" extra holds a BigInteger; the web page's comment request sends none.
        req.ownerId = intent.getSerializableExtra("ownerId") as BigInteger?

        if (isOther) {
            // In reply mode the values taken from the extras are overwritten: the tapped item's id
            // becomes the object, objType becomes 1, and its author becomes both replyId and
            // ownerId.
            req.objId = objectId
            req.objType = 1
            req.replyId = userId
            req.ownerId = userId
        }
        req.content = findViewById<EditText>(R.id.note_comment_value).text.toString()

        // Empty text only shows a toast, and the request built above is dropped.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.note_comment_value).text.toString())) {
            Toast.makeText(this, getString(R.string.comment_not_empty), Toast.LENGTH_SHORT).show()
        }else {
            // The success path is handled in onHttpSuccessResponse.
            onBody("ym-user/comment/comment", req)
        }
    }

    private fun onClickAction() {
        val req = CreateCommentReq()
        req.objId = BigInteger(detailId)
        req.objType = intent.getIntExtra("type" , 5)
        req.ownerId = intent.getSerializableExtra("ownerId") as BigInteger?
        req.content = findViewById<EditText>(R.id.note_comment_value).text.toString()

        if (currentComment != null) {
            if (findViewById<EditText>(R.id.note_comment_value).text.indexOf("@" + (if(currentComment?.userNickname != null) currentComment?.userNickname else null) + " ") >= 0) {
                req.objId = currentComment!!.id
                req.objType = 1
                req.replyId = currentComment?.userId
                req.ownerId = currentComment?.userId
                req.content = findViewById<EditText>(R.id.note_comment_value).text.subSequence("@${if(currentComment?.userNickname != null) currentComment?.userNickname else null} ".length, findViewById<EditText>(R.id.note_comment_value).text.length).toString()
            }
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.note_comment_value).text.toString())) {
            Toast.makeText(this, getString(R.string.comment_not_empty), Toast.LENGTH_SHORT).show()
        } else {
            onBody("ym-user/comment/comment", req)
        }
    }

    override fun onHttpSuccessResponse(url: String, any: Any?, reqCode: Int) {
        super.onHttpSuccessResponse(url, any, reqCode)
        when (url) {
            "ym-user/comment/listByType" -> {
                // A null body leaves the current list and title unchanged.
                if (any != null) {
                    list.clear()
                    // The body is parsed as a JSON array of CommentInfo; the list is refilled in
                    // place because the adapter holds this same list instance.
                    list.addAll(JSON.parseArray(any.toString(), CommentInfo::class.java))

                    adapter.notifyDataSetChanged()

                    // For example, 3 parsed comments give the title "共3条评论".
                    title_2.text = "共" + list.size + "条评论"
                }
            }
            "ym-user/comment/comment" -> {
                showToast(getString(R.string.comment_success))
                // The screen closes right after a successful post, so the list here is not
                // reloaded.
                finish()
            }
        }
    }

    override fun onCommentClick(item: CommentInfo) {
        userName = item.userNickname
        objectId = item.id
        userId = item.userId
        // The nickname goes only into the hint, not the text, so it is never part of the content
        // sent.
        findViewById<EditText>(R.id.note_comment_value).text.clear()
        findViewById<EditText>(R.id.note_comment_value).hint = "@" + userName
        isOther = true
    }

    override fun onSubCommentClick(commentReplyInfo: CommentInfo.CommentReplyInfo) {
        userName = commentReplyInfo.userNickname
        objectId = commentReplyInfo.id
        val replyUserId = commentReplyInfo.userId
        // Reply author ids arrive as strings here and are converted to BigInteger; a non-numeric
        // value throws.
        userId = if (replyUserId != null) BigInteger(replyUserId) else null
        findViewById<EditText>(R.id.note_comment_value).text.clear()
        findViewById<EditText>(R.id.note_comment_value).hint = "@" + userName
        isOther = true
    }

}
