/*
 * Shows a list of note items in a RecyclerView, picking one of five layouts per item (one, two or
 * three photos, portrait or landscape video) from its urlType and either its image count or its
 * cover size. RecyclerView asks getItemViewType for the layout, onCreateViewHolder inflates it,
 * and onBindViewHolder fills the views with the matching bind function before handleCommonEvent
 * attaches click behaviour. handleCommonEvent finds its target views through
 * getViewByViewLocation, so the view ids it uses always match the inflated layout. The adapter's
 * state is shared by every row: mContext must be set before the first bind, mList is the live
 * data, and isDraft switches every row between draft mode (delete label shown, counters hidden)
 * and published mode (like and collect send requests). Like and collect change the list's bean in
 * place and then refresh only that row.
 */
package com.alvarel.medicalbeauty.module_2_0_0.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.support.v7.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.cyvemex.silolib.util.assist.DateUtil
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.http.HttpCallback
import com.alvarel.medicalbeauty.http.HttpUtils
import com.alvarel.medicalbeauty.http.response.BaseResp
import com.alvarel.medicalbeauty.module.note.VideoNoteDetailActivity
import com.alvarel.medicalbeauty.module.note.WriteNoteActivityNew
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseNoteListBean
import com.alvarel.medicalbeauty.module_2_0_0.callback.OnMBItemViewCallback
import com.alvarel.medicalbeauty.module_2_0_0.helper.MBNumberFormatHelper
import com.alvarel.medicalbeauty.module_2_0_0.helper.ViewLocation
import com.alvarel.medicalbeauty.util.ImageLoader

/**
 * Holds no copy of the data. Items are read from mList on every bind, and the click handlers
 * change those same bean objects, so the caller's list sees the new like and collect state.
 */
class MBDraftNoteAdapter : RecyclerView.Adapter<MBDraftNoteAdapter.ViewHolder>() {

    /**
     * Used for inflating, image loading, toasts and starting activities. The binders and click
     * handlers read it with !!, so it must be set before the first bind or that bind throws.
     */
    var mContext: Context? = null
    /**
     * Assigning a new list redraws every row through the setter. Adding to or removing from the
     * same list object does not run the setter, so the caller must notify the adapter itself in
     * that case.
     */
    var mList: MutableList<ResponseNoteListBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Read when a row is bound and again when its item or delete label is clicked. Changing it
     * does not rebind rows by itself, so rows already on screen keep their old labels and counters
     * until they are refreshed.
     */
    var isDraft:Boolean = false
    /**
     * Called on every item-view click, before any activity is started.
     */
    var onItemCLickCallback:OnMBItemViewCallback<ResponseNoteListBean>? = null
    /**
     * Called only while isDraft is true. The adapter passes the bean on but does not remove it;
     * the caller must update mList.
     */
    var onDeleteDraftCallback:OnMBItemViewCallback<ResponseNoteListBean>? = null

    /**
     * The five type codes are 0 to 4. RecyclerView.Adapter's default getItemViewType returns 0, so
     * every fallback in getItemViewType lands on ITEM_TYPE_PHOTO_1.
     */
    val ITEM_TYPE_PHOTO_1 = 0
    val ITEM_TYPE_PHOTO_2 = 1
    val ITEM_TYPE_PHOTO_3 = 2
    val ITEM_TYPE_VIDEO_PORT = 3
    val ITEM_TYPE_VIDEO_LAND = 4

    /**
     * Chooses the layout from urlType and the shape of the item's media. A null urlType throws
     * through !!. For urlType 1 the images field is split on commas: "a.jpg" gives PHOTO_1,
     * "a.jpg,b.jpg" gives PHOTO_2, and four images still give PHOTO_3. For urlType 2 the cover
     * size decides, so 1280x720 gives VIDEO_LAND and 720x1280 gives VIDEO_PORT. Any other urlType
     * falls back to 0.
     */
    override fun getItemViewType(position: Int): Int {
        var layoutType = when (mList!![position].urlType!!) {
            1 -> {
                if (mList!![position].images != null){
                    val splitImages = mList!![position].images!!.split(",")
                    if(splitImages.size == 1){
                        ITEM_TYPE_PHOTO_1
                    }else if (splitImages.size == 2){
                        ITEM_TYPE_PHOTO_2
                    }else if (splitImages.size >= 3){
                        ITEM_TYPE_PHOTO_3
                    }else{
                        super.getItemViewType(position)
                    }
                }else{
                    // A photo note with no images string falls back to 0 and so uses the one-photo
                    // layout.
                    super.getItemViewType(position)
                }
            }
            2 -> {
                if (mList!![position].coverPicWidth != null && mList!![position].coverPicHeight != null){
                    // The comparison is strict, so a square cover such as 720x720 uses the
                    // portrait layout.
                    if(mList!![position].coverPicWidth!! > mList!![position].coverPicHeight!!){
                        ITEM_TYPE_VIDEO_LAND
                    }else{
                        ITEM_TYPE_VIDEO_PORT
                    }
                }else {
                    // A video note with either dimension missing falls back to 0 and so uses the
                    // one-photo layout.
                    super.getItemViewType(position)
                }
            }
            else -> {
                super.getItemViewType(position)
            }
        }
        return layoutType
    }

    /**
     * Codes 0 to 3 map to their own layouts, and every other code uses the landscape video layout.
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
                            if(viewType == ITEM_TYPE_PHOTO_1) R.layout.mb_item_common_note_photo_one_layout
                            else if (viewType == ITEM_TYPE_PHOTO_2) R.layout.mb_item_common_note_photo_two_layout
                            else if (viewType == ITEM_TYPE_PHOTO_3) R.layout.mb_item_common_note_photo_three_layout
                            else if (viewType == ITEM_TYPE_VIDEO_PORT) R.layout.mb_item_common_note_video_layout_port
                            else R.layout.mb_item_common_note_video_layout_land, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so the bind code, which reads mList with !!, is never
        // reached before a list is set.
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val itemBean = mList!![position]
        // Works out the type again from the data rather than asking the holder. This gives the
        // same answer as at inflation as long as the bean's urlType, images and cover size have
        // not changed in between.
        val viewType = getItemViewType(position)

        if(viewType == ITEM_TYPE_PHOTO_1) {

            // 绑定图文一图的数据
            bindPhotoOneData(holder, itemBean)

        }else if (viewType == ITEM_TYPE_PHOTO_2) {

            // 绑定图文两图的数据
            bindPhotoTwoData(holder, itemBean)

        }else if (viewType == ITEM_TYPE_PHOTO_3) {

            // 绑定图文三图的数据
            bindPhotoThreeData(holder, itemBean)

        }else if (viewType == ITEM_TYPE_VIDEO_PORT) {

            // 绑定视频数据
            bindVideoPortData(holder, itemBean)

        }else if (viewType == ITEM_TYPE_VIDEO_LAND) {

            // 绑定视频数据
            bindVideoLandData(holder, itemBean)

        }

        // Runs after the layout-specific binder, so any click listener it sets on the same view
        // replaces the one the binder set.
        handleCommonEvent(holder,itemBean,position)

    }

    /**
     * 绑定横视频的数据
     */
    private fun bindVideoLandData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        // Only the first comma-separated entry is loaded, as the cover. A null headPic passes an
        // empty string to the circular loader.
        holder?.itemView?.run {
            findViewById<TextView>(R.id.mb_item_videoLand_note_attentionStatus_tv).apply {
                // The label is shown only in draft mode. In published mode it is hidden, so it
                // takes no space in the layout.
                if (isDraft){
                    visibility = View.VISIBLE
                    text = "删除草稿"
                }else {
                    visibility = View.GONE
                }
            }

            itemBean.images?.split(",")?.forEachIndexed { index, img ->
                when(index){
                    0 -> ImageLoader.loadImageCenterCrop(mContext!!, findViewById(R.id.mb_item_videoLand_note_photo1_iv), img.trim())
                }
            }
            ImageLoader.loadImageCircle(mContext!!,findViewById(R.id.mb_item_videoLand_note_head_iv), itemBean.headPic?.trim() ?: "")
            findViewById<TextView>(R.id.mb_item_videoLand_note_userName_tv).run {
                text = itemBean.nickname ?: ""
            }

            // 发布时间
            findViewById<TextView>(R.id.mb_item_videoLand_note_time_tv).run {
                // With no createTime the text is set to null, which a TextView shows as empty.
                text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            }

            findViewById<TextView>(R.id.mb_item_videoLand_note_content_tv).run {
                text = itemBean.content ?:""
            }

            // 浏览数
            findViewById<TextView>(R.id.mb_item_videoLand_note_viewNumber_tv).run {
                // visitCntName is shown as it arrives, after the prefix, with "0" when it is
                // absent.
                text = "浏览${itemBean.visitCntName ?: "0"}"
            }

            // 点赞数
            findViewById<TextView>(R.id.mb_item_videoLand_note_zan_tv).run {

                // A null likeCnt or liked throws here. Both the count and the icon must therefore
                // be present on every item, drafts included, because this runs before draft mode
                // hides the view.
                text = MBNumberFormatHelper.count2String(itemBean.likeCnt!!)

                // The filled icon is used when liked is true and the default icon otherwise. The
                // drawable goes on the left, and null removes any icon on the other sides.
                val tempDrawable = resources.getDrawable(if (itemBean.liked!!)R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default)

                setCompoundDrawablesWithIntrinsicBounds(tempDrawable,null,null,null)

            }

            // 收藏数
            findViewById<TextView>(R.id.mb_item_videoLand_note_collection_tv).run {

                // Same pattern as the like counter, using collectCnt and collected. Either value
                // being null throws.
                text = MBNumberFormatHelper.count2String(itemBean.collectCnt!!)

                val tempDrawable = resources.getDrawable(if (itemBean.collected!!)R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default)

                setCompoundDrawablesWithIntrinsicBounds(tempDrawable,null,null,null)

            }
        }
    }

    /**
     * 绑定视频竖视频的数据
     */
    private fun bindVideoPortData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        // Binds the same fields as the landscape binder, using the portrait view ids.
        holder?.itemView?.run {

            findViewById<TextView>(R.id.mb_item_videoPort_note_attentionStatus_tv).apply {
                if (isDraft){
                    visibility = View.VISIBLE
                    text = "删除草稿"
                }else {
                    visibility = View.GONE
                }
            }

            // Only index 0 has a branch, so every entry after the first cover is ignored.
            itemBean.images?.split(",")?.forEachIndexed { index, img ->
                when(index){
                    0 -> ImageLoader.loadImageCenterCrop(mContext!!, findViewById(R.id.mb_item_videoPort_note_photo1_iv), img.trim())
                }
            }
            ImageLoader.loadImageCircle(mContext!!,findViewById(R.id.mb_item_videoPort_note_head_iv), itemBean.headPic?.trim() ?: "")
            findViewById<TextView>(R.id.mb_item_videoPort_note_userName_tv).run {
                text = itemBean.nickname ?: ""
            }

            // 发布时间
            findViewById<TextView>(R.id.mb_item_videoPort_note_time_tv).run {
                text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            }

            findViewById<TextView>(R.id.mb_item_videoPort_note_content_tv).run {
                text = itemBean.content ?:""
            }

            // 浏览数
            findViewById<TextView>(R.id.mb_item_videoPort_note_viewNumber_tv).run {
                text = "浏览${itemBean.visitCntName ?: "0"}"
            }

            // 点赞数
            findViewById<TextView>(R.id.mb_item_videoPort_note_zan_tv).run {

                text = MBNumberFormatHelper.count2String(itemBean.likeCnt!!)

                val tempDrawable = resources.getDrawable(if (itemBean.liked!!)R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default)

                setCompoundDrawablesWithIntrinsicBounds(tempDrawable,null,null,null)

            }

            // 收藏数
            findViewById<TextView>(R.id.mb_item_videoPort_note_collection_tv).run {

                text = MBNumberFormatHelper.count2String(itemBean.collectCnt!!)

                val tempDrawable = resources.getDrawable(if (itemBean.collected!!)R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default)

                setCompoundDrawablesWithIntrinsicBounds(tempDrawable,null,null,null)

            }

            // item点击事件
            setOnClickListener {

                onItemCLickCallback?.onItemClick(itemBean)

            }

        }
    }

    /**
     * 绑定三个图文的数据
     */
    private fun bindPhotoThreeData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        holder?.itemView?.run {

            findViewById<TextView>(R.id.mb_item_photoThree_note_attentionStatus_tv).run {
                if (isDraft) {
                    visibility = View.VISIBLE
                    text = "删除草稿"
                } else {
                    visibility = View.GONE
                }
            }

            // Indexes 0 to 2 go to the three slots, and entries past the third are not shown. Each
            // URL is trimmed, so "a.jpg, b.jpg" loads "b.jpg" without the space.
            itemBean.images?.split(",")?.forEachIndexed { index, img ->
                when(index){
                    0 -> ImageLoader.loadImageCenterCrop(mContext!!, findViewById(R.id.mb_item_photoThree_note_photo1_iv), img.trim())
                    1 -> ImageLoader.loadImageCenterCrop(mContext!!, findViewById(R.id.mb_item_photoThree_note_photo2_iv), img.trim())
                    2 -> ImageLoader.loadImageCenterCrop(mContext!!, findViewById(R.id.mb_item_photoThree_note_photo3_iv), img.trim())
                }
            }

            ImageLoader.loadImageCircle(mContext!!, findViewById(R.id.mb_item_photoThree_note_head_iv), itemBean.headPic?.trim() ?: "")

            findViewById<TextView>(R.id.mb_item_photoThree_note_userName_tv).run {
                text = itemBean.nickname ?: ""
            }

            // 发布时间
            findViewById<TextView>(R.id.mb_item_photoThree_note_time_tv).run {
                text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            }

            findViewById<TextView>(R.id.mb_item_photoThree_note_content_tv).run {
                text = itemBean.content ?: ""
            }

            // 浏览数
            findViewById<TextView>(R.id.mb_item_photoThree_note_viewNumber_tv).run {
                text = "浏览${itemBean.visitCntName ?: "0"}"
            }

            // 点赞数
            findViewById<TextView>(R.id.mb_item_photoThree_note_zan_tv).run {

                text = MBNumberFormatHelper.count2String(itemBean.likeCnt!!)

                val tempDrawable = resources.getDrawable(if (itemBean.liked!!)R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default)

                setCompoundDrawablesWithIntrinsicBounds(tempDrawable,null,null,null)

            }

            // 收藏数
            findViewById<TextView>(R.id.mb_item_photoThree_note_collection_tv).run {

                text = MBNumberFormatHelper.count2String(itemBean.collectCnt!!)

                val tempDrawable = resources.getDrawable(if (itemBean.collected!!)R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default)

                setCompoundDrawablesWithIntrinsicBounds(tempDrawable,null,null,null)

            }

        }
    }

    /**
     * 绑定两个图文的数据
     */
    private fun bindPhotoTwoData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        holder?.itemView?.run {

            findViewById<TextView>(R.id.mb_item_photoTwo_note_attentionStatus_tv).run {
                if (isDraft){
                    visibility = View.VISIBLE
                    text = "删除草稿"
                }else {
                    visibility = View.GONE
                }
            }

            // Only the first two entries are loaded. PHOTO_2 is chosen only when the split gives
            // exactly two entries.
            itemBean.images?.split(",")?.forEachIndexed { index, img ->
                when(index){
                    0 -> ImageLoader.loadImageCenterCrop(mContext!!, findViewById(R.id.mb_item_photoTwo_note_photo1_iv), img.trim())
                    1 -> ImageLoader.loadImageCenterCrop(mContext!!, findViewById(R.id.mb_item_photoTwo_note_photo2_iv), img.trim())
                }
            }

            ImageLoader.loadImageCircle(mContext!!, findViewById(R.id.mb_item_photoTwo_note_head_iv), itemBean.headPic?.trim() ?: "")

            findViewById<TextView>(R.id.mb_item_photoTwo_note_userName_tv).run {
                text = itemBean.nickname ?: ""
            }

            // 发布时间
            findViewById<TextView>(R.id.mb_item_photoTwo_note_time_tv).run {
                text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            }

            findViewById<TextView>(R.id.mb_item_photoTwo_note_content_tv).run {
                text = itemBean.content ?: ""
            }

            // 浏览数
            findViewById<TextView>(R.id.mb_item_photoTwo_note_viewNumber_tv).run {
                text = "浏览${itemBean.visitCntName ?: "0"}"
            }

            // 点赞数
            findViewById<TextView>(R.id.mb_item_photoTwo_note_zan_tv).run {

                text = MBNumberFormatHelper.count2String(itemBean.likeCnt!!)

                val tempDrawable = resources.getDrawable(if (itemBean.liked!!)R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default)

                setCompoundDrawablesWithIntrinsicBounds(tempDrawable,null,null,null)

            }

            // 收藏数
            findViewById<TextView>(R.id.mb_item_photoTwo_note_collection_tv).run {

                text = MBNumberFormatHelper.count2String(itemBean.collectCnt!!)

                val tempDrawable = resources.getDrawable(if (itemBean.collected!!)R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default)

                setCompoundDrawablesWithIntrinsicBounds(tempDrawable,null,null,null)

            }

        }
    }

    /**
     * 绑定图文一图的数据
     */
    private fun bindPhotoOneData(holder: ViewHolder?, itemBean: ResponseNoteListBean) {
        holder?.itemView?.run {

            findViewById<TextView>(R.id.mb_item_photoOne_note_attentionStatus_tv).run {
                if (isDraft){
                    visibility = View.VISIBLE
                    text = "删除草稿"
                }else {
                    visibility = View.GONE
                }
            }

            // The whole images string is passed without splitting. For a photo note this layout is
            // chosen only when the split gives a single entry, and a null images string loads an
            // empty string.
            ImageLoader.loadImageCenterCrop(mContext!!, findViewById(R.id.mb_item_photoOne_note_photo1_iv), itemBean.images?.trim() ?: "")
            ImageLoader.loadImageCircle(mContext!!, findViewById(R.id.mb_item_photoOne_note_head_iv), itemBean.headPic?.trim() ?: "")

            // 昵称
            findViewById<TextView>(R.id.mb_item_photoOne_note_userName_tv).run {
                text = itemBean.nickname ?: ""
            }

            // 发布时间
            findViewById<TextView>(R.id.mb_item_photoOne_note_time_tv).run {
                text = itemBean.createTime?.let { DateUtil.formatNoteTime(it) }
            }

            findViewById<TextView>(R.id.mb_item_photoOne_note_content_tv).run {
                text = itemBean.content ?: ""
            }

            // 浏览数
            findViewById<TextView>(R.id.mb_item_photoOne_note_viewNumber_tv).run {
                text = "浏览${itemBean.visitCntName ?: "0"}"
            }

            // 点赞数
            findViewById<TextView>(R.id.mb_item_photoOne_note_zan_tv).run {

                text = MBNumberFormatHelper.count2String(itemBean.likeCnt!!)

                val tempDrawable = resources.getDrawable(if (itemBean.liked!!)R.drawable.mb_note_zan_click else R.drawable.mb_note_zan_default)

                setCompoundDrawablesWithIntrinsicBounds(tempDrawable,null,null,null)

            }

            // 收藏数
            findViewById<TextView>(R.id.mb_item_photoOne_note_collection_tv).run {

                text = MBNumberFormatHelper.count2String(itemBean.collectCnt!!)

                val tempDrawable = resources.getDrawable(if (itemBean.collected!!)R.drawable.mb_note_collection_click else R.drawable.mb_note_collection_default)

                setCompoundDrawablesWithIntrinsicBounds(tempDrawable,null,null,null)

            }

            findViewById<TextView>(R.id.mb_item_photoOne_note_collection_tv).setOnClickListener {

                itemBean.collected!!

            }

        }
    }

    /**
     * 处理公共事件
     * 比如：删除草稿、点赞、收藏、item 点击事件
     */
    private fun handleCommonEvent(holder: ViewHolder?, itemBean: ResponseNoteListBean,position: Int) {
        // The three casts to TextView throw if a lookup returns null, which happens when holder is
        // null. The ids are resolved from this position's type, so they belong to the layout the
        // holder was inflated with.
        val tvAttention = getViewByViewLocation(holder,position,ViewLocation.LOCATION_ATTENTION) as TextView
        val tvZan = getViewByViewLocation(holder,position,ViewLocation.LOCATION_ZAN) as TextView
        val tvCollect = getViewByViewLocation(holder,position,ViewLocation.LOCATION_COLLECT) as TextView
        val itemView = getViewByViewLocation(holder,position,ViewLocation.LOCATION_ITEMVIEW)
        val tvBrowse = getViewByViewLocation(holder,position, ViewLocation.LOCATION_BROWSE)

        // 是否是草稿 处理草稿状态
        if (!isDraft){
            tvZan.clickZan(itemBean,position)
            tvCollect.clickCollect(itemBean,position)
        }else {        // 是草稿
            // In draft mode the like, collect and view counters are hidden, and only the delete
            // label reacts to taps.
            goneViews(tvZan
                    ,tvCollect
                    ,tvBrowse
            )
            tvAttention.clickDeleteDraft(itemBean,position)

        }

        // The item-view click is attached in both modes. In draft mode it opens the editor, and
        // otherwise it opens the note detail.
        itemView?.clickItemView(itemBean)

    }

    /**
     * Hides every view passed in and skips null entries, so a lookup that found nothing does not
     * stop the rest.
     */
    private fun goneViews(vararg views: View?) {
        views.forEach {
            it?.visibility = View.GONE
        }
    }

    /**
     * 获取对应的View
     */
    fun getViewByViewLocation(holder: ViewHolder?, position: Int, viewLocation: Int): View? {
        var view = when(getItemViewType(position)){
            ITEM_TYPE_PHOTO_1 -> {
                when(viewLocation){
                    ViewLocation.LOCATION_ATTENTION -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoOne_note_attentionStatus_tv)
                    }
                    ViewLocation.LOCATION_ZAN -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoOne_note_zan_tv)
                    }
                    ViewLocation.LOCATION_COLLECT -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoOne_note_collection_tv)
                    }
                    ViewLocation.LOCATION_BROWSE -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoOne_note_viewNumber_tv)
                    }
                    else -> {
                        holder?.itemView
                    }
                }
            }
            ITEM_TYPE_PHOTO_2 -> {
                when(viewLocation){
                    ViewLocation.LOCATION_ATTENTION -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoTwo_note_attentionStatus_tv)
                    }
                    ViewLocation.LOCATION_ZAN -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoTwo_note_zan_tv)
                    }
                    ViewLocation.LOCATION_COLLECT -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoTwo_note_collection_tv)
                    }
                    ViewLocation.LOCATION_BROWSE -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoTwo_note_viewNumber_tv)
                    }
                    else -> {
                        holder?.itemView
                    }
                }
            }
            ITEM_TYPE_PHOTO_3 -> {
                when(viewLocation){
                    ViewLocation.LOCATION_ATTENTION -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoThree_note_attentionStatus_tv)
                    }
                    ViewLocation.LOCATION_ZAN -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoThree_note_zan_tv)
                    }
                    ViewLocation.LOCATION_COLLECT -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoThree_note_collection_tv)
                    }
                    ViewLocation.LOCATION_BROWSE -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_photoThree_note_viewNumber_tv)
                    }
                    else -> {
                        holder?.itemView
                    }
                }
            }
            ITEM_TYPE_VIDEO_PORT -> {
                when(viewLocation){
                    ViewLocation.LOCATION_ATTENTION -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoPort_note_attentionStatus_tv)
                    }
                    ViewLocation.LOCATION_ZAN -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoPort_note_zan_tv)
                    }
                    ViewLocation.LOCATION_COLLECT -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoPort_note_collection_tv)
                    }
                    ViewLocation.LOCATION_BROWSE -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoPort_note_viewNumber_tv)
                    }
                    else -> {
                        holder?.itemView
                    }
                }
            }
            else -> {
                when(viewLocation){
                    ViewLocation.LOCATION_ATTENTION -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoLand_note_attentionStatus_tv)
                    }
                    ViewLocation.LOCATION_ZAN -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoLand_note_zan_tv)
                    }
                    ViewLocation.LOCATION_COLLECT -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoLand_note_collection_tv)
                    }
                    ViewLocation.LOCATION_BROWSE -> {
                        holder?.itemView?.findViewById<TextView>(R.id.mb_item_videoLand_note_viewNumber_tv)
                    }
                    else -> {
                        holder?.itemView
                    }
                }
            }
        }

        return view
    }

    /**
     * 点赞
     * 本地修改item状态后，只局部刷新该item
     */
    fun TextView.clickZan(itemBean: ResponseNoteListBean, position: Int) {
        setOnClickListener {

            HttpUtils.httpGet("ym-note/note/like/${itemBean.id}",
                mapOf("type" to if (itemBean.liked!!) "2" else "1")
                    , object : HttpCallback {
                override fun onResponse(url: String, any: Any) {
                    // The bean is changed only in the reply callback, so a tap whose request has
                    // not returned yet leaves liked as it was. A second quick tap therefore sends
                    // the same type again.
                    if (any is JSONObject) {
                        val baseResp = any.toJavaObject(BaseResp::class.java)
                        // Local state flips only when success is true, and the count moves by
                        // one. For example, liked=false with likeCnt=5 becomes liked=true with
                        // likeCnt=6. Responses that are not JSON objects change nothing and show
                        // no toast.
                        if (baseResp.success) {
                            itemBean.liked = !itemBean.liked!!
                            itemBean.likeCnt = if (itemBean.liked!!) itemBean.likeCnt!! + 1 else itemBean.likeCnt!! - 1
                            Toast.makeText(mContext, if (itemBean.liked!!) "点赞成功" else "取消点赞", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(mContext, baseResp.appMsg, Toast.LENGTH_SHORT).show()
                        }
                        // The row is refreshed on both success and a rejected request, so the
                        // counter always redraws from the bean's current state.
                        notifyItemChanged(position)
                    }
                }

                // On failure only the error message is shown. The bean keeps its values and the
                // row is not refreshed.
                override fun onFailure(url: String, errorCode: String, errorMsg: String) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * 收藏/取消收藏
     */
    fun TextView.clickCollect(itemBean: ResponseNoteListBean, position: Int) {
        setOnClickListener {
            HttpUtils.httpGet("ym-note/note/collect",
                mapOf("noteId" to "${itemBean.id}", "type" to if (itemBean.collected!!) "2" else "1")
                    , object : HttpCallback {
                override fun onResponse(url: String, any: Any) {
                    if (any is JSONObject) {
                        val baseResp = any.toJavaObject(BaseResp::class.java)
                        if (baseResp.success) {
                            itemBean.collected = !itemBean.collected!!
                            itemBean.collectCnt = if (itemBean.collected!!) itemBean.collectCnt!! + 1 else itemBean.collectCnt!! - 1
                            Toast.makeText(mContext, if (itemBean.collected!!) "收藏成功" else "取消收藏", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(mContext, baseResp.appMsg, Toast.LENGTH_SHORT).show()
                        }
                        notifyItemChanged(position)
                    }
                }

                // As with likes, a failure leaves the bean and the row unchanged.
                override fun onFailure(url: String, errorCode: String, errorMsg: String) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * ItemView点击事件
     */
    fun View.clickItemView(itemBean: ResponseNoteListBean) {
        setOnClickListener {

            onItemCLickCallback?.onItemClick(itemBean)

            if (isDraft){

                mContext!!.startActivity(Intent(mContext!!,WriteNoteActivityNew::class.java)
                        .putExtra("draftDetail",itemBean)
                        .putExtra("isDraft",true))

            }else {

                when(itemBean.urlType){
                    1 -> {
                        mContext!!.startActivity(Intent(mContext!!,MBNoteDetailActivity::class.java)
                                .putExtra("data","${itemBean.id}")
                                .putExtra("width",itemBean.coverPicWidth)
                                .putExtra("height",itemBean.coverPicHeight))
                    }
                    2 -> {
                        mContext!!.startActivity(Intent(mContext!!,VideoNoteDetailActivity::class.java)
                                .putExtra("data","${itemBean.id}"))
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * 删除草稿
     */
    fun TextView.clickDeleteDraft(itemBean: ResponseNoteListBean, position: Int) {
        setOnClickListener {
            if (isDraft) {

                onDeleteDraftCallback?.onItemClick(itemBean)

            }
        }
    }

    /**
     * Stores no view references, so every bind and every getViewByViewLocation call looks up its
     * views with findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
