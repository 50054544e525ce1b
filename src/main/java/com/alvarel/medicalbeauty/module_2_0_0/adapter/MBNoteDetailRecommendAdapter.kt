/*
 * Feeds a RecyclerView of recommended notes: it picks one of five row layouts per note from its
 * urlType, image list and cover size, inflates and fills that layout, and wires the like, collect
 * and follow controls. getItemViewType is the single source of the layout choice, and
 * onCreateViewHolder, onBindViewHolder and getViewByViewLocation each call or mirror it, so the
 * five type constants and the five id families must stay in step. mList and mContext are shared by
 * every member and by the nested listener classes, and mContext must be set before any row binds.
 * Collect and follow taps send HTTP requests whose callbacks change the NoteInfo objects in mList
 * in place and then refresh the affected rows, so the next bind draws the new state.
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
import com.alvarel.medicalbeauty.bean.NoteInfo
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBNumberFormatHelper
import com.alvarel.medicalbeauty.module_2_0_0.helper.ViewLocation
import com.alvarel.medicalbeauty.util.ImageLoader
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBIntentHelper
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.alvarel.medicalbeauty.http.HttpCallback
import com.alvarel.medicalbeauty.http.response.BaseResp
import com.alvarel.medicalbeauty.base.HttpActivity
import com.alvarel.medicalbeauty.util.CacheManager

/**
 * Data and context are public mutable fields rather than constructor parameters, so a caller sets
 * mContext first and then mList; assigning mList triggers a full refresh.
 */
class MBNoteDetailRecommendAdapter : RecyclerView.Adapter<MBNoteDetailRecommendAdapter.ViewHolder>() {
    /**
     * Has value 0, the same value RecyclerView.Adapter's default getItemViewType returns, so the
     * fallback at the end of getItemViewType also lands on the one-photo layout. The setter is
     * private and the class never reassigns it.
     */
    var ITEM_TYPE_PHOTO_1 = 0
        private set
    val ITEM_TYPE_PHOTO_2 = 1 //左右双图
    val ITEM_TYPE_PHOTO_3 = 2 //左一右二
    val ITEM_TYPE_VIDEO_PORT = 3 //竖图
    val ITEM_TYPE_VIDEO_LAND = 4 //横图
    /**
     * Every assignment, even of the same list, calls notifyDataSetChanged and rebinds all rows;
     * the callbacks below change items in place and use notifyItemChanged instead of reassigning.
     */
    var mList: List<NoteInfo>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Used for inflating, image loading and toasts. The bind methods dereference it with !! and
     * the follow classes cast it to HttpActivity, so it must be a non-null HttpActivity before
     * rows bind or follow is tapped.
     */
    var mContext: Context? = null

    /**
     * For urlType 1 it counts the comma-separated entries of images: one gives 0, two gives 1,
     * three or more gives 2, so "a.jpg,b.jpg,c.jpg,d.jpg" splits into 4 and gives
     * ITEM_TYPE_PHOTO_3. For urlType 2 it compares cover width to height: 800x450 gives
     * ITEM_TYPE_VIDEO_LAND, while 450x800 or a square 500x500 gives ITEM_TYPE_VIDEO_PORT.
     */
    override fun getItemViewType(position: Int): Int {
        val itemBean = mList!![position]
        // urlType must be non-null here; the !! throws otherwise.
        val urlType = itemBean.urlType!!
        if (urlType == 1) {
            var imagesArray: List<String>? = null
            val images = itemBean.images
            if (null != images && !images.isEmpty()) {
                // split keeps empty pieces, so a trailing comma as in "a.jpg," yields two entries
                // and the two-photo layout. A non-empty string always splits into at least one
                // entry, so one of the three branches below always returns.
                imagesArray = images.split(",")
                if (imagesArray.size == 1) {
                    return ITEM_TYPE_PHOTO_1
                } else if (imagesArray.size == 2) {
                    return ITEM_TYPE_PHOTO_2
                } else if (imagesArray.size >= 3) {
                    return ITEM_TYPE_PHOTO_3
                }
            }

        } else if (urlType == 2) {
            val coverPicWidth = itemBean.coverPicWidth
            val coverPicHeight = itemBean.coverPicHeight
            if (null != coverPicWidth && null != coverPicHeight) {
                // Only a strictly wider cover counts as landscape; equal sides fall to portrait.
                if (coverPicWidth > coverPicHeight) {
                    return ITEM_TYPE_VIDEO_LAND
                } else {
                    return ITEM_TYPE_VIDEO_PORT
                }
            }
        }
        // Reached when urlType is neither 1 nor 2, when images is null or empty, or when either
        // cover dimension is null. The base adapter returns 0, which is ITEM_TYPE_PHOTO_1.
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // Any viewType other than the first four inflates the landscape video layout, the same
        // fallback getViewByViewLocation uses. attachToRoot is false because RecyclerView attaches
        // the row itself.
        val view = LayoutInflater.from(mContext).inflate(if (viewType == ITEM_TYPE_PHOTO_1)
            R.layout.mb_item_common_note_photo_one_layout
        else if (viewType == ITEM_TYPE_PHOTO_2)
            R.layout.mb_item_common_note_photo_two_layout
        else if (viewType == ITEM_TYPE_PHOTO_3)
            R.layout.mb_item_common_note_photo_three_layout
        else if (viewType == ITEM_TYPE_VIDEO_PORT)
            R.layout.mb_item_common_note_video_layout_port
        else
            R.layout.mb_item_common_note_video_layout_land
        , parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list shows no rows rather than failing.
        return if (mList == null) 0 else mList!!.size
    }

    /**
     * Fills the row and then attaches the click handlers. handleCommonEvent must run after the
     * bind call, because it looks up views in the same layout that getItemViewType chooses, and
     * that type is recomputed here from the current item.
     */
    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = mList!![position]
        Logger.i("bind--detail=images=" + itemBean.images + ",picUrl=" + itemBean.picUrl + ",itembean="
                + itemBean)
        val itemViewType = getItemViewType(position)
        if (itemViewType == ITEM_TYPE_PHOTO_1) {
            bindPhotoOneData(holder, itemBean)
        } else if (itemViewType == ITEM_TYPE_PHOTO_2) {
            bindPhotoTwoData(holder, itemBean)
        } else if (itemViewType == ITEM_TYPE_PHOTO_3) {
            bindPhotoThreeData(holder, itemBean)
        } else if (itemViewType == ITEM_TYPE_VIDEO_PORT) {
            bindVideoPortData(holder, itemBean)
        } else if (itemViewType == ITEM_TYPE_VIDEO_LAND) {
            bindVideoLandData(holder, itemBean)
        }

        handleCommonEvent(holder, itemBean, position)

    }

    /**
     * Fills a landscape-video row. When images is empty but picUrl is set, picUrl is loaded.
     * Otherwise only the first comma-separated entry is loaded after trimming, so " v.jpg ,w.jpg"
     * loads "v.jpg". A null images loads no cover. Text fields fall back to empty strings or zero
     * counts, except the time, which is set to null when createTime is null.
     */
    private fun bindVideoLandData(holder: ViewHolder?, itemBean: NoteInfo) {
        if (null != holder) {
            val itemView = holder.itemView
            //加载图片使用images字段作为图片地址
            val images = itemBean.images
            if (null != images) {
                if (images.isEmpty()) {
                    if (null != itemBean.picUrl)
                        ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_videoLand_note_photo1_iv),
                                itemBean.picUrl?.trim().toString())
                } else {
                    val imagesArray = images.split(",")
                    var i = 0
                    for (url in imagesArray) {
                        // i++ is tested before it increments, so only the first entry passes;
                        // later entries are iterated but ignored.
                        if (0 == i++)
                            ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_videoLand_note_photo1_iv),
                                    url?.trim().toString())
                    }
                }
            }
            // A null headPic passes an empty string to loadImageCircle; otherwise the trimmed
            // value is used.
            ImageLoader.loadImageCircle(mContext!!, itemView.findViewById(R.id.mb_item_videoLand_note_head_iv),
                    itemBean.headPic?.trim()?.toString() ?: "")
            itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_userName_tv).text = itemBean.nickname ?: ""
            itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_time_tv).text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_content_tv).text = itemBean.content ?: ""
            // visitCntName is shown as given after the 浏览 label, with "0" when absent. Unlike the
            // like and collect counts, it is not passed through count2String.
            itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_viewNumber_tv).text = "浏览" + (itemBean.visitCntName ?: "0")
            itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_zan_tv).text = MBNumberFormatHelper.count2String(itemBean.likeCnt ?: 0)

            // Looks up the same view set on the line above again to change its left icon.
            val zanTv = itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_zan_tv)
            // liked must be non-null here. The icon switches between the clicked and default
            // drawables and is placed on the left.
            zanTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if(itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default),
                    null,null,null)

            itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_collection_tv).text = MBNumberFormatHelper.count2String(itemBean.collectCnt
                    ?: 0)
            val collectTv = itemView.findViewById<TextView>(R.id.mb_item_videoLand_note_collection_tv)
            // collected must also be non-null. CollectCallback flips this flag before refreshing
            // the row, so the icon redraws from it.
            collectTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if(itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default),
                    null,null,null)

            // A null mutual is drawn as 0, the unfollowed style.
            setAttentionStatus(itemView.findViewById(R.id.mb_item_videoLand_note_attentionStatus_tv), itemBean.mutual ?: 0)

            //itemClick
            itemView.setOnClickListener(VideoLandItemClickListener(itemView, this, itemBean))
        }
    }

    /**
     * Same steps as bindVideoLandData against the portrait layout's ids. A note arrives here when
     * its cover is at least as tall as it is wide.
     */
    private fun bindVideoPortData(holder: ViewHolder?, itemBean: NoteInfo) {
        if (null != holder) {
            val itemView = holder.itemView
            //加载图片使用images字段作为图片地址
            val images = itemBean.images
            if (null != images) {
                if (images.isEmpty()) {
                    if (null != itemBean.picUrl)
                        ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_videoPort_note_photo1_iv),
                                itemBean.picUrl?.trim().toString())
                } else {
                    val imagesArray = images.split(",")
                    var i = 0
                    for (url in imagesArray) {
                        // Only index 0 loads, as in the landscape version.
                        if (0 == i++)
                            ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_videoPort_note_photo1_iv),
                                    url?.trim().toString())
                    }
                }
            }
            ImageLoader.loadImageCircle(mContext!!, itemView.findViewById(R.id.mb_item_videoPort_note_head_iv),
                    itemBean.headPic?.trim()?.toString() ?: "")
            itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_userName_tv).text = itemBean.nickname ?: ""
            itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_time_tv).text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_content_tv).text = itemBean.content ?: ""
            itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_viewNumber_tv).text = "浏览" + (itemBean.visitCntName ?: "0")
            itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_zan_tv).text = MBNumberFormatHelper.count2String(itemBean.likeCnt ?: 0)

            val zanTv = itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_zan_tv)
            zanTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if(itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default),
                    null,null,null)

            itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_collection_tv).text = MBNumberFormatHelper.count2String(itemBean.collectCnt
                    ?: 0)
            val collectTv = itemView.findViewById<TextView>(R.id.mb_item_videoPort_note_collection_tv)
            collectTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if(itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default),
                    null,null,null)

            setAttentionStatus(itemView.findViewById(R.id.mb_item_videoPort_note_attentionStatus_tv), itemBean.mutual ?: 0)

            //itemClick
            itemView.setOnClickListener(VideoPortItemClickListener(itemView, this, itemBean))
        }
    }

    /**
     * Loads up to three comma-separated entries of images into the three slots by index, and
     * entries past the third are ignored, so "a,b,c,d" fills the slots with a, b and c. The
     * empty-images branch can only fill slot one, and getItemViewType never routes an empty list
     * here because that case is typed as one photo.
     */
    private fun bindPhotoThreeData(holder: ViewHolder?, itemBean: NoteInfo) {
        if (null != holder) {
            val itemView = holder.itemView
            //加载图片使用images字段作为图片地址
            val images = itemBean.images
            if (null != images) {
                if (images.isEmpty()) {
                    if (null != itemBean.picUrl)
                        ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoThree_note_photo1_iv),
                                itemBean.picUrl?.trim().toString())
                } else {
                    val imagesArray = images.split(",")
                    var i = 0
                    for (url in imagesArray) {
                        // index is the value before the increment, so the when sees 0, 1, 2, 3 and
                        // so on in order.
                        val index = i++
                        when(index){
                            0->{
                                ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoThree_note_photo1_iv),
                                        url?.trim().toString())
                            }
                            1->{
                                ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoThree_note_photo2_iv),
                                        url?.trim().toString())
                            }
                            2->{
                                ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoThree_note_photo3_iv),
                                        url?.trim().toString())
                            }
                        }
                    }
                }
            }
            ImageLoader.loadImageCircle(mContext!!, itemView.findViewById(R.id.mb_item_photoThree_note_head_iv),
                    itemBean.headPic?.trim()?.toString() ?: "")
            itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_userName_tv).text = itemBean.nickname ?: ""
            itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_time_tv).text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_content_tv).text = itemBean.content ?: ""
            itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_viewNumber_tv).text = "浏览" + (itemBean.visitCntName ?: "0")
            itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_zan_tv).text = MBNumberFormatHelper.count2String(itemBean.likeCnt ?: 0)

            val zanTv = itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_zan_tv)
            zanTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if(itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default),
                    null,null,null)

            itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_collection_tv).text = MBNumberFormatHelper.count2String(itemBean.collectCnt
                    ?: 0)
            val collectTv = itemView.findViewById<TextView>(R.id.mb_item_photoThree_note_collection_tv)
            collectTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if(itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default),
                    null,null,null)

            setAttentionStatus(itemView.findViewById(R.id.mb_item_photoThree_note_attentionStatus_tv), itemBean.mutual ?: 0)

            //itemClick
            itemView.setOnClickListener(PhotoThreeItemClickListener(itemView, this, itemBean))
        }
    }

    /**
     * Two-slot version of bindPhotoThreeData: entries 0 and 1 go to the two image views and any
     * further entries are skipped. getItemViewType routes only notes with exactly two entries
     * here, such as "a.jpg,b.jpg".
     */
    private fun bindPhotoTwoData(holder: ViewHolder?, itemBean: NoteInfo) {
        if (null != holder) {
            val itemView = holder.itemView
            //加载图片使用images字段作为图片地址
            val images = itemBean.images
            if (null != images) {
                if (images.isEmpty()) {
                    if (null != itemBean.picUrl)
                        ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoTwo_note_photo1_iv),
                                itemBean.picUrl?.trim().toString())
                } else {
                    val imagesArray = images.split(",")
                    var i = 0
                    for (url in imagesArray) {
                        val index = i++
                        when(index){
                            0->{
                                ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoTwo_note_photo1_iv),
                                        url?.trim().toString())
                            }
                            1->{
                                ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoTwo_note_photo2_iv),
                                        url?.trim().toString())
                            }
                        }
                    }
                }
            }
            ImageLoader.loadImageCircle(mContext!!, itemView.findViewById(R.id.mb_item_photoTwo_note_head_iv),
                    itemBean.headPic?.trim()?.toString() ?: "")
            itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_userName_tv).text = itemBean.nickname ?: ""
            itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_time_tv).text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_content_tv).text = itemBean.content ?: ""
            itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_viewNumber_tv).text = "浏览" + (itemBean.visitCntName ?: "0")
            itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_zan_tv).text = MBNumberFormatHelper.count2String(itemBean.likeCnt ?: 0)

            val zanTv = itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_zan_tv)
            zanTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if(itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default),
                    null,null,null)

            itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_collection_tv).text = MBNumberFormatHelper.count2String(itemBean.collectCnt
                    ?: 0)
            val collectTv = itemView.findViewById<TextView>(R.id.mb_item_photoTwo_note_collection_tv)
            collectTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if(itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default),
                    null,null,null)

            setAttentionStatus(itemView.findViewById(R.id.mb_item_photoTwo_note_attentionStatus_tv), itemBean.mutual ?: 0)

            //itemClick
            itemView.setOnClickListener(PhotoTwoItemClickListener(itemView, this, itemBean))
        }
    }

    /**
     * Besides single-image notes, this layout receives every note that getItemViewType could not
     * classify, so the fields it reads may be absent. A null images loads no photo, and an empty
     * one falls back to picUrl.
     */
    private fun bindPhotoOneData(holder: ViewHolder?, itemBean: NoteInfo) {
        if (null != holder) {
            val itemView = holder.itemView
            //加载图片使用images字段作为图片地址
            val images = itemBean.images
            if (null != images) {
                if (images.isEmpty()) {
                    if (null != itemBean.picUrl)
                        ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoOne_note_photo1_iv),
                                itemBean.picUrl?.trim().toString())
                } else {
                    val imagesArray = images.split(",")
                    var i = 0
                    for (url in imagesArray) {
                        if (0 == i++)
                            ImageLoader.loadImageCenterCrop(mContext!!, itemView.findViewById(R.id.mb_item_photoOne_note_photo1_iv),
                                    url?.trim().toString())
                    }
                }
            }
            ImageLoader.loadImageCircle(mContext!!, itemView.findViewById(R.id.mb_item_photoOne_note_head_iv),
                    itemBean.headPic?.trim()?.toString() ?: "")
            itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_userName_tv).text = itemBean.nickname ?: ""
            itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_time_tv).text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_content_tv).text = itemBean.content ?: ""
            itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_viewNumber_tv).text = "浏览" + (itemBean.visitCntName ?: "0")
            itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_zan_tv).text = MBNumberFormatHelper.count2String(itemBean.likeCnt ?: 0)

            val zanTv = itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_zan_tv)
            zanTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if(itemBean.liked!!) R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default),
                    null,null,null)

            itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_collection_tv).text = MBNumberFormatHelper.count2String(itemBean.collectCnt
                    ?: 0)
            val collectTv = itemView.findViewById<TextView>(R.id.mb_item_photoOne_note_collection_tv)
            collectTv.setCompoundDrawablesWithIntrinsicBounds(itemView.resources.getDrawable(if(itemBean.collected!!) R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default),
                    null,null,null)

            setAttentionStatus(itemView.findViewById(R.id.mb_item_photoOne_note_attentionStatus_tv), itemBean.mutual ?: 0)

            //itemClick
            itemView.setOnClickListener(PhotoOneItemClickListener(itemView, this, itemBean))
        }
    }

    /**
     * 处理讨论的点赞、收藏、关注事件
     */
    private fun handleCommonEvent(holder: ViewHolder?, itemBean: NoteInfo, position: Int) {
        // Listeners are reattached on every bind so they capture the current item and position.
        // The casts rely on the three ids getViewByViewLocation returns for these locations being
        // TextViews.
        val attentionView = getViewByViewLocation(holder, itemBean, position, ViewLocation.LOCATION_ATTENTION) as TextView
        val zanView = getViewByViewLocation(holder, itemBean, position, ViewLocation.LOCATION_ZAN) as TextView
        val collectView = getViewByViewLocation(holder, itemBean, position, ViewLocation.LOCATION_COLLECT) as TextView

        clickZan(zanView, itemBean, position)
        clickCollect(collectView, itemBean, position)
        clickAttention(attentionView, itemBean, position)
        // A null isMyself leaves visibility as the recycled view had it. true uses INVISIBLE,
        // which keeps the button's space in the layout.
        val isMyself = itemBean.isMyself
        if (null != isMyself)
            attentionView.visibility = if (isMyself) View.INVISIBLE else View.VISIBLE
    }


    /**
     * Maps a row type and a ViewLocation constant to the matching view in that type's layout.
     * Types outside the first four use the landscape ids, mirroring onCreateViewHolder. A location
     * other than attention, zan or collect returns the whole row, and a null holder returns null
     * for any input. itemBean is not read.
     */
    fun getViewByViewLocation(holder: ViewHolder?, itemBean: NoteInfo, position: Int, viewLocation:
    Int): View? {
        val itemViewType = getItemViewType(position)
        if (itemViewType == ITEM_TYPE_PHOTO_1) {
            if (viewLocation == ViewLocation.LOCATION_ATTENTION) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_photoOne_note_attentionStatus_tv) else null
            } else if (viewLocation == ViewLocation.LOCATION_ZAN) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_photoOne_note_zan_tv) else null
            } else if (viewLocation == ViewLocation.LOCATION_COLLECT) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_photoOne_note_collection_tv) else null
            } else {
                return if (null != holder) holder.itemView else null
            }
        } else if (itemViewType == ITEM_TYPE_PHOTO_2) {
            if (viewLocation == ViewLocation.LOCATION_ATTENTION) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_photoTwo_note_attentionStatus_tv) else null
            } else if (viewLocation == ViewLocation.LOCATION_ZAN) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_photoTwo_note_zan_tv) else null
            } else if (viewLocation == ViewLocation.LOCATION_COLLECT) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_photoTwo_note_collection_tv) else null
            } else {
                return if (null != holder) holder.itemView else null
            }
        } else if (itemViewType == ITEM_TYPE_PHOTO_3) {
            if (viewLocation == ViewLocation.LOCATION_ATTENTION) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_photoThree_note_attentionStatus_tv) else null
            } else if (viewLocation == ViewLocation.LOCATION_ZAN) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_photoThree_note_zan_tv) else null
            } else if (viewLocation == ViewLocation.LOCATION_COLLECT) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_photoThree_note_collection_tv) else null
            } else {
                return if (null != holder) holder.itemView else null
            }
        } else if (itemViewType == ITEM_TYPE_VIDEO_PORT) {
            if (viewLocation == ViewLocation.LOCATION_ATTENTION) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_videoPort_note_attentionStatus_tv) else null
            } else if (viewLocation == ViewLocation.LOCATION_ZAN) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_videoPort_note_zan_tv) else null
            } else if (viewLocation == ViewLocation.LOCATION_COLLECT) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_videoPort_note_collection_tv) else null
            } else {
                return if (null != holder) holder.itemView else null
            }
        } else {
            if (viewLocation == ViewLocation.LOCATION_ATTENTION) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_videoLand_note_attentionStatus_tv) else null
            } else if (viewLocation == ViewLocation.LOCATION_ZAN) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_videoLand_note_zan_tv) else null
            } else if (viewLocation == ViewLocation.LOCATION_COLLECT) {
                return if (null != holder) holder.itemView.findViewById<TextView>(R
                        .id.mb_item_videoLand_note_collection_tv) else null
            } else {
                return if (null != holder) holder.itemView else null
            }
        }
    }


    /**
     * 点赞
     */
    fun clickZan(view: TextView, itemBean: NoteInfo, position: Int) {
        // Attaches a ClickZanListener holding this adapter, the note and its position at bind
        // time.
        view.setOnClickListener(ClickZanListener(this, itemBean, position))
    }

    /**
     * 收藏
     */
    fun clickCollect(attentionView: TextView, itemBean: NoteInfo, position: Int) {

        // The listener captures position at bind time, and CollectCallback later refreshes that
        // index.
        attentionView.setOnClickListener(CollectClickListener(this, itemBean, position))
    }

    /**
     * 关注
     */
    fun clickAttention(convertView: TextView, itemBean: NoteInfo, position: Int) {
        // Unlike the other two, no position is passed; AttentionCallback finds rows by matching
        // userId instead.
        convertView.setOnClickListener(AttentionClickListener(this, itemBean))
    }

    /**
     * Styles the follow button from mutual: 0 gives the red outlined 关注 state, 1 the grey 已关注
     * state, and 2 the grey 相互关注 state. Any other value changes nothing, so the view keeps
     * whatever a previous bind drew.
     */
    fun setAttentionStatus(convertView: TextView, mutual: Int) {
        Logger.i("setAttentionStatus---mutual=" + mutual)
        when (mutual) {
            0 -> {
                convertView.setTextColor(convertView.resources.getColor(R.color.mb_color_FF6161))
                convertView.setBackgroundResource(R.drawable.mb_shape_ff6161_border)
                convertView.text = "关注"
            }
            1 -> {
                convertView.setTextColor(convertView.resources.getColor(R.color.mb_color_B9B9B9))
                convertView.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                convertView.text = "已关注"
            }
            2 -> {
                convertView.setTextColor(convertView.resources.getColor(R.color.mb_color_B9B9B9))
                convertView.setBackgroundResource(R.drawable.mb_shape_b9b9b9_border)
                convertView.text = "相互关注"
            }
        }
    }

    /**
     * A plain holder; every view is found with findViewById on each bind rather than cached.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Carries the note and its bind-time position so CollectCallback can update the note and
     * refresh that row.
     */
    class CollectClickListener(val adapter: MBNoteDetailRecommendAdapter,
                               val itemBean: NoteInfo,
                               val position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            // MBIntentHelper.isLogin decides whether to proceed; when it returns false, nothing is
            // sent.
            if (!MBIntentHelper.isLogin(adapter.mContext)) {
                return
            }
            // type is "2" when the note is currently collected and "1" otherwise, with a null flag
            // treated as not collected. The note itself changes only after a successful response.
            HttpUtils.httpGet("ym-note/note/collect",
                    mapOf("noteId" to itemBean.id.toString(),
                            "type" to if (itemBean.collected?:false ) "2" else "1"),
                    CollectCallback(this))
        }
    }

    /**
     * Runs the local update for a collect request; the chain is click, request, then this
     * callback, then a row refresh.
     */
    class CollectCallback(val clickListener: CollectClickListener) : HttpCallback {
        override fun onResponse(url: String, any: Any) {
            // Responses that are not a JSONObject are ignored, with no toast and no refresh.
            if (any is JSONObject) {
                val resp: BaseResp = any.toJavaObject(BaseResp::class.java)
                // resp.success gates the local update. On failure the note is left as it was and
                // the server's appMsg is shown.
                if (resp.success) {
                    // Flip first, because the count step and the success toast both read the new state.
                    // A null flag counts as not collected, so the tap collects it.
                    clickListener.itemBean.collected = !(clickListener.itemBean.collected ?: false)
                    // For example, a count of 5 with collected now true becomes 6. A null count stays null.
                    clickListener.itemBean.collectCnt = clickListener.itemBean.collectCnt?.toInt()?.plus(if (clickListener.itemBean.collected?:false) 1 else -1)
                    Toast.makeText(clickListener.adapter.mContext,
                            if (clickListener.itemBean.collected?:false) "收藏成功" else "取消收藏",
                            Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(clickListener.adapter.mContext,
                            resp.appMsg,
                            Toast.LENGTH_SHORT).show()
                }
                // Runs after both success and failure, so the row rebinds from itemBean; after a
                // success, the count and icon reflect the flipped state.
                clickListener.adapter.notifyItemChanged(clickListener.position)
            }
        }

        /**
         * Transport failures only show errorMsg; the note and the row stay unchanged.
         */
        override fun onFailure(url: String, errorCode: String, errorMsg: String) {
            Toast.makeText(clickListener.adapter.mContext, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 关注/取消关注
     */
    class AttentionClickListener(val adapter: MBNoteDetailRecommendAdapter, val itemBean: NoteInfo) : View.OnClickListener {
        /**
         * Requires mContext to be an HttpActivity for the loading indicator. AttentionCallback
         * dismisses the indicator on both the response and failure paths.
         */
        override fun onClick(v: View?) {
            if (!MBIntentHelper.isLogin(adapter.mContext)) {
                return
            }
            (adapter.mContext as HttpActivity).showLoading()
            // The target user's id is appended to the path. The type parameter comes from the
            // cached user info, not from this note's mutual.
            HttpUtils.httpPost("ym-user/user/attentionNew/" + itemBean.userId,
                    mapOf("type" to CacheManager.instance.userInfo.type.toString()),
                    AttentionCallback(this))
        }
    }

    /**
     * 关注/取消关注网络请求回调
     */
    class AttentionCallback(val clickListener: AttentionClickListener) : HttpCallback {
        /**
         * Applies the follow result from the server to every note by the same author and then
         * hides the loading indicator on every path.
         */
        override fun onResponse(url: String, any: Any) {
            if (any is JSONObject) {
                val result = any["result"]
                // Only an Int result updates state; otherwise mutual keeps its old value and the toast
                // below reports a failure.
                if (result is Int) {
                    clickListener.itemBean.mutual = result
                    // Every note in mList by the same author gets the new mutual and is refreshed.
                    // For example, notes at indices 1 and 4 by one user both switch to 已关注 when
                    // result is 1. When the clicked note is still in mList, it is updated both
                    // above and here.
                    clickListener.adapter.mList?.forEachIndexed { index, info ->
                        if (info.userId == clickListener.itemBean.userId) {
                            info.mutual = result
                            clickListener.adapter.notifyItemChanged(index)
                        }
                    }
                }
            }
            (clickListener.adapter.mContext as HttpActivity).dismissLoading()
            // The message is chosen from the response again: anything other than a JSONObject with
            // an Int result reports 操作失败. Otherwise mutual 0 reports 取消关注 and any other value
            // reports 关注成功.
            Toast.makeText(clickListener.adapter.mContext!!,
                    if (any !is JSONObject || any["result"] !is Int) "操作失败" else if (clickListener.itemBean.mutual == 0) "取消关注" else "关注成功",
                    Toast.LENGTH_SHORT)
                    .show()
        }

        /**
         * Dismisses the loading indicator before the toast so it does not stay up after a failed
         * request; no note or row state changes.
         */
        override fun onFailure(url: String, errorCode: String, errorMsg: String) {
            (clickListener.adapter.mContext as HttpActivity).dismissLoading()
            Toast.makeText(clickListener.adapter.mContext!!, "操作失败", Toast.LENGTH_SHORT).show()
        }
    }
}
