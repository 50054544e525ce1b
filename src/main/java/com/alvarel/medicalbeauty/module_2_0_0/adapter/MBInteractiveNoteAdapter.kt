/*
 * Shows a scrolling feed of notes in a RecyclerView, picking one of five row layouts for each
 * note: one, two or three-plus photos, or a portrait or landscape video. getItemViewType decides
 * the layout from the note's media type, its comma-separated image list and its cover size, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills that layout with a bind
 * method for the same type, then handleCommonEvent wires the like, collect and follow buttons.
 * getViewByViewLocation maps a type and a button slot to the right view id. The adapter reads
 * notes from mList and needs mContext set before rows are created or bound.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvemex.silolib.util.Logger
import com.cyvemex.silolib.util.assist.DateUtil
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBNoteCallback
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBNumberFormatHelper
import com.alvarel.medicalbeauty.module_2_0_0.helper.ViewLocation
import com.alvarel.medicalbeauty.util.CacheManager
import com.alvarel.medicalbeauty.util.ImageLoader
import java.math.BigInteger

/**
 * Each bind re-runs getItemViewType for the position, so the layout chosen and the view ids used
 * always come from the same note fields and must stay in step across getItemViewType,
 * onCreateViewHolder, onBindViewHolder and getViewByViewLocation.
 */
class MBInteractiveNoteAdapter : RecyclerView.Adapter<MBInteractiveNoteAdapter.ViewHolder>() {

    /**
     * Used to inflate rows, load images and open the detail screen; it is force-unwrapped during
     * binding, so it must be assigned before the list is shown.
     */
    var mContext: Context? = null
    /**
     * Held for callers to read or set; the adapter's own code shown here never calls it.
     */
    var onNoteCallback: OnMBNoteCallback<ResponseNoteListBean>? = null

    /**
     * The five view-type values 0 to 4 are the keys every when block in the adapter switches on.
     * Type 0 also matches the base adapter's default type, which getItemViewType returns as a
     * fallback.
     */
    var ITEM_TYPE_PHOTO_1 = 0
        private set
    val ITEM_TYPE_PHOTO_2 = 1
    val ITEM_TYPE_PHOTO_3 = 2

    /**
     * Portrait videos get type 3 and landscape videos type 4, chosen by comparing cover width and
     * height in getItemViewType.
     */
    val ITEM_TYPE_VIDEO_PORT = 3//竖版视频
    val ITEM_TYPE_VIDEO_LAND = 4//横版视频


    var bNoteCollectUI = false
    /**
     * Assigning a new list runs notifyDataSetChanged through the setter, so the whole feed
     * redraws. Changing the existing list in place does not call the setter, so the caller must
     * notify the adapter itself.
     */
    var mList: MutableList<ResponseNoteListBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Requires mList to be non-null here. getItemCount returns 0 for a null list, so no bind
     * happens until a list is set.
     */
    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = mList!![position]
        Logger.i("互动---itemBean=$itemBean")
        // Fills the type-specific fields first, then adds the shared button listeners and the
        // self-follow check, so the listeners sit on the views just bound.
        when (getItemViewType(position)) {
            ITEM_TYPE_PHOTO_1 -> bindPhotoOneData(holder, itemBean)
            ITEM_TYPE_PHOTO_2 -> bindPhotoTwoData(holder, itemBean)
            ITEM_TYPE_PHOTO_3 -> bindPhotoThreeData(holder, itemBean)
            ITEM_TYPE_VIDEO_PORT -> bindVideoPortData(holder, itemBean)
            ITEM_TYPE_VIDEO_LAND -> bindVideoLandData(holder, itemBean)
        }
        // Runs for every row type, because each layout has its own like, collect and follow views,
        // found through getViewByViewLocation.
        handleCommonEvent(holder, itemBean, position)
    }

    /**
     * Binds a landscape video row. Only the first comma-separated entry of images is loaded, as
     * the cover.
     */
    private fun bindVideoLandData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        holder?.itemView?.let { itemView ->
            //封面
            itemBean.images?.split(",")?.forEachIndexed { index, s ->
                when (index) {
                    // Entries after the first are ignored in this layout. For "a.jpg, b.jpg" only
                    // "a.jpg" is loaded.
                    0 -> ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_videoLand_note_photo1_iv), s.trim())
                }
            }
            //头像
            ImageLoader.loadImageCircle(mContext!!, itemView.findViewById(R.id.mb_item_videoLand_note_head_iv), itemBean.headPic?.trim() ?: "")
            //用户昵称
            itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_userName_tv).text = itemBean.nickname ?: ""
            //发布时间
            itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_time_tv).text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            //内容
            itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_content_tv).text = itemBean.content ?: ""
            //浏览量
            itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_viewNumber_tv).text = "浏览" + (itemBean.visitCntName
                    ?: "0")
            //赞的数量
            val zanTv = itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_zan_tv)
            // likeCnt, liked, collectCnt and collected are force-unwrapped, so a note missing any
            // of them throws a NullPointerException while binding.
            zanTv.text = MBNumberFormatHelper.count2String(itemBean.likeCnt!!)
            // The liked flag chooses between the clicked and default thumb icons, drawn at the
            // start of the text.
            zanTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default), null, null, null)
            //收藏数量
            val collectionTv = itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_collection_tv)
            collectionTv.text = MBNumberFormatHelper.count2String(itemBean.collectCnt!!)
            collectionTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default), null, null, null)
            //关注状态
            val attentionTv = itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_attentionStatus_tv)
            // mutual 1 and 2 use the grey style. Any other non-null value, including 0, uses the
            // red style with the plain follow label. Colour and background are set as a side
            // effect inside the branch that returns the text.
            attentionTv.text = itemBean.mutual?.let {
                when (it) {
                    1 -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_B9B9B9))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "已关注"
                    }
                    2 -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_B9B9B9))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "相互关注"
                    }
                    else -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_FF6161))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                        "关注"
                    }
                }
            }
            // Opens the note detail screen with the note's id and the cover size.
            itemView.setOnClickListener {
                // isVideo is true only when both cover dimensions are present. A missing dimension
                // is sent as 0f. For width 720 and no height, this sends isVideo false, 720f and
                // 0f.
                val isVideo = itemBean.coverPicHeight != null && itemBean.coverPicWidth != null
                val width = itemBean.coverPicWidth ?: 0f//封面图宽度
                val height = itemBean.coverPicHeight ?: 0f//封面图高度
                MBIntentHelper.startTo_MBNoteDetailActivity(mContext, itemBean.id.toString(), isVideo, width, height)
            }
        }
    }

    /**
     * Binds a portrait video row. The steps match the landscape bind but use the videoPort view
     * ids.
     */
    private fun bindVideoPortData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        holder?.itemView?.let { itemView ->
            //封面
            itemBean.images?.split(",")?.forEachIndexed { index, s ->
                when (index) {
                    // Only index 0 of the split images string is used, as the cover image.
                    0 -> ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_videoPort_note_photo1_iv), s.trim())
                }
            }
            //头像
            ImageLoader.loadImageCircle(mContext!!, itemView.findViewById(R.id.mb_item_videoPort_note_head_iv), itemBean.headPic?.trim() ?: "")
            //用户昵称
            itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_userName_tv).text = itemBean.nickname ?: ""
            //发布时间
            itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_time_tv).text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            //内容
            itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_content_tv).text = itemBean.content ?: ""
            //浏览量
            itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_viewNumber_tv).text = "浏览" + (itemBean.visitCntName ?: "0")
            //赞的数量
            val zanTv = itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_zan_tv)
            // The count fields are non-null in this path. MBNumberFormatHelper.count2String turns
            // each count into the shown text.
            zanTv.text = MBNumberFormatHelper.count2String(itemBean.likeCnt!!)
            zanTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default), null, null, null)
            //收藏数量
            val collectionTv = itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_collection_tv)
            collectionTv.text = MBNumberFormatHelper.count2String(itemBean.collectCnt!!)
            collectionTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default), null, null, null)
            //关注状态
            val attentionTv = itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_attentionStatus_tv)
            // Same follow-status mapping as the other rows: 1 and 2 give the grey style, every
            // other non-null value gives the red style.
            attentionTv.text = itemBean.mutual?.let {
                when (it) {
                    1 -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_B9B9B9))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "已关注"
                    }
                    2 -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_B9B9B9))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "相互关注"
                    }
                    else -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_FF6161))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                        "关注"
                    }
                }
            }
            // The listener reads itemBean when it fires, so it opens whichever note was bound to
            // this row at that time.
            itemView.setOnClickListener {
                val isVideo = itemBean.coverPicHeight != null && itemBean.coverPicWidth != null
                val width = itemBean.coverPicWidth ?: 0f//封面图宽度
                val height = itemBean.coverPicHeight ?: 0f//封面图高度
                MBIntentHelper.startTo_MBNoteDetailActivity(mContext, itemBean.id.toString(), isVideo, width, height)
            }
        }
    }

    /**
     * Binds a row for three or more photos. The first three entries fill the three image slots,
     * and a see-all label appears when there are more.
     */
    private fun bindPhotoThreeData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        holder?.itemView?.let { itemView ->
            //封面
            itemBean.images?.split(",")?.let { list ->
                //查看全部图片
                val viewAllTv = itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_photo3_seeAll_tv)
                // The label shows only above three entries. "a,b,c" hides it, and "a,b,c,d" shows
                // it while still loading only a, b and c.
                viewAllTv.visibility = if (list.size > 3) View.VISIBLE else View.GONE
                // Each entry is trimmed before loading, so "a.jpg, b.jpg" gives "b.jpg" without
                // the leading space.
                list.forEachIndexed { index, s ->
                    when (index) {
                        0 -> ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoThree_note_photo1_iv), s.trim())
                        1 -> ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoThree_note_photo2_iv), s.trim())
                        2 -> ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoThree_note_photo3_iv), s.trim())
                    }
                }
            }
            //头像
            ImageLoader.loadImageCircle(mContext!!, itemView.findViewById(R.id.mb_item_photoThree_note_head_iv), itemBean.headPic?.trim() ?: "")
            //用户昵称
            itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_userName_tv).text = itemBean.nickname ?: ""
            //发布时间
            itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_time_tv).text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            //内容
            itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_content_tv).text = itemBean.content ?: ""
            //浏览量
            itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_viewNumber_tv).text = "浏览" + (itemBean.visitCntName
                    ?: "0")
            //赞的数量
            val zanTv = itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_zan_tv)
            // Like and collect counts and flags must be non-null, or binding throws.
            zanTv.text = MBNumberFormatHelper.count2String(itemBean.likeCnt!!)
            zanTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default), null, null, null)
            //收藏数量
            val collectionTv = itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_collection_tv)
            collectionTv.text = MBNumberFormatHelper.count2String(itemBean.collectCnt!!)
            collectionTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default), null, null, null)
            //关注状态
            val attentionTv = itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_attentionStatus_tv)
            // Follow-status styling is applied inline here. setAttentionStatus holds the same
            // mapping for 0, 1 and 2 as an extension that can be called later.
            attentionTv.text = itemBean.mutual?.let {
                when (it) {
                    1 -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_B9B9B9))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "已关注"
                    }
                    2 -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_B9B9B9))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "相互关注"
                    }
                    else -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_FF6161))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                        "关注"
                    }
                }
            }

            // Same detail-screen launch as the video rows, written as an object listener.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val isVideo = itemBean.coverPicHeight != null && itemBean.coverPicWidth != null
                    val width = itemBean.coverPicWidth ?: 0f//封面图宽度
                    val height = itemBean.coverPicHeight ?: 0f//封面图高度
                    MBIntentHelper.startTo_MBNoteDetailActivity(mContext, itemBean.id.toString(), isVideo, width, height)
                }
            })

        }
    }

    /**
     * Binds a two-photo row. Entries 0 and 1 of the split images string go to the two image slots.
     */
    private fun bindPhotoTwoData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        holder?.itemView?.let { itemView ->
            //封面
            itemBean.images?.split(",")?.forEachIndexed { index, s ->
                when (index) {
                    // getItemViewType sends only notes with exactly two entries here, so both
                    // slots are filled.
                    0 -> ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoTwo_note_photo1_iv), s.trim())
                    1 -> ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoTwo_note_photo2_iv), s.trim())
                }
            }
            //头像
            ImageLoader.loadImageCircle(mContext!!, itemView.findViewById(R.id.mb_item_photoTwo_note_head_iv), itemBean.headPic?.trim() ?: "")
            //用户昵称
            itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_userName_tv).text = itemBean.nickname ?: ""
            //发布时间
            itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_time_tv).text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            //内容
            itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_content_tv).text = itemBean.content ?: ""
            //浏览量
            itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_viewNumber_tv).text = "浏览" + (itemBean.visitCntName
                    ?: "0")
            //赞的数量
            val zanTv = itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_zan_tv)
            // Force-unwrapped counts and flags: a note without them cannot be bound.
            zanTv.text = MBNumberFormatHelper.count2String(itemBean.likeCnt!!)
            zanTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default), null, null, null)
            //收藏数量
            val collectionTv = itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_collection_tv)
            collectionTv.text = MBNumberFormatHelper.count2String(itemBean.collectCnt!!)
            collectionTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default), null, null, null)
            //关注状态
            val attentionTv = itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_attentionStatus_tv)
            // 1 shows the followed label, 2 the mutual label, and anything else non-null shows the
            // follow-again style.
            attentionTv.text = itemBean.mutual?.let {
                when (it) {
                    1 -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_B9B9B9))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "已关注"
                    }
                    2 -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_B9B9B9))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "相互关注"
                    }
                    else -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_FF6161))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                        "关注"
                    }
                }
            }


            // isVideo depends only on whether both cover dimensions exist, not on urlType.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val isVideo = itemBean.coverPicHeight != null && itemBean.coverPicWidth != null
                    val width = itemBean.coverPicWidth ?: 0f//封面图宽度
                    val height = itemBean.coverPicHeight ?: 0f//封面图高度
                    MBIntentHelper.startTo_MBNoteDetailActivity(mContext, itemBean.id.toString(), isVideo, width, height)
                }
            })

        }
    }

    /**
     * Binds a one-photo row. The whole images string is trimmed and passed as one URL, because
     * this type is chosen only when splitting on commas gives one entry.
     */
    private fun bindPhotoOneData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {

        holder?.itemView?.let { itemView ->
            //封面
            ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoOne_note_photo1_iv), itemBean.images?.trim() ?: "")
            //头像
            ImageLoader.loadImageCircle(mContext!!, itemView.findViewById(R.id.mb_item_photoOne_note_head_iv), itemBean.headPic?.trim() ?: "")
            //用户昵称
            itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_userName_tv).text = itemBean.nickname ?: ""
            //发布时间
            itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_time_tv).text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            //内容
            itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_content_tv).text = itemBean.content ?: ""
            //浏览量
            itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_viewNumber_tv).text = "浏览" + (itemBean.visitCntName ?: "0")
            //赞的数量
            val zanTv = itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_zan_tv)
            // Same non-null requirement on likeCnt, liked, collectCnt and collected as the other
            // row binds.
            zanTv.text = MBNumberFormatHelper.count2String(itemBean.likeCnt!!)
            zanTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default), null, null, null)
            //收藏数量
            val collectionTv = itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_collection_tv)
            collectionTv.text = MBNumberFormatHelper.count2String(itemBean.collectCnt!!)
            collectionTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if (itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default), null, null, null)
            //关注状态
            val attentionTv = itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_attentionStatus_tv)
            // The follow label mapping repeats the other rows so every layout shows the same three
            // states.
            attentionTv.text = itemBean.mutual?.let {
                when (it) {
                    1 -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_B9B9B9))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "已关注"
                    }
                    2 -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_B9B9B9))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                        "相互关注"
                    }
                    else -> {
                        attentionTv.setTextColor(attentionTv.resources.getColor(R.color.mb_color_FF6161))
                        attentionTv.setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                        "关注"
                    }
                }
            }

            //点击事件
            itemView.setOnClickListener(object : View.OnClickListener {
                // Detail launch with the note id and cover size, as in the other rows.
                override fun onClick(v: View?) {
                    val isVideo = itemBean.coverPicHeight != null && itemBean.coverPicWidth != null
                    val width = itemBean.coverPicWidth ?: 0f//封面图宽度
                    val height = itemBean.coverPicHeight ?: 0f//封面图高度
                    MBIntentHelper.startTo_MBNoteDetailActivity(mContext, itemBean.id.toString(), isVideo, width, height)
                }
            })
        }

    }


    //处理共通的事件
    private fun handleCommonEvent(holder: ViewHolder?, itemBean: ResponseNoteListBean, position: Int) {

        // The casts assume each lookup returns a TextView. They hold because all three slot
        // constants map to TextView ids in every branch of getViewByViewLocation.
        val attentionTv = getViewByViewLocation(holder, position, ViewLocation.LOCATION_ATTENTION) as TextView
        val zanTv = getViewByViewLocation(holder, position, ViewLocation.LOCATION_ZAN) as TextView
        val collectTv = getViewByViewLocation(holder, position, ViewLocation.LOCATION_COLLECT) as TextView
        //点赞
        zanTv.clickZan(itemBean, position)
        //收藏
        collectTv.clickCollect(itemBean, position)

        //关注
        attentionTv.clickAttention(itemBean, position)
        //判断是不是同一个人屏蔽点击事件
        val id = itemBean.userId?.toLong()?.let { BigInteger.valueOf(it) }
        // Compares the note author's id, converted to BigInteger, with the cached user's id.
        val myId = CacheManager.getInstance().userInfo.id

        // Hides the follow button on the author's own notes. INVISIBLE keeps its space, so the row
        // layout does not shift. A null userId gives a null id, which keeps the button visible
        // unless the cached id is also null.
        attentionTv.visibility = if(id == myId)  View.INVISIBLE else View.VISIBLE

    }

    /**
     * Returns the view for a button slot in this row's layout. It recomputes the type from the
     * note at position, so the position must be the one the holder is bound to.
     */
    fun getViewByViewLocation(holder: ViewHolder?, position: Int, viewLocation: Int): View? {
        // The final else branch serves type 4, the landscape video layout.
        return when (getItemViewType(position)) {
            ITEM_TYPE_PHOTO_1 -> when (viewLocation) {
                ViewLocation.LOCATION_ATTENTION -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoOne_note_attentionStatus_tv)
                ViewLocation.LOCATION_ZAN -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoOne_note_zan_tv)
                ViewLocation.LOCATION_COLLECT -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoOne_note_collection_tv)
                else -> holder?.itemView
            }
            ITEM_TYPE_PHOTO_2 -> when (viewLocation) {
                ViewLocation.LOCATION_ATTENTION -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoTwo_note_attentionStatus_tv)
                ViewLocation.LOCATION_ZAN -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoTwo_note_zan_tv)
                ViewLocation.LOCATION_COLLECT -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoTwo_note_collection_tv)
                else -> holder?.itemView
            }
            ITEM_TYPE_PHOTO_3 -> when (viewLocation) {
                ViewLocation.LOCATION_ATTENTION -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoThree_note_attentionStatus_tv)
                ViewLocation.LOCATION_ZAN -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoThree_note_zan_tv)
                ViewLocation.LOCATION_COLLECT -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoThree_note_collection_tv)
                else -> holder?.itemView
            }
            ITEM_TYPE_VIDEO_PORT -> when (viewLocation) {
                ViewLocation.LOCATION_ATTENTION -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoPort_note_attentionStatus_tv)
                ViewLocation.LOCATION_ZAN -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoPort_note_zan_tv)
                ViewLocation.LOCATION_COLLECT -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoPort_note_collection_tv)
                else -> holder?.itemView
            }
            else -> when (viewLocation) {
                ViewLocation.LOCATION_ATTENTION -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoLand_note_attentionStatus_tv)
                ViewLocation.LOCATION_ZAN -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoLand_note_zan_tv)
                ViewLocation.LOCATION_COLLECT -> holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoLand_note_collection_tv)
                else -> holder?.itemView
            }
        }
    }

    //点赞
    fun TextView.clickZan(itemBean: ResponseNoteListBean, position: Int) {
        setOnClickListener {
            ZanClickListener(this@MBInteractiveNoteAdapter, itemBean, position).onClick(this)
        }
    }



    //收藏
    fun TextView.clickCollect(itemBean: ResponseNoteListBean, position: Int) {
        // Like the like button, each tap creates a fresh CollectClickListener with the adapter,
        // note and position.
        setOnClickListener {
            CollectClickListener(this@MBInteractiveNoteAdapter, itemBean, position).onClick(this)
        }
    }

    //关注
    fun TextView.clickAttention(itemBean: ResponseNoteListBean, position: Int) {
        // The follow listener gets the adapter and note but not the position.
        setOnClickListener {
            AttentionClickListener(this@MBInteractiveNoteAdapter, itemBean).onClick(this)
        }
    }


    /**
     * Restyles a follow button for mutual 0, 1 or 2. Any other value leaves text, colour and
     * background as they were. It is public, so code outside the bind methods can update one
     * button without rebinding the row.
     */
    fun TextView.setAttentionStatus(mutual: Int) {
        Logger.i("setAttentionStatus---mutual=$mutual")
        when (mutual) {
            0 -> {
                setTextColor(resources.getColor(R.color.mb_color_FF6161))
                setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                text = "关注"
            }
            1 -> {
                setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                text = "已关注"
            }
            2 -> {
                setTextColor(resources.getColor(R.color.mb_color_B9B9B9))
                setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                text = "相互关注"
            }

        }
    }

    /**
     * A null list gives an empty feed instead of throwing.
     */
    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    /**
     * urlType is force-unwrapped, so a note without it throws. urlType 1 picks a photo layout by
     * entry count, and 2 picks a video layout by cover shape.
     */
    override fun getItemViewType(position: Int): Int {
        val itemBean = mList!![position]
        // Any other urlType falls back to the base default type 0, so the note uses the one-photo
        // layout.
        return when (itemBean.urlType!!) {
            1 -> {//图片
                itemBean.images?.let {
                    when {
                        // split always returns at least one element, so an empty images string
                        // counts as one photo. "a,b" gives 2, and "a,b,c,d" gives 4, which is type
                        // 2.
                        it.split(",").size == 1 -> ITEM_TYPE_PHOTO_1//只有一张图片
                        it.split(",").size == 2 -> ITEM_TYPE_PHOTO_2//只有两张图片
                        it.split(",").size >= 3 -> ITEM_TYPE_PHOTO_3//三张及以上图片
                        else -> super.getItemViewType(position)
                    }
                } ?: super.getItemViewType(position)
            }
            2 -> {//视频
                // Both cover dimensions are needed to choose a video layout. If either is missing,
                // the fallback is type 0.
                itemBean.coverPicWidth?.let { width ->
                    itemBean.coverPicHeight?.let { height ->
                        when {
                            // Only a strictly wider cover counts as landscape. 1280 by 720 gives
                            // type 4, while 720 by 1280 and a square 720 by 720 give type 3.
                            width > height -> ITEM_TYPE_VIDEO_LAND//横屏视频
                            else -> ITEM_TYPE_VIDEO_PORT//竖屏视频
                        }
                    }
                } ?: super.getItemViewType(position)
            }
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Inflates with parent but without attaching, so RecyclerView adds the view itself. mContext
     * must be non-null for LayoutInflater.from.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
                when (viewType) {
                    // Types 0 to 3 map to their own layouts. The else branch covers type 4, the
                    // landscape video layout.
                    ITEM_TYPE_PHOTO_1 -> R.layout.mb_item_common_note_photo_one_layout
                    ITEM_TYPE_PHOTO_2 -> R.layout.mb_item_common_note_photo_two_layout
                    ITEM_TYPE_PHOTO_3 -> R.layout.mb_item_common_note_photo_three_layout
                    ITEM_TYPE_VIDEO_PORT -> R.layout.mb_item_common_note_video_layout_port
                    else -> R.layout.mb_item_common_note_video_layout_land
                }, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holds only the row view. Child views are looked up by id on each bind instead of being
     * cached in the holder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
